/*
 * Runs a runtime permission request and reports the result to a BasePermissionCallback. request
 * stores the permissions and callback and checks them at once. It also registers a local-broadcast
 * receiver that re-runs the check whenever ACTION_USER_FOREGROUND is sent through
 * LocalBroadcastManager. Missing permissions go to PermissionHelper, and results return through
 * onRequestPermissionsResult, which splits granted from denied and sends denials to
 * onPermissionsDenied. That method handles permanent denials with onPermissionReject or a dialog
 * leading to settings, and other denials with shouldShowRational or a helper-shown rationale.
 * request must run first, since the other paths read mCallback and dialogContent, which it sets.
 */
package com.cyvirel.permission.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvirel.permission.R;
import com.cyvirel.permission.dialog.PermissionDialog;
import com.cyvirel.permission.helper.PermissionHelper;
import com.cyvirel.permission.interfaces.BasePermissionCallback;
import com.cyvirel.permission.interfaces.PermissionCallback;
import com.cyvirel.permission.interfaces.PermissionCallbacks;
import com.cyvirel.permission.interfaces.RationaleCallbacks;
import com.cyvirel.permission.model.PermissionRequest;
import com.cyvirel.permission.utils.SettingPage;
import com.cyvirel.permission.view.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment
        implements PermissionCallbacks, RationaleCallbacks, DialogInterface.OnClickListener {
    private static final String TAG = "permlog";
    /**
     * Request code sent with every request built by preRequestPermission; it returns unchanged
     * with the results.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x3A5;
    /**
     * Created on the first permanent denial that has no PermissionCallback, then reused with new
     * text each time and dismissed in onDestroyView.
     */
    private PermissionDialog mRejectDialog;
    private String[] permissions;
    private BasePermissionCallback mCallback;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver mReceiver;
    /**
     * Starts as the rationale string in request and is overwritten with the formatted reject
     * message after a permanent denial. Later re-checks from the receiver pass whichever text is
     * current as the rationale.
     */
    private String dialogContent;
    private SettingPage jumpSettingUtils;

    /**
     * getString needs the fragment attached, so request only works after attachment. Each call
     * resets the text to the rationale, checks at once, and then starts listening for the
     * broadcast.
     */
    public void request(String[] permissions, BasePermissionCallback callback) {
        this.permissions = permissions;
        this.mCallback = callback;
        dialogContent = getString(R.string.rational);
        preRequestPermission(permissions);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_FOREGROUND);
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // An earlier request's receiver is replaced, so each broadcast re-checks once.
        if (mReceiver != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null intent maps to an empty action, so the equals check fails instead of
                // throwing.
                String action = intent == null ? "" : intent.getAction();
                if (Intent.ACTION_USER_FOREGROUND.equals(action)) {
                    // Reads the field rather than the argument, so a later call to request changes
                    // what this receiver re-checks.
                    preRequestPermission(PermissionFragment.this.permissions);
                }
            }
        };
        localBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    // Reports success if everything is already granted, otherwise asks for the permissions
    private void preRequestPermission(String[] permissionArr) {
        // A null array triggers neither the success callback nor a request.
        if (permissionArr == null) {
            return;
        }
        //If you have permission, execute the callback
        if (TextUtils.isEmpty(hasPermissions(getActivity(), permissionArr))) {
            mCallback.onPermissionGranted();
        } else {//else ask permission
            requestPermissions(this, dialogContent, REQUEST_CODE_PERMISSION, permissionArr);
        }
    }

    /**
     * to check if permission is granted or not
     * @param context Context
     * @param perms   Permission to check
     * @return the first permission not granted, or an empty string if all are granted
     */
    public String hasPermissions(Context context, String... perms) {
        // Below API 23 permissions are granted at install, so everything counts as granted and the
        // context is not checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "";
        }
        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }
        // An empty perms array skips the loop and returns "", which callers treat as all granted.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return perm;
            }
        }
        return "";
    }

    public void requestPermissions(Fragment fragment, String rationale, int requestCode, String... perms) {
        // Wraps the arguments into a request marked not necessary, carrying the given rationale
        // text.
        requestPermissions(new PermissionRequest.Builder(fragment, requestCode, perms)
                .setRationale(rationale)
                .setIsNecessary(false)
                .build());
    }

    public void requestPermissions(@NonNull PermissionRequest request) {
        //如果已经有权限了
        if (TextUtils.isEmpty(hasPermissions(request.getHelper().getContext(), request.getPerms()))) {
            // Feeds a made-up all-granted result into the shared result path, so success is
            // reported the same way as after a real grant.
            notifyAlreadyHasPermissions(request.getHelper().getHost(), request.getRequestCode(), request.getPerms());
            return;
        }
        // Tells the helper whether the callback is the PermissionCallback variant.
        boolean isPermissionCallback = mCallback instanceof PermissionCallback;
        request.getHelper().requestPermissions(request, isPermissionCallback);
    }

    private void notifyAlreadyHasPermissions(Object object, int requestCode, String[] perms) {
        int[] grantResults = new int[perms.length];
        for (int i = 0; i < perms.length; i++) {
            grantResults[i] = PackageManager.PERMISSION_GRANTED;
        }

        onRequestPermissionsResult(requestCode, perms, grantResults, object);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                           Object... receivers) {
        // Make a collection of granted and denied permissions from the request.
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults is read in step with permissions, so it must be at least as long. For
        // example, {A, B} with {GRANTED, DENIED} gives granted [A] and denied [B].
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }

        // Each receiver gets its own denial report and its own success call; the framework
        // override passes only this fragment.
        for (Object object : receivers) {

            // Report denied permissions, if any.
            if (!denied.isEmpty() && object instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) object;
                callbacks.onPermissionsDenied(requestCode, denied);
            }

            // If 0 permissions are denied we are good to go, report success to the callback.
            if (!granted.isEmpty() && denied.isEmpty()) {
                mCallback.onPermissionGranted();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this fragment as the receiver sends denials back into onPermissionsDenied below.
        onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //是否拒绝并且选择了不再询问
        if (somePermissionPermanentlyDenied(this, perms)) {
            if (mCallback instanceof PermissionCallback) {
                PermissionCallback callback = (PermissionCallback) mCallback;
                callback.onPermissionReject(perms);
            } else {
                // Only the first denied permission is named in the reject message.
                String permissionName = PermissionHelper.newInstance(this).getPermissionDescribe(perms.get(0));
                dialogContent = String.format(getString(R.string.reject), permissionName,
                        getResources().getString(R.string.app_name));
                if (mRejectDialog == null) {
                    mRejectDialog = new PermissionDialog(getActivity(), this);
                }
                mRejectDialog.updateDialog(dialogContent, false);
                mRejectDialog.show();
            }
        }
        //第一次请求权限，或者拒绝但是没有选择不再询问
        else {
            if (mCallback instanceof PermissionCallback) {
                PermissionCallback callback = (PermissionCallback) mCallback;
                callback.shouldShowRational(perms);
            } else {
                // Rebuilds a request holding only the denied permissions under the same request
                // code, so the rationale leads to asking for just those.
                PermissionRequest.Builder builder = new PermissionRequest.Builder(this,
                        requestCode, perms.toArray(new String[perms.size()]));
                builder.setRationale(getString(R.string.rational));
                String permissionName = PermissionHelper.newInstance(this).getPermissionDescribe(perms.get(0));
                builder.setRationalePermissionDesc(permissionName);
                PermissionHelper.newInstance(this).showRequestPermissionRationale(builder.build());
            }
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    @Override
    public void shouldShowRational(int requestCode, List<String> rationalPerms) {
        if (mCallback instanceof PermissionCallback) {
            PermissionCallback callback = (PermissionCallback) mCallback;
            callback.shouldShowRational(rationalPerms);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive button opens the settings screen. Any other button finishes the host only
        // when it is a PermissionActivity; otherwise the dialog just closes.
        if (which == DialogInterface.BUTTON_POSITIVE) {//点击确定按钮
            if (jumpSettingUtils == null) {
                jumpSettingUtils = new SettingPage(getActivity());
            }
            jumpSettingUtils.start(235);
        } else if (getActivity() instanceof PermissionActivity) {// 取消: 请求结束
            getActivity().finish();
        }
    }

    /**
     * Check whether the permission is permanently rejected by the user.
     *
     * @return true: Represents a permission request refused by the user and no longer prompted.
     * <p>
     * false: Permission request was not rejected.
     */
    public boolean somePermissionPermanentlyDenied(Fragment fragment, List<String> perms) {
        // Uses a new helper bound to the given fragment on each call.
        return PermissionHelper.newInstance(fragment).somePermissionPermanentlyDenied(perms);
    }

    @Override
    public void onDestroyView() {
        // Closes any reject dialog still showing, since it is tied to this fragment's activity.
        if (mRejectDialog != null) {
            mRejectDialog.dismiss();
        }
        if (localBroadcastManager != null) {
            // Stops the foreground re-checks once the view is gone.
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroyView();
    }
}

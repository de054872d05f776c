/*
 * Binds the shared permission flow to a plain platform Activity. Requests and rationale checks go
 * through ActivityCompat. The rationale dialog is a platform RationaleDialogFragment, managed by
 * the Activity's own FragmentManager under one fixed tag. Only one such dialog is kept per
 * Activity: a later rationale request either reveals a hidden one or swaps a visible one for a
 * fresh one.
 */
package com.cyvirel.permission.helper;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.cyvirel.permission.R;
import com.cyvirel.permission.model.PermissionRequest;
import com.cyvirel.permission.utils.PermissionInstanceUtils;
import com.cyvirel.permission.view.fragment.RationaleDialogFragment;

/**
 * Function: 处理权限得帮助类
 *
 */
public class ActivityPermissionHelper extends PermissionHelper<Activity> {

    private static final String TAG = "ActPermissionHelper";

    public ActivityPermissionHelper(Activity host) {
        super(host);
    }


    @Override
    public void directRequestPermissions(int requestCode, @NonNull String... perms) {
        // The grant result comes back to the Activity's onRequestPermissionsResult with this same
        // requestCode, not to this helper.
        ActivityCompat.requestPermissions(getHost(), perms, requestCode);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String perm) {
        // This is false both for a permission never asked and for one denied with
        // do-not-ask-again, and PermissionHelper counts the false case as permanently denied.
        return ActivityCompat.shouldShowRequestPermissionRationale(getHost(), perm);
    }

    @Override
    public Context getContext() {
        return getHost();
    }

    @Override
    public void showRequestPermissionRationale(@NonNull PermissionRequest permRequest) {

        // Uses the platform (android.app) fragment manager, so this path pairs with
        // RationaleDialogFragment rather than the compat dialog.
        FragmentManager fm = getHost().getFragmentManager();
        // 清除已经存在的 Fragment
        Fragment fragment = fm.findFragmentByTag("RationaleDialogFragment");
        if (fragment instanceof RationaleDialogFragment)  {
            Log.d("devlog", "ActivityPermissionHelper Found existing fragment, not showing rationale.");
            // A hidden dialog is only made visible again; it keeps the text of the request that
            // created it, and permRequest is not used on this path.
            if (fragment.isHidden()){
                Log.d("devlog", "ActivityPermissionHelper showRequestPermissionRationale: show again");
                fm.beginTransaction()
                        .show(fragment)
                        .commitAllowingStateLoss();
            }else {
                Log.d("devlog", "ActivityPermissionHelper showRequestPermissionRationale: create new fragment");
                // The removal commits before the replacement, which takes the same tag so the
                // lookup above finds it.
                fm.beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss();
                String rationalePermDes = permRequest.getRationalePermissionDesc();
                // A necessary permission passes the app name before the description, so its
                // rationale pattern must take two arguments; otherwise only the description is
                // passed. With the pattern "%s is needed" and the description 相机, the optional
                // case gives "相机 is needed". A null description prints as "null".
                String rat = permRequest.getIsNecessary()
                        ? String.format(permRequest.getRationale(), PermissionInstanceUtils.INSTANCE.getResources().getString(R.string.app_name),rationalePermDes)
                        : String.format(permRequest.getRationale(), rationalePermDes);

                RationaleDialogFragment
                        .newInstance(rat, rationalePermDes,permRequest)
                        .showAllowingStateLoss(fm, "RationaleDialogFragment");
            }
        } else {
            // 弹出一个对话框请求权限
            String rationalePermDes = permRequest.getRationalePermissionDesc();
            // 如果当前权限是必须权限,提示内容中加上应用名称
            String rat = permRequest.getIsNecessary()
                    ? String.format(permRequest.getRationale(), PermissionInstanceUtils.INSTANCE.getResources().getString(R.string.app_name),rationalePermDes)
                    : String.format(permRequest.getRationale(), rationalePermDes);

            RationaleDialogFragment
                    .newInstance(rat, rationalePermDes,permRequest)
                    .showAllowingStateLoss(fm, "RationaleDialogFragment");
        }
    }
}

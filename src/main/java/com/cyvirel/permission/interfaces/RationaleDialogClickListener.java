/*
 * Turns a rationale-dialog button press into the next step of the permission flow, reading the
 * PermissionRequest held by RationaleDialogConfig. Either callback object may be null and is then
 * skipped.
 */
package com.cyvirel.permission.interfaces;

import android.content.DialogInterface;

import com.cyvirel.permission.dialog.RationaleDialogConfig;
import com.cyvirel.permission.model.PermissionRequest;

import java.util.Arrays;

/**
 * The rationale dialog's buttons: positive asks for the permissions again through the request's
 * helper, negative reports the denial.
 */
public class RationaleDialogClickListener implements DialogInterface.OnClickListener {
    private final RationaleDialogConfig mConfig;
    private final PermissionCallbacks mCallbacks;
    private final RationaleCallbacks mRationaleCallbacks;

    /**
     * @param dialogFragment the RationaleDialogFragment or RationaleDialogFragmentCompat showing
     *                       the dialog
     */
    public RationaleDialogClickListener(Object dialogFragment, RationaleDialogConfig config,
                                        PermissionCallbacks callbacks,
                                        RationaleCallbacks rationaleCallbacks) {
        mConfig = config;
        mCallbacks = callbacks;
        mRationaleCallbacks = rationaleCallbacks;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionRequest request = mConfig.getRequest();
        int requestCode = request.getRequestCode();
        // Any value other than the positive button counts as a refusal, so only the positive
        // button re-requests.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (mRationaleCallbacks != null) {
                mRationaleCallbacks.onRationaleAccepted(requestCode);
            }
            // The helper gets the same request code and permissions, so the result comes back as a
            // continuation of the original request. The rationale callback is told first.
            request.getHelper().directRequestPermissions(requestCode, request.getPerms());
        } else {
            if (mRationaleCallbacks != null) {
                mRationaleCallbacks.onRationaleDenied(requestCode);
            }
            if (mCallbacks != null) {
                // All of the request's permissions are reported denied, not only the ones that
                // prompted the rationale.
                mCallbacks.onPermissionsDenied(requestCode, Arrays.asList(request.getPerms()));
            }
        }
    }
}

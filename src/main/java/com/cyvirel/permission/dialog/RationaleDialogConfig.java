/*
 * Carries a rationale dialog's title, message and PermissionRequest through a Bundle, and builds
 * the AppCompat alert from them. A dialog fragment stores toBundle() as its arguments. It rebuilds
 * the config with the Bundle constructor when it creates its dialog, so the values outlive
 * recreation of the fragment.
 */
package com.cyvirel.permission.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.cyvirel.permission.model.PermissionRequest;

/**
 * What the rationale dialog shows and the request it asks again for, kept in the dialog
 * fragment's arguments.
 */
public class RationaleDialogConfig {
    /**
     * The keys that toBundle writes and the Bundle constructor reads; both sides must use the same
     * set.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_REQUEST = "request";

    private final String title;
    private final String message;
    private final PermissionRequest request;

    public RationaleDialogConfig(String title, String message, PermissionRequest request) {
        this.title = title;
        this.message = message;
        this.request = request;
    }

    public RationaleDialogConfig(Bundle bundle) {
        title = bundle.getString(KEY_TITLE);
        message = bundle.getString(KEY_MESSAGE);
        // A missing key gives null for that value rather than an error, and casting a null to
        // PermissionRequest is allowed.
        request = (PermissionRequest) bundle.getSerializable(KEY_REQUEST);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_MESSAGE, message);
        bundle.putSerializable(KEY_REQUEST, request);
        return bundle;
    }

    public PermissionRequest getRequest() {
        return request;
    }

    /**
     * An AppCompat alert with the rationale, whose buttons both go to listener.
     */
    public AlertDialog createSupportDialog(Context context, DialogInterface.OnClickListener listener) {
        // The alert is not cancelable, so back or an outside tap cannot close it, and the listener
        // always hears one of the two buttons.
        return new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create();
    }
}

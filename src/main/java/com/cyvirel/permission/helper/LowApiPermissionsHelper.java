/*
 * Gives PermissionHelper's operations for a host running where permissions are already held: the
 * request and rationale operations throw, the rationale check answers false, and only getContext
 * does real work.
 */
package com.cyvirel.permission.helper;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyvirel.permission.model.PermissionRequest;

/**
 * Function: 处理权限得帮助类 below API 23, where permissions are granted at install time, so
 * nothing is ever asked or explained.
 */
public class LowApiPermissionsHelper<T> extends PermissionHelper<T> {

    public LowApiPermissionsHelper(T host) {
        super(host);
    }

    @Override
    public void directRequestPermissions(int requestCode, @NonNull String... perms) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String perm) {
        return false;
    }

    @Override
    public Context getContext() {
        // An Activity host is its own Context, and a Fragment host gives its Activity, which is
        // null while the fragment is detached. Any other host type gives null.
        if (getHost() instanceof Activity) {
            return (Context) getHost();
        } else if (getHost() instanceof Fragment) {
            return ((Fragment) getHost()).getActivity();
        }
        return null;
    }

    @Override
    public void showRequestPermissionRationale(@NonNull PermissionRequest permRequest) {
        throw new IllegalStateException("Should never be showing a rationale on API < 23!");
    }
}

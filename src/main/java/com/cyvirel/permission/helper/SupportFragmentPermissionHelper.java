/*
 * Adapts the shared flow to an AndroidX Fragment. Requests and rationale checks go through the
 * Fragment itself, and the compat rationale dialog lives in its child FragmentManager.
 */
package com.cyvirel.permission.helper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Function: 处理权限得帮助类
 *
 */
public class SupportFragmentPermissionHelper extends BaseSupportPermissionsHelper<Fragment> {

    public SupportFragmentPermissionHelper(Fragment host) {
        super(host);
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return getHost().getChildFragmentManager();
    }

    @Override
    public void directRequestPermissions(int requestCode, @NonNull String... perms) {
        // Results arrive in the Fragment's onRequestPermissionsResult with this requestCode.
        getHost().requestPermissions(perms, requestCode);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String perm) {
        return getHost().shouldShowRequestPermissionRationale(perm);
    }

    @Override
    public Context getContext() {
        // Callbacks check this Activity for PermissionCallbacks; it is null while the Fragment is
        // detached.
        return getHost().getActivity();
    }
}

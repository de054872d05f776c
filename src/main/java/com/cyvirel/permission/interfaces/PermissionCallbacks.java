/*
 * Receives denial results keyed by request code, so one receiver can serve several requests.
 */
package com.cyvirel.permission.interfaces;

import java.util.List;

/**
 * Receives the denied part of a request, and the permissions that want a rationale when a
 * rationale was already shown.
 */
public interface PermissionCallbacks {
    void onPermissionsDenied(int requestCode, List<String> perms);

    void shouldShowRational(int requestCode, List<String> rationalPerms);
}

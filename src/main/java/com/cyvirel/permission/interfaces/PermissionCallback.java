/*
 * Extends the grant-only callback with two denial reports, each carrying the affected permission
 * names, so the caller decides how to respond.
 */
package com.cyvirel.permission.interfaces;

import java.util.List;

/**
 * A callback that also hears about denials: a denied permission that may still be explained
 * (shouldShowRational) and a permanently denied one (onPermissionReject). PermissionFragment then
 * shows no dialog of its own.
 */
public interface PermissionCallback extends BasePermissionCallback {
    void shouldShowRational(List<String> permissions);

    void onPermissionReject(List<String> permissions);
}

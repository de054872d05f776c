/*
 * Receives the single success notice of a permission request, with no denial details.
 */
package com.cyvirel.permission.interfaces;

/**
 * Told once every requested permission is granted.
 */
public interface BasePermissionCallback {
    void onPermissionGranted();
}

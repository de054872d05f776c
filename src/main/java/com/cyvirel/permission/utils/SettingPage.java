/*
 * Launches the system's application-details screen for the host activity's package and waits for a
 * result.
 */
package com.cyvirel.permission.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page in the system settings, where permanently denied permissions are granted.
 */
public class SettingPage {
    private final Activity mActivity;

    public SettingPage(Activity activity) {
        mActivity = activity;
    }

    /**
     * The result comes back to the activity's onActivityResult under requestCode.
     */
    public void start(int requestCode) {
        // The package-scheme Uri, package: followed by this package name, picks which app's
        // details page opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mActivity.getPackageName(), null));
        mActivity.startActivityForResult(intent, requestCode);
    }
}

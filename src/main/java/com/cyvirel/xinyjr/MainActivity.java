/*
 * Holds the web fragment once the user agrees, and passes activity results, permission answers and
 * back presses on to it.
 */
package com.cyvirel.xinyjr;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvirel.eawebview.WebFragment;

/**
 * The launcher: the privacy dialog first; Agree shows the web page, Exit closes the app.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Null until Agree is tapped, so results, permission answers and back presses before then go
     * only to the activity.
     */
    private WebFragment webFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Shown on every onCreate, including a recreation of the activity.
        DialogUtilKTKt.showPrivacyDialog(this, v -> showWebFragment(), v -> finish());
    }

    private void showWebFragment() {
        webFragment = new WebFragment();
        // replace drops any fragment already in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, webFragment).commit();
    }

    // The web page's handlers start activities and ask for permissions through this activity, so
    // their results are handed on to the fragment.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (webFragment != null) {
            webFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Once the fragment exists, back always goes to the web view and never reaches super here.
        if (webFragment != null) {
            webFragment.onWebViewBack();
        } else {
            super.onBackPressed();
        }
    }
}

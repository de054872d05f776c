/*
 * Builds its screen in code: a scrolling, padded text view holding the agreement or privacy text,
 * with the matching title.
 */
package com.cyvirel.xinyjr;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the user agreement, or the privacy policy when extra_type is "privacy".
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or different extra_type shows the agreement.
        boolean privacy = "privacy".equals(getIntent().getStringExtra("extra_type"));
        setTitle(privacy ? R.string.app_privacy_title : R.string.app_agreement_title);
        TextView textView = new TextView(this);
        // Converts 16 dp to pixels; at density 2.0 this gives 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(privacy ? R.string.app_privacy_text : R.string.app_agreement_text);
        // Wrapped so long text scrolls; a ScrollView holds a single child.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}

/*
 * An AppCompatActivity whose getActivity returns itself, which meets the getActivity of the view
 * interfaces its subclasses implement.
 */
package com.cyvirel.photo.base;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the photo screens; the views hand themselves to their presenters through getActivity.
 */
public class BaseActivity extends AppCompatActivity {

    public Activity getActivity() {
        return this;
    }
}

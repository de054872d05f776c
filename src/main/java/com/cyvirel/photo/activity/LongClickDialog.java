/*
 * A bottom sheet with two items. Any tap on either item closes it, and only the Save item then
 * calls the listener given at construction. Once the content view is set in onCreate, the window
 * is stretched to full width and pinned to the bottom.
 */
package com.cyvirel.photo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cyvirel.photo.R;

/**
 * The long-press menu of the photo viewer: Save or Cancel.
 */
public class LongClickDialog extends Dialog implements View.OnClickListener {

    /**
     * May be null, in which case a Save tap only dismisses the dialog.
     */
    private final OnClickSaveListener listener;

    public LongClickDialog(Activity activity, OnClickSaveListener listener) {
        super(activity, R.style.DialogStyle);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_long_click_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes before the branch, so Cancel and Save both close the dialog whatever
        // the listener then does.
        dismiss();
        if (v.getId() == R.id.tv_save && listener != null) {
            listener.onClickSave();
        }
    }

    public interface OnClickSaveListener {
        void onClickSave();
    }
}

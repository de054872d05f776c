/*
 * A bottom dialog with three items that closes on any tap. The photo and album items hand off to a
 * PhotoUtils. Both flows start activities for result from the activity passed in, so their results
 * arrive in that activity, not in this dialog.
 */
package com.cyvirel.photo.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cyvirel.photo.R;
import com.cyvirel.photo.utils.PhotoUtils;

/**
 * Bottom chooser: take a photo (result 2011) or pick from the albums (result 1089).
 */
public class BasePhotoSelect extends Dialog implements View.OnClickListener {

    private final PhotoUtils photoUtils;

    public BasePhotoSelect(Activity activity) {
        super(activity, R.style.DialogStyle);
        // The one-argument PhotoUtils means at most 9 photos and a grid with the camera cell.
        photoUtils = new PhotoUtils(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_select_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.tv_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_select_pic).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first for every item, so Cancel needs no branch of its own.
        dismiss();
        int id = v.getId();
        if (id == R.id.tv_take_photo) {
            photoUtils.takePhoto();
        } else if (id == R.id.tv_select_pic) {
            photoUtils.pickAlbum();
        }
    }

    /**
     * Each show forgets the photo taken the time before.
     */
    @Override
    public void show() {
        super.show();
        // Cleared after showing, so a camera result that arrives later only finds a path written
        // by a takePhoto started from this showing.
        photoUtils.clearList();
    }
}

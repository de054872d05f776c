/*
 * Covers the photo grid, the album list, the finish and preview labels, a show status flag, and a
 * background animation between two values. It also includes a hook that lets the view claim a
 * captured photo for cropping.
 */
package com.cyvirel.photo.view;

import android.app.Activity;

import com.cyvirel.photo.model.AtlasViewObj;
import com.cyvirel.photo.model.PhotoViewObj;

import java.util.List;

/**
 * The picker screen as SelectPhotoPresenter drives it.
 */
public interface ISelectPhotoView {

    Activity getActivity();

    void setGridViewData(List<PhotoViewObj> data);

    void setAtlasViewData(List<AtlasViewObj> list);

    /**
     * Returns true when the view takes the captured file to the crop screen itself.
     */
    boolean needToGoCrop(String path);

    void setShowStatus(boolean isShowing);

    void setFinishText(String content);

    void setPreviewText(int size);

    void bgPlayAnim(float from, float to);
}

/*
 * Reads the bundle on each call and pushes a full page list, then the start position, to the view.
 * Nothing is kept between calls.
 */
package com.cyvirel.photo.presenter;

import android.os.Bundle;

import com.cyvirel.photo.model.PreviewViewObj;
import com.cyvirel.photo.view.IPreviewPhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the PHOTO_LIST paths of the start bundle into pages, shown from POSITION.
 */
public class PreviewPhotoPresenter {

    public final static String PHOTO_LIST = "photo_list";
    public final static String POSITION = "position";

    private final IPreviewPhotoView view;

    public PreviewPhotoPresenter(IPreviewPhotoView view) {
        this.view = view;
    }

    /**
     * A null bundle or a missing list shows no page.
     */
    public void handleBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        List<String> paths = bundle.getStringArrayList(PHOTO_LIST);
        if (paths == null) {
            return;
        }
        // Pages follow the order of the path list, so POSITION indexes it directly.
        List<PreviewViewObj> list = new ArrayList<>();
        for (String path : paths) {
            list.add(new PreviewViewObj(path));
        }
        view.setDataList(list);
        // Set after the data so the position refers to pages that exist; a missing POSITION means
        // the first page.
        view.setCurrentPosition(bundle.getInt(POSITION, 0));
    }
}

/*
 * Two calls from the presenter: first the page list, then the position to show.
 */
package com.cyvirel.photo.view;

import com.cyvirel.photo.model.PreviewViewObj;

import java.util.List;

/**
 * The preview screen as PreviewPhotoPresenter drives it.
 */
public interface IPreviewPhotoView {

    void setDataList(List<PreviewViewObj> list);

    void setCurrentPosition(int position);
}

/*
 * Lets the presenter set the pages and start position, the current photo's select mark and the
 * finish button text.
 */
package com.cyvirel.photo.view;

import android.app.Activity;

import com.cyvirel.photo.model.PhotoViewObj;

import java.util.List;

/**
 * The full-size viewer as EnlargeFigurePresenter drives it.
 */
public interface IEnlargeFigureView {

    Activity getActivity();

    void setViewPagerData(List<PhotoViewObj> list, int position);

    void setSelected(boolean selected);

    void setFinishText(String content);
}

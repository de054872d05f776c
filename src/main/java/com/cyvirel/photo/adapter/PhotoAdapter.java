/*
 * Maps grid positions to photo indexes by subtracting offset(), which is 1 while the camera cell
 * holds position 0 and 0 otherwise. getView draws the camera cell with no select mark. For a photo
 * cell it loads the thumbnail and, when max allows more than one pick, shows the mark in its
 * current state and forwards taps to PhotoSelectClick. The selected state lives in each
 * PhotoViewObj, so the caller flips it and then calls setData or notifyDataSetChanged to redraw
 * the mark.
 */
package com.cyvirel.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvirel.photo.R;
import com.cyvirel.photo.model.PhotoViewObj;
import com.cyvirel.photo.utils.LocalImageLoader;

import java.util.List;

/**
 * Grid cells of SelectPhotoActivity. Cell 0 is the camera unless onlySelect is set; every photo
 * cell has a select mark that reports the photo's index in data. With max below 2 the marks are
 * hidden, and a photo is picked from the full-size viewer instead.
 */
public class PhotoAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int max;
    private List<PhotoViewObj> data;
    /**
     * Read on every call through offset(); setOnlySelect does not redraw, so a change shows only
     * on the next refresh.
     */
    private boolean onlySelect;
    private PhotoSelectClick photoSelectClick;

    public PhotoAdapter(Context context, List<PhotoViewObj> data, int max) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.max = max;
    }

    public void setOnlySelect(boolean onlySelect) {
        this.onlySelect = onlySelect;
    }

    public void setData(List<PhotoViewObj> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setPhotoSelectClick(PhotoSelectClick photoSelectClick) {
        this.photoSelectClick = photoSelectClick;
    }

    /**
     * For example, with the camera cell, grid position 5 is photo index 4.
     */
    private int offset() {
        return onlySelect ? 0 : 1;
    }

    @Override
    public int getCount() {
        return (data == null ? 0 : data.size()) + offset();
    }

    @Override
    public Object getItem(int position) {
        int index = position - offset();
        // The camera cell has no item and yields null.
        return index < 0 ? null : data.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photo_item_photo, parent, false);
        }
        ImageView ivPhoto = convertView.findViewById(R.id.iv_photo);
        ImageView ivSelect = convertView.findViewById(R.id.iv_select);
        final int index = position - offset();
        if (index < 0) {
            // A pending thumbnail for the view's old photo must not land on the camera cell.
            ivPhoto.setTag(null);
            ivPhoto.setImageResource(R.drawable.photo_camera);
            ivSelect.setVisibility(View.GONE);
            return convertView;
        }
        PhotoViewObj obj = data.get(index);
        LocalImageLoader.getInstance().display(obj.getPath(), ivPhoto);
        if (max < 2) {
            ivSelect.setVisibility(View.GONE);
        } else {
            ivSelect.setVisibility(View.VISIBLE);
            // Only shows the flag as it stands; this adapter never flips it.
            ivSelect.setImageResource(obj.isSelected() ? R.drawable.photo_select_on : R.drawable.photo_select_off);
            // Each bind creates a new listener that captures this cell's index, so a recycled view
            // reports the photo it now shows.
            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoSelectClick != null) {
                        // Passes the index in data, not the grid position.
                        photoSelectClick.click(index);
                    }
                }
            });
        }
        return convertView;
    }

    public interface PhotoSelectClick {
        void click(int position);
    }
}

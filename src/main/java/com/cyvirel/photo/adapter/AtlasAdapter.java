/*
 * Feeds a ListView of albums from a list that setData may replace whole. Each row reuses the view
 * it is given, loads its cover through the shared LocalImageLoader and marks only the row at
 * selectedPos. The caller sets that position, and setSelectedPos alone does not redraw.
 */
package com.cyvirel.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvirel.photo.R;
import com.cyvirel.photo.model.AtlasViewObj;
import com.cyvirel.photo.model.PhotoViewObj;
import com.cyvirel.photo.utils.LocalImageLoader;

import java.util.List;

/**
 * Album rows: cover (the album's first photo), name with photo count, and a mark on the row
 * chosen last.
 */
public class AtlasAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<AtlasViewObj> data;
    /**
     * Row 0 starts marked, and a position past the end marks none.
     */
    private int selectedPos = 0;

    public AtlasAdapter(Context context, List<AtlasViewObj> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * There is no notifyDataSetChanged here, so the mark moves on the next redraw, for example one
     * from setData.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public void setData(List<AtlasViewObj> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photo_item_atlas, parent, false);
        }
        AtlasViewObj obj = data.get(position);
        List<PhotoViewObj> photos = obj.getData();
        int count = photos == null ? 0 : photos.size();
        ImageView ivCover = convertView.findViewById(R.id.iv_cover);
        if (count > 0) {
            LocalImageLoader.getInstance().display(photos.get(0).getPath(), ivCover);
        } else {
            // An empty album clears the tag and the image, so a recycled row neither keeps nor
            // later receives the cover of the album it showed before.
            ivCover.setTag(null);
            ivCover.setImageBitmap(null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(obj.getName() + "(" + count + ")");
        convertView.findViewById(R.id.iv_selected).setVisibility(position == selectedPos ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}

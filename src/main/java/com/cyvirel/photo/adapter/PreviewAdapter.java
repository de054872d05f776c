/*
 * Backs a ViewPager with a fixed pool of page views and a list of paths. instantiateItem takes a
 * view from the pool by position modulo pool size and detaches it from any old parent. It then
 * loads the full-size image into its iv_image, rebinds the tap and adds the view. destroyItem only
 * removes the view from the container.
 */
package com.cyvirel.photo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.cyvirel.photo.R;
import com.cyvirel.photo.model.PreviewViewObj;
import com.cyvirel.photo.utils.LocalImageLoader;

import java.util.List;

/**
 * Pages of PreviewPhotoActivity. The page views given are reused in turn (page i takes view
 * i % views), so there must be more of them than pages the pager keeps alive. A tap on an image
 * calls the ClickListener.
 */
public class PreviewAdapter extends PagerAdapter {

    private final List<View> viewList;
    private final List<PreviewViewObj> list;
    private ClickListener listener;

    public PreviewAdapter(Context context, List<View> viewList, List<PreviewViewObj> list) {
        this.viewList = viewList;
        this.list = list;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are keyed by their views, because instantiateItem returns the view itself.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // For example, with 4 views, pages 1 and 5 share view 1; if both were alive at once, the
        // later bind would overwrite the earlier one.
        View view = viewList.get(position % viewList.size());
        // addView throws if the view already has a parent, so the view is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ImageView ivImage = view.findViewById(R.id.iv_image);
        LocalImageLoader.getInstance().displayOriginal(list.get(position).getPath(), ivImage);
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.click();
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public interface ClickListener {
        void click();
    }
}

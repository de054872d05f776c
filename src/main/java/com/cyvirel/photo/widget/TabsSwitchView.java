/*
 * A two-tab header for video and photo that is inflated from a layout. A tap on either tab only
 * reports its position (0 for video, 1 for photo) to the listener, and the highlight changes only
 * when changeTabs is called, so the owner decides whether to switch. The chosen tab gets white
 * text and its underline, and the other gets grey text and no underline.
 */
package com.cyvirel.photo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvirel.photo.R;

public class TabsSwitchView extends LinearLayout implements View.OnClickListener {

    /**
     * 记录当前是视频还是图片的状态
     */
    private boolean isShowVideoTab = true;

    private TextView tvTabsVideo;
    private View vTabsVideoLine;

    private TextView tvTabsPhoto;
    private View vTabsPhotoLine;

    private OnTabChangeListener mOnTabChangeListener;

    public TabsSwitchView(Context context) {
        this(context, null);
    }

    public TabsSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Adds the layout's children to this view, so it must run before initView looks them up.
        inflate(context, R.layout.view_tabs_switch, this);
        initView();
    }


    /**
     * Only the two containers take clicks; the text and line views are kept so changeTabs can
     * restyle them.
     */
    private void initView() {
        findViewById(R.id.ll_video_container).setOnClickListener(this);

        findViewById(R.id.ll_photo_container).setOnClickListener(this);

        tvTabsVideo = findViewById(R.id.tv_tabs_video);
        vTabsVideoLine = findViewById(R.id.v_tabs_video_line);

        tvTabsPhoto = findViewById(R.id.tv_tabs_photo);
        vTabsPhotoLine = findViewById(R.id.v_tabs_photo_line);
    }

    /**
     * May be null, and then taps do nothing.
     */
    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        mOnTabChangeListener = onTabChangeListener;
    }

    /**
     * 改变tab状态激活状态
     *
     * @param isChooseVideo 当前是否选择视频
     */
    public void changeTabs(boolean isChooseVideo) {
        //状态未变则不处理
        if (isChooseVideo == isShowVideoTab) {
            return;
        }
        // The state starts as video, so calling changeTabs(true) first returns early and leaves
        // the look the layout XML gives.
        isShowVideoTab = isChooseVideo;
        if (isShowVideoTab) {
            tvTabsVideo.setTextColor(Color.WHITE);
            vTabsVideoLine.setVisibility(VISIBLE);
            tvTabsPhoto.setTextColor(Color.parseColor("#9b9b9b"));
            vTabsPhotoLine.setVisibility(GONE);
        } else {
            tvTabsVideo.setTextColor(Color.parseColor("#9b9b9b"));
            vTabsVideoLine.setVisibility(GONE);
            tvTabsPhoto.setTextColor(Color.WHITE);
            vTabsPhotoLine.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the tapped position even when that tab is already selected; the highlight is not
        // touched here.
        int id = v.getId();
        if (id == R.id.ll_video_container) {
            if (mOnTabChangeListener != null) {
                mOnTabChangeListener.onTabChange(0);
            }
        } else if (id == R.id.ll_photo_container) {
            if (mOnTabChangeListener != null) {
                mOnTabChangeListener.onTabChange(1);
            }
        }
    }

    /**
     * pos is 0 for the video tab and 1 for the photo tab.
     */
    public interface OnTabChangeListener {
        void onTabChange(int pos);
    }
}

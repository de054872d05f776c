/*
 * Hosts a ViewPager of previewed images with a dot indicator. PreviewPhotoPresenter reads the
 * launch extras and pushes back the item list and starting page through the IPreviewPhotoView
 * callbacks.
 */
package com.cyvirel.photo.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cyvirel.photo.R;
import com.cyvirel.photo.adapter.PreviewAdapter;
import com.cyvirel.photo.base.BaseActivity;
import com.cyvirel.photo.model.PreviewViewObj;
import com.cyvirel.photo.presenter.PreviewPhotoPresenter;
import com.cyvirel.photo.view.IPreviewPhotoView;
import com.cyvirel.photo.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览页面
 */
public class PreviewPhotoActivity extends BaseActivity implements IPreviewPhotoView {

    private ViewPager vpContent;
    private CirclePageIndicator cpiIndicator;
    private List<View> viewList;
    private PreviewAdapter adapter;
    private PreviewPhotoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_preview_activity);

        // The views and the page pool are prepared before the presenter receives the extras, so
        // its callbacks find vpContent and viewList ready.
        findViews();
        initViewList();
        presenter = new PreviewPhotoPresenter(this);
        presenter.handleBundle(getIntent().getExtras());
    }

    private void findViews() {
        vpContent = (ViewPager) findViewById(R.id.vp_content);
        cpiIndicator = (CirclePageIndicator) findViewById(R.id.cpi_indicator);
    }

    /**
     * 缓存最多可以有5个item
     */
    private void initViewList() {
        viewList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Each page is inflated without a parent. The adapter gets this fixed pool of five
            // pages to reuse.
            View view = getLayoutInflater().inflate(R.layout.photo_item_viewpage_image, null);
            viewList.add(view);
        }
    }

    @Override
    public void setDataList(List<PreviewViewObj> list) {
        // Only the first list builds the adapter; later calls are ignored, so the list cannot be
        // replaced afterwards. A click on a page finishes the activity. The indicator is bound
        // after the adapter is set so it sees the pages.
        if (null == adapter) {
            adapter = new PreviewAdapter(this, viewList, list);
            adapter.setListener(new PreviewAdapter.ClickListener() {
                @Override
                public void click() {
                    finish();
                }
            });
            vpContent.setAdapter(adapter);
            cpiIndicator.setViewPager(vpContent);
        }
    }

    @Override
    public void setCurrentPosition(int position) {
        vpContent.setCurrentItem(position);
    }

}

/*
 * Shows photos full size in a ViewPager and lets the user mark each one, working with
 * EnlargeFigurePresenter. The view methods setViewPagerData, setSelected and setFinishText are how
 * the screen is updated, and the activity tells the presenter the current page on every page
 * change. Selection goes through the shared SelectPhotoModel, and the finish text is refreshed
 * after every toggle.
 */
package com.cyvirel.photo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvirel.photo.R;
import com.cyvirel.photo.base.BaseActivity;
import com.cyvirel.photo.model.PhotoViewObj;
import com.cyvirel.photo.model.SelectPhotoModel;
import com.cyvirel.photo.presenter.EnlargeFigurePresenter;
import com.cyvirel.photo.utils.LocalImageLoader;
import com.cyvirel.photo.view.IEnlargeFigureView;

import java.util.List;

/**
 * Full-size viewer over the model's current list, with a select toggle per photo. Finish closes
 * the picker too (result SelectPhotoActivity.CLOSE); back only returns to it. The extra
 * "hide_button_view" hides the select toggle, as for a photo just taken.
 */
public class EnlargeFigureActivity extends BaseActivity implements IEnlargeFigureView, View.OnClickListener {

    private ViewPager vpPhoto;
    private TextView tvFinish;
    private ImageView ivSelect;
    private List<PhotoViewObj> list;
    private EnlargeFigurePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_enlarge_activity);
        vpPhoto = findViewById(R.id.vp_photo);
        tvFinish = findViewById(R.id.tv_finish);
        ivSelect = findViewById(R.id.iv_select);
        // Hides the whole select row, so the click listener set on it below can never fire.
        if (getIntent().getBooleanExtra("hide_button_view", false)) {
            findViewById(R.id.ll_select).setVisibility(View.GONE);
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_select).setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        vpPhoto.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the presenter's position in step with the page the user swipes to.
                presenter.setCurrentPosition(position);
            }
        });
        presenter = new EnlargeFigurePresenter(this);
        presenter.init();
        // Reports the page showing after init, whether or not a page change was dispatched, so the
        // presenter always starts with a position.
        presenter.setCurrentPosition(vpPhoto.getCurrentItem());
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setViewPagerData(final List<PhotoViewObj> list, int position) {
        // Kept for toggleSelected, which reads the photo at the pager's current page.
        this.list = list;
        vpPhoto.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null list gives an empty pager rather than an exception.
                return list == null ? 0 : list.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as the key, so the key and the view
                // are the same object.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The page is inflated with attachToRoot false and added by hand, because the
                // adapter must add it to the container itself.
                View view = getLayoutInflater().inflate(R.layout.photo_item_viewpage_image, container, false);
                LocalImageLoader.getInstance().displayOriginal(list.get(position).getPath(),
                        (ImageView) view.findViewById(R.id.iv_image));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Passing false jumps to the page without a scroll animation.
        vpPhoto.setCurrentItem(position, false);
    }

    @Override
    public void setSelected(boolean selected) {
        ivSelect.setImageResource(selected ? R.drawable.photo_select_on : R.drawable.photo_select_off);
    }

    @Override
    public void setFinishText(String content) {
        tvFinish.setText(content);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_finish) {
            setResult(SelectPhotoActivity.CLOSE);
            finish();
        } else if (id == R.id.ll_select) {
            toggleSelected();
        }
    }

    /**
     * The flag flips only when the model takes the photo, so a pick past the limit changes nothing.
     */
    private void toggleSelected() {
        int position = vpPhoto.getCurrentItem();
        // For example, with an empty list the pager reports page 0, and 0 >= 0 returns before any
        // get.
        if (list == null || position >= list.size()) {
            return;
        }
        PhotoViewObj obj = list.get(position);
        SelectPhotoModel model = SelectPhotoModel.getInstance();
        if (obj.isSelected()) {
            model.removeSelectedItem(obj);
            obj.setSelected(false);
        } else if (model.addSelectedItem(getApplicationContext(), obj)) {
            obj.setSelected(true);
        }
        setSelected(obj.isSelected());
        // The finish text is recomputed after every toggle, including one the model refused.
        presenter.updateFinishInfo();
    }
}

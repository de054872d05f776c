/*
 * Reads the image list from the intent and falls back to an empty list, so the pager then shows no
 * page. The list feeds a state-saving fragment pager, where each page is a fresh PrePhotoFragment
 * with long click enabled. A pull down on the root finishes the activity; the other pull callbacks
 * do nothing, and pulling is always allowed.
 */
package com.cyvirel.photo.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvirel.photo.R;
import com.cyvirel.photo.base.BaseActivity;
import com.cyvirel.photo.widget.NestedPullDownView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the IMG_LIST images (local paths or URLs), one PrePhotoFragment each, from CURRENT_ITEM.
 * A long press offers Save; a tap or a pull down closes.
 */
public class ShowPhotosActivity extends BaseActivity {

    public static final String IMG_LIST = "img_list";
    public static final String CURRENT_ITEM = "current_item";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_show_photos_activity);
        List<String> list = getIntent().getStringArrayListExtra(IMG_LIST);
        // A final local so the adapter's anonymous class can capture it.
        final List<String> images = list == null ? new ArrayList<String>() : list;

        NestedPullDownView pullDownView = findViewById(R.id.npv_root);
        pullDownView.setOnPullDownListener(new NestedPullDownView.OnPullDownListener() {
            @Override
            public void onPullDown(float distance) {
            }

            @Override
            public void closeCurrentPage() {
                finish();
            }

            @Override
            public void stopPullDown() {
            }

            @Override
            public boolean canPullDown() {
                return true;
            }
        });

        ViewPager vpPhotos = findViewById(R.id.vp_photos);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page; the pages kept
        // beside it stay merely started.
        vpPhotos.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // A new fragment for each position; FragmentStatePagerAdapter saves and drops the
                // state of pages that leave the kept range.
                PrePhotoFragment fragment = new PrePhotoFragment();
                fragment.setImageUrl(images.get(position));
                fragment.setEnableLongClick(true);
                return fragment;
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });
        // false jumps straight to the page without the scroll animation, and ViewPager clamps an
        // index that lies past the last page.
        vpPhotos.setCurrentItem(getIntent().getIntExtra(CURRENT_ITEM, 0), false);
    }
}

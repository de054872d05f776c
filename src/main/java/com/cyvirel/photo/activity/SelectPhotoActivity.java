/*
 * Lets the user pick images from local albums in a grid that has a camera cell, an album list and
 * a preview button, either as a multi-selection or as a single pick in cert mode. onCreate reads
 * the limit (default 9) and the cert and onlySelect flags from the intent. SelectPhotoPresenter
 * then loads the data and calls back setGridViewData, setAtlasViewData and the text setters.
 * Selection state lives in the SelectPhotoModel singleton, and the finish button returns it as
 * RETURN_DATA. In cert mode a tapped photo is returned alone or, when an output path is given,
 * sent to RotateCropActivity, whose result is passed straight back to the caller.
 */
package com.cyvirel.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvirel.photo.R;
import com.cyvirel.photo.adapter.AtlasAdapter;
import com.cyvirel.photo.adapter.PhotoAdapter;
import com.cyvirel.photo.base.BaseActivity;
import com.cyvirel.photo.model.AtlasViewObj;
import com.cyvirel.photo.model.PhotoViewObj;
import com.cyvirel.photo.model.SelectPhotoModel;
import com.cyvirel.photo.presenter.SelectPhotoPresenter;
import com.cyvirel.photo.utils.LocalImageLoader;
import com.cyvirel.photo.view.ISelectPhotoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 从本地选择照片页面
 */
public class SelectPhotoActivity extends BaseActivity implements ISelectPhotoView,
        View.OnClickListener {

    /**
     * Intent extra key holding the crop destination. When it is absent or empty, cert-mode picks
     * are returned without cropping.
     */
    public static final String OUTPUT_PATH = "the_output_path";
    public static final String RETURN_DATA = "return_data";
    public static final int REQUEST_MULTI_CODE = 1089;
    // 裁剪完成，要关闭
    public static final int CLOSE = -4097;

    private ImageView ivBack;
    private TextView tvFinish;
    private TextView tvAllPhoto;
    private ImageView arrow;
    private TextView tvPreviewPhoto;
    private View background;
    private GridView gvPhotoList;
    private ListView listView;
    /**
     * 图片最多可以选择的数量
     */
    private int max;
    /**
     * 图片存储路径
     */
    private String outputPath;
    private PhotoAdapter photoAdapter;

    private AtlasAdapter atlasAdapter;
    private SelectPhotoPresenter presenter;
    private boolean isCert;

    /**
     * When true the grid has no camera cell, so grid positions equal data indices.
     */
    private boolean onlySelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra("the_max_photos_that_you_can_select", 9);
        isCert = getIntent().getBooleanExtra("is_the_cert", false);
        onlySelect = getIntent().getBooleanExtra("only_select", false);
        // Glide's memory cache is cleared before the grid starts loading images.
        Glide.get(this).clearMemory();
        setContentView(R.layout.photo_select_activity);
        findViews();
        addEvents();
        presenter = new SelectPhotoPresenter(this);
        presenter.handleIntent(getIntent());
        outputPath = getIntent().getStringExtra(OUTPUT_PATH);
    }

    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        tvAllPhoto = (TextView) findViewById(R.id.tv_all_photo);
        arrow = (ImageView) findViewById(R.id.iv_open_arrow);
        tvPreviewPhoto = (TextView) findViewById(R.id.tv_preview_photo);
        background = findViewById(R.id.v_atlas_bg);
        gvPhotoList = (GridView) findViewById(R.id.gv_photo_list);
        listView = (ListView) findViewById(R.id.lv_all_photo);
    }

    private void addEvents() {
        gvPhotoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onlySelect) {
                    presenter.enlargeFigure(position);
                } else {
                    // Cell 0 is the camera, so photo positions shift by one: position 3 opens
                    // photo 2. In cert mode setGridViewData replaces this listener.
                    if (position == 0) {
                        presenter.takePhoto();
                    } else {
                        presenter.enlargeFigure(position - 1);
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Marks the tapped album, then closes the album list by clicking the background,
                // which routes to the all-photo toggle.
                atlasAdapter.setSelectedPos(position);
                atlasAdapter.notifyDataSetChanged();
                background.performClick();

                List<AtlasViewObj> list = SelectPhotoModel.getInstance().getAllAtlasList();
                if (null != list) {
                    // The album list is indexed with the adapter's position, so the model's list
                    // must be in the same order as the adapter's.
                    AtlasViewObj obj = list.get(position);
                    if (null != obj) {
                        setGridViewData(obj.getData());
                        // 保存当前相册的照片列表
                        SelectPhotoModel.getInstance().setCurrentList(obj.getData());
                    }
                }
            }
        });

        ivBack.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        tvAllPhoto.setOnClickListener(this);
        tvPreviewPhoto.setOnClickListener(this);
        background.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == ivBack) {
            finish();
        } else if (view == tvAllPhoto) {
            presenter.clickAllPhoto(listView);
        } else if (view == tvPreviewPhoto) {
            presenter.clickPreview();
        } else if (view == background) {
            // A tap on the dimmed background acts like the album toggle, so both close the list
            // the same way.
            tvAllPhoto.performClick();
        } else if (view == tvFinish) {
            Intent intent = new Intent();
            // The cast requires the model's selected list to be Serializable.
            intent.putExtra(RETURN_DATA, (Serializable) SelectPhotoModel.getInstance().getSelectedList());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void setGridViewData(final List<PhotoViewObj> data) {
        // The adapter is built once with the limit; later calls only swap the data, while
        // onlySelect is reapplied in both cases.
        if (null == photoAdapter) {
            photoAdapter = new PhotoAdapter(this, data, max);
            photoAdapter.setOnlySelect(onlySelect);
            gvPhotoList.setAdapter(photoAdapter);
        } else {
            photoAdapter.setOnlySelect(onlySelect);
            photoAdapter.setData(data);
        }
        // Cert mode replaces the grid listener from addEvents. It treats cell 0 as the camera
        // (unless onlySelect) and a photo tap as a single final pick. It is reset on each call so
        // it captures the current data list.
        if (isCert) {
            gvPhotoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // With the camera cell, position 0 gives index -1 and reaches the camera
                    // branch, and position 1 gives photo 0. With onlySelect, position 0 is photo
                    // 0. Positions outside the data do nothing.
                    int index = onlySelect ? position : position - 1;
                    if (index > -1 && index < data.size()) {
                        List<PhotoViewObj> objs = new ArrayList<>();
                        objs.add(data.get(index));
                        // Without an output path the single photo is returned at once. Otherwise
                        // it goes to the crop screen and the result arrives in onActivityResult.
                        if (TextUtils.isEmpty(outputPath)) {
                            Intent intent = new Intent();
                            intent.putExtra(RETURN_DATA, (Serializable) objs);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            SelectPhotoActivity.this.cropTheImage(objs.get(0).getPath());
                        }

                    } else if (position == 0) {
                        presenter.takePhoto();
                    }
                }
            });
        } else {
            // Outside cert mode, selection is toggled through the adapter's select control, and
            // the position it passes is used directly as a data index.
            photoAdapter.setPhotoSelectClick(new PhotoAdapter.PhotoSelectClick() {
                @Override
                public void click(int position) {
                    PhotoViewObj obj = data.get(position);
                    boolean selected = obj.isSelected();
                    // The model may refuse the addition, and then the flag, grid and counts stay
                    // unchanged. Removal always flips the flag. In both paths the flag changes
                    // only after the model is updated, so the two stay in step.
                    if (!selected) {
                        boolean add = SelectPhotoModel.getInstance().addSelectedItem(getApplicationContext(), obj);
                        if (add) {
                            obj.setSelected(!selected);
                            photoAdapter.notifyDataSetChanged();
                            if (null != presenter) {
                                presenter.updateSelectedImageInfo();
                            }
                        }
                    } else {
                        SelectPhotoModel.getInstance().removeSelectedItem(obj); // remove from list
                        obj.setSelected(!selected);
                        photoAdapter.notifyDataSetChanged();
                        if (null != presenter) {
                            presenter.updateSelectedImageInfo();
                        }
                    }
                }
            });
        }
    }

    private void cropTheImage(String path) {
        // Request code 2 is what onActivityResult matches to forward the crop result.
        Intent intent = new Intent(this, RotateCropActivity.class);
        intent.putExtra("inputPath", path);
        intent.putExtra("outputPath", outputPath);
        startActivityForResult(intent, 2);
    }

    @Override
    public boolean needToGoCrop(String path) {
        if (isCert) {
            cropTheImage(path);
            return true;
        }
        return false;
    }

    @Override
    public void setAtlasViewData(List<AtlasViewObj> list) {
        if (null == atlasAdapter) {
            atlasAdapter = new AtlasAdapter(this, list);
            listView.setAdapter(atlasAdapter);
        } else {
            atlasAdapter.setData(list);
        }
    }

    @Override
    public void setShowStatus(boolean isShowing) {
        // The arrow points up while the album list is hidden and down while it is shown.
        arrow.setImageResource(!isShowing ? R.mipmap.photo_arrow_up : R.mipmap.photo_arrow_down);
    }

    @Override
    public void setFinishText(String content) {
        tvFinish.setText(content);
    }

    @Override
    public void setPreviewText(int size) {
        // A zero or negative count disables the preview button. A count of 3, for example, shows
        // the label with (3) and enables it.
        if (size <= 0) {
            tvPreviewPhoto.setText("预览");
            tvPreviewPhoto.setEnabled(false);
        } else {
            tvPreviewPhoto.setText(String.format("预览(%s)", String.valueOf(size)));
            tvPreviewPhoto.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 裁剪完成了
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // The crop screen's result intent is handed unchanged to this activity's caller, and
            // the return skips the refresh below.
            setResult(Activity.RESULT_OK, data);
            finish();
            return;
        }

        // For any other result, the grid and counters are redrawn from the model's selection
        // before the presenter handles the result.
        if (null != photoAdapter) {
            photoAdapter.notifyDataSetChanged();
            if (presenter != null) {
                presenter.updateSelectedImageInfo();
            }
        }

        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
            // CLOSE then finishes through the finish button, so the caller still gets the selected
            // list.
            if (resultCode == CLOSE) {
                tvFinish.performClick();
            }
        }
    }

    @Override
    public void bgPlayAnim(float from, float to) {
        // A 300 ms alpha fade; fillAfter keeps the end alpha. The background is made visible at
        // the start. Only when fading to below 0.1, such as to 0, is it cleared and hidden
        // afterwards, so fading to 0.5 leaves it shown.
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                background.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (to < 0.1F) {
                    background.clearAnimation();
                    background.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        background.startAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases LocalImageLoader's memory cache when the picker is destroyed.
        LocalImageLoader.getInstance().clearCacheMemory();
    }
}

/*
 * Runs the photo-selection screen: the constructor resets the shared SelectPhotoModel, scans local
 * images and fills the grid, and handleIntent then applies the selection cap from the intent. From
 * the grid the user can slide in a folder list, enlarge one photo, preview the selection or take a
 * new photo. Each of these starts EnlargeFigureActivity or the camera for a result under its own
 * request code. onActivityResult routes the returns by that code and swaps the model's current
 * list, keeping the grid's list in tmpList while a preview shows something else. It then refreshes
 * the finish and preview counts.
 */
package com.cyvirel.photo.presenter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvirel.photo.activity.EnlargeFigureActivity;
import com.cyvirel.photo.model.AtlasViewObj;
import com.cyvirel.photo.model.PhotoViewObj;
import com.cyvirel.photo.model.SelectPhotoModel;
import com.cyvirel.photo.utils.PhotoUtils;
import com.cyvirel.photo.view.ISelectPhotoView;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoPresenter{

    /**
     * Intent extra key read by handleIntent for the selection cap.
     */
    public final static String MAX = "the_max_photos_that_you_can_select";
    public final static String ONLY_SELECT = "only_select";
    public final static String CERT = "is_the_cert";

    //处理拍照请求，需要处理后续的剪切操作
    private final int JUMP_TAKE_REQUEST = 1;
    //表示放大图片完成时的返回，不需要额外操作。
    private final int JUMP_ENLARGE_CODE = 2;
    //表示点击预览完成时的返回，需要对页面显示进行改变
    private final int JUMP_PREVIEW_CODE = 3;
    //预览拍摄返回
    private final int JUMP_TAKE_PREVIEW = 4;

    private ISelectPhotoView view;
    private Activity activity;
    private PhotoUtils photoUtils;
    private SelectPhotoModel model;
    private List<PhotoViewObj> photoViewObjList;
    /**
     * The grid list, saved while the model's current list points at the selection or a captured
     * photo and restored when the matching preview returns.
     */
    private List<PhotoViewObj> tmpList;
    private List<AtlasViewObj> atlasViewObjList;

    private boolean isAtlasShow = false;

    public SelectPhotoPresenter(ISelectPhotoView view){
        this.view = view;
        activity = view.getActivity();
        photoUtils = new PhotoUtils(activity);
        model = SelectPhotoModel.getInstance();
        // Clearing first resets the cap to 9 and drops any earlier selection, so each new screen
        // starts a fresh session; the scan after it fills the folder groups from a new helper.
        model.clear();
        photoViewObjList = model.getLocalPhotoList(activity);
        model.setCurrentList(photoViewObjList);

        if (view != null) {
            view.setGridViewData(photoViewObjList);
        }
    }

    public void handleIntent(Intent intent){
        if (intent != null) {
            // A missing extra falls back to 9; setMax ignores zero or negative values, which
            // leaves the 9 set by clear().
            int max = intent.getIntExtra(MAX, 9);
            model.setMax(max);
        }
        updateSelectedImageInfo();
    }

    public void clickAllPhoto(final ListView lvAllPhoto){
        // The folder groups are fetched and handed to the view only on the first open; later opens
        // reuse them.
        if (atlasViewObjList == null) {
            atlasViewObjList = model.getAllAtlasList();
            if (view != null) {
                view.setAtlasViewData(atlasViewObjList);
            }
        }
        playAnim(lvAllPhoto);
    }

    private void playAnim(final ListView lvAllPhoto) {
        final RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams) lvAllPhoto.getLayoutParams();
        float scale = activity.getResources().getDisplayMetrics().density;
        int to;
        int from;
        // A bottom margin of exactly 0 takes the first branch; any other value, including one left
        // mid-animation, takes the second.
        if(params.bottomMargin == 0) {
            isAtlasShow = true; // show
        } else {
            isAtlasShow = false; // hide
        }
        if (view != null) {
            view.setShowStatus(!isAtlasShow);
        }
        if(isAtlasShow){
            from = 0;
            // 301 dp converted to pixels; at density 2.0 this gives -602.
            to = -Math.round(301 * scale);
            view.bgPlayAnim(0.8f, 0f);
        } else {
            from = -Math.round(301 * scale);
            to = 0;
            view.bgPlayAnim(0f, 0.8f);
        }
        ObjectAnimator animator = ObjectAnimator.ofInt(lvAllPhoto, "margin", from, to).setDuration(300);
        // Each frame writes the animated value into bottomMargin and reapplies the params so the
        // list is laid out again.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int tMargin = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams)lvAllPhoto.getLayoutParams();
                tParams.bottomMargin = tMargin;
                lvAllPhoto.setLayoutParams(tParams);
            }
        });
        animator.start();
    }

    public void clickPreview() {
        List<PhotoViewObj> selectedList = model.getSelectedList();
        if(selectedList != null) {
            if (view != null) {
                // Saves the grid list and points the model at the selection object itself, so the
                // enlarge screen recognises it and pages over its own copy; nothing happens while
                // no selection exists yet.
                tmpList = model.getCurrentList();
                model.setCurrentList(selectedList);
                Activity activity = view.getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, EnlargeFigureActivity.class);
                    activity.startActivityForResult(intent, JUMP_PREVIEW_CODE);
                }
            }
        }
    }

    public void takePhoto(){
        photoUtils.takePhoto();
    }

    /**
     * The model's current list stays the grid's here, so the enlarge screen opens that list at
     * this position.
     */
    public void enlargeFigure(int position) {
        Intent intent = new Intent(activity, EnlargeFigureActivity.class);
        intent.putExtra(EnlargeFigurePresenter.EXTRA_POSITION, position);
        activity.startActivityForResult(intent, JUMP_ENLARGE_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Every result goes through PhotoUtils first; the returned list is read only in the camera
        // branch.
        List<String> resultData = photoUtils.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case JUMP_TAKE_REQUEST:
            case PhotoUtils.REQUEST_TAKE_PHOTO:
                if(!resultData.isEmpty()){
                    String fileName = resultData.get(0);
                    // 直接加入到选中图片中去
                    List<PhotoViewObj> singleList = new ArrayList<>();
                    // The captured photo becomes both the current and the selected list (the same
                    // object), replacing any earlier selection. The grid's list is kept in tmpList
                    // until the preview returns.
                    PhotoViewObj photo = new PhotoViewObj(fileName,true);
                    singleList.add(photo);
                    tmpList = SelectPhotoModel.getInstance().getCurrentList();
                    SelectPhotoModel.getInstance().setCurrentList(singleList);
                    // Because current and selected are now one object, EnlargeFigurePresenter.init
                    // will page over a copy of it.
                    SelectPhotoModel.getInstance().setSelectedList(singleList);

                    // When the view reports that no crop is needed, the photo opens straight away
                    // in a preview with its buttons hidden.
                    if (!view.needToGoCrop(fileName)) {
                        Intent intentPreview = new Intent(activity, EnlargeFigureActivity.class);
                        intentPreview.putExtra("hide_button_view", true);
                        activity.startActivityForResult(intentPreview, JUMP_TAKE_PREVIEW);
                    }
                }
                break;
            case JUMP_ENLARGE_CODE:// 从放大图片页面返回之
                //最外层activity刚进来时，调用update显示数值，这里是从“预览”和“选择图片大图” 跳回来时，按钮需要改变
                updateSelectedImageInfo();
                break;
            case JUMP_PREVIEW_CODE:// 点击预览时跳转的预览页，返回之要处理页面相关的调整
                // Restores the grid list saved in clickPreview, then drops the saved reference.
                model.setCurrentList(tmpList);
                updateSelectedImageInfo();
                tmpList = null;
                break;
            // Only a cancel undoes the capture; any other result keeps the single photo selected
            // and leaves the model's current list pointing at it.
            case JUMP_TAKE_PREVIEW:
                //拍摄后的预览页、
                if (resultCode == Activity.RESULT_CANCELED) {
                    //返回代表不需要该图片，就清空已选图片、
                    SelectPhotoModel.getInstance().setSelectedList(new ArrayList<PhotoViewObj>());
                    SelectPhotoModel.getInstance().setCurrentList(tmpList);
                    updateSelectedImageInfo();
                }
                break;
            default:
                break;
        }
    }

    public void updateSelectedImageInfo() {
        List<PhotoViewObj> selectedList = model.getSelectedList();
        // With a cap of 0 or 1 the finish text is cleared and the preview count is not touched.
        if (model.getMax() < 2) {// 选取图片张数为单个时，不显示任何与列表相关的信息
            view.setFinishText(null);
        } else {
            if (selectedList == null || selectedList.size() == 0) {
                int count = 0;
                view.setFinishText("完成(0/" + model.getMax() + ")");
                view.setPreviewText(count);
            } else {
                // With a cap of 9 and 3 selected, this shows 完成(3/9) and a preview count of 3.
                int count = selectedList.size();
                if (view != null) {
                    view.setFinishText("完成(" + count + "/" + model.getMax() + ")");
                    view.setPreviewText(count);
                }
            }
        }
    }

}

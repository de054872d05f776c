/*
 * Drives the enlarged-photo pager. On init it takes the list that the shared SelectPhotoModel
 * marks as current, reads the start position from the launching intent and hands both to the view.
 * While the user pages, setCurrentPosition mirrors each photo's selected flag into the view, and
 * updateFinishInfo shows the selection count against the cap.
 */
package com.cyvirel.photo.presenter;

import android.app.Activity;

import com.cyvirel.photo.model.PhotoViewObj;
import com.cyvirel.photo.model.SelectPhotoModel;
import com.cyvirel.photo.view.IEnlargeFigureView;

import java.util.ArrayList;
import java.util.List;

public class EnlargeFigurePresenter {

    public final static String EXTRA_POSITION = "extra_position";

    private List<PhotoViewObj> photoViewObjList;
    private IEnlargeFigureView view;
    private Activity activity;
    private int currentPosition;

    public EnlargeFigurePresenter(IEnlargeFigureView view) {
        this.view = view;
        activity = view.getActivity();
    }

    public void init(){
        // 获取整个列表数据源
        photoViewObjList = SelectPhotoModel.getInstance().getCurrentList();
        // 如果当前列表是选择列表的话, 在activity中可以添加或取消预览图片，所以复制一份列表
        if(photoViewObjList == SelectPhotoModel.getInstance().getSelectedList()) {
            photoViewObjList = new ArrayList<PhotoViewObj>();
            List<PhotoViewObj> selectedList = SelectPhotoModel.getInstance().getSelectedList();
            if(selectedList != null){
                for (int i = 0, count = selectedList.size(); i < count; i++) {
                    photoViewObjList.add(selectedList.get(i));
                }
            }
        }
        // 获取点击图片位置
        currentPosition = activity.getIntent().getIntExtra(EXTRA_POSITION, 0);

        view.setViewPagerData(photoViewObjList, currentPosition);
        updateFinishInfo();
    }

    public void setCurrentPosition(int position) {
        // Positions at or past the end are ignored rather than throwing.
        if(photoViewObjList != null && position < photoViewObjList.size()) {
            PhotoViewObj obj = photoViewObjList.get(position);
            if(obj != null){
                if(view != null){
                    view.setSelected(obj.isSelected());
                }
            }
        }
    }

    public void updateFinishInfo(){
        SelectPhotoModel model = SelectPhotoModel.getInstance();

        if(view == null){
            return;
        }
        if(model != null){
            List<PhotoViewObj> selectList = model.getSelectedList();
            int count;
            // A null selection counts as zero; with a cap of 9 this shows 0/9.
            if(selectList == null || selectList.size() == 0){
                view.setFinishText("完成(0/" + model.getMax() + ")");
            } else {
                count = selectList.size();
                view.setFinishText("完成(" + count + "/" + model.getMax() + ")");
            }
        }
    }
}

/*
 * A process-wide singleton that holds the state of one photo-picking session: the scanned photos
 * and folder groups, the current selection, the selection cap, and which list a preview screen
 * should show. Presenters share it through getInstance. clear() resets it at the start of a
 * session, and its fresh PhotoLocalModel means folder groups do not carry over from an earlier
 * scan.
 */
package com.cyvirel.photo.model;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoModel {
    private PhotoLocalModel helper;
    private List<PhotoViewObj> allPhotoList;
    private List<AtlasViewObj> allAtlasList;
    private List<PhotoViewObj> selectedList;
    private static SelectPhotoModel selectPhotoModel = null;
    /**
     * Upper bound on selectedList's size, checked in addSelectedItem; starts at 9 and clear() sets
     * it back to 9.
     */
    private int max = 9;
    /**
     * List the enlarge screen pages through; presenters swap it between the full grid list, the
     * selection and a single captured photo.
     */
    private List<PhotoViewObj> currentList;

    private SelectPhotoModel(){
        helper = new PhotoLocalModel();
    }

    public static SelectPhotoModel getInstance(){
        if(selectPhotoModel == null){
            synchronized (SelectPhotoModel.class){
                if(selectPhotoModel == null){
                    selectPhotoModel = new SelectPhotoModel();
                }
            }
        }
        return selectPhotoModel;
    }

    public void clear(){
        this.helper = new PhotoLocalModel();
        this.allPhotoList = null;
        this.allAtlasList = null;
        this.selectedList = null;
        this.currentList = null;
        this.max = 9;
    }

    public void setCurrentList(List<PhotoViewObj> currentList) {
        this.currentList = currentList;
    }

    public List<PhotoViewObj> getCurrentList() {
        return currentList;
    }

    public void setMax(int max){
        if (max > 0) {
            this.max = max;
        }
    }

    public List<PhotoViewObj> getAllPhotoList() {
        return allPhotoList;
    }

    public static SelectPhotoModel getSelectPhotoModel() {
        return selectPhotoModel;
    }

    /**
     * The "all pictures" group is inserted at index 0 of the helper's own group list and uses
     * allPhotoList as its data, so the list returned here and that group are the same object. Each
     * call on the same helper inserts another such group.
     */
    public List<PhotoViewObj> getLocalPhotoList(Context context) {
        if(allPhotoList == null){
            allPhotoList = new ArrayList<PhotoViewObj>();
        } else {
            allPhotoList.clear();
        }
        allPhotoList = helper.getLocalPhotoList(context);
        allAtlasList = helper.getAtlasViewObjList();
        AtlasViewObj allPhotoAtlas = new AtlasViewObj();
        allPhotoAtlas.setName("所有图片");
        allPhotoAtlas.setData(allPhotoList);
        allAtlasList.add(0, allPhotoAtlas);
        return allPhotoList;
    }

    public List<AtlasViewObj> getAllAtlasList() {
        return allAtlasList;
    }

    public List<PhotoViewObj> getSelectedList() {
        return selectedList;
    }

    public void setSelectedList(List<PhotoViewObj> selectedList) {
        this.selectedList = selectedList;
    }

    public int getMax(){
        return max;
    }

    /**
     * Refuses the add and shows a toast once the list already holds max items; with max 9 and 9
     * selected, the tenth call returns false. Duplicates are not checked.
     */
    public boolean addSelectedItem(Context context, PhotoViewObj photoViewObj){
        if(selectedList == null) {
            selectedList = new ArrayList<PhotoViewObj>();
        }
        if(selectedList.size() < max) {
            selectedList.add(photoViewObj);
            return true;
        } else {
            Toast.makeText(context, "最多只能选取" + max + "张图片", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Returns right after removing, so the for-each loop never advances over the list it has just
     * changed.
     */
    public void removeSelectedItem(PhotoViewObj photoViewObj){
        if(selectedList != null){
            for(PhotoViewObj photo : selectedList){
                if(photo == photoViewObj){
                    selectedList.remove(photoViewObj);
                    return;
                }
            }
        }
    }
}

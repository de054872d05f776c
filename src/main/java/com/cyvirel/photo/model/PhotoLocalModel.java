/*
 * Queries the device's MediaStore for JPEG and PNG images, newest first, and turns each row whose
 * file still exists into an unselected PhotoViewObj. Each such photo is also grouped under the
 * name of its parent folder in AtlasViewObj entries. These groups live as long as the instance and
 * are only ever appended to, so a second scan on the same instance adds to the groups from the
 * first. One pass fills both the flat list returned by getLocalPhotoList and the folder groups
 * read back through getAtlasViewObjList.
 */
package com.cyvirel.photo.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoLocalModel {

    /**
     * Folder groups built up by classifyPhoto; getAtlasViewObjList hands out this same list
     * object, so a caller that adds to it changes this model's groups too.
     */
    private List<AtlasViewObj> atlasViewObjList = new ArrayList<>();

    public PhotoLocalModel(){}

    public List<PhotoViewObj> getLocalPhotoList(Context context){
        List<PhotoViewObj> photoViewObjs = new ArrayList<>();
        // 扫描文件
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();

        //只查询jpg和png的图片
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=\"image/jpeg\" or "
                        + MediaStore.Images.Media.MIME_TYPE + "=\"image/png\"", null,
                MediaStore.Images.Media.DATE_ADDED + " desc");

        // The query can return null; in that case the caller gets an empty list and no folder
        // groups are added.
        if (mCursor == null){
            return photoViewObjs;
        }

        // 依次读取图片路径
        if(mCursor.moveToFirst()){
            do{
                int nIndex = mCursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                int nSize = 0;
                try {
                    // SIZE is read as text; an empty value or one that does not parse as an int
                    // leaves nSize at 0, which later keeps the photo out of the returned list.
                    if(!TextUtils.isEmpty(mCursor.getString(nIndex))){
                        nSize = Integer.parseInt(mCursor.getString(nIndex));
                    }
                } catch (NumberFormatException e){
                    nSize = 0;
                }
                int columnIndex = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = mCursor.getString(columnIndex);
                if (path != null) {
                    File file = new File(path);
                    if(file.exists()) {
                        PhotoViewObj photoViewObj = new PhotoViewObj(path, false);
                        // Grouping happens before the size check, so a small file still joins its
                        // folder group while being left out of the returned list; e.g. a file of
                        // exactly 10,240 bytes fails nSize > 10240 and appears only under its
                        // folder.
                        classifyPhoto(path,photoViewObj);
                        if (nSize > (1024 * 10))//大于10K
                            photoViewObjs.add(photoViewObj);
                    }
                }
            }
            while (mCursor.moveToNext());
        }
        mCursor.close();
        return photoViewObjs;
    }

    /**
     * Compares the parent folder name case-insensitively with existing groups, appends to the
     * first match and returns; otherwise it creates a new group holding just this photo. A file
     * with no parent or an empty folder name is not grouped.
     */
    private void classifyPhoto(String path,PhotoViewObj photoViewObj) {
        if (path != null) {
            File file = new File(path);
            if(file.exists()) {
                if (file.getParentFile()!= null) {
                    String folderName = file.getParentFile().getName();
                    if (folderName != null && !"".equals(folderName)) {
                        for (AtlasViewObj atlasViewObj : atlasViewObjList) {
                            if (folderName.equalsIgnoreCase(atlasViewObj.getName())) {
                                List<PhotoViewObj> photoViewObjs = atlasViewObj.getData();
                                if(photoViewObjs == null){
                                    photoViewObjs = new ArrayList<>();
                                }
                                photoViewObjs.add(photoViewObj);
                                return;
                            }
                        }
                        AtlasViewObj atlasViewObj = new AtlasViewObj();
                        atlasViewObj.setName(folderName);
                        List<PhotoViewObj> photoViewObjs = new ArrayList<>();
                        photoViewObjs.add(photoViewObj);
                        atlasViewObj.setData(photoViewObjs);
                        atlasViewObjList.add(atlasViewObj);
                    }
                }
            }
        }
    }

    public List<AtlasViewObj> getAtlasViewObjList(){
        return atlasViewObjList;
    }
}

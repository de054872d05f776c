/*
 * Both flows start an activity for result from the given activity, and the caller passes its
 * onActivityResult arguments through. Before launching, the camera path is recorded in
 * PhotoCacheUtils, because the camera reports only success. On return, every recorded path whose
 * file exists is handed back. The album result is a serialized list of PhotoViewObj, of which only
 * the paths are kept.
 */
package com.cyvirel.photo.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;


import com.cyvirel.permission.utils.FileProvider7;
import com.cyvirel.photo.activity.SelectPhotoActivity;
import com.cyvirel.photo.cache.PhotoCacheUtils;
import com.cyvirel.photo.model.PhotoViewObj;
import com.cyvirel.photo.presenter.SelectPhotoPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a photo with the camera (request code 2011) or picks photos from the local albums
 * (SelectPhotoActivity, request code 1089); onActivityResult turns either result into paths.
 */
public class PhotoUtils {

    public static final int REQUEST_TAKE_PHOTO = 2011;
    /**
     * Equal to SelectPhotoActivity's code, so a result from that screen is recognised however it
     * was started.
     */
    public static final int REQUEST_PICK_ALBUM = SelectPhotoActivity.REQUEST_MULTI_CODE;

    private final Activity activity;
    private final int max;
    private final boolean onlySelect;

    public PhotoUtils(Activity activity) {
        this(activity, 9, false);
    }

    /**
     * @param max        the most photos the album lets the user select
     * @param onlySelect true for an album grid without the camera cell
     */
    public PhotoUtils(Activity activity, int max, boolean onlySelect) {
        this.activity = activity;
        this.max = max;
        this.onlySelect = onlySelect;
    }

    /**
     * Starts the camera writing into a new file; its path replaces the list in PhotoCacheUtils.
     */
    public void takePhoto() {
        // getExternalFilesDir returns null when external storage is unavailable, and the file then
        // goes under internal storage instead.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        // The millisecond timestamp keeps names distinct unless two photos start in the same
        // millisecond.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        List<String> cache = PhotoCacheUtils.getInstance().getCacheImageList();
        // Clearing first leaves a single path, so a result returns only this photo.
        cache.clear();
        cache.add(file.getAbsolutePath());

        // The URI goes to the camera as EXTRA_OUTPUT, with read and write grants so the camera app
        // may write the file.
        Uri uri = FileProvider7.getUriForFile(activity, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    public void pickAlbum() {
        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        intent.putExtra(SelectPhotoPresenter.MAX, max);
        intent.putExtra(SelectPhotoPresenter.ONLY_SELECT, onlySelect);
        activity.startActivityForResult(intent, REQUEST_PICK_ALBUM);
    }

    /**
     * Drops the path of an earlier photo.
     */
    public void clearList() {
        PhotoCacheUtils.getInstance().getCacheImageList().clear();
    }

    /**
     * The paths a camera or album result brings; empty for any other or a cancelled result.
     */
    @SuppressWarnings("unchecked")
    public List<String> onActivityResult(int requestCode, int resultCode, Intent data) {
        List<String> paths = new ArrayList<>();
        // A cancelled camera leaves its path in the cache until the next takePhoto or clearList
        // removes it.
        if (resultCode != Activity.RESULT_OK) {
            return paths;
        }
        if (requestCode == REQUEST_TAKE_PHOTO) {
            for (String path : PhotoCacheUtils.getInstance().getCacheImageList()) {
                // A path whose file the camera never wrote is skipped.
                if (new File(path).exists()) {
                    paths.add(path);
                }
            }
        } else if (requestCode == REQUEST_PICK_ALBUM && data != null) {
            // The cast is unchecked; the extra is read as a list of PhotoViewObj, and the
            // annotation on this method silences the warning.
            List<PhotoViewObj> list = (List<PhotoViewObj>) data.getSerializableExtra(SelectPhotoActivity.RETURN_DATA);
            if (list != null) {
                for (PhotoViewObj obj : list) {
                    paths.add(obj.getPath());
                }
            }
        }
        return paths;
    }
}

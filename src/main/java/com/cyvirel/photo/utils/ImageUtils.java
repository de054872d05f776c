/*
 * Copies or encodes images into files and makes them visible to the gallery. Each save method
 * starts its own cached thread pool, does the file work on a worker thread and reports the outcome
 * through showToast. downloadImageUseGlide lets Glide fetch the image into a local file, then
 * names a DCIM target and passes both to saveImageToDCIM. The two saveImageToMedia variants finish
 * through addToMedia, which inserts a MediaStore row and broadcasts a scan request;
 * saveImageToDCIM only broadcasts the scan request.
 */
package com.cyvirel.photo.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyvirel.common.handler.MainLooper;
import com.cyvirel.common.utils.AppInstanceUtils;
import com.cyvirel.common.view.MyToast;
import com.cyvirel.permission.interfaces.EAPermission;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片保存
 */
public class ImageUtils {

    /**
     * Returns a new instance on every call; the class has no fields, so any instance behaves the
     * same.
     */
    public static ImageUtils getInstance() {
        return new ImageUtils();
    }

    /**
     * 复制图片到指定文件并加入相册
     *
     * @param path
     * @param file
     */
    @EAPermission(permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void saveImageToMedia(File path, File file) {
        // A new pool is created per call and the copy runs on it, so the method returns before the
        // file is written; success or failure is reported only through toasts.
        ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                BufferedInputStream bis = null;
                BufferedOutputStream bos = null;

                try {
                    bis = new BufferedInputStream(new FileInputStream(path));
                    bos = new BufferedOutputStream(new FileOutputStream(file));

                    byte[] buf = new byte[8192];
                    int len = 0;
                    // read returns -1 at end of stream, which stops the loop; each chunk of up to
                    // 8192 bytes is written with its actual length.
                    while ((len = bis.read(buf)) > 0) {
                        bos.write(buf, 0, len);
                    }

                    // Closing here, before addToMedia, flushes the buffered output so the file is
                    // complete when it is registered and scanned.
                    bis.close();
                    bos.close();

                    addToMedia(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("保存失败");
                } finally {
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 使用Glide下载到DCIM目录
     *
     * @param context
     * @param imgUrl
     */
    public void downloadImageUseGlide(final Context context, String imgUrl) {
        // An empty or null url, or a null context, returns without loading and without any toast.
        if (TextUtils.isEmpty(imgUrl) || context == null) {
            return;
        }

        Glide.with(context).downloadOnly().load(imgUrl).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                String dcim = dir.getAbsolutePath();
                String suffix = ".jpg";
                // The suffix comes from the url's literal ending: only a url ending exactly in
                // .png or .gif keeps that suffix, so a url with a query after .png gets .jpg.
                if (imgUrl.endsWith(".png")) {
                    suffix = ".png";
                } else if (imgUrl.endsWith(".gif")) {
                    suffix = ".gif";
                }
                // The name is the current time in milliseconds plus the suffix, so two saves in
                // the same millisecond with the same suffix target the same file.
                String fileName = System.currentTimeMillis() + suffix;

                File saveFile = new File(dcim, fileName);
                // resource is the file Glide downloaded; saveImageToDCIM copies it byte for byte
                // into the DCIM path on a worker thread.
                getInstance().saveImageToDCIM(resource, saveFile);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A failed download shows the failure toast through the caller's context rather
                // than through showToast.
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 复制图片到指定文件并通知媒体扫描
     *
     * @param fromFile
     * @param saveFile
     */
    @EAPermission(permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void saveImageToDCIM(File fromFile, File saveFile) {
        ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                BufferedInputStream bis = null;
                BufferedOutputStream bos = null;

                try {
                    bis = new BufferedInputStream(new FileInputStream(fromFile));
                    bos = new BufferedOutputStream(new FileOutputStream(saveFile));

                    byte[] buf = new byte[8192];
                    int len = 0;
                    while ((len = bis.read(buf)) > 0) {
                        bos.write(buf, 0, len);
                    }

                    bis.close();
                    bos.close();

                    // Unlike saveImageToMedia, this path inserts no MediaStore row; it only asks
                    // the media scanner to pick up the new file.
                    AppInstanceUtils.INSTANCE.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile)));

                    // The success toast comes only after the copy finished, both streams closed
                    // and the broadcast was sent without an exception.
                    showToast("保存成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("保存失败");
                } finally {
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /**
     * 将Bitmap以JPEG保存到指定文件并加入相册
     *
     * @param bitmap
     * @param file
     */
    public void saveImageToMedia(Bitmap bitmap, File file) {
        ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;

                try {
                    fos = new FileOutputStream(file);
                    bos = new BufferedOutputStream(fos);
                    // The bitmap is encoded as JPEG at quality 100, whatever extension the target
                    // file has.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                    // bos is closed before fos so that its buffered bytes are flushed into fos
                    // while fos is still open.
                    bos.close();
                    fos.close();

                    addToMedia(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("保存失败");
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 加到相册
     *
     * @param file
     * @throws FileNotFoundException
     */
    private void addToMedia(File file) throws FileNotFoundException {
        // mediaStore的插入数据
        ContentValues values = new ContentValues();
        // The row records the absolute path and always the type image/jpeg, whatever file
        // saveImageToMedia(File, File) copied.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        AppInstanceUtils.INSTANCE.getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // 通知系统扫描该文件
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        AppInstanceUtils.INSTANCE.sendBroadcast(intent);

        showToast("保存成功");
    }

    private void showToast(final String toast) {
        // Callers run on pool threads, so the toast is handed to MainLooper.runOnUiThread instead
        // of being shown directly.
        MainLooper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyToast.show(toast);
            }
        });
    }
}

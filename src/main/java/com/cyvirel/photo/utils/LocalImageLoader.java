/*
 * Loads local image files into ImageViews in two tiers: small thumbnails held in imageCache and on
 * disk, and larger decodes held in originCache. display and displayOriginal tag the view with the
 * path, then either serve a cached bitmap or record the view in needLoadMap or originMap and queue
 * a task on one single-thread executor. Each task decodes, stores the result and posts the path
 * through its own Handler; handleMessage removes the view from the map and sets the bitmap only if
 * the tag still matches.
 */
package com.cyvirel.photo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 1、显示原图
 * 2、高清图和缩略图同时显示
 */
public class LocalImageLoader {

    /**
     * Created lazily by getInstance and set back to null by clearCacheMemory; the next getInstance
     * then builds a fresh loader with new maps and a new executor.
     */
    private static LocalImageLoader localImageLoader;
    //线程池
    private ExecutorService executor;
    //缓存
    private ImageCacheImpl imageCache;
    /**
     * Created only once displayOriginal is used; display sets it to null only when it must also
     * create imageCache.
     */
    private ImageCacheImpl originCache;
    //等待加载的列表
    private ConcurrentHashMap<String,ImageView> needLoadMap;

    /**
     * Views waiting for the larger decode, keyed by path; entries are added 500 ms after
     * displayOriginal, separately from needLoadMap.
     */
    private ConcurrentHashMap<String, ImageView> originMap;

    public static LocalImageLoader getInstance() {
        if (localImageLoader == null) {
            synchronized (LocalImageLoader.class) {
                if (localImageLoader == null) {
                    localImageLoader = new LocalImageLoader();
                }
            }
        }
        return localImageLoader;
    }

    private LocalImageLoader() {
        // One worker thread runs every task in submission order, so a thumbnail task queued by
        // displayOriginal runs before the larger decode queued 500 ms later.
        this.executor = Executors.newSingleThreadExecutor();
        this.needLoadMap = new ConcurrentHashMap<String, ImageView>();
        this.originMap = new ConcurrentHashMap<>();
    }

    public void display(String url, ImageView imageView) {
        if(url == null) return;
        // The first display call builds the thumbnail cache with 0.25f; a later displayOriginal
        // resizes it to 0.125f.
        if(imageCache == null) {
            if(originCache != null) {
                originCache = null;
            }
            imageCache = new ImageCacheImpl(0.25f);
        }

        if (TextUtils.isEmpty(url)) return;
        // The view's tag must be null or a String, or this cast throws ClassCastException.
        if(!TextUtils.isEmpty((String) imageView.getTag())) {
            if (needLoadMap != null) {
                needLoadMap.remove(url);
            }
        }
        imageView.setImageBitmap(null);
        // handleMessage compares against this tag, so a view reused for another path before its
        // load finishes does not receive the older bitmap.
        imageView.setTag(url);
        Bitmap img = imageCache.get(url);
        if(img != null) {
            imageView.setImageBitmap(img);
        }else {
            if (needLoadMap != null) {
                needLoadMap.put(url,imageView);
            }
            // The view is registered before the task is queued, because run returns at once when
            // the path is not in needLoadMap.
            executor.execute(new ImageLoadTask(url));
        }
    }

    public void displayOriginal(final String url, final ImageView imageView) {
        if(url == null) return;
        if(originCache == null) {
            if(imageCache != null) {
                imageCache.resize(0.125f);
            }else {
                imageCache = new ImageCacheImpl(0.125f);
            }
            originCache = new ImageCacheImpl(0.125f);
        }
        if (TextUtils.isEmpty(url)) return;
        if(!TextUtils.isEmpty((String) imageView.getTag())) {
            needLoadMap.remove(url);
            originMap.remove(url);
        }
        imageView.setImageBitmap(null);
        imageView.setTag(url);

        Bitmap img = originCache.get(url);
        if (img != null) {
            imageView.setImageBitmap(img);
        } else {
            Bitmap thumbnail = imageCache.get(url);
            if(thumbnail != null) {
                imageView.setImageBitmap(thumbnail);
            }else {
                needLoadMap.put(url, imageView);
                executor.execute(new ImageLoadTask(url));
            }

            // The larger decode is scheduled 500 ms later on the view's thread; the null check
            // covers clearCacheMemory having dropped originMap in the meantime.
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(originMap != null) {
                        originMap.put(url, imageView);
                        executor.execute(new OriginImageLoadTask(url));
                    }
                }
            },500);
        }
    }



    public class ImageLoadTask implements Runnable,Handler.Callback {
        private final int MAX = 256;
        /**
         * The disk cache sits on external storage, and each path maps to a file named by the 16
         * hex characters md5 returns.
         */
        private final String DIR = Environment.getExternalStorageDirectory() + "/ImageLoaderCache/cache/";
        private String path;
        private Handler handler;
        private String cachePath;
        public ImageLoadTask(String path) {
            this.path = path;
            this.cachePath = DIR + md5(path.getBytes());
            // Handler(Callback) binds to the constructing thread's Looper, so the task must be
            // built on a Looper thread; handleMessage then runs there and may touch the ImageView.
            this.handler = new Handler(this);
            File file = new File(DIR);
            file.mkdirs();
        }

        @Override
        public boolean handleMessage(Message msg) {
            String url = (String) msg.obj;
            // Returns false when the view was already taken or the maps were cleared, leaving the
            // loaded bitmap only in the cache.
            if (TextUtils.isEmpty(url) || needLoadMap == null || !needLoadMap.containsKey(url)) return false;
            ImageView img =  needLoadMap.get(url);
            needLoadMap.remove(url);
            if (img != null) {
                String tag = (String) img.getTag();
                // The bitmap is applied only if the view still shows this path; otherwise the
                // entry is still removed and the result stays cached.
                if (img != null && tag != null && tag.equals(url)) {
                    img.setImageBitmap(imageCache.get(url));
                }
            }
            return true;
        }

        @Override
        public void run() {
            // The field is read once into a local because clearCacheMemory can set it to null
            // while this runs.
            ConcurrentHashMap<String, ImageView> map = needLoadMap;
            if (map == null || map.size() <= 0 || !map.containsKey(path)) return;
            File file = new File(cachePath);
            // A disk-cache hit is decoded at its stored size in RGB_565; if decoding returns null
            // or runs out of memory, the code falls through to decoding the source.
            if(file.exists()){
                // 从本地取出
                Bitmap bitmap = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                try{
                    bitmap = BitmapFactory.decodeFile(cachePath,options);
                }catch (OutOfMemoryError e) {
                    bitmap = null;
                }
                if(bitmap != null) {
                    imageCache.put(path, bitmap);
                    sendMsg(path);
                    return;
                }
            }
            Bitmap img = decodeImg(path);
            if(!TextUtils.isEmpty(path) && null != img )
            {
                imageCache.put(path, img);
                sendMsg(path);
            }
        }

        private void sendMsg(String path) {
            Message msg = handler.obtainMessage();
            msg.obj = path;
            handler.sendMessage(msg);
        }

        private Bitmap decodeImg(String path) {
            Bitmap image = null;
            BitmapFactory.Options options = getOptions(path,MAX);
            try {
                image = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                return null;
            }
            // Only strong reductions are rescaled and written to disk. Example: a 3000x2000 file
            // gives ratios 11 and 7, so inSampleSize 11, which the decoder rounds down to 8,
            // giving 375x250; createCacheImage then scales that to about 256x171. A 1000x800 file
            // gives 3, so the 500x400 decode is kept as is and nothing goes to disk.
            if (options.inSampleSize > 3)
                image = createCacheImage(image);
            return image;
        }

        private Bitmap createCacheImage(Bitmap bitmap) {
            if(bitmap == null) return null;
            // 缩放失败时返回原图
            Bitmap img = bitmap;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            float size = MAX;
            // The decoder never uses a factor above floor(longer side / 256), so the decoded
            // longer side is at least MAX here and ratio is at most 1.
            float ratio = size / (w > h ? w : h);
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            try {
                img = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                // The disk copy is written only when the scaled bitmap was created; on
                // OutOfMemoryError the unscaled decode is returned and nothing is saved.
                saveBitmap2File(img,cachePath);
            } catch (OutOfMemoryError e) {
            }
            return img;
        }
    }

    private BitmapFactory.Options getOptions(String path,int reqWidth){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,options);
        int wRatio = options.outWidth / reqWidth;
        int hRatio = options.outHeight / reqWidth;
        // Unlike BitmapHelper.getSampleSize, this also catches negative values, so a file whose
        // bounds could not be read (outWidth -1) is decoded with inSampleSize 1.
        if(wRatio <= 0) wRatio = 1;
        if(hRatio <= 0) hRatio = 1;
        options.inSampleSize =  (wRatio > hRatio ? wRatio:hRatio);
        // Clearing inJustDecodeBounds lets the same options drive the real decode that follows.
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    private boolean saveBitmap2File(Bitmap bitmap, String fileUrl) {
        File file = new File(fileUrl);
        FileOutputStream stream = null;
        // An existing file is left untouched and still counts as success.
        if(!file.exists()) {
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                file.createNewFile();
                stream = new FileOutputStream(file);
                byteArrayOutputStream = new ByteArrayOutputStream();
                // The JPEG at quality 80 is built in memory first and then written to the file in
                // one call.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream); // 压缩到byteArrayOutputStream
                stream.write(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());
            } catch (IOException e) {
                return false;
            }finally {
                close(byteArrayOutputStream);
                close(stream);
            }
        }
        return true;
    }

    public final String md5(byte[] bytes) {
        final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte messageDigest[] = digest.digest();
            // Create Hex String
            char[] hexChars = new char[messageDigest.length * 2];
            int k = 0;
            for (byte digestByte : messageDigest) {
                // The byte widens to a sign-extended int, and masking after the shift keeps only
                // the high nibble: 0xAB becomes 0xFFFFFFAB, then 0x0FFFFFFA, then 0xA.
                hexChars[k++] = hexDigits[digestByte >>> 4 & 0xf];
                hexChars[k++] = hexDigits[digestByte & 0xf];
            }
            // 取中间16位
            // These are characters 8 to 23 of the 32-character hex digest, which is bytes 4 to 11.
            return new String(hexChars,8,16);
        } catch (Exception e) {
            return null;
        }
    }

    private void close(Closeable c){
        if(c!=null){
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public  class OriginImageLoadTask implements Runnable, Handler.Callback {

        private String url;
        private Handler handler;

        public OriginImageLoadTask(String url) {
            this.url = url;
            this.handler = new Handler(this);
        }

        @Override
        public void run() {
            ConcurrentHashMap<String, ImageView> map = originMap;
            if(map == null || !map.containsKey(url)) return;
            Bitmap bitmap = null;
            // The larger decode targets 800 per side instead of 256, with RGB_565 set by
            // getOptions.
            BitmapFactory.Options options = getOptions(url,800);
            try {
                bitmap = BitmapFactory.decodeFile(url,options);
                if (bitmap == null) return;
                originCache.put(url,bitmap);
                Message msg = handler.obtainMessage();
                msg.obj = url;
                handler.sendMessage(msg);
            }catch (OutOfMemoryError e) {
                if(null != bitmap) {
                    bitmap.recycle();
                }
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            String url = (String) msg.obj;
            if (TextUtils.isEmpty(url) || originMap == null || !originMap.containsKey(url)) return false;
            ImageView img = originMap.get(url);
            originMap.remove(url);
            if (img != null) {
                String tag = (String) img.getTag();
                if (img != null && tag != null && tag.equals(url)) {
                    img.setImageBitmap(originCache.get(url));
                }
            }
            return true;
        }
    }

    public void clearCacheMemory() {
        if(imageCache != null) {
            imageCache.clear();
        }
        if(originCache != null) {
            originCache.clear();
        }
        // With the maps nulled, queued and running tasks of this instance return early; nulling
        // the singleton makes the next getInstance start over.
        needLoadMap = null;
        originMap = null;
        localImageLoader = null;
    }
}

/*
 * Serves a web page's image requests over the JavaScript bridge: picking photos, previewing,
 * uploading, downloading and reading a local image back as Base64, each answered with a
 * JSON-serialized JSCallbackBean and, on failure, state -1 or msg "error". handle routes each
 * request by its api name. Picked and downloaded files get a localId of IMG_REQUEST_PROTOCOL plus
 * the decimal hashCode of their path, stored in the shared Constant.mImgMappings so that
 * uploadImage and getLocalImgData can later turn a localId back into a file path. Picking needs a
 * fixed order: chooseImage keeps the callback and opens the picker, the host must pass the
 * activity result to onImageHandlerResult, and onImageReturn then answers through that kept
 * callback.
 */
package com.cyvirel.x5webview.handler.image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ea.net.response.EADefaultSubscriber;
import com.ea.net.transformer.LifecycleTransformer;
import com.ea.net.utils.DownLoadUtils;
import com.ea.net.utils.UploadFileEntity;
import com.cyvirel.common.handler.MainLooper;
import com.cyvirel.permission.interfaces.EAPermission;
import com.cyvirel.photo.activity.SelectPhotoActivity;
import com.cyvirel.photo.activity.ShowPhotosActivity;
import com.cyvirel.photo.cache.PhotoCacheUtils;
import com.cyvirel.photo.common.BasePhotoSelect;
import com.cyvirel.photo.model.PhotoViewObj;
import com.cyvirel.photo.utils.PhotoUtils;
import com.cyvirel.x5webview.core.Constant;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.handler.BridgeHandlerParam;
import com.cyvirel.x5webview.handler.BridgeHandlerParser;
import com.cyvirel.x5webview.handler.BridgeHandlerParserModel;
import com.cyvirel.x5webview.handler.DefaultHandler;
import com.cyvirel.x5webview.handler.JSCallbackBean;
import com.zhihu.matisse.Matisse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.shouheng.compress.Compress;
import me.shouheng.compress.strategy.Strategies;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Implements OnImageReturnListener so picker code can hand back file paths through onImageReturn,
 * which feeds the shared localId mapping.
 */
public class ImageHandler extends DefaultHandler implements OnImageReturnListener {
    public static final String HANDLER_NAME = "imageHandler";
    public static final String CHOOSE_IMAGE = "chooseImage";
    public static final String PREVIEW_IMAGE = "previewImage";
    public static final String UPLOAD_IMAGE = "uploadImages";
    public static final String DOWNLOAD_IMAGE = "downloadImage";
    public static final String GET_LOCAL_IMG_DATA = "getLocalImgData";
    public static final String CHOOSE_IMAGE_AND_UPLOAD = "chooseImageAndUpload";
    /**
     * The four REQUEST_CODE values are matched in onImageHandlerResult against the request code
     * that the host passes in.
     */
    public static final int REQUEST_CODE_CHOOSE_0 = 100;
    public static final int REQUEST_CODE_CHOOSE = 101;
    public static final int REQUEST_CODE_CROP = 102;
    public static final int REQUEST_CODE_CAPTURE = 103;
    /**
     * Prefix on every localId this class creates; the rest of the id is a path's hashCode, so a
     * path p becomes this prefix followed by String.valueOf(p.hashCode()).
     */
    public static String IMG_REQUEST_PROTOCOL = "eaimg://";
    /**
     * Empty by default, and onUpload then starts no upload; subclasses can supply a URL by
     * overriding getUploadUrl.
     */
    public static String UPLOAD_URL = "";
    /**
     * Data-URI header that getLocalImgData puts before the Base64 text.
     */
    public static String IMG_BASE64_DATA = "data:image/png;base64,";
    public Activity mActivity;
    /**
     * Set by chooseImage from the page's sizeType.
     */
    public boolean needCompressed = true;
    /**
     * Holds at most one pending picker reply; a second chooseImage before a result replaces it,
     * and chooseImageCallback clears it after one use.
     */
    public CallBackFunction chooseImageCallback;
    /**
     * Maximum number of photos to pick; reset to 9 at the start of each chooseImage and passed to
     * the multi-select screen.
     */
    public int count = 9;
    /**
     * Created on first use in showChooseView and then reused, so later calls show the same picker
     * object.
     */
    public BasePhotoSelect basePhotoSelect;
    /**
     * Background pool that getLocalImgData uses to decode and encode bitmaps.
     */
    public ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();

    @Override
    public void register(BridgeHandlerParam bridgeHandlerParam) throws Exception {
        super.register(bridgeHandlerParam);
        // The bridge context is cast to Activity, so registering with any other Context throws
        // ClassCastException; until register runs, mActivity is null.
        mActivity = (Activity) bridgeHandlerParam.getContext();
    }

    @Override
    public void handle(String data, CallBackFunction function) throws Exception {
        // Requests that cannot be parsed, have no api name or name an unknown api return here with
        // no reply to the page.
        BridgeHandlerParserModel model = BridgeHandlerParser.convert(data);
        if (model == null) {
            return;
        }
        String api = model.getApiName();
        JSONObject params = model.getParamsObj();
        if (api == null) {
            return;
        }
        switch (api) {
            case CHOOSE_IMAGE:
                chooseImage(params, function);
                break;
            case PREVIEW_IMAGE:
                previewImage(params, function);
                break;
            case UPLOAD_IMAGE:
                uploadImage(params, function);
                break;
            case DOWNLOAD_IMAGE:
                downloadImage(params, function);
                break;
            case GET_LOCAL_IMG_DATA:
                getLocalImgData(params, function);
                break;
            case CHOOSE_IMAGE_AND_UPLOAD:
                chooseImageAndUpload(params, function);
                break;
            default:
                break;
        }
    }

    /**
     * 拍照或从相册中选取图片
     *
     * @param params
     * @param chooseImageCallback
     */
    public void chooseImage(JSONObject params, CallBackFunction chooseImageCallback) {

        // Reset first so a count from an earlier call is not reused; a missing or non-numeric
        // "count" throws inside parseInt, is caught, and leaves 9.
        count = 9;
        try {
            count = Integer.parseInt(params.getString("count"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The array's JSON text is searched, and "original" is checked first, so
            // ["original","compressed"] turns compression off. If sizeType is missing, toString
            // throws, the exception is caught and needCompressed keeps its last value.
            JSONArray sizeType = params.getJSONArray("sizeType");
            if (sizeType.toString().contains("original")) {
                needCompressed = false;
            } else if (sizeType.toString().contains("compressed")) {
                needCompressed = true;
            } else {
                needCompressed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stored for onImageReturn, which answers the page after the picker activity returns.
        this.chooseImageCallback = chooseImageCallback;
        showChooseView();
    }

    /**
     * 显示图片选择框
     */
    public void showChooseView() {
        // A finishing or missing activity shows no picker, and the stored callback stays pending.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        if (basePhotoSelect == null) {
            basePhotoSelect = new BasePhotoSelect(mActivity);
        }
        basePhotoSelect.show();
    }

    /**
     * 选择多张图片
     */
    @EAPermission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void chooseImageMultiPicture() {
        // The annotation asks for storage read/write permission before the picker opens.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(mActivity, SelectPhotoActivity.class);
        // The picker screen limits its selection to count, the value set by the last chooseImage.
        intent.putExtra("the_max_photos_that_you_can_select", count);
        mActivity.startActivityForResult(intent, SelectPhotoActivity.REQUEST_MULTI_CODE);
    }

    /**
     * 预览图片
     *
     * @param params
     * @param function
     */
    public void previewImage(JSONObject params, CallBackFunction function) {

        // "current" picks the start page by suffix match in getIndex; a missing "urls" gives an
        // empty list and index 0.
        String currentViewPath = params.getString("current");
        ArrayList<String> imgs = new ArrayList<>();
        JSONArray urls = params.getJSONArray("urls");
        if (urls != null) {
            for (int i = 0; i < urls.size(); i++) {
                imgs.add(urls.get(i).toString());
            }
        }
        onPreviewImage(imgs, getIndex(imgs, currentViewPath));
        // The page gets an empty success bean as soon as the viewer is started, not when it
        // closes.
        JSCallbackBean bean = new JSCallbackBean<>();
        function.onCallBack(JSON.toJSONString(bean));
    }

    /**
     * 图片预览
     */
    public void onPreviewImage(ArrayList<String> imgs, int index) {
        // The list and start index go to the viewer through a Bundle; this uses mActivity
        // directly, so it needs register to have run.
        Bundle data = new Bundle();
        data.putStringArrayList(ShowPhotosActivity.IMG_LIST, imgs);
        data.putInt(ShowPhotosActivity.CURRENT_ITEM, index);
        Intent intent = new Intent(mActivity, ShowPhotosActivity.class);
        intent.putExtras(data);
        mActivity.startActivity(intent);
    }

    /**
     * 上传图片到服务器
     *
     * @param params
     * @param callBackFunction
     */
    public void uploadImage(JSONObject params, CallBackFunction callBackFunction) {

        try {
            // "localId" must be an array of ids made by this class; each is looked up in
            // Constant.mImgMappings to get its file.
            final JSONArray localIds = params.getJSONArray("localId");
            params.getIntValue("isShowProgressTips");
            // The file list and map are built on the main looper, and onUpload is called from
            // there.
            MainLooper.runOnUiThread(() -> {
                showProgress();
                Map<String, String> imgsMap = new LinkedHashMap<>();
                List<File> files = new ArrayList<>();
                if (localIds != null && localIds.size() > 0) {
                    for (int i = 0; i < localIds.size(); i++) {
                        String path = Constant.mImgMappings.get(String.valueOf(localIds.get(i)));
                        // An id with no mapping (e.g. after a restart) has no file: nothing is
                        // uploaded and the page gets the error reply.
                        if (path == null) {
                            dismissProgress();
                            commonFailedCallback(callBackFunction);
                            return;
                        }
                        File f = new File(path);
                        files.add(f);
                        // The map goes from file name to localId, and LinkedHashMap keeps the
                        // request order; two ids whose files have the same name leave one entry,
                        // holding the later id.
                        imgsMap.put(f.getName(), String.valueOf(localIds.get(i)));
                    }
                    onUpload(imgsMap, files, callBackFunction);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for the upload target; onUpload reads it on every upload.
     */
    public String getUploadUrl() {
        return UPLOAD_URL;
    }

    /**
     * 执行上传
     *
     * @param imgsMap
     * @param files
     * @param callBackFunction
     */
    public void onUpload(Map<String, String> imgsMap, List<File> files, CallBackFunction callBackFunction) {
        final String uploadUrl = getUploadUrl();
        // Without a URL or with no files the progress is dismissed and no upload starts.
        if (TextUtils.isEmpty(uploadUrl) || (files == null || files.isEmpty())) {
            dismissProgress();
        } else {
            uploadImages(files, callBackFunction, uploadUrl);
        }
    }

    /**
     * 直接通过okhttp上传
     *
     * @param files
     * @param callBackFunction
     * @param uploadUrl
     */
    public void uploadImages(List<File> files, CallBackFunction callBackFunction, String uploadUrl) {
        // The files go to uploadUrl under the form field name "file", and OkHttp calls back with
        // the result.
        UploadImageUtil.uploadImage(uploadUrl, files, "file", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dismissProgress();
                commonFailedCallback(callBackFunction);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The progress is dismissed before parsing, so it closes on both success and
                // bad-body replies.
                dismissProgress();
                List<String> data = new ArrayList<>();
                try {
                    // The body must be a JSON object; each value is collected as a string in key
                    // order, and only the first becomes the reply's data. For {"url":"/a.jpg"} the
                    // page gets data "/a.jpg" and msg "ok"; a non-object body or one with no keys
                    // leaves the list empty and gives the error reply.
                    String returnData = response.body().string();
                    org.json.JSONObject root = new org.json.JSONObject(returnData);
                    Iterator<String> keys = root.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        data.add(root.getString(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!data.isEmpty()) {
                    JSCallbackBean<String> returnBean = new JSCallbackBean();
                    returnBean.data = data.get(0);
                    returnBean.msg = "ok";
                    String backData = JSON.toJSONString(returnBean);
                    callBackFunction.onCallBack(backData);
                } else {
                    commonFailedCallback(callBackFunction);
                }
            }
        });
    }

    /**
     * Shared failure reply: empty data and msg "error", with state left at its default.
     */
    private void commonFailedCallback(CallBackFunction callBackFunction) {
        JSCallbackBean<String> returnBean = new JSCallbackBean();
        returnBean.data = "";
        returnBean.msg = "error";
        String backData = JSON.toJSONString(returnBean);
        callBackFunction.onCallBack(backData);
    }

    /**
     * Answers with the id list taken from the upload entity, wrapped in an ImageIdsBean.
     */
    public void onUploadSuccessEa(UploadFileEntity uploadFileEntity, Map<String, String> imgsMap, CallBackFunction callBackFunction) {
        JSCallbackBean<ImageIdsBean> jsCallbackBean = new JSCallbackBean<>();
        ImageIdsBean bean = new ImageIdsBean();
        bean.ids = uploadFileEntity.getIds();
        jsCallbackBean.data = bean;
        callBackFunction.onCallBack(JSON.toJSONString(jsCallbackBean));
    }

    /**
     * EA内部使用上传
     *
     * @param uploadFileEntity
     * @param imgsMap
     * @param callBackFunction
     */
    public void onUploadSuccess(UploadFileEntity uploadFileEntity, Map<String, String> imgsMap, CallBackFunction callBackFunction) {
        // Each server result is matched back to its localId through the original file name that
        // imgsMap holds. An isSuccess of "0" counts as success; any other value sets state -1 for
        // the whole reply, but every entry is still listed. With two results where the second
        // fails, data is [{serverId:path1, localId:id1},{serverId:"", localId:id2}] and state is
        // -1.
        JSCallbackBean<List<ImageIdBean>> jsCallbackBean = new JSCallbackBean<>();
        List<ImageIdBean> imageIdList = new ArrayList<>();
        List<UploadFileEntity.UploadResultListEntity> uploadResultList = uploadFileEntity.getUploadResultList();
        for (int i = 0; i < uploadResultList.size(); i++) {
            String localId = imgsMap.get(uploadResultList.get(i).getOrigialFileName());
            ImageIdBean imageIdBean = new ImageIdBean();
            if (TextUtils.equals("0", uploadFileEntity.getUploadResultList().get(i).getIsSuccess())) {
                imageIdBean.serverId = uploadFileEntity.getUploadResultList().get(i).getFullFilePath();
                imageIdBean.localId = localId;
            } else {
                jsCallbackBean.state = -1;
                imageIdBean.serverId = "";
                imageIdBean.localId = localId;
            }
            imageIdList.add(imageIdBean);
        }
        jsCallbackBean.data = imageIdList;
        callBackFunction.onCallBack(JSON.toJSONString(jsCallbackBean));
    }

    /**
     * Failure reply that still lists every localId from imgsMap, each with an empty serverId, so
     * the page can tell which images were not uploaded.
     */
    public void onUploadError(Map<String, String> imgsMap, CallBackFunction callBackFunction) {
        JSCallbackBean<List<ImageIdBean>> jsCallbackBean = new JSCallbackBean<>();
        List<ImageIdBean> imageIdList = new ArrayList<>();
        for (Map.Entry<String, String> entry : imgsMap.entrySet()) {
            ImageIdBean imageIdBean = new ImageIdBean();
            imageIdBean.serverId = "";
            imageIdBean.localId = entry.getValue();
            imageIdList.add(imageIdBean);
        }
        jsCallbackBean.data = imageIdList;
        jsCallbackBean.state = -1;
        callBackFunction.onCallBack(JSON.toJSONString(jsCallbackBean));
    }


    /**
     * 下载图片
     *
     * @param params
     * @param function
     */
    public void downloadImage(JSONObject params, CallBackFunction function) {

        // "serverId" is used as the download URL itself.
        String serverId = params.getString("serverId");
        params.getIntValue("isShowProgressTips");

        JSCallbackBean<ImageIdBean> data = new JSCallbackBean<>();
        ImageIdBean imageBean = new ImageIdBean();
        data.data = imageBean;

        // The file goes to the app cache directory under the current time in milliseconds plus
        // ".jpg"; onDownload and downloadSuccess both use this name.
        String fileDir = mActivity.getCacheDir().getAbsolutePath();
        String fileName = System.currentTimeMillis() + ".jpg";
        onDownload(function, serverId, data, imageBean, fileDir, fileName);
    }

    public void onDownload(CallBackFunction callBackFunction, String serverId, JSCallbackBean<ImageIdBean> data, ImageIdBean imageBean, String fileDir, String fileName) {
        try {
            // The download emits one Boolean that says whether the file was written; the lifecycle
            // transformer is applied before subscribing.
            DownLoadUtils.downloadFile(serverId, fileDir, fileName, "").compose(new LifecycleTransformer<>())
                    .subscribe(new EADefaultSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean success) {
                            // false (no file was written) and a failed download reply state -1
                            // with no localId.
                            if (!success) {
                                data.state = -1;
                                callBackFunction.onCallBack(JSON.toJSONString(data));
                                return;
                            }
                            downloadSuccess(fileDir, fileName, imageBean, data, callBackFunction);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed download is routed to onNext(false), so the page gets the
                            // same reply as for a false result.
                            super.onError(e);
                            onNext(false);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a file is written: it registers a localId for the new file so that later
     * uploadImage or getLocalImgData calls can find it.
     */
    public void downloadSuccess(String fileDir, String fileName, ImageIdBean imageBean, JSCallbackBean<ImageIdBean> data, CallBackFunction callBackFunction) {
        // If the activity is gone, no mapping is made and the page gets no reply.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The full path is what gets hashed and mapped, for example "<cacheDir>/123.jpg"
                // becomes the prefix followed by that string's hashCode.
                String localIdStr = fileDir + "/" + fileName;
                String localId = IMG_REQUEST_PROTOCOL + localIdStr.hashCode();
                Constant.mImgMappings.put(localId, localIdStr);

                imageBean.localId = localId;

                // imageBean is already inside data, so setting localId above fills the reply.
                String backData = JSON.toJSONString(data);
                callBackFunction.onCallBack(backData);
            }
        });
    }

    /**
     * 如果是Android返回base64格式
     *
     * @param params
     * @param callBackFunction
     */
    public void getLocalImgData(JSONObject params, CallBackFunction callBackFunction) {
        JSCallbackBean<ImageIdBean> jsCallbackBean = new JSCallbackBean();
        ImageIdBean imageIdBean = new ImageIdBean();
        jsCallbackBean.data = imageIdBean;
        // The id is resolved inside the pool task, so a mapping added before the task runs is
        // still found.
        String localId = params.getString("localId");
        newCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Decoding runs on the pool thread to stay off the UI thread. An unknown id or an
                // unreadable file gives a null bitmap, and the page gets state -1 with the bare
                // IMG_BASE64_DATA header.
                Bitmap bit = BitmapFactory.decodeFile(Constant.mImgMappings.get(localId));
                ByteArrayOutputStream out = null;
                try {
                    out = new ByteArrayOutputStream();
                    if (bit == null) {
                        jsCallbackBean.state = -1;
                    } else {
                        // Re-encoded as JPEG at quality 100 whatever the file's own format;
                        // Base64.DEFAULT inserts line breaks into the text.
                        bit.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                    out.flush();
                    out.close();
                    byte[] buffer = out.toByteArray();

                    String imgStr = Base64.encodeToString(buffer, Base64.DEFAULT);
                    // Nothing is sent if the activity finished while decoding ran.
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The bean fields are set and sent on the UI thread.
                            imageIdBean.localData = IMG_BASE64_DATA + imgStr;
                            callBackFunction.onCallBack(JSON.toJSONString(jsCallbackBean));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 选择图片并上传
     *
     * @param params
     * @param function
     */
    public void chooseImageAndUpload(JSONObject params, CallBackFunction function) {

    }

    public int getIndex(List<String> img, String path) {
        if (img == null) {
            return 0;
        }
        for (int i = 0; i < img.size(); i++) {
            String imgPath = img.get(i);
            if (imgPath.endsWith(path)) {
                return i;
            }
        }
        return 0;
    }

    public void onImageHandlerResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped, and any stored chooseImage callback stays
        // pending.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        try {
            // Matisse results: request code 100 answers the page directly, and 101, 103 and 69 go
            // to the empty hooks further down.
            if (requestCode == REQUEST_CODE_CHOOSE_0) {
                List<String> imgPaths = Matisse.obtainPathResult(data);
                onImageReturn(imgPaths);
            } else if (requestCode == REQUEST_CODE_CHOOSE) {
                List<String> imgPaths = Matisse.obtainPathResult(data);
                List<Uri> imgUris = Matisse.obtainResult(data);
                onImageReturnFromChoose(imgPaths, imgUris);
            } else if (requestCode == REQUEST_CODE_CAPTURE) {
                onImageReturnFromCapture();
            } else if (requestCode == 69) {
                onImageReturnFromCrop(data);
            }
            // This second chain is checked apart from the first, for the photo-utils camera code
            // and the multi-select screen.
            if (requestCode == PhotoUtils.REQUEST_TAKE_PHOTO) {//拍摄照片
                List<String> imgPaths = PhotoCacheUtils.getInstance().getCacheImageList();
                onImageReturn(imgPaths);
            } else if (requestCode == SelectPhotoActivity.REQUEST_MULTI_CODE) {//选择照片
                if (data == null) {
                    return;
                }
                // The multi-select screen returns PhotoViewObj items under "return_data"; their
                // paths are passed on in order, and an empty or missing list sends no reply.
                List<PhotoViewObj> mList = (List<PhotoViewObj>) data.getSerializableExtra("return_data");
                if (mList != null && mList.size() > 0) {
                    List<String> imgPaths = new ArrayList<String>();
                    for (int i = 0; i < mList.size(); i++) {
                        imgPaths.add(mList.get(i).getPath());
                    }
                    onImageReturn(imgPaths);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageReturn(List<String> imgPaths) {
        // A null or empty result returns with no reply, so the stored callback stays pending.
        if (imgPaths == null || imgPaths.isEmpty()) {
            return;
        }

        // Only the first returned path is compressed below.
        File file = new File(imgPaths.get(0));
        // The stored callback is cleared after its first use, so only this call with every
        // uncompressed path reaches the page. The later call with the compressed file still
        // registers its localId mapping, but it reaches JS only if a new chooseImage call has set
        // a callback by then.
        chooseImageCallback(imgPaths);

        //开始压缩，然后再次回调
        Compress
                .Companion
                .with(mActivity, file)
                .setQuality(70)
                .strategy(Strategies.INSTANCE.compressor())
                .asFlowable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // The compressed file is wrapped in a one-item list so it gets its own
                        // localId through the same path as the originals; a compression error is
                        // only printed.
                        chooseImageCallback(new ArrayList<String>() {
                            {
                                add(file.getAbsolutePath());
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Empty hook for Matisse results under REQUEST_CODE_CHOOSE, with paths and matching content
     * Uris.
     */
    public void onImageReturnFromChoose(List<String> imgPaths, List<Uri> imgUris) {

    }

    /**
     * Empty hook for REQUEST_CODE_CAPTURE results.
     */
    public void onImageReturnFromCapture() {

    }

    /**
     * Empty hook for results under request code 69, which receives the result Intent.
     */
    public void onImageReturnFromCrop(Intent data) {

    }

    /**
     * Gives each path a localId and records it in Constant.mImgMappings before any reply, so the
     * mappings exist even when no callback is pending. Picking the same path twice yields the same
     * localId, and the entry is overwritten with the same path.
     */
    private void chooseImageCallback(List<String> imgPaths) {
        List<String> localIds = new ArrayList<>();

        JSCallbackBean<ImageIdBean> jsCallbackBean = new JSCallbackBean<>();
        ImageIdBean idBean = new ImageIdBean();
        // The list is attached before it is filled, so the serialized reply carries every id added
        // in the loop.
        idBean.localIds = localIds;
        jsCallbackBean.data = idBean;

        if (imgPaths != null) {
            for (int i = 0; i < imgPaths.size(); i++) {
                String imgStr = imgPaths.get(i);
                String key = String.valueOf(imgStr.hashCode());
                String localId = IMG_REQUEST_PROTOCOL + key;
                localIds.add(localId);
                Constant.mImgMappings.put(localId, imgStr);
            }
            if (chooseImageCallback != null) {
                String backData = JSON.toJSONString(jsCallbackBean);
                chooseImageCallback.onCallBack(backData);
                chooseImageCallback = null;
            }
        } else {
            // A null path list sends state -1 with an empty localIds list, and then clears the
            // callback as the success branch does.
            if (chooseImageCallback != null) {
                jsCallbackBean.state = -1;
                String backData = JSON.toJSONString(jsCallbackBean);
                chooseImageCallback.onCallBack(backData);
                chooseImageCallback = null;
            }
        }
    }

    /**
     * The name that handle's requests are routed to on the bridge.
     */
    @Override
    public String getHandlerName() {
        return HANDLER_NAME;
    }

    /* 显示加载 */
    public void showProgress() {

    }

    /* 取消加载 */
    public void dismissProgress() {

    }
}

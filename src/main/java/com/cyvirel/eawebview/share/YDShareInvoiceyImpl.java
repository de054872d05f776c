/*
 * Handles a tap on one share-dialog item. It first reports state 0 to the page's JS callback, then
 * acts on the item's ShareEnum: it shares an image to WeChat or Moments, shares a mini program
 * card, saves an image, or copies a link. Every image path goes through base64ToBitmap, which
 * turns the map's "logo" or "thumbnailUrl" value into a Bitmap, either inline from a PNG data URI
 * or on a new thread through Glide, and hands it to an OnCallBack. Because that callback can
 * arrive on a worker thread, the image-saving and mini-program paths post their work to
 * MainLooper. The activity, the callback and the WechatShareManager instance are fixed at
 * construction and shared by all paths.
 */
package com.cyvirel.eawebview.share;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.cyvirel.common.Platform;
import com.cyvirel.common.handler.MainLooper;
import com.cyvirel.common.view.MyToast;
import com.cyvirel.eawebview.WebViewPresenter;
import com.cyvirel.eawebview.util.ImageLoadUtils;
import com.cyvirel.eawebview.util.MiniProgramUtil;
import com.cyvirel.permission.interfaces.EAPermission;
import com.cyvirel.share.dialog.ShareItemVM;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.handler.JSCallbackBean;

import java.util.Map;
import java.util.concurrent.ExecutionException;

public class YDShareInvoiceyImpl {

    private final CallBackFunction callBackFunction;
    private final WechatShareManager shareManager;
    private final Activity activity;

    public YDShareInvoiceyImpl(Activity activity, CallBackFunction callBackFunction) {
        shareManager = WechatShareManager.getInstance();
        this.callBackFunction = callBackFunction;
        this.activity = activity;
    }

    @EAPermission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void onItemClick(View view, int position, ShareItemVM vm) {
        // The JS side gets state 0 before any branch runs, so it receives this reply even when vm
        // or its ShareEnum is null and nothing else happens.
        if (callBackFunction != null) {
            JSCallbackBean bean = new JSCallbackBean<>();
            bean.state = 0;
            callBackFunction.onCallBack(JSON.toJSONString(bean));
        }
        if (vm == null) return;
        if (vm.getShareEnum() == null) return;
        switch (vm.getShareEnum()) {
            case WEIXIN:
                //微信
                shareToWeChat(vm);
                break;
            case PENGYOUQUAN:
                //朋友圈
                shareToWeChatMoments(vm);
                break;
            case SAVE_IMAGE:
                //保存图片;
                String logo = vm.getMap().get("logo");
                if (!TextUtils.isEmpty(logo)) {
                    base64ToBitmap(logo, new OnCallBack() {
                        @Override
                        public void getBitmap(Bitmap bitmap) {
                            MainLooper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (bitmap != null)
                                        ImageLoadUtils.scanFile(bitmap, activity);
                                }
                            });
                        }
                    });
                }
                break;
            case COPY_URL:
                String linkUrl = vm.getMap().get("linkUrl");
                String logo1 = vm.getMap().get("logo");
                // Copies linkUrl when it is present and the logo value otherwise: an empty linkUrl
                // with logo "a.png" puts "a.png" on the clipboard. The toast shows in both cases.
                if (!TextUtils.isEmpty(linkUrl)) {
                    Platform.clipId(activity, "shopLink", linkUrl);
                } else {
                    Platform.clipId(activity, "shopLink", logo1);
                }
                MyToast.show("已复制到剪切板");
                break;
            case MINI_PROGRAM:
                //小程序
                shareToMiniProgram(vm);
                break;
            default:
                break;
        }


    }

    public void webpageUrl(Map<String, String> map) {
        String webpageUrl = WebViewPresenter.URL;
        String title = map.get("title");
        String content = map.get("content");
        String thumbnailUrl = map.get("logo");


        base64ToBitmap(thumbnailUrl, new OnCallBack() {
            @Override
            public void getBitmap(Bitmap bitmap) {
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });


    }

    private void shareToMiniProgram(ShareItemVM vm) {

        String webpageUrl = WebViewPresenter.URL;
        String path = vm.getMap().get("linkUrl");
        String title = vm.getMap().get("title");
        String content = vm.getMap().get("content");
        String thumbnailUrl = vm.getMap().get("thumbnailUrl");

        // The type is read before the asynchronous decode, so the card uses the value that was
        // current at click time.
        int miniprogramType = MiniProgramUtil.getMiniProgramType();

        base64ToBitmap(thumbnailUrl, new OnCallBack() {
            @Override
            public void getBitmap(Bitmap bitmap) {
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            // Only a non-null bitmap produces a card, and an empty thumbnailUrl
                            // shares nothing because base64ToBitmap then never calls back.
                            shareManager.shareMiniProgram(miniprogramType, webpageUrl, "YOUR_MINI_PROGRAM_ID", path, title, content, bitmap);
                        }

                    }
                });
            }
        });
    }


    /**
     * 分享到微信
     */
    public void shareToWeChat(ShareItemVM vm) {
        // This check runs before any decoding, so when WeChat is missing only the toast appears
        // and no bitmap is loaded.
        if (!shareManager.getmWXApi().isWXAppInstalled()) {
            MyToast.show("您还没有安装微信");
            return;
        }
        String thumbnailUrl = vm.getMap().get("logo");

        base64ToBitmap(thumbnailUrl, new OnCallBack() {
            @Override
            public void getBitmap(Bitmap bitmap) {
                if (bitmap != null) {
                    shareManager.sharePicture(bitmap, 0);
                }
            }
        });
    }

    /**
     * 分享到朋友圈
     */
    public void shareToWeChatMoments(ShareItemVM vm) {
        if (!shareManager.getmWXApi().isWXAppInstalled()) {
            MyToast.show("您还没有安装微信");
            return;
        }
        String thumbnailUrl = vm.getMap().get("logo");

        base64ToBitmap(thumbnailUrl, new OnCallBack() {
            @Override
            public void getBitmap(Bitmap bitmap) {
                if (bitmap != null) {
                    shareManager.sharePicture(bitmap, 1);
                }
            }
        });
    }


    /**
     * Delivers at most one Bitmap to callBack. Null or empty input delivers none. A string
     * containing "image/png;base64" is handled synchronously on the caller's thread: its second
     * comma-separated segment is Base64-decoded. Any other string is loaded on a new thread with a
     * blocking Glide call, and a failed or interrupted load delivers null.
     */
    private void base64ToBitmap(String picStrInMsg, OnCallBack callBack) {
        if (TextUtils.isEmpty(picStrInMsg)) return;
        Bitmap bitmap = null;
        if (picStrInMsg.contains("image/png;base64")) {
            byte[] imageByteArray = Base64.decode(picStrInMsg.split(",")[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
            if (callBack != null)
                callBack.getBitmap(bitmap);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap loadedBitmap = null;
                    try {
                        loadedBitmap = Glide.with(activity)
                                .asBitmap()
                                .load(picStrInMsg)
                                .submit()
                                .get();
                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (callBack != null) {
                        callBack.getBitmap(loadedBitmap);
                    }
                }
            }).start();
        }

    }

    /**
     * Receives the decoded image. Implementers must accept a null bitmap and a call on a non-UI
     * thread.
     */
    interface OnCallBack {
        void getBitmap(Bitmap logo);
    }

}

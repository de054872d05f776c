/*
 * Carries out share requests from the page through WechatShareManager, choosing the action from
 * shareObject and shareTo. "mp" shares a mini program. "link" sends a web page to a friend or the
 * timeline, or else copies the link. For any other shareObject, shareTo opens a mini program or
 * shares or saves the picture in logo. Images come back through base64ToBitmap's callback, and the
 * picture and link branches stop silently when no bitmap arrives.
 */
package com.cyvirel.eawebview.handler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;

import com.cyvirel.common.Platform;
import com.cyvirel.common.handler.MainLooper;
import com.cyvirel.common.utils.ActivityManager;
import com.cyvirel.common.view.MyToast;
import com.cyvirel.eawebview.EaApplication;
import com.cyvirel.eawebview.WebViewPresenter;
import com.cyvirel.eawebview.share.WechatShareManager;
import com.cyvirel.eawebview.util.ImageLoadUtils;
import com.cyvirel.eawebview.util.MiniProgramUtil;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.handler.BridgeHandlerParam;
import com.cyvirel.x5webview.handler.BridgeHandlerParserModel;
import com.cyvirel.xinyjr.R;

public class UiHandlerShareStrategy extends com.cyvirel.x5webview.handler.ui.UiHandlerShareStrategy {

    @Override
    public void doStrategy(BridgeHandlerParam bridgeHandlerParam, BridgeHandlerParserModel bridgeHandlerParserModel, CallBackFunction callBackFunction) {
        if (null == bridgeHandlerParserModel || null == bridgeHandlerParserModel.getParamsObj()) {
            return;
        }
        // Every parameter is read up front as a string; a missing key yields null, which the
        // branches below test with equals or isEmpty.
        final Activity currentActivity = ActivityManager.INSTANCE.getCurrentActivity();
        Handler handler = bridgeHandlerParam.getHandler();
        String id = bridgeHandlerParserModel.getParamsObj().getString("id");
        String logo = bridgeHandlerParserModel.getParamsObj().getString("logo");
        String linkUrl = bridgeHandlerParserModel.getParamsObj().getString("linkUrl");
        String name = bridgeHandlerParserModel.getParamsObj().getString("name");
        String title = bridgeHandlerParserModel.getParamsObj().getString("title");
        String desc = bridgeHandlerParserModel.getParamsObj().getString("content");
        String picUrl = bridgeHandlerParserModel.getParamsObj().getString("thumbnailUrl");
        String type = bridgeHandlerParserModel.getParamsObj().getString("shareObject");
        String shareTo = bridgeHandlerParserModel.getParamsObj().getString("shareTo");
        if (TextUtils.isEmpty(linkUrl)) {
            //如果没有 linkUrl 用图片当链接
            linkUrl = logo;
        }
        final WechatShareManager manager = WechatShareManager.getInstance();
        // shareObject is tested first, so shareTo only chooses within "link" or when shareObject
        // is neither "mp" nor "link". For example, "mp" with shareTo "wxFriend" still shares a
        // mini program.
        if ("mp".equals(type)) {
            //分享小程序
            String finalLinkUrl = linkUrl;
            // finalLinkUrl exists because linkUrl is reassigned above and a lambda can capture
            // only effectively final locals.
            manager.base64ToBitmap(currentActivity, picUrl, bitmap -> {
                if (bitmap == null) {
                    // Unlike the other branches, a missing thumbnail doesn't stop this share; the
                    // launcher icon is used instead.
                    bitmap = getDefaultBitmap();
                }
                String url = WebViewPresenter.URL;
                manager.shareMiniProgram(MiniProgramUtil.getMiniProgramType(), url,
                        "MINI_PROGRAM_USER_NAME", finalLinkUrl, title, desc, bitmap);
            });

        } else if ("link".equals(type)) {
            //分享链接
            if ("wxFriend".equals(shareTo)) {
                //分享给朋友
                String finalLinkUrl1 = linkUrl;
                manager.base64ToBitmap(currentActivity, picUrl, bitmap -> {
                    if (bitmap == null) {
                        return;
                    }
                    // 0 here and 1 in the timeline branch select the share target.
                    manager.shareWebPage(finalLinkUrl1, title, desc, 0, bitmap);
                });
            } else if ("wxTimeline".equals(shareTo)) {
                //分享到朋友圈
                String finalLinkUrl2 = linkUrl;
                manager.base64ToBitmap(currentActivity, picUrl, bitmap -> {
                    if (bitmap == null) {
                        return;
                    }
                    manager.shareWebPage(finalLinkUrl2, title, desc, 1, bitmap);
                });
            } else {
                //复制链接
                if (!TextUtils.isEmpty(linkUrl)) {
                    // Copies the link under the label "shopLink". The link is empty only when both
                    // linkUrl and logo were empty, and then a failure toast is shown.
                    Platform.clipId(currentActivity, "shopLink", linkUrl);
                    MyToast.show("复制成功");
                } else {
                    MyToast.show("复制失败");
                }
            }
        } else if ("openMini".equals(shareTo)) {
            //跳转小程序
            String userName = bridgeHandlerParserModel.getParamsObj().getString("userName");
            String path = bridgeHandlerParserModel.getParamsObj().getString("path");
            manager.goeMiniProgram(MiniProgramUtil.getMiniProgramType(), userName, path);
        } else if ("wxFriend".equals(shareTo)) {
            //分享图片给朋友
            manager.base64ToBitmap(currentActivity, logo, bitmap -> {
                if (bitmap == null) {
                    return;
                }
                // Picture shares take their image from logo, not thumbnailUrl.
                manager.sharePicture(bitmap, 0);
            });
        } else if ("wxTimeline".equals(shareTo)) {
            //分享到朋友圈
            manager.base64ToBitmap(currentActivity, logo, bitmap -> {
                if (bitmap == null) {
                    return;
                }
                manager.sharePicture(bitmap, 1);
            });
        } else {
            //保存图片
            manager.base64ToBitmap(currentActivity, logo, bitmap -> {
                if (bitmap == null) {
                    return;
                }
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoadUtils.scanFile(bitmap, currentActivity);
                    }
                });

            });

        }
    }

    private Bitmap getDefaultBitmap() {
        // Expects the launcher icon to be a BitmapDrawable; otherwise the cast throws.
        return ((BitmapDrawable) EaApplication.getContext().getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
    }
}

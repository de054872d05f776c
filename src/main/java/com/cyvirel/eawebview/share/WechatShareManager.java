/*
 * Wraps the WeChat Open SDK for sharing text, images, web pages and mini-program cards, and for
 * opening a mini program. A single lazily created instance holds the IWXAPI, which initWechatShare
 * must set before any share method runs. Thumbnails are scaled or JPEG-compressed into byte arrays
 * before they are attached. base64ToBitmap turns a PNG data URI or a Glide-loadable address into a
 * Bitmap and delivers it through OnCallBack.
 */
package com.cyvirel.eawebview.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.ea.net.utils.ToastUtils;
import com.cyvirel.eawebview.util.MiniProgramUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

/**
 * 分享工具类,微信
 * 微信及朋友圈统一
 */
public class WechatShareManager {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * 1表示微信好友
     */
    public static final int WECHAT_SHARE_TYPE_FRENDS = 1;
    /**
     * Created on the first getInstance() call and reused afterwards.
     */
    private static WechatShareManager mInstance;
    private IWXAPI mWXApi;
    private static final int THUMB_SIZE = 150;

    public IWXAPI getmWXApi() {
        return mWXApi;
    }

    public static WechatShareManager getInstance() {
        if (mInstance == null) {
            mInstance = new WechatShareManager();
        }
        return mInstance;
    }

    /**
     * 初始化
     */
    public void initWechatShare(Context context) {
        // The API object is created only once, but registerApp is repeated on every call.
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        }
        mWXApi.registerApp(APP_ID);
    }

    /**
     * 分享文字
     */
    private void shareText(String txt) {
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = txt;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // 发送文本类型的消息时，title字段不起作用
        msg.description = txt;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("textshare");
        req.message = msg;
        // 默认分享到聊天界面
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // 调用api接口，发送数据到微信
        mWXApi.sendReq(req);
    }


    /**
     * 分享图片
     */
    public void sharePicture(Bitmap bitmap, int type) {
        // 初始化WXImageObject和WXMediaMessage对象
        if (bitmap == null) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The thumbnail is forced to 150x150 whatever the aspect ratio. It is then PNG-encoded,
        // and the scaled bitmap is recycled inside bmpToByteArray.
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        // 设置缩略图
        msg.thumbData = bmpToByteArray(bmp, true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgshareappdata");
        req.message = msg;
        // type is passed straight through as the WeChat scene, such as the chat session or the
        // timeline.
        req.scene = type;
        // 调用api接口，发送数据到微信
        mWXApi.sendReq(req);
    }

    /**
     * 分享网页
     */
    public void shareWebPage(String url, String title, String disc, int type, Bitmap thumb) {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        // 填写网页的url
        webpage.webpageUrl = url;
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = disc;

        // thumb is used without a null check. The 150x150 copy is recycled as soon as it has been
        // set as the message thumbnail.
        Bitmap bitmap = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        msg.setThumbImage(bitmap);
        bitmap.recycle();
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Uses the plain millisecond count as the transaction, whereas the other share methods
        // prefix a type through buildTransaction.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        //设置分享到消息或朋友圈
        req.scene = type;
        mWXApi.sendReq(req);
    }

    /**
     * 分享小程序
     *
     * @param miniprogramType 正式版、开发版、体验版  0,1,2
     * @param url             网页的url地址
     * @param userName        小程序端的原始id
     * @param path            分享的页面路径
     * @param title           小程序消息title
     * @param disc            小程序消息desc
     * @param bitmap          小程序消息封面图，压缩到120k以内
     */
    public void shareMiniProgram(int miniprogramType, String url, String userName,
                                 String path, String title, String disc,Bitmap bitmap) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        //兼容低版本的网页链接
        miniProgramObj.webpageUrl = url;
        // 正式版:0，测试版:1，体验版:2
        miniProgramObj.miniprogramType = miniprogramType;
        //小程序原始id
        miniProgramObj.userName = userName;
        //小程序页面路径
        miniProgramObj.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        //小程序消息title
        msg.title = title;
        //小程序消息desc
        msg.description = disc;
        // A missing cover only shows a toast; the card is still sent without thumbData.
        if(bitmap == null){
            ToastUtils.show("分享缩略图不存在");
        }else {
            // compressBitmap caps the cover at 120 KB, which is 122880 bytes.
            msg.thumbData = compressBitmap(bitmap, 120);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        //只分享到会话
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mWXApi.sendReq(req);
    }

    /**
     * 打开小程序
     * @param miniprogramType 未使用，类型由MiniProgramUtil决定
     * @param userName 小程序原始id
     * @param path 打开小程序的路径（如需无路径，默认传空字符串）
     */
    public void goeMiniProgram(int miniprogramType, String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //调起小程序的用户名
        req.userName = userName;
        //调起小程序的location
        req.path = path;
        req.miniprogramType = MiniProgramUtil.getMiniProgramType();
        mWXApi.sendReq(req);
    }


    /**
     * 构建一个用于请求的唯一标识
     *
     * @param type 用于区分不同的请求 ，如分享图片和分享图片和文字请求 ，分别传入"imgshareappdata"和"textshare"
     * @return 返回一个String类型的唯一标识
     */
    private String buildTransaction(final String type) {
        // Example: buildTransaction("webpage") yields "webpage" followed by the current
        // millisecond count. A null type yields only the millis.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 分享图片的时候需要把bitmap转换成byte
     */
    private static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The quality value has no effect for PNG, which is lossless. The bytes are read out
        // before the stream is closed.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            Log.d(e.toString(), Objects.requireNonNull(e.getMessage()));
        }
        return result;
    }

    public interface OnCallBack {
        void getBitmap(Bitmap bitmap);
    }

    public static byte[] compressBitmap(Bitmap bitmap,int sizeKb) {
        // The limit is in bytes; sizeKb 120 gives 122880.
        int THUMB_MAX = sizeKb * 1024;
        if (bitmap == null) {
            // Null input and every failure return a one-byte array rather than null, so the result
            // can be assigned to thumbData directly.
            return new byte[1];
        }
        int compressScale = 90;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressScale, bos);//以90的质量压缩，把压缩后的数据存放到bos中
            // Quality drops by 10 per pass until the JPEG fits. For example, if quality 90 gives
            // 200000 bytes and 80 gives 110000, the loop stops at 80 against a 122880 limit. If
            // even quality 0 is too large, the next pass uses -10. Bitmap.compress then throws
            // IllegalArgumentException, and the catch returns the one-byte array.
            while (bos.toByteArray().length > THUMB_MAX) {
                bos.reset();//重置bos即清空bos
                compressScale -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressScale, bos);//以compressScale的质量压缩，把压缩后的数据存放到bos中
            }
            return bos.size() == 0 ? new byte[1] : bos.toByteArray();
        } catch (Exception e) {
            return new byte[1];
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {

                }
            }
        }
    }

    /**
     * PNG data URIs are decoded synchronously, and the callback runs on the caller's thread. Any
     * other non-empty string is loaded by Glide on a new thread, and the callback runs on that
     * thread. An empty string returns without calling the callback.
     */
    public void base64ToBitmap(final Activity activity, final String picStrInMsg, final OnCallBack callBack) {
        if(TextUtils.isEmpty(picStrInMsg)){
            return;
        }
        if (picStrInMsg.contains("image/png;base64")) {
            // The base64 payload is taken as the second comma-separated field, the text after the
            // data URI header.
            String[] split = picStrInMsg.split(",");
            byte[] bytes = Base64.decode(split[1], Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (callBack != null) {
                callBack.getBitmap(decodedByte);
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap decodedByte = null;
                    try {
                        // get() blocks until Glide finishes, which is why this runs off the
                        // calling thread. If loading fails, the callback receives null.
                        decodedByte = Glide.with(activity)
                                .asBitmap()
                                .load(picStrInMsg)
                                .submit()
                                .get();
                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (callBack != null) {
                        callBack.getBitmap(decodedByte);
                    }
                }
            }).start();
        }
    }

    public void onDestroy() {
    }
}

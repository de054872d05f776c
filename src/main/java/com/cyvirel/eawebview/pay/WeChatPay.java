/*
 * Starts a WeChat payment, either as a native PayReq or as a mini-program launch, and converts the
 * reply into BasePay callbacks. The constructor registers the app id with the WeChat API and
 * subscribes the object to EventBus. pay() checks installation and SDK support, then sends the
 * request. The result arrives later as a WXEntryActivity.WeChatEvent in onPayResult. release()
 * unsubscribes from EventBus.
 */
package com.cyvirel.eawebview.pay;

import android.app.Activity;

import com.cyvirel.xinyjr.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;

/**
 * 微信支付
 */
public class WeChatPay extends BasePay {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI mWXApi;

    public WeChatPay(WeakReference<Activity> reference) {
        super(reference);
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(getActivity(), APP_ID, true);
        }
        mWXApi.registerApp(APP_ID);
        EventBusUtils.register(this);
    }

    /**
     * 发起微信支付，成功或失败的结果通过EventBus回调
     */
    @Override
    public void pay() {
        if (!checkInstalled()) {
            onPayError("您尚未安装微信，请重新选择支付方式");
            return;
        } else {
            // The installed client must report a support level of at least PAY_SUPPORTED_SDK_INT;
            // otherwise payment is refused before any request is sent.
            if (mWXApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
                onPayError("请先升级到最新版微信再进行支付");
                return;
            }
        }
        // WE_CHAT_PAY_SUB_HF launches a mini program; every other sub-type sends the native
        // payment request.
        if (getParameter().getSubPayType() == SubPayType.WE_CHAT_PAY_SUB_HF) {
            WXLaunchMiniProgram.Req miniProgramPayReq = getParameter().getMiniProgramPayReq();
            if (miniProgramPayReq == null) {
                onPayError("参数错误");
                return;
            }
            mWXApi.sendReq(miniProgramPayReq);
        } else {
            PayReq payReq = getParameter().getPayReq();
            if (payReq == null) {
                onPayError("参数错误");
                return;
            }
            mWXApi.sendReq(payReq);
        }
    }

    @Override
    public boolean checkInstalled() {
        return mWXApi.isWXAppInstalled();
    }

    @Subscribe
    public void onPayResult(WXEntryActivity.WeChatEvent event) {
        // Codes other than ERR_OK and ERR_USER_CANCEL forward the event's errorStr as the error
        // message.
        if (event.errorCode == BaseResp.ErrCode.ERR_OK) {
            onPayFinished();
        } else if (event.errorCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            onPayCanceled();
        } else {
            onPayError(event.errorStr);
        }
    }

    @Override
    public void release() {
        super.release();
        // Unregistering here stops later WeChatEvents from reaching this instance.
        EventBusUtils.unregister(this);
    }

}

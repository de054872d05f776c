/*
 * Holds the state shared by the Alipay and WeChat payment flows and turns their results into
 * listener calls on one thread. PayBuilder picks the concrete class from the pay type, copies the
 * sub-type into the PayParameter and hands over the listener and parameters; callers then call
 * pay(). Subclasses report through onPayFinished, onPayError and onPayCanceled. These post
 * messages to PayHandler, so results from worker threads reach the PayResultListener on the looper
 * of the thread that built the object. release() clears the listener, after which queued results
 * are dropped.
 */
package com.cyvirel.eawebview.pay;

import android.app.Activity;
import android.os.Message;

import com.cyvirel.eawebview.util.MiniProgramUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.lang.ref.WeakReference;

/**
 * 支付的基类
 */
public abstract class BasePay {

    /**
     * Held weakly so a pending payment does not keep the activity alive. getActivity() returns
     * null once the activity has been collected.
     */
    private WeakReference<Activity> mReference;
    private PayResultListener mResultListener;
    private PayParameter mParameter;
    /**
     * Created with Handler's default constructor, so it is bound to the looper of the thread that
     * constructs the BasePay. That thread must therefore have a looper.
     */
    private PayHandler mHandler;

    public BasePay(WeakReference<Activity> reference) {
        mReference = reference;
        mHandler = new PayHandler(this);
    }

    /**
     * 发起支付
     */
    public abstract void pay();

    /**
     * 检测是否安装客户端
     */
    public abstract boolean checkInstalled();

    /**
     * 设置回调
     */
    void setResultListener(PayResultListener listener) {
        mResultListener = listener;
    }

    /**
     * 设置参数
     * @param parameter 微信或支付宝的支付参数
     */
    void setParameters(PayParameter parameter) {
        mParameter = parameter;
    }

    /**
     * 获取activity对象
     */
    Activity getActivity() {
        if (mReference != null) {
            return mReference.get();
        }
        return null;
    }

    /**
     * 支付的参数
     * @return {@link PayParameter}
     */
    public PayParameter getParameter() {
        return mParameter;
    }

    /**
     * 获取支付回调接口
     */
    public PayResultListener getResultListener() {
        return mResultListener;
    }

    /**
     * Callable from any thread. The three on-methods only post a message; the listener is invoked
     * later, when PayHandler handles it.
     */
    public void onPayFinished() {
        mHandler.sendEmptyMessage(PayHandler.MSG_FINISHED);
    }

    public void onPayError(String message) {
        mHandler.sendMessage(mHandler.obtainMessage(PayHandler.MSG_ERROR, message));
    }

    public void onPayCanceled() {
        mHandler.sendEmptyMessage(PayHandler.MSG_CANCELED);
    }

    public void release() {
        // Only the listener is cleared. PayHandler checks for null, so results arriving after this
        // are discarded.
        mResultListener = null;
    }

    public static class PayBuilder {

        private PayResultListener mListener;
        private int mPayType;
        private int mSubPayType;
        private WeakReference<Activity> mReference;
        private PayParameter mParameters;

        public PayBuilder activity(Activity activity) {
            mReference = new WeakReference<>(activity);
            return this;
        }

        public PayBuilder listener(PayResultListener listener) {
            mListener = listener;
            return this;
        }

        public PayBuilder payType(int payType) {
            mPayType = payType;
            return this;
        }

        public PayBuilder subPayType(int subPayType) {
            mSubPayType = subPayType;
            return this;
        }

        public PayBuilder parameters(PayParameter parameters) {
            mParameters = parameters;
            return this;
        }

        public BasePay build() {
            // The activity is checked before construction because WeChatPay's constructor uses it.
            if (mReference == null) {
                throw new RuntimeException("Activity cant not be null");
            }
            BasePay pay;
            // The pay type is 0 when payType() is never called. Any value other than WE_CHAT_PAY,
            // including ALI_PAY, therefore builds an AliPay.
            if (mPayType == PayType.WE_CHAT_PAY) {
                pay = new WeChatPay(mReference);
            } else {
                pay = new AliPay(mReference);
            }

            if (mListener == null) {
                throw new RuntimeException("PayResultListener cant not be null");
            }
            if (mParameters == null) {
                throw new RuntimeException("PayParameter cant not be null");
            } else {
                // The builder's sub-type overwrites whatever the parameter object held. Subclasses
                // read it back from there to choose their flow.
                mParameters.setSubPayType(mSubPayType);
            }
            pay.setResultListener(mListener);
            pay.setParameters(mParameters);
            return pay;
        }

    }

    /**
     * Carries the inputs for either provider. AliPay reads order; WeChatPay reads payReq or
     * miniProgramPayReq depending on the sub-type. Only fields set by the matching method are
     * non-null.
     */
    public static class PayParameter {

        private String order;
        private PayReq payReq;
        private WXLaunchMiniProgram.Req miniProgramPayReq;
        private int subPayType;

        public PayParameter aliParameter(String order) {
            this.order = order;
            return this;
        }

        public PayParameter weChatParameter(String appId, String partnerId,
                                            String prepayId, String packageValue,
                                            String nonceStr, String timeStamp, String sign) {
            payReq = new PayReq();
            payReq.appId = appId;
            payReq.partnerId = partnerId;
            payReq.prepayId = prepayId;
            payReq.packageValue = packageValue;
            payReq.nonceStr = nonceStr;
            payReq.timeStamp = timeStamp;
            payReq.sign = sign;
            return this;
        }

        public PayParameter weChatMiniProgramParameter(String userName, String path) {
            miniProgramPayReq = new WXLaunchMiniProgram.Req();
            miniProgramPayReq.userName = userName;
            miniProgramPayReq.path = path;
            // The mini-program type comes from MiniProgramUtil, not from the caller.
            miniProgramPayReq.miniprogramType = MiniProgramUtil.getMiniProgramType();
            return this;
        }

        public void setSubPayType(int subPayType) {
            this.subPayType = subPayType;
        }

        public int getSubPayType() {
            return this.subPayType;
        }

        public String getOrder() {
            return order;
        }

        public PayReq getPayReq() {
            return payReq;
        }

        public WXLaunchMiniProgram.Req getMiniProgramPayReq() {
            return miniProgramPayReq;
        }
    }

    public interface PayResultListener {

        void onPayFinished();

        void onPayError(String errorMessage);

        void onPayCanceled();
    }

    public interface PayResult {

    }

    public interface PayType {
        int WE_CHAT_PAY = 1;//微信
        int ALI_PAY = 2;//支付宝
    }

    /**
     * 11 and 12 are read by WeChatPay, 21 and 22 by AliPay. In each subclass the SUB_HF value
     * selects the URI or mini-program flow, and any other value selects the native SDK flow.
     */
    public interface SubPayType {
        int WE_CHAT_PAY_NATIVE = 11;
        int WE_CHAT_PAY_SUB_HF = 12;
        int ALI_PAY_SUB_NATIVE = 21;
        int ALI_PAY_SUB_HF = 22;
    }

    static class PayHandler extends WeakReferenceHandler<BasePay> {

        static final int MSG_FINISHED = 1;
        static final int MSG_ERROR = 2;
        static final int MSG_CANCELED = 3;

        public PayHandler(BasePay referencedObject) {
            super(referencedObject);
        }

        @Override
        protected void handleMessage(BasePay basePay, Message msg) {
            // The listener is read at handling time rather than at posting time, so release() also
            // stops results that are already queued.
            PayResultListener listener = basePay.getResultListener();
            if (listener == null) {
                return;
            }
            switch (msg.what) {
                case MSG_CANCELED:
                    listener.onPayCanceled();
                    break;
                case MSG_ERROR:
                    // For MSG_ERROR, the error text travels in msg.obj.
                    listener.onPayError((String) msg.obj);
                    break;
                case MSG_FINISHED:
                    listener.onPayFinished();
                    break;
                default:
                    break;
            }
        }

    }

}

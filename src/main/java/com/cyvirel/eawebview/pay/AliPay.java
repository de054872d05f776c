/*
 * Starts an Alipay payment for the order held in the shared BasePay parameters and reports the
 * outcome through the BasePay callbacks. pay() needs a live activity, a listener and the installed
 * Alipay app. The hosted sub-type opens the order as a URI. The other sub-types run the blocking
 * SDK call on a new thread and map its resultStatus to finished, canceled or error.
 */
package com.cyvirel.eawebview.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 支付宝支付
 */
public class AliPay extends BasePay {

    public AliPay(WeakReference<Activity> reference) {
        super(reference);
    }

    @Override
    public void pay() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (getResultListener() == null) {
            return;
        }
        // A missing app is reported as an error through the handler, so the listener still
        // receives it on the handler's thread.
        if (!checkInstalled()) {
            onPayError("您尚未安装支付宝，请重新选择支付方式");
            return;
        }
        final String order = getParameter().getOrder();
        // For ALI_PAY_SUB_HF the order string is treated as a URI, not an SDK order string. It is
        // opened with ACTION_VIEW and pay() returns without waiting for any result.
        if (SubPayType.ALI_PAY_SUB_HF == getParameter().getSubPayType()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(order));
            activity.startActivity(intent);
        } else {
            final Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask aliPay = new PayTask(activity);
                    // payV2 blocks until the Alipay flow ends, which is why it runs on its own
                    // thread. The true flag asks the SDK to show its loading view.
                    Map<String, String> result = aliPay.payV2(order, true);
                    String resultStatus = result.get("resultStatus");
                    String resultInfo = result.get("result");
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        onPayFinished();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        //取消支付
                        onPayCanceled();
                    } else {
                        // Any other status, including a missing one, passes the SDK's result text
                        // as the error message.
                        onPayError(resultInfo);
                    }
                }
            };
            // 在子线程中发起支付
            Thread payThread = new Thread(payRunnable, "ali-pay-thread");
            payThread.start();
        }
    }

    @Override
    public boolean checkInstalled() {
        try {
            // Installation is detected by looking up the Alipay package; a NameNotFoundException
            // means it is not installed.
            getActivity().getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}

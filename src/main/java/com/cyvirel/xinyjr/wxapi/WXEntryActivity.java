/*
 * Receives callbacks from the WeChat SDK. onCreate builds an IWXAPI and hands it the launching
 * intent, and onNewIntent hands it each later intent, so a reused instance still gets callbacks.
 * The SDK then calls onResp, which forwards payment results to subscribers as a WeChatEvent
 * through EventBusUtils and closes the activity; onReq ignores requests.
 */
package com.cyvirel.xinyjr.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyvirel.eawebview.pay.EventBusUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mWXApi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        try {
            // Only a false return closes the activity here; otherwise closing is left to onResp.
            if (!mWXApi.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newest intent instead of the
        // launching one.
        setIntent(intent);
        // mWXApi was created in onCreate, which runs before any onNewIntent call.
        mWXApi.handleIntent(intent, this);

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only payment responses are posted, but every response type still reaches the finish()
        // call below.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            EventBusUtils.post(new WeChatEvent(baseResp.errCode, baseResp.errStr));
            Log.d("WXEntryActivity", "Received data from external link:1111 ");
        }
        finish();
    }

    /**
     * Carries the response's errCode and errStr to subscribers unchanged.
     */
    public static class WeChatEvent {
        public int errorCode;
        public String errorStr;

        public WeChatEvent(int errorCode, String errorStr) {
            this.errorCode = errorCode;
            this.errorStr = errorStr;
        }
    }
}

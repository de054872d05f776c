/*
 * Hosts the web page in a fragment built on BaseWebViewFragment, with WebViewPresenter supplying
 * the target URL and headers. registerHandler adds this app's bridge handlers to mJSBridgeImpl
 * after the base ones, pushes the status bar height into the page as a JavaScript global and
 * initialises the share manager. Permission results are passed on to the handler registered under
 * the name "CommUtil". A network failure replaces the content area with a tappable error view that
 * reloads through the presenter.
 */
package com.cyvirel.eawebview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.cyvirel.common.utils.ActivityManager;
import com.cyvirel.eawebview.handler.ImageHandler;
import com.cyvirel.eawebview.handler.UiHandler;
import com.cyvirel.eawebview.handler.pay.PayHandler;
import com.cyvirel.eawebview.share.WechatShareManager;
import com.cyvirel.eawebview.util.CommUtil;
import com.cyvirel.mvp.interfaces.RequiresPresenter;
import com.cyvirel.x5webview.core.interfaces.BridgeHandler;
import com.cyvirel.x5webview.databinding.WebviewBaseFragmentBinding;
import com.cyvirel.x5webview.view.BaseWebViewFragment;
import com.cyvirel.xinyjr.R;
import com.gyf.immersionbar.ImmersionBar;

@RequiresPresenter(WebViewPresenter.class)
public class WebFragment extends BaseWebViewFragment<WebViewPresenter> {

    /**
     * Set in registerHandler; onRequestPermissionsResult finds the handler again through the
     * bridge by name rather than reading this field.
     */
    private CommUtil commUtil;

    @Override
    public void initView(ViewDataBinding rootDataBinding) {
        super.initView(rootDataBinding);
    }

    /**
     * 注册事件回调
     */
    @Override
    public void registerHandler() {
        super.registerHandler();
        mJSBridgeImpl.registerHandler(new UiHandler());
        mJSBridgeImpl.registerHandler(new ImageHandler());
        mJSBridgeImpl.registerHandler(new PayHandler());
        commUtil = new CommUtil(this);
        mJSBridgeImpl.registerHandler(commUtil);
        // Integer division by 3 of the status bar height; for example 72 gives
        // "window.statusBarHeight=24". The string is then run in the current page as a javascript:
        // URL.
        String javaScript = "window.statusBarHeight="+Integer.valueOf(ImmersionBar.getStatusBarHeight(this)/3).toString();
        mWebView.loadUrl("javascript:"+javaScript);
        WechatShareManager.getInstance().initWechatShare(getApplicationContext());
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Records this fragment's activity as current on every resume, because the bridge
        // strategies take the activity from ActivityManager and do nothing when it is null.
        ActivityManager.INSTANCE.setCurrentActivity(getActivity());
    }

    @Override
    public void showNetErrorLayout() {
        if (rootDataBinding instanceof WebviewBaseFragmentBinding) {
            WebviewBaseFragmentBinding binding = (WebviewBaseFragmentBinding) rootDataBinding;
            // Clearing first keeps repeated failures from stacking several error views in the
            // content area.
            binding.customContent.removeAllViews();
            View errorView = LayoutInflater.from(getActivity()).inflate(R.layout.webview_error_view, null);
            binding.customContent.addView(errorView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Restores the content view before asking the presenter to load again.
                    showContentView();
                    getPresenter().reloadData();
                }
            });
        }
    }


    @Override
    public int getCustomToolBarLayout() {
        return -1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a handler that really is a CommUtil gets the result; otherwise only the base class
        // sees it.
        BridgeHandler bridgeHandler = mJSBridgeImpl.getBridgeHandler("CommUtil");
        if (bridgeHandler instanceof CommUtil) {
            CommUtil commUtil  = (CommUtil) bridgeHandler;
            commUtil.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

}

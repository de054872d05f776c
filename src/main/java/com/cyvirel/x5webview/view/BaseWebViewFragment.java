/*
 * Hosts a web page with a JavaScript bridge inside a three-part layout of header, content and
 * bottom, and routes native toolbar, back, title, file-pick and video events through bridge
 * handlers that are looked up by name. initView inflates each section into the root binding's
 * containers. Inflating the content runs setContentBinding, which finds the refresh layout, takes
 * the web view, builds the bridge and clients, and applies settings. addEvents then registers the
 * handlers and wires toolbar clicks. The inner chrome client and download listener share the
 * fragment's fields, and onDetach unregisters the handlers and destroys the web view.
 */
package com.cyvirel.x5webview.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvirel.common.Platform;
import com.cyvirel.common.handler.MainLooper;
import com.cyvirel.mvp.base.BaseBindingLazyFragment;
import com.cyvirel.mvp.interfaces.RequiresPresenter;
import com.cyvirel.x5webview.R;
import com.cyvirel.x5webview.core.client.BridgeWebViewClient;
import com.cyvirel.x5webview.core.interfaces.BridgeHandler;
import com.cyvirel.x5webview.core.presenter.JSBridgeImpl;
import com.cyvirel.x5webview.core.widget.BridgeWebView;
import com.cyvirel.x5webview.core.widget.RefreshWebLayout;
import com.cyvirel.x5webview.databinding.WebviewBaseContentBinding;
import com.cyvirel.x5webview.databinding.WebviewBaseFragmentBinding;
import com.cyvirel.x5webview.databinding.WebviewBaseToolbarBinding;
import com.cyvirel.x5webview.handler.BridgeHandlerParam;
import com.cyvirel.x5webview.handler.back.OnBackHandler;
import com.cyvirel.x5webview.handler.image.ImageHandler;
import com.cyvirel.x5webview.handler.notify.NotificationCenterHandler;
import com.cyvirel.x5webview.handler.pay.PaymentHandler;
import com.cyvirel.x5webview.handler.refresh.ControlRefreshHandler;
import com.cyvirel.x5webview.handler.system.SystemHandler;
import com.cyvirel.x5webview.handler.systemcomponent.SystemComponentHandler;
import com.cyvirel.x5webview.handler.topbar.TopBarHandler;
import com.cyvirel.x5webview.handler.topbar.TopBarModel;
import com.cyvirel.x5webview.handler.ui.UiHandler;
import com.cyvirel.x5webview.handler.uploadlog.UploadLogHandler;
import com.cyvirel.x5webview.presenter.BaseWebViewPresenter;
import com.orhanobut.logger.Logger;

import java.util.Map;

/**
 * 默认的Fragment布局文件、 先实现toolbar和content 以及 bottom
 * <p>
 * 说明： 如果需要换自定义的toolbar content 以及 bottom,就需要根据各自的规则（自己去获取控件，防止控件别初始化 貌似不是懒加载 所以直接初始化）
 */
@RequiresPresenter(BaseWebViewPresenter.class)
public class BaseWebViewFragment<P extends BaseWebViewPresenter> extends BaseBindingLazyFragment<P> implements IBaseWebView {

    /**
     * 记录根结点 方便做布局替换
     */
    public ViewDataBinding rootDataBinding;

    /**
     * 记录头布局的 dataBinding
     */
    public ViewDataBinding headerDatabinding;

    /**
     * content的databing
     */
    public ViewDataBinding contentDatabinding;

    /**
     * bottom的dataBingding
     */
    public ViewDataBinding bottomDatabinding;

    /**
     * Filled only when the content binding is the default content type; its content view becomes
     * mWebView, and it is passed, possibly null, into the handler parameters and
     * ControlRefreshHandler.
     */
    public RefreshWebLayout mRefreshWebLayout;
    /**
     * Created in initJSBridge; stays null when no content section is built, which is why most
     * bridge-facing methods return early on null.
     */
    public JSBridgeImpl mJSBridgeImpl;

    /**
     * 全屏视频的容器
     */
    public FrameLayout mVideoView;
    /**
     * Taken from the refresh layout in initBridgeWebView, or set by a subclass before
     * checkBridgeWebView runs; set back to null in onDetach.
     */
    public BridgeWebView mWebView;
    /**
     * Its load-finish flag is cleared in showContentView and set when page progress reaches 100.
     */
    public BridgeWebViewClient bridgeWebViewClient;

    @Override
    public int getLayoutId() {
        // The binding produced from this layout is what initView checks for with instanceof to
        // decide whether to build the default sections.
        return R.layout.webview_base_fragment;
    }

    @Override
    public void initView(ViewDataBinding rootDatabinding) {
        // Kept so the state methods below can later empty and refill the content container.
        this.rootDataBinding = rootDatabinding;
        //初始化布局 header content bottom
        if (rootDatabinding instanceof WebviewBaseFragmentBinding) {
            //把databinding转换成WebviewBaseFragmentBinding
            final WebviewBaseFragmentBinding rootBindig = (WebviewBaseFragmentBinding) rootDatabinding;

            //判断顶部bar的类型------------------------------------------------------
            if (getCustomToolBarLayout() != -1) {
                // Inflated with attachToParent true, so the header lands inside customHeader; an
                // override returning -1 leaves headerDatabinding null, and every toolbar method
                // then does nothing.
                headerDatabinding = DataBindingUtil.inflate(getLayoutInflater(), getCustomToolBarLayout(), rootBindig.customHeader, true);
            }

            //判断 content的类型------------------------------------------------------
            if (getCustomContentLayout() != -1) {
                // The content section also drives all web view setup; returning -1 here means no
                // web view or bridge is built by this class.
                this.contentDatabinding = DataBindingUtil.inflate(getLayoutInflater(), getCustomContentLayout(), rootBindig.customContent, true);
                // Runs synchronously inside initView, so the web view and bridge exist before
                // addEvents registers handlers.
                setContentBinding(contentDatabinding);
            }

            //判断布局文件 bottom的类型------------------------------------------------------
            if (getCustomBottomLayout() != -1) {
                // The default bottom layout id is -1, so by default nothing is inflated and
                // setBottomBinding is not called.
                bottomDatabinding = DataBindingUtil.inflate(getLayoutInflater(), getCustomBottomLayout(), rootBindig.customBottom, true);
                setBottomBinding(bottomDatabinding);
            }

            // setToolBar may receive null when no header was inflated; exceptions from subclass
            // overrides are caught and printed so initialisation is not aborted.
            try {
                setToolBar(headerDatabinding);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With any other root binding none of the three sections is built here; the subclass
            // must create its bindings and set mWebView itself.
            Logger.e("\u81ea\u5b9a\u4e49View\u9700\u8981\u91cd\u65b0\u8d4b\u503c  \u5404\u4e2a\u5e03\u5c40Binding\uff0c\u5c24\u5176\u662f\u9700\u8981\u7279\u6b8a\u5904\u7406 ToolBarBinding\uff0c\u8be6\u7ec6\u5185\u5bb9\u53c2\u8003\u6e90\u7801");
        }
    }

    /**
     * The order matters: the refresh layout must be found before the web view can be pulled from
     * it, the web view must exist before the check and the bridge, and settings are applied last
     * to the web view the bridge was built on.
     */
    public void setContentBinding(ViewDataBinding contentDatabinding) {
        initRefreshWebLayout(contentDatabinding);
        initBridgeWebView();
        checkBridgeWebView();
        initJSBridge();
        initWebViewSetting();
    }

    public void initJSBridge() {
        // The bridge wraps whatever mWebView is at this moment, and the client receives both the
        // bridge and this fragment as its view callback.
        mJSBridgeImpl = new JSBridgeImpl(mWebView);
        this.bridgeWebViewClient = new BridgeWebViewClient(mJSBridgeImpl, this);
        mWebView.setWebViewClient(bridgeWebViewClient);
        // Both listeners are inner classes, so they read and write this fragment's fields such as
        // mFilePathCallback and mVideoView.
        mWebView.setWebChromeClient(new PickWebChromeClient());
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
    }

    /**
     * Hook for subclasses; called only when a bottom layout was inflated.
     */
    public void setBottomBinding(ViewDataBinding bottomDatabinding) {

    }

    /**
     * Hook for subclasses; the argument is null when getCustomToolBarLayout returned -1.
     */
    public void setToolBar(ViewDataBinding customToolBarDataBinding) {

    }

    //==============================引入布局文件相关的设置方法======================================

    public void checkBridgeWebView() {
        //必须 初始化 mRefreshWebLayout 或者 mWebView
        if (null == mWebView) {
            // Setup stops here with IllegalArgumentException when neither the default content
            // layout nor a subclass provided a web view.
            throw new IllegalArgumentException("\u81ea\u5b9a\u4e49\u7684\u5e03\u5c40\u6587\u4ef6\uff0c\u5fc5\u987b\u521d\u59cb\u5316 mRefreshWebLayout \uff08RefreshWebLayout\uff09 \u6216\u8005 mWebView (BridgeWebView\u6216\u8005 \u5176\u5b50\u7c7b)");
        }
    }

    public void initBridgeWebView() {
        // Only replaces mWebView when the refresh layout's content view is a BridgeWebView;
        // otherwise a value set by a subclass is kept.
        if (null != mRefreshWebLayout && mRefreshWebLayout.getContentView() instanceof BridgeWebView) {
            mWebView = (BridgeWebView) mRefreshWebLayout.getContentView();
        }
    }

    public void initRefreshWebLayout(ViewDataBinding contentDatabinding) {
        if (contentDatabinding instanceof WebviewBaseContentBinding) {
            // For any other content binding both fields keep their previous values; mVideoView is
            // needed later by the full-screen video callbacks.
            mRefreshWebLayout = ((WebviewBaseContentBinding) contentDatabinding).refreshWebLayout;
            mVideoView = ((WebviewBaseContentBinding) contentDatabinding).flVideo;
        }
    }

    /**
     * 注册handler
     */
    public void registerHandler() {
        // Nothing is registered when content setup never built a bridge.
        if (mJSBridgeImpl == null) {
            return;
        }
        // Bundles the main-looper handler, the activity, the bridge, the presenter's target URL,
        // this fragment as top-bar callback and the refresh layout, which may be null.
        BridgeHandlerParam bridgeHandlerParam = new BridgeHandlerParam.Builder()
                .handler(MainLooper.getInstance())
                .context(getActivity())
                .jsBridge(mJSBridgeImpl)
                .targetUrl(getPresenter().getTargetUrl())
                .topBarUiCallBack(this)
                .refreshWebLayout(mRefreshWebLayout)
                .build();

        // Attached to the bridge before any handler is registered; the handlers registered below
        // are later fetched by the names "historygoHandler", "topbarHandler" and "imageHandler".
        mJSBridgeImpl.setBridgeHandlerParam(bridgeHandlerParam);

        //注册handler
        mJSBridgeImpl.registerHandler(new OnBackHandler(mWebView));//注册native的handler
        mJSBridgeImpl.registerHandler(new TopBarHandler());//注册顶部tooBar的事件
        mJSBridgeImpl.registerHandler(new PaymentHandler());//支付的handler
        mJSBridgeImpl.registerHandler(new UiHandler());//ui
        mJSBridgeImpl.registerHandler(new SystemHandler());//系统
        mJSBridgeImpl.registerHandler(new UploadLogHandler());//上传日志
        mJSBridgeImpl.registerHandler(new NotificationCenterHandler());//通知中心
        // This handler gets the refresh layout directly, so it receives null when the content
        // binding was not the default type.
        mJSBridgeImpl.registerHandler(new ControlRefreshHandler(mRefreshWebLayout));
        mJSBridgeImpl.registerHandler(new SystemComponentHandler());
        mJSBridgeImpl.registerHandler(new ImageHandler());
    }

    @Override
    public void addEvents(ViewDataBinding bindig) {
        // Handlers are registered here rather than in initView, relying on the bridge built during
        // content setup.
        super.addEvents(bindig);
        registerHandler();
        // Listeners are wired after the handlers exist, since each click looks a handler up by
        // name.
        addToolBarEvent();//设置toobar的事件
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void addToolBarEvent() {

        // Only the default toolbar binding is wired; a custom header must attach its own
        // listeners.
        if (headerDatabinding instanceof WebviewBaseToolbarBinding) {
            WebviewBaseToolbarBinding toolbarBinding = (WebviewBaseToolbarBinding) headerDatabinding;
            //点击左边
            toolbarBinding.rlLeftToolBarDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToolbarLeftClick();
                }
            });

            // The default and custom left areas both lead to the same left-click logic, and the
            // two right areas below do the same for the right side.
            toolbarBinding.rlLeftToolBarCustomArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onToolbarLeftClick();
                }
            });
            //中间点击标题
            toolbarBinding.rlCenterToolBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToolbarCenterClick();
                }
            });

            //点击右边
            toolbarBinding.rlRightToolBarCustomArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToolbarRightClick();
                }
            });
            // Same routing as the custom right area.
            toolbarBinding.rlRightToolBarDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToolbarRightClick();
                }
            });
            //close点击
            toolbarBinding.tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close text asks the registered back handler to finish; without a bridge
                    // or that handler a tap does nothing.
                    if (mJSBridgeImpl == null) {
                        return;
                    }
                    // The close text is shown only when showCloseText finds history to leave.
                    BridgeHandler bridgeHandler = mJSBridgeImpl.getBridgeHandler("historygoHandler");
                    if (bridgeHandler instanceof OnBackHandler) {
                        ((OnBackHandler) bridgeHandler).onFinish();
                    }
                }
            });
        }
    }

    // -------------------------image , callback ---------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The image handler sees every result first, whatever the request code, and then the
        // file-chooser case is checked.
        super.onActivityResult(requestCode, resultCode, data);
        if (mJSBridgeImpl == null) {
            return;
        }
        //图片返回
        BridgeHandler bridgeHandler = mJSBridgeImpl.getBridgeHandler("imageHandler");
        // Results reach ImageHandler only when the registered handler under that name is of that
        // type.
        if (bridgeHandler instanceof ImageHandler) {
            ((ImageHandler) bridgeHandler).onImageHandlerResult(requestCode, resultCode, data);
        }

        //选择图片 回调
        if (requestCode == REQUEST_CODE_LOLIPOP) {
            // Stays null when the user cancels or no data string comes back; passing null to the
            // WebView callback reports a cancelled pick.
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(results);
                // Cleared so each chooser request is answered exactly once.
                mFilePathCallback = null;
            }
        }
    }

    /**
     * Subclasses override the three layout ids; returning -1 skips that section.
     */
    public int getCustomToolBarLayout() {
        return R.layout.webview_base_toolbar;
    }

    /**
     * Switching this to a layout whose binding is not the default content type means mWebView must
     * be set by the subclass.
     */
    public int getCustomContentLayout() {
        return R.layout.webview_base_content;
    }

    /**
     * -1 means no bottom section by default.
     */
    public int getCustomBottomLayout() {
        return -1;
    }

    // -------------------x5 webview setting ---------------------

    /**
     * 是属于 系统 webview的 setting 的设置 （其实是和主动去初始化x5webview类似）
     */
    protected void initWebViewSetting() {

        // Focus in touch mode lets inputs inside the page receive taps and the soft keyboard.
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocusFromTouch();
        //滑动的时候 不出蓝条
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        //开启硬件加速
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Hardware layer only on API 22 and later; older versions keep the default layer type.
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        mWebView.getSettings().setSupportZoom(false);//放大和缩小
        mWebView.getSettings().setAllowFileAccess(true);//文件路径
        mWebView.getSettings().setSaveFormData(true);//保存表单数据

        // Wide viewport with overview mode makes pages honour their viewport meta tag and fit to
        // the screen width.
        mWebView.getSettings().setUseWideViewPort(true);//支持放大缩小，显示全高宽
        mWebView.getSettings().setLoadWithOverviewMode(true);//适应屏幕

        mWebView.getSettings().setStandardFontFamily("sans-serif");// 设置 WebView 的字体，默认字体为 "sans-serif"
        mWebView.getSettings().setFixedFontFamily("monospace");// 设置 WebView 的字体，默认字体为 "monospace"

        mWebView.getSettings().setBlockNetworkLoads(false);//允许加载网络资源
        // JavaScript is required for the bridge handlers to receive calls from the page.
        mWebView.getSettings().setJavaScriptEnabled(true);// 支持Javascript

        // Pages loaded from file URLs cannot reach content from other origins.
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false); //默认不可以跨域
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);// 开启 DOM storage API 功能
        mWebView.getSettings().setGeolocationEnabled(true);// 开启定位
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS自动打开窗口
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");// 设置字符集编码utf-8
        //禁止滚动条
        mWebView.setHorizontalScrollBarEnabled(false);//禁止水平滚动条
        mWebView.setVerticalScrollBarEnabled(false);//禁止垂直滚动条
        //开始阻塞
        mWebView.getSettings().setBlockNetworkImage(true);
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL); // 设置字体大小
        mWebView.getSettings().setLoadsImagesAutomatically(true);// 设—置—webview—是否自动加载图片

        // 默认加载完浏览器自动隐藏http和https混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets some insecure content load on HTTPS pages instead of
            // blocking all of it.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Example: 240 dpi selects FAR, 160 selects MEDIUM, 120 selects CLOSE; a density with no
        // branch, such as 480, falls through to MEDIUM.
        int densityDpi = BaseWebViewPresenter.getDensityDpi(getActivity());

        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {//240dpi(高分辨率)
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {// 160dpi(中等分辨率)
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {// 120dpi(低分辨率)
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {//320dpi(超高分辨率(激光尺))
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {//213dpi(超高分辨率(激光尺))
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {// 默认中清晰度
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Cache size is set to the largest long value.
        mWebView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);// 设置最大缓存
        // 设置缓存模式
        if (Platform.isNetworkAvailable(getActivity())) {
            // 根据cache-control决定是否从网络上取数据
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 没网，则从本地获取，即离线加载
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // 设置User-Agent
        String userAgent = mWebView.getSettings().getUserAgentString();
        // A fixed token is appended to the engine's own user agent so pages can detect they run
        // inside this app; the default string is kept in front.
        userAgent = userAgent + " APP/YTY";
        mWebView.getSettings().setUserAgentString(userAgent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Called with null to drop pending main-looper callbacks, so posted bridge work does not
        // run after detach.
        MainLooper.getInstance().removeCallbacks(null);
        if (null != mJSBridgeImpl) {
            // Handlers are unregistered before the web view is destroyed.
            mJSBridgeImpl.unregisterAllHandler();
        }
        // 回收webview的各种资源
        try {
            if (mWebView != null) {
                try {
                    // Removed from its parent first so the view is fully detached before it is
                    // destroyed.
                    if (mWebView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                    }
                } catch (Exception e) {

                }
                // Stopping loads and dropping both clients keeps callbacks from reaching the
                // fragment during teardown.
                mWebView.stopLoading();
                mWebView.removeAllViews();
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                try {
                    // false clears only the in-memory cache, leaving disk cache files.
                    mWebView.clearCache(false);
                } catch (Exception e) {
                }
                try {
                    mWebView.destroyDrawingCache();
                } catch (Exception e) {
                }
                try {
                    // destroy is the last call on the view; the field is nulled afterwards so
                    // later guards see it as gone.
                    mWebView.destroy();
                } catch (Exception e) {
                }
                mWebView = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*---------------------------------------------可复用的方法---------------------------------*/
    /**
     * 设置标题（固定的）不会被修改的
     */
    @Override
    public void setFixedTitle(String title) {
        // The fixed title is handed to the back handler rather than written to the toolbar here;
        // without a bridge it is ignored.
        if (mJSBridgeImpl == null) {
            return;
        }
        BridgeHandler bridgeHandler = mJSBridgeImpl.getBridgeHandler("historygoHandler");
        if (bridgeHandler instanceof OnBackHandler) {
            ((OnBackHandler) bridgeHandler).setFixedTitle(title);
        }
    }

    /**
     * 网页 资源加载
     */
    @Override
    public void loadData(String url, Map<String, String> extraHeaders) {
        // Unlike stopLoading this has no null guard, so it may only be called after content setup
        // and before onDetach.
        mWebView.loadUrl(url, extraHeaders);
    }

    @Override
    public void stopLoading() {
        if (null == mWebView) {
            return;
        }
        mWebView.stopLoading();
    }

    /**
     * page的所有常规页面状态
     */
    @Override
    public void showNetErrorLayout() {
        // All three state methods restore the content binding's root into the container; no
        // separate error layout is inflated here.
        if (rootDataBinding instanceof WebviewBaseFragmentBinding) {
            WebviewBaseFragmentBinding baseFragmentBinding = (WebviewBaseFragmentBinding) rootDataBinding;
            baseFragmentBinding.customContent.removeAllViews();
            if (contentDatabinding != null) {
                baseFragmentBinding.customContent.addView(contentDatabinding.getRoot());
            }
        } else {
            // Logged when the root binding is not the default type.
            Logger.e("\u5b50\u7c7b\u9700\u5b9e\u73b0 showServerErrorLayout \u9875\u9762");
        }
    }

    @Override
    public void showServerErrorLayout() {
        if (rootDataBinding instanceof WebviewBaseFragmentBinding) {
            WebviewBaseFragmentBinding baseFragmentBinding = (WebviewBaseFragmentBinding) rootDataBinding;
            baseFragmentBinding.customContent.removeAllViews();
            if (contentDatabinding != null) {
                baseFragmentBinding.customContent.addView(contentDatabinding.getRoot());
            }
        } else {
            Logger.e("\u5b50\u7c7b\u9700\u5b9e\u73b0 showServerErrorLayout \u9875\u9762");
        }
    }

    @Override
    public void showEmptyErrorLayout() {
        if (rootDataBinding instanceof WebviewBaseFragmentBinding) {
            WebviewBaseFragmentBinding baseFragmentBinding = (WebviewBaseFragmentBinding) rootDataBinding;
            // Emptying the container first keeps the content root from being added twice.
            baseFragmentBinding.customContent.removeAllViews();
            if (contentDatabinding != null) {
                baseFragmentBinding.customContent.addView(contentDatabinding.getRoot());
            }
        } else {
            Logger.e("\u5b50\u7c7b\u9700\u5b9e\u73b0 showEmptyErrorLayout \u9875\u9762");
        }
    }

    @Override
    public void showContentView() {
        if (null == mWebView) {
            return;
        }
        // true clears disk cache files too, and the load-finish flag is reset so the next load is
        // tracked from the start.
        mWebView.clearCache(true);
        bridgeWebViewClient.setIsLoadFinish(false);
        if (rootDataBinding instanceof WebviewBaseFragmentBinding) {
            WebviewBaseFragmentBinding baseFragmentBinding = (WebviewBaseFragmentBinding) rootDataBinding;
            baseFragmentBinding.customContent.removeAllViews();
            // Unlike the error methods this re-adds the content root without a null check.
            baseFragmentBinding.customContent.addView(contentDatabinding.getRoot());
        } else {
            Logger.e("\u5b50\u7c7b\u9700\u5b9e\u73b0 showContentView \u9875\u9762");
        }
    }
    /*---------------------------------------------base 的实现 webview---------------------------------*/

    @Override
    public void showProgressBar() {

    }

    @Override
    public void showProgressBar(long delayMillis) {

    }

    @Override
    public void hideProgressBar() {

    }

    /**
     * 点击左边的关闭按钮
     */
    public void onWebViewBack() {
        // Posted to the UI thread so it can be called from bridge callbacks on other threads.
        MainLooper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any loading state is cleared before navigating back.
                loading(false);

                BridgeHandler bridgeHandler = null;
                if (mJSBridgeImpl != null) {
                    bridgeHandler = mJSBridgeImpl.getBridgeHandler("historygoHandler");
                }
                // Falls back to finishing the activity when no back handler is registered under
                // that name.
                if (bridgeHandler instanceof OnBackHandler) {
                    ((OnBackHandler) bridgeHandler).onWebViewBack();
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                // Re-evaluated after going back, since history depth may have changed.
                showCloseText();
            }
        });
    }

    @Override
    public void showCloseText() {
        if (headerDatabinding instanceof WebviewBaseToolbarBinding) {
            WebviewBaseToolbarBinding toolbarBinding = (WebviewBaseToolbarBinding) headerDatabinding;
            String targetUrl = getPresenter().getTargetUrl();
            boolean showClose = mWebView != null && mWebView.canGoBack() && !mWebView.getUrl().contains(targetUrl)
                    && getPresenter().isLoadSuccess();
            if (showClose) {
                toolbarBinding.tvClose.setVisibility(View.VISIBLE);
            } else {
                toolbarBinding.tvClose.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateTitle(String title) {
        if (headerDatabinding instanceof WebviewBaseToolbarBinding) {
            WebviewBaseToolbarBinding toolBarBinding = (WebviewBaseToolbarBinding) headerDatabinding;
            // Writes straight to the centre text, unlike setFixedTitle, which goes through the
            // back handler.
            toolBarBinding.tbCenterTv.setText(title);
        }
    }

    /*---------------------------------------------base 的实现 toolbar相关---------------------------------*/

    @Override
    public void onTopBarUpdate(final TopBarModel topBarModel) {
        if (headerDatabinding instanceof WebviewBaseToolbarBinding) {
            WebviewBaseToolbarBinding toolBarBinding = (WebviewBaseToolbarBinding) headerDatabinding;
            // Color.parseColor throws IllegalArgumentException on strings it cannot parse; the
            // error is swallowed and the background is left unchanged.
            if (!TextUtils.isEmpty(topBarModel.getBackground())) {
                try {
                    toolBarBinding.toolbar.setBackgroundColor(Color.parseColor(topBarModel.getBackground()));
                } catch (Exception e) { //一些特殊字符串 是非法的 防止页面被奔溃
                }

            }
            //native toolbar 直接暴露出一个放大 让客户自己去实现对应的内容
            //重新设计自定义toolBar的上线
            if (TextUtils.equals(topBarModel.getNativeDirection(), "left")) {
                onUpdateLeftView(topBarModel);
            } else if (TextUtils.equals(topBarModel.getNativeDirection(), "center")) {
                if (!TextUtils.isEmpty(topBarModel.getText())) {
                    toolBarBinding.rlCenterToolBar.setVisibility(View.VISIBLE);
                    // Non-empty centre text makes the centre area visible and is stored as the
                    // fixed title through the back handler.
                    setFixedTitle(topBarModel.getText());
                }
            } else if (TextUtils.equals(topBarModel.getNativeDirection(), "right")) {
                onUpdateRightView(topBarModel);
            }
        }

    }

    /**
     * 设置了 native的toolbar 则直接点击 关闭
     *
     * @param topBarModel
     */
    public boolean onUpdateRightView(final TopBarModel topBarModel) {
        // Returns true and clears the model's custom item when the icon is empty; returns false
        // when an icon is present or the header is not the default toolbar. The icon itself is not
        // loaded here, only the area shown.
        if (headerDatabinding instanceof WebviewBaseToolbarBinding) {
            WebviewBaseToolbarBinding toolBarBinding = (WebviewBaseToolbarBinding) headerDatabinding;
            if (!TextUtils.isEmpty(topBarModel.getText())) {
                toolBarBinding.rlRightToolBarDefault.setVisibility(View.VISIBLE);
                toolBarBinding.tbRightTv.setText(topBarModel.getText());
            }

            try {
                if (!TextUtils.isEmpty(topBarModel.getTextcolor())) {
                    // An unparsable colour is ignored and the previous text colour stays.
                    toolBarBinding.tbRightTv.setTextColor(Color.parseColor(topBarModel.getTextcolor()));
                }
            } catch (Exception e) { //一些特殊字符串 是非法的 防止页面被奔溃
            }

            if (!TextUtils.isEmpty(topBarModel.getIcon())) {
                toolBarBinding.rlRightToolBarDefault.setVisibility(View.VISIBLE);
            } else {
                topBarModel.setTopBarCustomItem(null);
                return true;
            }
        }
        return false;
    }


    /**
     * 设置了 native toolbar 点击left
     * 列入 关闭 返回
     *
     * @param topBarModel
     */
    public boolean onUpdateLeftView(TopBarModel topBarModel) {
        if (headerDatabinding instanceof WebviewBaseToolbarBinding) {
            WebviewBaseToolbarBinding toolBarBinding = (WebviewBaseToolbarBinding) headerDatabinding;

            // With neither text nor icon the method returns true at once, without touching the
            // views or the model's custom item.
            boolean isTextIconNull = TextUtils.isEmpty(topBarModel.getText()) && TextUtils.isEmpty(topBarModel.getIcon());
            if (isTextIconNull) {
                return true;
            }
            //重置图片的成员变量 注意
            try {
                // Resource id 0 clears any earlier left image before the new model is applied.
                toolBarBinding.ivLeft.setImageResource(0);
            } catch (Exception e) {
            }

            if (!TextUtils.isEmpty(topBarModel.getText())) {
                toolBarBinding.rlLeftToolBarDefault.setVisibility(View.VISIBLE);
                toolBarBinding.tbLeftTv.setText(topBarModel.getText());
            }
            try {
                if (!TextUtils.isEmpty(topBarModel.getTextcolor())) {
                    toolBarBinding.tbLeftTv.setTextColor(Color.parseColor(topBarModel.getTextcolor()));
                }
            } catch (Exception e) {
                // Unlike the right side, a bad colour string here is printed.
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(topBarModel.getIcon())) {
                toolBarBinding.rlLeftToolBarDefault.setVisibility(View.VISIBLE);
            } else {
                // Same rule as the right side: no icon clears the custom item and returns true.
                topBarModel.setTopBarCustomItem(null);
                return true;
            }
        }
        return false;
    }

    /**
     * 点击左边
     */
    @Override
    public void onToolbarLeftClick() {
        // Without a bridge a left tap does nothing at all, not even going back.
        if (mJSBridgeImpl == null) {
            return;
        }
        BridgeHandler bridgeHandler = mJSBridgeImpl.getBridgeHandler("topbarHandler");
        if (bridgeHandler instanceof TopBarHandler) {
            // The page's top-bar handler gets the first chance; when it reports the tap as not
            // handled, or no such handler exists, navigation goes back.
            boolean handled = ((TopBarHandler) bridgeHandler).onTopBarItemClick("left");
            if (!handled) {
                onWebViewBack();
            }
        } else {
            onWebViewBack();
        }
    }

    /**
     * 点击中间
     */
    @Override
    public void onToolbarCenterClick() {
        // Centre taps go only to the top-bar handler; there is no fallback.
        if (mJSBridgeImpl == null) {
            return;
        }
        BridgeHandler bridgeHandler = mJSBridgeImpl.getBridgeHandler("topbarHandler");
        if (bridgeHandler instanceof TopBarHandler) {
            ((TopBarHandler) bridgeHandler).onTopBarItemClick("center");
        }
    }

    @Override
    public void onToolbarRightClick() {
        // Right taps likewise have no fallback when the handler is missing.
        if (mJSBridgeImpl == null) {
            return;
        }
        BridgeHandler bridgeHandler = mJSBridgeImpl.getBridgeHandler("topbarHandler");
        if (bridgeHandler instanceof TopBarHandler) {
            //点击 右边
            ((TopBarHandler) bridgeHandler).onTopBarItemClick("right");
        }
    }

    /*---------------------------------------------js 桥接---------------------------------*/

    @Override
    public JSBridgeImpl getJSBridgeImpl() {
        return mJSBridgeImpl;
    }

    /*---------------------------------------------调用文件返回的回调--------------------------------------*/

    private ValueCallback<Uri[]> mFilePathCallback = null;
    /**
     * Request code used both to start the chooser and to match its result in onActivityResult.
     */
    private int REQUEST_CODE_LOLIPOP = 1;

    /**
     * 用于判断视频是否再播放 相关的回调
     */

    private View mCustomView;
    /**
     * Holds the WebView's callback for the full-screen view that is showing, so it can be told
     * when the view is hidden.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    private class PickWebChromeClient extends WebChromeClient {// 5.0以上调用视频播放用到

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {

            // An earlier pending request is answered with null before being replaced, so the page
            // is not left waiting on it.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // The chooser is limited to images whatever the page's accept types request.
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_LOLIPOP);

            // Returning true tells the WebView this fragment will deliver the result through the
            // stored callback.
            return true;
        }

        /**
         * 加载标题
         *
         * @param view
         * @param title 自带的标题
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {

            // 过滤掉网址和空白页标题
            if (!TextUtils.isEmpty(title) && !Patterns.WEB_URL.matcher(title).matches() &&
                    !TextUtils.equals("data:text/html;charset=utf-8;base64,", title) &&
                    !TextUtils.equals("about:blank", title)) {

                // Only titles that are non-empty and are not a URL, a bare base64 data prefix or
                // about:blank reach the back handler and the superclass.
                if (mJSBridgeImpl != null) {
                    BridgeHandler bridgeHandler = mJSBridgeImpl.getBridgeHandler("historygoHandler");
                    if (bridgeHandler instanceof OnBackHandler) {
                        ((OnBackHandler) bridgeHandler).forword(title);
                    }
                }
                super.onReceivedTitle(view, title);
            }
        }

        /**
         * 加载进度
         * newProgress(加载的进度)
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Every progress step goes to the overridable progress hooks, which are empty here.
            showProgressBar(newProgress);
            if (newProgress == 100) {
                // On completion the close text is refreshed, the image block set during settings
                // is lifted, and the client is marked finished.
                showCloseText();

                if (mWebView.getSettings().getBlockNetworkImage()) {
                    mWebView.getSettings().setBlockNetworkImage(false);
                }
                hideProgressBar();
                bridgeWebViewClient.setIsLoadFinish(true);
                // On one specific device model with no network, the error layout is forced on
                // completion.
                if ((Build.MODEL.contains("Mi-4c") && !Platform.isNetworkAvailable(view.getContext()))) {
                    showNetErrorLayout();
                }
            }
        }

        /*播放视频 相关*/
        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
            // A second full-screen request while one is shown is dismissed at once and the current
            // one kept.
            if (null != mCustomView) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mCustomView.setVisibility(View.VISIBLE);
            mCustomViewCallback = customViewCallback;
            // The video container comes from the default content binding, so this path relies on
            // mVideoView having been set.
            mVideoView.addView(mCustomView);
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.bringToFront();
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Nothing to hide when no custom view is showing.
            if (null == mCustomView) {
                return;
            }
            mCustomView.setVisibility(View.GONE);
            mVideoView.removeView(mCustomView);
            mCustomView = null;
            mVideoView.setVisibility(View.GONE);

            try {
                // The WebView is told the view was hidden; any exception from that callback is
                // swallowed.
                mCustomViewCallback.onCustomViewHidden();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 下载功能实现
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            try {
                // Downloads are handed to another app through a view intent on the URL; a failure
                // such as no app to handle it is swallowed and the page stays as it is.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
            }
        }

    }


}

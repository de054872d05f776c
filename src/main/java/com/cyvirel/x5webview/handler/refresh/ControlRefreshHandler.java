/*
 * Links a pull-to-refresh layout to the page. register hooks this handler in as the layout's
 * refresh and load-more listener. When the user pulls, onRefresh or onLoadMore sends an
 * "onStartMove" message to the page's "refreshLoadingHandler" with state "1" or "2". When the page
 * replies, the layout's loading indicator is completed on the UI thread and isLastPage is updated
 * from the reply. The page calls "setRefreshType" through handle to switch each gesture on and to
 * choose whether a last-page toast is shown. setRefreshType also clears isLastPage.
 */
package com.cyvirel.x5webview.handler.refresh;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvirel.common.view.MyToast;
import com.cyvirel.refresh.interfaces.OnLoadListener;
import com.cyvirel.refresh.interfaces.OnRefreshListener;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.core.widget.RefreshWebLayout;
import com.cyvirel.x5webview.handler.BridgeHandlerParam;
import com.cyvirel.x5webview.handler.BridgeHandlerParser;
import com.cyvirel.x5webview.handler.BridgeHandlerParserModel;
import com.cyvirel.x5webview.handler.DefaultHandler;

/**
 * 主要用于实现：下拉刷新、上拉加载更多。配合H5的项目的业务逻辑
 */
public class ControlRefreshHandler extends DefaultHandler implements OnRefreshListener, OnLoadListener {
    public static final String HANDLER_NAME = "controlRefreshHandler";
    //设置刷新
    public static final String SET_REFRESH_TYPE = "setRefreshType";

    /**
     * Public and set only by the constructor. Every use is null-checked, so a null layout disables
     * all layout calls without failing.
     */
    public RefreshWebLayout mRefreshWebLayout;
    //当前是否是最后一页。true是，false不是
    protected boolean isLastPage;
    //是否提示最后一页（true：是；false:不提示）
    protected boolean isShowLastPageToast;//默认false
    /**
     * 下拉刷新功能
     *
     * @param refreshWebLayout RefreshWebLayout
     */
    public ControlRefreshHandler(RefreshWebLayout refreshWebLayout) {
        this.mRefreshWebLayout = refreshWebLayout;
    }

    /**
     * Called only from onLoadMore, and only when the page asked for the toast.
     */
    public void showLastPageToast() {
        MyToast.show("已经是最后一页了");
    }

    @Override
    public void register(BridgeHandlerParam param) throws Exception {
        super.register(param);
        // Registration is what makes the layout's gestures reach onRefresh and onLoadMore.
        addRefreshListener();
    }

    public void addRefreshListener() {
        //添加下拉刷新的监听
        if (mRefreshWebLayout != null) {
            mRefreshWebLayout.setOnRefreshListener(this);
            //添加加载更多的监听
            mRefreshWebLayout.setOnLoadListener(this);
        }
    }

    @Override
    public void handle(String param, CallBackFunction callBackFunction) throws Exception {
        BridgeHandlerParserModel model = BridgeHandlerParser.convert(param);
        // If parsing fails, apiName stays "" instead of null. It then matches no case, so nothing
        // happens.
        String apiName = "";
        JSONObject paramsObj = null;
        if (model != null) {
            apiName = model.getApiName();
            paramsObj = model.getParamsObj();
        }
        if (apiName == null) {
            return;
        }
        switch (apiName) {
            case SET_REFRESH_TYPE:
                if (paramsObj != null) {
                    // fastjson's getIntValue returns 0 for a missing key. A call with no
                    // refreshType therefore enables nothing but still resets the last-page state.
                    int refreshType = paramsObj.getIntValue("refreshType");//刷新类型(1.下拉刷新   2不. 上拉加载更多   3.两个都有)
                    int isShowToastType = paramsObj.getIntValue("isShowToast");//是否弹出提示(0：不提示；1：提示)
                    boolean isShowToast = false;
                    // Only the exact value 1 turns the toast on. A missing value, or any other
                    // value, leaves it off.
                    if (isShowToastType == 1) {
                        //显示提示
                        isShowToast = true;
                    }
                    setRefreshType(refreshType, isShowToast);
                }
                break;
            default:
        }
    }

    @Override
    public boolean onLoadMore() {
        //判断是否是最后一页
        if (isLastPage) {
            //已经是最后一页了
            if (isShowLastPageToast) {
                // The toast is shown again on every blocked load-more attempt while the flag stays
                // set.
                showLastPageToast();
            }
            if (mRefreshWebLayout != null) {
                // Completes the load-more indicator at once, because no page round trip will
                // happen to complete it.
                mRefreshWebLayout.loadComplete();
            }
            // Returns false only when stopped at the last page. Every other path returns true,
            // including when there is no bridge and nothing is sent.
            return false;
        }
        if (bridgeHandlerParam.getJSBridgeImpl() != null) {
            JSONObject jsonObject = new JSONObject();
            // The message sent is {"apiName":"onStartMove","params":{"state":"2"}}, addressed to
            // the page handler "refreshLoadingHandler".
            jsonObject.put("apiName", "onStartMove");
            //加载更多(下拉刷新:state=1;上拉加载更多:state=2)
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("state", "2");
            jsonObject.put("params", paramsJson);
            bridgeHandlerParam.getJSBridgeImpl().send(jsonObject, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    // loadComplete is posted to the UI thread only when the context is an
                    // Activity. With any other context this callback does not complete the
                    // indicator.
                    if (bridgeHandlerParam.getContext() instanceof Activity) {
                        ((Activity) bridgeHandlerParam.getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mRefreshWebLayout != null) {
                                    //必须调用结束的方法，否则一直显示加载更多
                                    mRefreshWebLayout.loadComplete();
                                }
                            }
                        });
                    }

                    // Example: the reply {"state":0,"data":{"isLastPage":1}} sets isLastPage to
                    // true, so the next onLoadMore stops locally. A reply with a state other than
                    // 0, or one that can't be parsed, leaves the flag unchanged. A missing data
                    // object counts as 0, which means not the last page.
                    JSONObject jsonObject = JSON.parseObject(data);
                    if (jsonObject != null && jsonObject.getIntValue("state") == 0) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        int isLastPage = dataJson == null ? 0 : dataJson.getIntValue("isLastPage");
                        // The field is written inside the callback itself, not in the posted
                        // Runnable.
                        ControlRefreshHandler.this.isLastPage = isLastPage == 1 ? true : false;
                    }
                }
            }, "refreshLoadingHandler");
        }
        return true;
    }


    @Override
    public void onRefresh() {
        //刷新数据
        if (bridgeHandlerParam.getJSBridgeImpl() != null) {
            JSONObject jsonObject = new JSONObject();
            // Same message shape as load-more, but with state "1" for pull-to-refresh.
            jsonObject.put("apiName", "onStartMove");
            //加载更多(下拉刷新:state=1;上拉加载更多:state=2)
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("state", "1");
            jsonObject.put("params", paramsJson);
            bridgeHandlerParam.getJSBridgeImpl().send(jsonObject, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (bridgeHandlerParam.getContext() instanceof Activity) {
                        ((Activity) bridgeHandlerParam.getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mRefreshWebLayout != null) {
                                    //必须调用结束的方法，否则一直显示加载中
                                    mRefreshWebLayout.refreshComplete();
                                }
                            }
                        });
                    }
                    JSONObject jsonObject = JSON.parseObject(data);
                    if (jsonObject != null && jsonObject.getIntValue("state") == 0) {
                        // A state 0 reply to a refresh clears the last-page flag, so load-more
                        // reaches the page again.
                        isLastPage = false;
                    }
                }
            }, "refreshLoadingHandler");
        }
    }

    /**
     * @param refreshType      刷新类型(1.下拉刷新   2不. 上拉加载更多   3.两个都有)
     * @param isShowLastToast （true：显示最后一页的提示；false：不显示最后一页的提示）
     */
    public void setRefreshType(int refreshType, boolean isShowLastToast) {
        // Resets the last-page flag, so each call starts paging afresh. The toast choice is stored
        // even when the layout is null.
        isLastPage = false;
        isShowLastPageToast = isShowLastToast;
        if (mRefreshWebLayout != null) {
            // Example: refreshType 3 with the toast on enables both gestures, and a last-page
            // load-more then shows the toast. Other values leave the layout untouched. No branch
            // disables anything, so a later call with 1 after 3 keeps load-more enabled.
            if (refreshType == 1) {
                //刷新类型(1.下拉刷新   2不. 上拉加载更多   3.两个都有)
                mRefreshWebLayout.setIsEnableRefresh(true);
            } else if (refreshType == 2) {
                //刷新类型(1.下拉刷新   2不. 上拉加载更多   3.两个都有)
                mRefreshWebLayout.setIsEnableLoadMore(true);
            } else if (refreshType == 3) {
                //刷新类型(1.下拉刷新   2不. 上拉加载更多   3.两个都有)
                mRefreshWebLayout.setIsEnableRefresh(true);
                mRefreshWebLayout.setIsEnableLoadMore(true);
            }
        }
    }

    @Override
    public String getHandlerName() {
        return HANDLER_NAME;
    }
}

/*
 * Routes the page's notification-center bridge calls to observer actions. register builds one
 * WebViewNotificationStrategy from the bridge parameters. Each later handle call wraps that shared
 * strategy in an add, remove or post action, and passes it either the typed params or a failure
 * message. unRegister tells the same strategy to leave the event bus. The strategy field is set
 * only in register, so register has to run before handle or unRegister.
 */
package com.cyvirel.x5webview.handler.notify;

import android.text.TextUtils;

import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.handler.BridgeHandlerParam;
import com.cyvirel.x5webview.handler.BridgeHandlerParser;
import com.cyvirel.x5webview.handler.BridgeHandlerParserModel;
import com.cyvirel.x5webview.handler.DefaultHandler;

public class NotificationCenterHandler extends DefaultHandler {

    public static final String HANDLER_NAME = "notificationCenterHandler";

    public static final String ADD_OBSERVER = "addObserver";
    public static final String REMOVE_OBSERVER = "removeObserver";
    public static final String POST_NOTIFICATION = "postNotification";

    /**
     * Holds the action built by the most recent handle call and is overwritten on every recognised
     * apiName.
     */
    private INotificationAction notificationAction;

    private WebViewNotificationStrategy notificationStrategy;

    @Override
    public void register(BridgeHandlerParam param) throws Exception {
        super.register(param);

        // Created once per registration and shared by every action that handle builds afterwards.
        notificationStrategy = new WebViewNotificationStrategy(param);
    }

    @Override
    public void unRegister() throws Exception {
        // Relies on register having created the strategy first.
        notificationStrategy.onUnRegisterEventBus();
    }

    @Override
    public void handle(String param, CallBackFunction callBackFunction) throws Exception {
        BridgeHandlerParserModel model = BridgeHandlerParser.convert(param);
        // A params string that can't be parsed ends the call silently, before any action is
        // created.
        if(model==null) return;

        String apiName = model.getApiName();

        // Every action gets the same uniqueKey, read from the inherited bridge parameters. It is
        // attached to the typed params so the strategy receives it together with the request.
        AuxiliaryParams auxiliaryParams = new AuxiliaryParams.Builder()
                .uniqueKey(bridgeHandlerParam.getUniqueKey())
                .build();

        // Each call replaces notificationAction with a new action bound to the shared strategy,
        // which acts on the params or reports them as bad. Any apiName other than the three below
        // is ignored and gets no reply.
        if(TextUtils.equals(apiName, ADD_OBSERVER)){
            // convertParamsObj maps the JSON params onto the typed class. A null result takes the
            // else branch, which reports "error params:" followed by the raw params JSON through
            // onFail and returns.
            NotificationAddObserverParams params = model.convertParamsObj(NotificationAddObserverParams.class);
            notificationAction = new AddNotificationAction(notificationStrategy);
            if(params!=null){
                params.setAuxiliaryParams(auxiliaryParams);
                notificationAction.onAction(params);
            }else{
                notificationAction.onFail("error params:"+model.getParamsObj());
                return;
            }

        }else if(TextUtils.equals(apiName, REMOVE_OBSERVER)) {
            // Same flow as addObserver, but the params are mapped to the remove type and handled
            // by a RemoveNotificationAction.
            NotificationRemoveObserverParams params = model.convertParamsObj(NotificationRemoveObserverParams.class);
            notificationAction = new RemoveNotificationAction(notificationStrategy);
            if(params!=null){
                params.setAuxiliaryParams(auxiliaryParams);
                notificationAction.onAction(params);
            }else{
                notificationAction.onFail("error params:"+model.getParamsObj());
                return;
            }
        }else if(TextUtils.equals(apiName, POST_NOTIFICATION)){
            // Same flow again for posting, with a PostNotificationAction built on the shared
            // strategy.
            NotificationPostObserverParams params = model.convertParamsObj(NotificationPostObserverParams.class);
            notificationAction = new PostNotificationAction(notificationStrategy);
            if(params!=null){
                params.setAuxiliaryParams(auxiliaryParams);
                notificationAction.onAction(params);
            }else{
                notificationAction.onFail("error params:"+model.getParamsObj());
                return;
            }
        }
    }

    @Override
    public String getHandlerName() {
        return HANDLER_NAME;
    }
}

/*
 * Keeps one static map from name to page keys, shared by every page's strategy, so observing,
 * posting and delivering work across pages. Each instance registers with EventBus when it is
 * built. onUnRegisterEventBus unregisters it and removes its page's key from every name. A post
 * sends one event, and every registered instance receives it on the main thread but forwards it
 * only to its own page, and only if that page's key is under the name.
 */
package com.cyvirel.x5webview.handler.notify;

import android.text.TextUtils;

import com.cyvirel.x5webview.handler.BridgeHandlerParam;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Notifications between pages. Observers are kept per notification name and page (the page's
 * unique key) until removed or the page's handler is unregistered; a post goes out through
 * EventBus, and each page's strategy calls its page's handler of that name if the page observes it.
 */
public class WebViewNotificationStrategy {
    /**
     * Shared by all instances; a name whose observers were all removed keeps an empty set.
     */
    private static final Map<String, Set<String>> OBSERVERS = new ConcurrentHashMap<>();

    private final BridgeHandlerParam param;

    public WebViewNotificationStrategy(BridgeHandlerParam param) {
        this.param = param;
        // From here this instance hears posts from every page until onUnRegisterEventBus is
        // called.
        EventBus.getDefault().register(this);
    }

    public void addObserver(NotificationAddObserverParams params) {
        if (!TextUtils.isEmpty(params.getName())) {
            Set<String> keys = OBSERVERS.get(params.getName());
            if (keys == null) {
                keys = new CopyOnWriteArraySet<>();
                OBSERVERS.put(params.getName(), keys);
            }
            // A set ignores duplicates, so a page added twice is gone after one removal.
            keys.add(params.getAuxiliaryParams().getUniqueKey());
        }
    }

    public void removeObserver(NotificationRemoveObserverParams params) {
        Set<String> keys = params.getName() == null ? null : OBSERVERS.get(params.getName());
        if (keys != null) {
            keys.remove(params.getAuxiliaryParams().getUniqueKey());
        }
    }

    public void postNotification(NotificationPostObserverParams params) {
        if (!TextUtils.isEmpty(params.getName())) {
            // Every registered instance gets the event, including the posting page's own if that
            // page observes name.
            EventBus.getDefault().post(new NotificationEvent(params.getName(), params.getData()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotification(NotificationEvent event) {
        Set<String> keys = OBSERVERS.get(event.name);
        // Example: pages A and B both observe "login" and B posts it; both instances get the
        // event, each finds its own key and sends to its own page.
        if (keys != null && keys.contains(param.getUniqueKey()) && param.getJSBridgeImpl() != null) {
            param.getJSBridgeImpl().send(event.data, null, event.name);
        }
    }

    public void onUnRegisterEventBus() {
        EventBus.getDefault().unregister(this);
        for (Set<String> keys : OBSERVERS.values()) {
            keys.remove(param.getUniqueKey());
        }
    }

    public static class NotificationEvent {
        final String name;
        final Object data;

        NotificationEvent(String name, Object data) {
            this.name = name;
            this.data = data;
        }
    }
}

/*
 * Thin wrappers over the default EventBus instance.
 */
package com.cyvirel.eawebview.pay;

import org.greenrobot.eventbus.EventBus;

/**
 * Registration and posting on EventBus's default bus.
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        // EventBus throws when a subscriber is registered twice, so a repeated register call is
        // skipped instead.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}

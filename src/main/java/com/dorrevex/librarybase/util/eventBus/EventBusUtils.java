/*
 * Wraps the default EventBus so that register and unregister can be called repeatedly without
 * error, and posts sticky events.
 */
package com.dorrevex.librarybase.util.eventBus;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 工具类
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        // EventBus rejects registering the same subscriber twice, so the check lets callers call
        // this more than once.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        // Unregistering a subscriber that was never registered is skipped rather than passed to
        // EventBus.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * 发送粘性事件
     */
    public static void postSticky(EventMessage event) {
        // The event is kept as the latest of its class, so a subscriber that registers afterwards
        // still receives it.
        EventBus.getDefault().postSticky(event);
    }
}

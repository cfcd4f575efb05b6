/*
 * Reflection-based event bus with one process-wide default instance. register records each
 * subscriber's public one-argument onSuningEvent methods. post then calls every method whose
 * parameter type accepts the event, in registration order. The instance lock guards registration,
 * but delivery runs outside it.
 */
package com.mivaro.event;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件总线：post 的事件在发送线程上同步交给每个已注册对象的 onSuningEvent(参数类型可接收该事件) 方法。
 */
public class EventBus {

    private static final String TAG = "EventBus";
    private static final String METHOD_NAME = "onSuningEvent";
    /**
     * volatile so the double-checked creation in getDefault hands other threads a fully built
     * instance.
     */
    private static volatile EventBus defaultInstance;

    /**
     * The linked map keeps registration order, which is also delivery order. Keys use the
     * subscriber's equals, so equal objects count as one.
     */
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<Object, List<Method>>();

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber == null || subscribers.containsKey(subscriber)) {
            return;
        }
        List<Method> methods = new ArrayList<Method>();
        // getMethods lists only public methods, inherited ones included. A subscriber with no
        // match is still stored, with an empty list.
        for (Method method : subscriber.getClass().getMethods()) {
            if (METHOD_NAME.equals(method.getName()) && method.getParameterTypes().length == 1) {
                methods.add(method);
            }
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        List<Map.Entry<Object, List<Method>>> targets;
        synchronized (this) {
            // Takes a snapshot under the lock so handlers can register or unregister during a
            // post; a subscriber removed mid-post may still get this event.
            targets = new ArrayList<Map.Entry<Object, List<Method>>>(subscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> target : targets) {
            for (Method method : target.getValue()) {
                // Subtypes match too; a primitive parameter such as int never matches.
                if (method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(target.getKey(), event);
                    } catch (InvocationTargetException e) {
                        Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to " + target.getKey().getClass(),
                                e.getCause());
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, "Could not dispatch event: " + event.getClass(), e);
                    }
                }
            }
        }
    }
}

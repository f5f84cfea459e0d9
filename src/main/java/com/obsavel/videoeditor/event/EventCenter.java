/*
 * Keeps a listener list per event id behind one lock. register and unregister edit the lists; post
 * copies the list under the lock, then notifies each listener outside it in registration order.
 */
package com.obsavel.videoeditor.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件中心：按事件 id 注册监听，post 时在调用线程中依次通知该 id 的监听
 */
public class EventCenter {
    private static EventCenter instance;
    private final Map<Integer, List<EventCenterListener>> listeners = new HashMap<Integer, List<EventCenterListener>>();

    public static synchronized EventCenter getInstance() {
        if (instance == null) {
            instance = new EventCenter();
        }
        return instance;
    }

    public synchronized void register(Integer eventId, EventCenterListener listener) {
        List<EventCenterListener> list = listeners.get(eventId);
        if (list == null) {
            list = new ArrayList<EventCenterListener>();
            listeners.put(eventId, list);
        }
        // Duplicates, compared with equals, are skipped, so a listener is notified once per post
        // however often it registers.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(Integer eventId, EventCenterListener listener) {
        List<EventCenterListener> list = listeners.get(eventId);
        if (list != null) {
            // An emptied list stays in the map, so later posts copy it and notify no one.
            list.remove(listener);
        }
    }

    public void post(int eventId, Object data) {
        List<EventCenterListener> list;
        synchronized (this) {
            list = listeners.get(eventId);
            if (list == null) {
                return;
            }
            // 复制一份，监听中可以注销
            list = new ArrayList<EventCenterListener>(list);
        }
        EventData eventData = new EventData(eventId, data);
        for (EventCenterListener listener : list) {
            // An exception from a listener leaves post at once, and the listeners after it are not
            // called.
            listener.onEvent(eventData);
        }
    }
}

/*
 * Immutable pair of an event id and its payload, built anew by EventCenter.post for each post. The
 * payload may be null.
 */
package com.obsavel.videoeditor.event;

/**
 * 事件：事件 id 及附带数据
 */
public class EventData {
    private final int eventId;
    private final Object data;

    public EventData(int eventId, Object data) {
        this.eventId = eventId;
        this.data = data;
    }

    public int getEventId() {
        return eventId;
    }

    public Object getData() {
        return data;
    }
}

/*
 * Receiver that EventCenter.post calls once per post for each id it is registered under.
 */
package com.obsavel.videoeditor.event;

/**
 * 事件监听
 */
public interface EventCenterListener {
    void onEvent(EventData data);
}

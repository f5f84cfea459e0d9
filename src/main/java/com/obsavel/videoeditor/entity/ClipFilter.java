/*
 * Serializable filter entry with public, unchecked fields; nothing keeps startTime before endTime.
 */
package com.obsavel.videoeditor.entity;

import java.io.Serializable;

/**
 * 片段滤镜：滤镜序号、id 及作用的时间段
 */
public class ClipFilter implements Serializable {
    public int index;
    public int filterId;
    public float startTime;
    public float endTime;
}

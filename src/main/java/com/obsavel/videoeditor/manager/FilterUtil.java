package com.obsavel.videoeditor.manager;

/**
 * 滤镜工具
 */
public class FilterUtil {
    /** 无滤镜 */
    public static final int FILTER_NONE = 0;

    /**
     * 拍摄界面的滤镜序号对应的滤镜 id：内置滤镜的 id 与拍摄界面的序号一致，0 或负数为无滤镜
     */
    public static int getFilterId(int index) {
        return index > 0 ? index : FILTER_NONE;
    }
}

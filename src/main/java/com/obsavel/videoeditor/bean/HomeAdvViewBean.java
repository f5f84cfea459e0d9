package com.obsavel.videoeditor.bean;

/**
 * 首页广告
 */
public class HomeAdvViewBean {
    /** 1 打开应用内界面，2 弹窗，3 打开链接 */
    public int type;
    public String name;
    public String pic_url;
    /** type 3：链接，或 "包名#@googleplay" */
    public String advert_url;
    /** type 1："界面名@key@参数@标题" */
    public String advert_activity;
}

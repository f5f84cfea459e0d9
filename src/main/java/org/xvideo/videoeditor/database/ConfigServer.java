package org.xvideo.videoeditor.database;

/**
 * 服务器地址配置。地址取自系统属性 videoeditor.server.url（默认本机 8086 端口）。
 */
public class ConfigServer {
    public static String SERVER_URL = System.getProperty("videoeditor.server.url", "http://127.0.0.1:8086");
    /** 调试开关：是否连接正式服务器（设置界面长按切换） */
    public static boolean isConnRelUrl = false;

    /** 剪辑技巧 gif 的地址前缀，后接 gif 文件名 */
    public static String getEditGifUrl() {
        return SERVER_URL + "/editGif/";
    }
}

package com.obsavel.VsCommunity.Api;

/**
 * VSCommunityRequest 的回调：resultCode 为 1 表示成功，backMessage 为服务器返回的 JSON；
 * 失败时 resultCode 为其它值，backMessage 为服务器返回的内容或错误信息。
 * 回调在请求线程（非主线程）中执行。
 */
public interface VSApiInterFace {
    void VideoShowActionApiCallBake(String action, int resultCode, String backMessage);
}

/*
 * Declares the success-or-error callback that the request helpers report through.
 */
package com.obsavel.videoeditor.control;

/**
 * 网络请求回调
 */
public class HttpCallbacks {
    /** 回调在请求线程（非主线程）中执行 */
    public interface Callback {
        void onSuccess(Object result);

        void onFailed(String errorMsg);
    }
}

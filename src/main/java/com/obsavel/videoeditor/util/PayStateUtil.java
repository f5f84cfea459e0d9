package com.obsavel.videoeditor.util;

import android.content.Context;

import com.obsavel.videoeditor.UserInfoPrefs;

/**
 * 微信支付状态
 */
public class PayStateUtil {

    /** A WeChat order was placed and not yet confirmed paid (pay state 1). */
    public static boolean needQueryOrder(Context context) {
        return UserInfoPrefs.getWxPayState(context) == 1;
    }
}

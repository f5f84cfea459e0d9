package com.obsavel.videoeditor.tool;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

    /** dp to px, rounded: 56dp at density 3.0 gives 168. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

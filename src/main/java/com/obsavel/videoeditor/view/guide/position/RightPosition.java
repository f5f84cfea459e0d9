/*
 * Places the text offset pixels right of the highlight at its top edge, bounded offset pixels
 * short of the overlay's right and bottom edges.
 */
package com.obsavel.videoeditor.view.guide.position;

import android.graphics.Rect;
import android.graphics.RectF;

import com.obsavel.videoeditor.view.guide.callback.GuideCallbacks;

/**
 * 提示文字显示在高亮区域右侧，与其上边对齐
 */
public class RightPosition implements GuideCallbacks.OnPosCallback {

    @Override
    public Rect getTextArea(RectF target, int offset, int width, int height) {
        return new Rect((int) target.right + offset, (int) target.top, width - offset, height - offset);
    }
}

/*
 * Places the text offset pixels below the highlight's bottom at its left edge, bounded offset
 * pixels short of the overlay's right and bottom edges.
 */
package com.obsavel.videoeditor.view.guide.position;

import android.graphics.Rect;
import android.graphics.RectF;

import com.obsavel.videoeditor.view.guide.callback.GuideCallbacks;

/**
 * 提示文字显示在高亮区域下方，与其左边对齐
 */
public class BottomPosition implements GuideCallbacks.OnPosCallback {

    @Override
    public Rect getTextArea(RectF target, int offset, int width, int height) {
        return new Rect((int) target.left, (int) target.bottom + offset, width - offset, height - offset);
    }
}

/*
 * Draws the guide highlight as a plain rectangle over target, filled or stroked according to the
 * style already set on paint.
 */
package com.obsavel.videoeditor.view.guide.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.obsavel.videoeditor.view.guide.callback.GuideCallbacks;

/**
 * 矩形高亮
 */
public class RectShape implements GuideCallbacks.LightShape {

    @Override
    public void draw(Canvas canvas, RectF target, Paint paint) {
        canvas.drawRect(target, paint);
    }
}

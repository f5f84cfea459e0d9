package com.obsavel.videoeditor.view.guide.callback;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 引导浮层的回调与各部件接口
 */
public class GuideCallbacks {

    /** Called once the guide has been taken off the screen. */
    public interface OnRemoveCallback {
        void onRemove();
    }

    /** Called when the guide moves on to its next highlight. */
    public interface OnNextCallback {
        void onNext();
    }

    /** Where a highlight's text goes. */
    public interface OnPosCallback {
        /**
         * Returns the area the text is laid out in, from its top left corner: target is the
         * highlighted view's bounds in the overlay, offset the gap in pixels, width and height the
         * overlay's size.
         */
        Rect getTextArea(RectF target, int offset, int width, int height);
    }

    /** The shape cut out of the dimmed layer over a highlighted view. */
    public interface LightShape {
        void draw(Canvas canvas, RectF target, Paint paint);
    }
}

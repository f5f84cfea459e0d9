/*
 * Collects highlight entries through chained setters. show() then builds a GuideLayout with one
 * TextView per entry and attaches it over the activity's content view. GuideLayout lays out each
 * visible text in the area its position callback returns, dims the screen, and cuts each visible
 * target's shape out of the dim layer. On a finger lift it runs the hit highlight's click or
 * removes the guide. The next flag and the current index decide visibility through isStepShown,
 * which layout, drawing, touch and updateShown share; layout is non-null exactly while the guide
 * is attached.
 */
package com.obsavel.videoeditor.view.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.view.guide.callback.GuideCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导浮层：盖在 Activity 内容上的半透明遮罩，镂空显示添加的 View 并在旁边显示提示文字。
 * enableNext() 后每次只显示一个高亮，next() 依次切换，最后一个之后移除浮层；否则同时显示全部。
 */
public class GuidePopupBuilder {
    private final Activity activity;
    private final List<Highlight> highlights = new ArrayList<>();
    /** A tap outside the highlights removes the guide. */
    private boolean autoRemove = true;
    /** Touches stop at the guide instead of reaching the views below it. */
    private boolean intercept = true;
    private boolean next = false;
    /**
     * Index of the one highlight shown when next is on; with next off it does not affect
     * visibility.
     */
    private int current = 0;
    private GuideCallbacks.OnRemoveCallback onRemoveCallback;
    private GuideCallbacks.OnNextCallback onNextCallback;
    /** The overlay while the guide is shown, else null. */
    private GuideLayout layout;

    private static class Highlight {
        View target;
        int textRes;
        View.OnClickListener click;
        GuideCallbacks.OnPosCallback position;
        int offset;
        GuideCallbacks.LightShape shape;
        TextView text;
        final RectF rect = new RectF();
    }

    public GuidePopupBuilder(Activity activity) {
        this.activity = activity;
    }

    public GuidePopupBuilder setAutoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public GuidePopupBuilder setIntercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    /** Shows the highlights one at a time, in the order added. */
    public GuidePopupBuilder enableNext() {
        next = true;
        return this;
    }

    /**
     * Adds a highlight over target with the text textRes placed by position, offsetDp dp away from
     * it; a tap on the highlight calls click.
     */
    public GuidePopupBuilder addHighlight(View target, int textRes, View.OnClickListener click,
                                         GuideCallbacks.OnPosCallback position, int offsetDp,
                                         GuideCallbacks.LightShape shape) {
        Highlight h = new Highlight();
        h.target = target;
        h.textRes = textRes;
        h.click = click;
        h.position = position;
        // Converts dp to pixels, truncating: 10 dp at density 2.75 gives 27 px.
        h.offset = (int) (offsetDp * activity.getResources().getDisplayMetrics().density);
        h.shape = shape;
        highlights.add(h);
        return this;
    }

    public GuidePopupBuilder setOnRemoveCallback(GuideCallbacks.OnRemoveCallback callback) {
        onRemoveCallback = callback;
        return this;
    }

    public GuidePopupBuilder setOnNextCallback(GuideCallbacks.OnNextCallback callback) {
        onNextCallback = callback;
        return this;
    }

    public void show() {
        // A second show() while attached does nothing, so text views are not duplicated.
        if (layout != null) {
            return;
        }
        layout = new GuideLayout(activity);
        for (Highlight h : highlights) {
            // Text views are rebuilt on each show because remove() discards the whole layout along
            // with them.
            h.text = new TextView(activity);
            h.text.setText(h.textRes);
            h.text.setTextColor(activity.getResources().getColor(R.color.guide_text));
            h.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            layout.addView(h.text);
        }
        // Reset so that a guide shown again starts at its first highlight.
        current = 0;
        // Visibility is set before attaching, so the first layout and draw already see only the
        // current step.
        updateShown();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return layout != null;
    }

    /** Whether the guide steps through its highlights one at a time. */
    public boolean isNext() {
        return next;
    }

    /** Moves on to the next highlight, or removes the guide after the last one. */
    public void next() {
        if (layout == null) {
            return;
        }
        // With three highlights, current goes 0, 1, 2, and the call at 2 removes the guide.
        // Without next, current still advances but all highlights stay visible.
        if (current < highlights.size() - 1) {
            current++;
            updateShown();
            // requestLayout places the newly visible text, and invalidate redraws the mask so the
            // cutout moves to the new target.
            layout.requestLayout();
            layout.invalidate();
            if (onNextCallback != null) {
                onNextCallback.onNext();
            }
        } else {
            remove();
        }
    }

    public void remove() {
        if (layout == null) {
            return;
        }
        ((ViewGroup) layout.getParent()).removeView(layout);
        // Cleared after detaching, so isShowing() turns false and a later show() can rebuild. The
        // remove callback then sees the guide gone.
        layout = null;
        if (onRemoveCallback != null) {
            onRemoveCallback.onRemove();
        }
    }

    private boolean isStepShown(int index) {
        // With next off every index counts as shown, so all highlights appear together.
        return !next || index == current;
    }

    private void updateShown() {
        for (int i = 0; i < highlights.size(); i++) {
            highlights.get(i).text.setVisibility(isStepShown(i) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 遮罩层：变暗整个屏幕，镂空高亮区域，文字按各自的位置排布
     */
    private class GuideLayout extends ViewGroup {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayout(Context context) {
            super(context);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the full size offered and measures no children here; onLayout measures the
            // texts.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < highlights.size(); i++) {
                Highlight h = highlights.get(i);
                if (!isStepShown(i)) {
                    continue;
                }
                locate(h);
                // locate runs first because the position callback works from the target's current
                // bounds.
                Rect area = h.position.getTextArea(h.rect, h.offset, getWidth(), getHeight());
                // A negative area, such as a target past the right edge, is clamped to 0, so the
                // text gets an AT_MOST 0 spec instead of a negative one.
                h.text.measure(MeasureSpec.makeMeasureSpec(Math.max(area.width(), 0), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(Math.max(area.height(), 0), MeasureSpec.AT_MOST));
                // The text sits at the area's top-left corner with its own measured size, which is
                // no larger than the area.
                h.text.layout(area.left, area.top, area.left + h.text.getMeasuredWidth(),
                        area.top + h.text.getMeasuredHeight());
            }
        }

        /** Sets the highlight's rect to its target's bounds in this layout. */
        private void locate(Highlight h) {
            // Both views share one window, so subtracting window positions gives overlay
            // coordinates. An overlay at (0, 75) and a 100x50 target at (40, 300) give (40, 225,
            // 140, 275).
            int[] own = new int[2];
            int[] loc = new int[2];
            getLocationInWindow(own);
            h.target.getLocationInWindow(loc);
            h.rect.set(loc[0] - own[0], loc[1] - own[1], loc[0] - own[0] + h.target.getWidth(),
                    loc[1] - own[1] + h.target.getHeight());
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The offscreen layer lets CLEAR punch holes in the dim colour only, not in the window
            // beneath. Children are drawn after the restore, so the texts are not masked.
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(getResources().getColor(R.color.guide_mask));
            for (int i = 0; i < highlights.size(); i++) {
                if (isStepShown(i)) {
                    highlights.get(i).shape.draw(canvas, highlights.get(i).rect, clearPaint);
                }
            }
            canvas.restoreToCount(saved);
            super.dispatchDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the finger lift is acted on. Where several shown highlights contain the point,
            // the last one in the list wins.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Highlight hit = null;
                for (int i = 0; i < highlights.size(); i++) {
                    if (isStepShown(i)) {
                        // the step may have changed since the last layout
                        locate(highlights.get(i));
                        if (highlights.get(i).rect.contains(event.getX(), event.getY())) {
                            hit = highlights.get(i);
                        }
                    }
                }
                // A hit on a highlight without a click listener falls through to autoRemove, like
                // a tap outside.
                if (hit != null && hit.click != null) {
                    hit.click.onClick(hit.target);
                } else if (autoRemove) {
                    remove();
                }
            }
            // With intercept true every touch is consumed. With false the down event is not, so
            // the views below get the gesture and this view receives none of its later events.
            return intercept;
        }
    }
}

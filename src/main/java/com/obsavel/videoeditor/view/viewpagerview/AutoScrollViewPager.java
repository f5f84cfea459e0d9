/*
 * Turns the pages of a ViewPager on a timer and can stretch the page scroll animation. A single
 * Runnable, advance, runs on a main-looper Handler, moves to the next page or wraps to page 0, and
 * then reposts itself. restart() cancels any pending post and posts again only while the view has
 * a window token. So attaching, setting an adapter, changing the interval and lifting a finger
 * each start a full interval, while a finger down or a detach cancels it. The constructor uses
 * reflection to replace ViewPager's private scroller with DurationScroller, which multiplies every
 * startScroll duration by factor.
 */
package com.obsavel.videoeditor.view.viewpagerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动轮播的 ViewPager：显示在窗口上时每隔 interval 毫秒翻到下一页，最后一页之后回到第一页；
 * 手指按住时暂停，抬起后重新计时。
 */
public class AutoScrollViewPager extends ViewPager {
    private long interval = 3000;
    /**
     * The Handler uses the main looper, so advance calls setCurrentItem on the UI thread, as view
     * methods require.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DurationScroller scroller;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With fewer than two pages there is nothing to turn, but the repost below still runs,
            // so pages added to the adapter later start turning without another restart.
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                // Example: with 4 pages and current item 3, next is 4, which is not below 4, so
                // the pager wraps to 0.
                setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            // The Runnable reposts itself to keep the timer going; restart() and a touch down
            // remove the pending post first, so only one post waits in the queue.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // If the field lookup below throws, the stack trace is printed and the pager keeps its own
        // scroller, so setScrollDurationFactor then has no effect.
        scroller = new DurationScroller(context);
        // ViewPager keeps its scroller private; ours replaces it so page scrolls can be slowed.
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Time between two automatic page turns, in milliseconds. */
    public void setInterval(long interval) {
        this.interval = interval;
        restart();
    }

    /** Page scrolls take factor times their usual time. */
    public void setScrollDurationFactor(double factor) {
        scroller.factor = factor;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        restart();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending turn is removed before super, so no page turn runs after the view has left
        // its window.
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A down stops the timer for the whole gesture; up or cancel starts a full interval
        // counted from the lift.
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(advance);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            restart();
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Starts a full interval anew while the pager is on a window. */
    private void restart() {
        handler.removeCallbacks(advance);
        // Before the view is attached there is no window token and nothing is posted;
        // onAttachedToWindow posts later.
        if (getWindowToken() != null) {
            handler.postDelayed(advance, interval);
        }
    }

    private static class DurationScroller extends Scroller {
        double factor = 1;

        DurationScroller(Context context) {
            super(context, new Interpolator() {
                // the deceleration ViewPager uses for its own scrolls
                @Override
                public float getInterpolation(float t) {
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            });
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Example: factor 2 turns a 600 ms scroll into 1200 ms; the int cast drops any
            // fraction.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}

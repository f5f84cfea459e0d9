/*
 * Draws one dot for each page in a row centred in the view and highlights the dot of the selected
 * page. bindViewPager moves the page-change listener from the old pager to the new one.
 * onPageSelected stores the position in mSnapPage and redraws. onDraw maps that position onto the
 * dots with modulo the page count, which for a BannerAdapter is getRealCount() rather than
 * getCount().
 */
package com.obsavel.videoeditor.view.viewpagerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.adapter.BannerAdapter;

/**
 * 圆点指示器：绑定 ViewPager 后每页一个圆点，当前页的圆点高亮。
 * 循环的 BannerAdapter 按实际广告数画点。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    /** Pager position of the page shown as current. */
    private int mSnapPage;
    private final float radius;
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = getResources().getDimension(R.dimen.circle_indicator_radius);
        pagePaint.setColor(getResources().getColor(R.color.circle_indicator_normal));
        selectedPaint.setColor(getResources().getColor(R.color.circle_indicator_selected));
    }

    /** Follows pager from now on and shows it at position. */
    public void bindViewPager(ViewPager pager, int position) {
        // Removing the listener from the old pager stops it from moving these dots after a rebind.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        pager.setCurrentItem(position);
        invalidate();
    }

    public void setmSnapPage(int page) {
        mSnapPage = page;
        invalidate();
    }

    private int getPageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            // If no pager or adapter is set yet, the count is 0 and onDraw draws nothing.
            return 0;
        }
        return adapter instanceof BannerAdapter ? ((BannerAdapter) adapter).getRealCount() : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float gap = radius * 3;
        // Dot centres are three radii apart. Example: 3 dots, radius 4 and width 100 give a gap of
        // 12 and a first x of (100 - 24) / 2 = 38, so the dots sit at 38, 50 and 62.
        float x = (getWidth() - (count - 1) * gap) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Example: with a real count of 3, pager position 7 highlights dot 7 % 3 = 1.
            canvas.drawCircle(x + i * gap, y, radius, i == mSnapPage % count ? selectedPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setmSnapPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

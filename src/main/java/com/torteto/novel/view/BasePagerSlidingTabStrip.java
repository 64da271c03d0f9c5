/*
 * Horizontal tab bar kept in step with a ViewPager whose adapter implements TabProvider.
 * setViewPager registers a page listener and builds the tabs, and notifyDataSetChanged rebuilds
 * them from the adapter. Tapping a tab sets the pager's current item, and each page selection
 * marks the matching tab selected and redraws the underline. Other page events are only forwarded
 * to the listener given to setOnPageChangeListener.
 */
package com.torteto.novel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of tabs for a ViewPager whose adapter is a TabProvider: one weighted tab view per page,
 * tapping a tab selects its page, the selected tab is marked selected and underlined.
 */
public class BasePagerSlidingTabStrip extends LinearLayout {

    public interface TabProvider {
        View getTabView(int position);

        float getTabWeight(int position);
    }

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegateListener;
    private final Paint indicatorPaint = new Paint();
    private int indicatorHeight;

    public BasePagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; this enables it so the underline is painted.
        setWillNotDraw(false);
        indicatorPaint.setColor(0xFFE9594A);
        // 2 dp in pixels: on a density-3 screen the underline is 6 pixels tall.
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // The delegate is read at each event, so setOnPageChangeListener works before or
                // after setViewPager.
                if (delegateListener != null) {
                    delegateListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
                if (delegateListener != null) {
                    delegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegateListener != null) {
                    delegateListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    public void notifyDataSetChanged() {
        removeAllViews();
        // Requires setViewPager first and an adapter that implements TabProvider; the cast fails
        // otherwise.
        TabProvider provider = (TabProvider) pager.getAdapter();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View tab = provider.getTabView(i);
            // A tab view handed back again by the provider is detached from its old parent, since
            // a view can have only one parent.
            if (tab.getParent() != null) {
                ((LinearLayout) tab.getParent()).removeView(tab);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Zero width plus weight splits the row by weight: weights 1, 1 and 2 give 25%, 25%
            // and 50%.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, provider.getTabWeight(i)));
        }
        updateSelection(pager.getCurrentItem());
    }

    private void updateSelection(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to draw before a pager is attached or while the current page has no tab.
        if (pager == null || pager.getCurrentItem() >= getChildCount()) {
            return;
        }
        View tab = getChildAt(pager.getCurrentItem());
        // The underline jumps to the selected tab; scroll offsets are not used for it.
        canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
    }
}

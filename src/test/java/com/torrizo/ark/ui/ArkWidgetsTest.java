package com.torrizo.ark.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrizo.ark.R;
import com.torrizo.ark.recycle.VSwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.LoadingLayout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The ark widgets as callers use them. */
@RunWith(RobolectricTestRunner.class)
public class ArkWidgetsTest {

    @Test
    public void pullHeaderShowsTheFrameForHowFarItIsPulled() {
        PullToRefreshListView pull = new PullToRefreshListView(RuntimeEnvironment.getApplication(), null);
        LoadingLayout header = (LoadingLayout) pull.getChildAt(0);
        header.onPull(0.5f);
        ImageView frame = pull.getChildAt(0).findViewById(R.id.progress);
        int shown = shadowOf(frame.getDrawable()).getCreatedFromResId();
        assertEquals("icon_pulling_frame_5", RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shown));
    }

    @Test
    public void swipeRefreshLetsHorizontalDragsThrough() {
        VSwipeRefreshLayout swipe = new VSwipeRefreshLayout(RuntimeEnvironment.getApplication(), null);
        swipe.addView(new android.widget.ListView(RuntimeEnvironment.getApplication()));
        long t = SystemClock.uptimeMillis();
        swipe.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertFalse(swipe.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 110, 0)));
        assertFalse(swipe.onInterceptTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 205, 300, 0)));
    }
}

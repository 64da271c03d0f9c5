/*
 * Robolectric checks of the ark widgets, each built as callers build them. They cover the pull
 * header's image for a pull fraction and while refreshing, and the swipe layout's touch
 * interception. A RecycleFragment subclass then walks from an offline error to rows, a further
 * page and an empty list. Main-looper time is advanced by hand, so animations and delayed loads
 * only move when a test idles the looper.
 */
package com.torrizo.ark.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrizo.ark.R;
import com.torrizo.ark.recycle.RecycleFragment;
import com.torrizo.ark.recycle.VSwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util.LoadingLayout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The ark widgets as callers use them. */
@RunWith(RobolectricTestRunner.class)
public class ArkWidgetsTest {

    @Test
    public void pullHeaderShowsTheFrameForHowFarItIsPulled() {
        PullToRefreshListView pull = new PullToRefreshListView(RuntimeEnvironment.getApplication(), null);
        // The list's first child is taken as its header LoadingLayout.
        LoadingLayout header = (LoadingLayout) pull.getChildAt(0);
        // Half the pull distance is expected to select the fifth pulling frame, checked through
        // the resource the shown drawable was created from.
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
        // A move of 100 px across and 10 px down from the down point is mostly sideways, so the
        // layout must not take it.
        assertFalse(swipe.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 110, 0)));
        // A later move that is 200 px down from the start is expected to stay with the child too,
        // once the gesture began sideways.
        assertFalse(swipe.onInterceptTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 205, 300, 0)));
    }

    @Test
    public void pullHeaderRunsItsFrameAnimationWhileRefreshing() {
        // The list is set as the content of a resumed activity, so its header is attached while
        // the frame animation runs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView pull = new PullToRefreshListView(activity, null);
        activity.setContentView(pull);
        ((LoadingLayout) pull.getChildAt(0)).refreshing();
        Drawable anim = ((ImageView) pull.getChildAt(0).findViewById(R.id.progress)).getDrawable();
        Set<Drawable> frames = new HashSet<>();
        // Six samples taken 80 ms of looper time apart must each see a different current frame, so
        // the animation is running and steps at least once per 80 ms.
        for (int i = 0; i < 6; i++) {
            frames.add(anim.getCurrent());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
        }
        assertTrue(((AnimationDrawable) anim).isRunning());
        assertEquals(6, frames.size());
    }

    /** A caller's list: each load hands over the next page; a refresh's page has more after it. */
    public static class Pages extends RecycleFragment<String> {
        /**
         * Pages queued by the test. Each loadData call removes the head, so a load beyond the
         * queued pages throws.
         */
        final List<List<String>> pages = new ArrayList<>();

        @Override public int getLayoutId() { return R.layout.pull_recycle_fragment; }
        @Override protected int[] getItemLayoutIds() { return new int[]{android.R.layout.simple_list_item_1}; }
        @Override protected void bindItem(View view, String item, int position) { ((TextView) view).setText(item); }
        @Override public RecyclerView.LayoutManager createLayoutManager() { return new LinearLayoutManager(getActivity()); }
        @Override public RecyclerView.ItemDecoration createItemDecoration() { return null; }
        @Override protected int getTopOffset() { return 0; }
        /**
         * State 0 is taken as a refresh, and only that page is reported as having more to come.
         * Any other load reports none.
         */
        @Override protected void loadData(int state) { onDataLoaded(state, pages.remove(0), state == 0); }
    }

    /**
     * Labels run from "row from" up to but not including "row to", e.g. rows(20, 25) gives five
     * rows.
     */
    private static List<String> rows(int from, int to) {
        List<String> rows = new ArrayList<>();
        for (int i = from; i < to; i++) rows.add("row " + i);
        return rows;
    }

    @Test
    public void recycleListShowsErrorRowsMoreRowsAndEmpty() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored for the reconnect.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Pages list = new Pages();
        // Three pages: 20 rows for the first refresh, 5 rows for the load at the end, then an
        // empty page for the later refresh.
        list.pages.addAll(Arrays.asList(rows(0, 20), rows(20, 25), Collections.<String>emptyList()));
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // With no active network, the first load shows the error view instead of rows.
        assertTrue(activity.findViewById(R.id.recycle_error).isShown());

        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The connectivity broadcast is what makes the fragment retry its load once the network is
        // back.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = activity.findViewById(R.id.id_stickynavlayout_innerscrollview);
        assertEquals("row 0", ((TextView) rv.getChildAt(0)).getText().toString());
        assertFalse(activity.findViewById(R.id.recycle_error).isShown());
        assertFalse(activity.findViewById(R.id.recycle_loading).isShown());

        // Scrolling to row 20 reaches the end and loads the second page: 25 rows, plus one more
        // adapter item, make 26.
        rv.smoothScrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(26, rv.getAdapter().getItemCount());

        // The refresh takes the empty page, which replaces the rows with the empty view and its
        // text.
        list.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        TextView empty = activity.findViewById(R.id.recycle_empty);
        assertTrue(empty.isShown());
        assertEquals(app.getString(R.string.empty_list), empty.getText().toString());
    }
}

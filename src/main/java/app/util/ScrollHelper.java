package app.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public final class ScrollHelper {

	/**
	 * Same as moveByWithOffset with offset 0.
	 */
	public static void moveBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
			boolean isTouchEvent) {
		moveByWithOffset(view, deltaX, scrollX, deltaY, scrollY, 0, isTouchEvent);
	}

	public static void moveByWithOffset(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
			int scrollY, int offset, boolean isTouchEvent) {
		// Uses no paging offset and unscaled contents (scale 1).
		moveByFull(view, deltaX, scrollX, deltaY, scrollY, offset, 0, 1, isTouchEvent);
	}

	/**
	 * Scrolls the header or footer loading layout when the content is pulled
	 * past its range, and resets the over-scroll state once it is back in range.
	 */
	public static void moveByFull(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
			int offset, int pagingOffset, float scaleContents, boolean isTouchEvent) {

		final int deltaValue;
		final int scrollValue;
		final int currentScrollValue;
		switch (view.getPullToRefreshScrollDirection()) {
			case HORIZONTAL:
				deltaValue = deltaX;
				scrollValue = scrollX;
				currentScrollValue = view.getScrollX();
				break;
			default:
				deltaValue = deltaY;
				scrollValue = scrollY;
				currentScrollValue = view.getScrollY();
				break;
		}

		if (!view.isPullToRefreshOverScrollEnabled()) {
			return;
		}
		if (view.isRefreshing()) {
			return;
		}

		PullToRefreshBase.Mode mode = view.getMode();
		// No scrolling happens when the mode forbids pulling, the over-scroll comes from a touch
		// event, or the delta is 0. A touch event while still OVERSCROLLING resets the state.
		if (!mode.permitsPullToRefresh() || isTouchEvent || deltaValue == 0) {
			if (isTouchEvent && PullToRefreshBase.State.OVERSCROLLING == view.getState()) {
				view.setState(PullToRefreshBase.State.RESET);
			}
			return;
		}

		// Delta plus previous position, e.g. delta -30 with old 10 gives -20.
		final int newScrollTotal = deltaValue + scrollValue;

		if (newScrollTotal < (0 - pagingOffset)) {
			if (mode.showHeaderLoadingLayout()) {
				// OVERSCROLLING is entered only on the first step, while the view is still at
				// scroll 0.
				if (0 == currentScrollValue) {
					view.setState(PullToRefreshBase.State.OVERSCROLLING);
				}
				// The int cast truncates toward zero, e.g. 0.5 * -5 gives -2.
				view.setHeaderScroll((int) (scaleContents * (currentScrollValue + newScrollTotal)));
			}

		} else if (newScrollTotal > (offset + pagingOffset)) {
			if (mode.showFooterLoadingLayout()) {
				if (0 == currentScrollValue) {
					view.setState(PullToRefreshBase.State.OVERSCROLLING);
				}
				// Offset is subtracted so footer scroll counts from the range end, e.g. offset
				// 100, total 130, old 0 gives 30.
				view.setHeaderScroll((int) (scaleContents * (currentScrollValue + newScrollTotal - offset)));
			}
		} else if (Math.abs(newScrollTotal) <= pagingOffset
				|| Math.abs(newScrollTotal - offset) <= pagingOffset) {
			// Back within pagingOffset of either end of the range, the state resets.
			view.setState(PullToRefreshBase.State.RESET);
		}
	}

	public static boolean isOverScrollEnabled(View targetView) {
		
		return targetView.getOverScrollMode() != View.OVER_SCROLL_NEVER;
	}
}

package app.util;

import android.annotation.TargetApi;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

@TargetApi(9)
public final class ScrollHelper {

	/**
	 * Same as moveByWithOffset with offset 0.
	 */
	public static void moveBy(PullToRefreshBase<?> self, int x, int oldX, int y, int oldY,
			boolean hasMoved) {
		moveByWithOffset(self, x, oldX, y, oldY, 0, hasMoved);
	}

	public static void moveByWithOffset(PullToRefreshBase<?> self, int x, int oldX, int y,
			int oldY, int offset, boolean hasMoved) {
		// Uses no paging offset and unscaled contents (scale 1).
		moveByFull(self, x, oldX, y, oldY, offset, 0, 1, hasMoved);
	}

	/**
	 * Scrolls the header or footer loading layout when the content is pulled
	 * past its range, and resets the over-scroll state once it is back in range.
	 */
	public static void moveByFull(PullToRefreshBase<?> self, int x, int oldX, int y, int oldY,
			int offset, int pagingOffset, float scaleContents, boolean hasMoved) {

		final int newScrollValue;
		final int scrollValue;
		final int iOldScrollValue;
		switch (self.getPullToRefreshScrollDirection()) {
			case HORIZONTAL:
				newScrollValue = x;
				scrollValue = oldX;
				iOldScrollValue = self.getScrollX();
				break;
			default:
				newScrollValue = y;
				scrollValue = oldY;
				iOldScrollValue = self.getScrollY();
				break;
		}

		if (!self.h()) {
			return;
		}
		if (self.i()) {
			return;
		}

		PullToRefreshBase.Mode mode = self.getMode();
		// No scrolling happens when the mode forbids pulling, the gesture has moved, or the delta
		// is 0. A moved gesture still in OVERSCROLLING is reset.
		if (!mode.permitsPullToRefresh() || hasMoved || newScrollValue == 0) {
			if (hasMoved && PullToRefreshBase.State.OVERSCROLLING == self.getState()) {
				self.a(PullToRefreshBase.State.RESET);
			}
			return;
		}

		// Delta plus previous position, e.g. delta -30 with old 10 gives -20.
		final int newScrollTotal = newScrollValue + scrollValue;

		if (newScrollTotal < (0 - pagingOffset)) {
			if (mode.showHeaderLoadingLayout()) {
				// OVERSCROLLING is entered only on the first step, while the view is still at
				// scroll 0.
				if (0 == iOldScrollValue) {
					self.a(PullToRefreshBase.State.OVERSCROLLING);
				}
				// The int cast truncates toward zero, e.g. 0.5 * -5 gives -2.
				self.setHeaderScroll((int) (scaleContents * (iOldScrollValue + newScrollTotal)));
			}

		} else if (newScrollTotal > (offset + pagingOffset)) {
			if (mode.showFooterLoadingLayout()) {
				if (0 == iOldScrollValue) {
					self.a(PullToRefreshBase.State.OVERSCROLLING);
				}
				// Offset is subtracted so footer scroll counts from the range end, e.g. offset
				// 100, total 130, old 0 gives 30.
				self.setHeaderScroll((int) (scaleContents * (iOldScrollValue + newScrollTotal - offset)));
			}
		} else if (Math.abs(newScrollTotal) <= pagingOffset
				|| Math.abs(newScrollTotal - offset) <= pagingOffset) {
			// Back within pagingOffset of either end of the range, the state resets.
			self.a(PullToRefreshBase.State.RESET);
		}
	}

	public static boolean isOverScrollEnabled(View targetView) {
		
		return targetView.getOverScrollMode() != View.OVER_SCROLL_NEVER;
	}
}

// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh 2.1.x, in
// the fork that ark was built on; no registry serves it), written from its callers.
// PullFragment.setRefreshMode sets the field currentMode by reflection under that name.
// Header and footer are ark's PullToRefreshBaseLoading (app.util.LoadingLayout), held by a
// LayoutRegistry (the fork's LoadingLayoutProxy).
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torrizo.ark.R;
import com.torrizo.ark.pulltorefreshloading.PullToRefreshBaseLoading;

import app.util.LayoutRegistry;
import app.util.LoadingLayout;
import app.util.ScrollHelper;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	static final float FRICTION = 2.0f;

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		public boolean permitsPullToRefresh() {
			return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
		}

		public boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		public boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final T refreshableView;
	private final FrameLayout refreshableViewWrapper;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private final LayoutRegistry loadingLayouts = new LayoutRegistry();
	private final int touchSlop;
	private Mode mode = Mode.PULL_FROM_START;
	/** The current mode: which end a refresh comes from, so which callback it calls. */
	private Mode currentMode = Mode.PULL_FROM_START;
	private State state = State.RESET;
	private OnRefreshListener2<T> onRefreshListener2;
	private boolean isBeingDragged;
	private float initialY, lastY, lastX;
	private ValueAnimator scrollAnimator;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	/**
	 * Unlike the library, this constructor reads no mode from the XML attributes; the mode always
	 * starts as PULL_FROM_START until setMode is called.
	 */
	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		refreshableViewWrapper = new FrameLayout(context);
		refreshableViewWrapper.addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		headerLayout = createLoadingLayout(context, true);
		footerLayout = createLoadingLayout(context, false);
		addView(headerLayout.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(footerLayout.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		loadingLayouts.register(headerLayout);
		loadingLayouts.register(footerLayout);
		headerLayout.reset();
		footerLayout.reset();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	private static LoadingLayout createLoadingLayout(Context context, final boolean header) {
		return new PullToRefreshBaseLoading(context) {
			@Override
			protected CharSequence getLabel() {
				return getResources().getText(header ? R.string.pull_refresh_loading_label
						: R.string.pull_refresh_loading_bottom_pull_label);
			}

			@Override
			protected int getInnerLayoutLayoutGravity() {
				return Gravity.CENTER_HORIZONTAL | (header ? Gravity.BOTTOM : Gravity.TOP);
			}
		};
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return refreshableViewWrapper;
	}

	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	public final Mode getMode() {
		return mode;
	}

	/**
	 * Only the two fields change here. When the mode differs, the library's setMode also removes
	 * and re-adds the header and footer to match the new mode. In this stub, both stay added
	 * whatever the mode.
	 */
	public final void setMode(Mode mode) {
		this.mode = mode;
		currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
	}

	public final State getState() {
		return state;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public final boolean isRefreshing() {
		return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
	}

	public final boolean isPullToRefreshOverScrollEnabled() {
		return ScrollHelper.isOverScrollEnabled(refreshableView);
	}

	/** Ends a running refresh; complete (a full refresh done) first shows that on the layouts. */
	public final void onRefreshComplete(boolean complete) {
		if (isRefreshing()) {
			if (complete) {
				headerLayout.setLoadingComplete();
				footerLayout.setLoadingComplete();
			}
			setState(State.RESET);
		}
	}

	public final void setRefreshing() {
		setRefreshing(true);
	}

	/** Starts a refresh from the current mode's end, as if pulled; doScroll shows its loading layout. */
	public final void setRefreshing(boolean doScroll) {
		if (!isRefreshing()) {
			setState(State.MANUAL_REFRESHING, doScroll);
		}
	}

	public final void setState(State state, boolean... params) {
		this.state = state;
		final boolean fromEnd = currentMode == Mode.PULL_FROM_END || currentMode == Mode.MANUAL_REFRESH_ONLY;
		final LoadingLayout layout = fromEnd ? footerLayout : headerLayout;
		switch (state) {
			case RESET:
				isBeingDragged = false;
				headerLayout.reset();
				footerLayout.reset();
				smoothScrollTo(0);
				break;
			case PULL_TO_REFRESH:
				layout.show();
				layout.pullToRefresh();
				break;
			case RELEASE_TO_REFRESH:
				layout.releaseToRefresh();
				break;
			case REFRESHING:
			case MANUAL_REFRESHING:
				if (fromEnd ? mode.showFooterLoadingLayout() : mode.showHeaderLoadingLayout()) {
					layout.show();
					layout.refreshing();
					if (params.length > 0 && params[0]) {
						smoothScrollTo(fromEnd ? layout.getContentSize() : -layout.getContentSize());
					}
				}
				if (onRefreshListener2 != null) {
					if (currentMode == Mode.PULL_FROM_START) {
						onRefreshListener2.onPullDownToRefresh(this);
					} else if (currentMode == Mode.PULL_FROM_END) {
						onRefreshListener2.onPullUpToRefresh(this);
					}
				}
				break;
			default:
				break;
		}
	}

	/** Scrolls this view so the header (negative) or footer (positive) shows by that much. */
	public final void setHeaderScroll(int value) {
		final int max = getMaximumPullScroll();
		value = Math.min(max, Math.max(-max, value));
		headerLayout.getView().setVisibility(value < 0 ? VISIBLE : INVISIBLE);
		footerLayout.getView().setVisibility(value > 0 ? VISIBLE : INVISIBLE);
		scrollTo(0, value);
	}

	private int getMaximumPullScroll() {
		return Math.round(getHeight() / FRICTION);
	}

	private void smoothScrollTo(int value) {
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
		}
		scrollAnimator = ValueAnimator.ofInt(getScrollY(), value).setDuration(200);
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderScroll((Integer) animation.getAnimatedValue());
			}
		});
		scrollAnimator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Header and footer sit outside the padding, each as tall as the longest pull; the
		// wrapped view keeps this view's height.
		final int max = getMaximumPullScroll();
		headerLayout.setHeight(max);
		footerLayout.setHeight(max);
		setPadding(0, -max, 0, -max);
		refreshableViewWrapper.getLayoutParams().height = h;
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}

	private boolean isReadyForPull() {
		switch (mode) {
			case PULL_FROM_START:
				return isReadyForPullStart();
			case PULL_FROM_END:
				return isReadyForPullEnd();
			case BOTH:
				return isReadyForPullStart() || isReadyForPullEnd();
			default:
				return false;
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mode.permitsPullToRefresh()) {
			return false;
		}
		final int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			if (isReadyForPull()) {
				lastY = initialY = event.getY();
				lastX = event.getX();
				isBeingDragged = false;
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (isRefreshing()) {
				// no scrolling while refreshing
				return true;
			}
			if (isReadyForPull()) {
				final float diff = event.getY() - lastY;
				if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(event.getX() - lastX)) {
					if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
						currentMode = Mode.PULL_FROM_START;
						isBeingDragged = true;
					} else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
						currentMode = Mode.PULL_FROM_END;
						isBeingDragged = true;
					}
					if (isBeingDragged) {
						lastY = event.getY();
						lastX = event.getX();
					}
				}
			}
		}
		return isBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mode.permitsPullToRefresh()) {
			return false;
		}
		if (isRefreshing()) {
			return true;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull()) {
					lastY = initialY = event.getY();
					lastX = event.getX();
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (isBeingDragged) {
					lastY = event.getY();
					lastX = event.getX();
					pullEvent();
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isBeingDragged) {
					isBeingDragged = false;
					if (state == State.RELEASE_TO_REFRESH && onRefreshListener2 != null) {
						setState(State.REFRESHING, true);
					} else {
						setState(State.RESET);
					}
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	/** Follows the finger at half its travel; past the loading layout's own size a release refreshes. */
	private void pullEvent() {
		final boolean fromEnd = currentMode == Mode.PULL_FROM_END;
		final int value = Math.round((fromEnd ? Math.max(initialY - lastY, 0) : Math.min(initialY - lastY, 0)) / FRICTION);
		final LoadingLayout layout = fromEnd ? footerLayout : headerLayout;
		final int size = layout.getContentSize();
		setHeaderScroll(value);
		if (value != 0) {
			layout.onPull(size == 0 ? 1f : Math.abs(value) / (float) size);
			if (state != State.PULL_TO_REFRESH && size >= Math.abs(value)) {
				setState(State.PULL_TO_REFRESH);
			} else if (state != State.RELEASE_TO_REFRESH && size < Math.abs(value)) {
				if (state != State.PULL_TO_REFRESH) {
					setState(State.PULL_TO_REFRESH);
				}
				setState(State.RELEASE_TO_REFRESH);
			}
		}
	}
}

/*
 * Header view for pull-to-refresh that inflates a layout holding a frame-animated progress image
 * and a text label, and drives both from the LoadingLayout callbacks. While the user drags, onPull
 * maps the drag fraction to one of 18 numbered pulling drawables. The state callbacks swap the
 * label text, and release and refreshing also switch to a looping hold animation. Subclasses
 * supply the initial pull label and the inner layout's gravity, both read once during
 * construction.
 */
package com.torrizo.ark.pulltorefreshloading;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrizo.ark.R;
import com.torrizo.ark.ui.FrameAnimationView;

import app.util.LoadingLayout;
import app.util.ResourceUtil;

/**
 * @desc 下拉刷新的效果
 */
public abstract class PullToRefreshBaseLoading extends FrameLayout implements LoadingLayout {

    private static String logTag = "PullToRefreshBaseLoading";

    private LinearLayout innerLayout;
    private FrameAnimationView progressView;
    private TextView labelView;

    private CharSequence pullLabel = null;
    /**
     * Release and refreshing labels come from string resources; the pull label is set later by
     * initView from getLabel.
     */
    private CharSequence releaseLabel = getResources().getText(R.string.pull_refresh_loading_release_label);
    private CharSequence refreshingLabel = getResources().getText(R.string.pull_refresh_loading_refreshing_label);

    private AccelerateInterpolator interpolator;
    /**
     * Maps frame index to drawable resource id, sized for the 18 pulling frames.
     */
    private SparseArray<Integer> frameIconCache = new SparseArray<>(18);

    public PullToRefreshBaseLoading(Context context) {
        super(context);
        initView(context);
    }

    public PullToRefreshBaseLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullToRefreshBaseLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public void setHeight(int height) {
        // Layout params must already exist, so call this only after the view has a parent or
        // params of its own.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        requestLayout();
    }

    @Override
    public void setWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        requestLayout();
    }

    @Override
    public int getContentSize() {
        // Height of the inner layout, which is 0 until the first layout pass.
        return innerLayout.getHeight();
    }

    @Override
    public void reset() {
        setAllViewsVisibility(View.INVISIBLE);
    }

    @Override
    public void onPull(float scaleOfLayout) {
        // Frames change only below the full trigger distance; at 1.0 or more the last frame shown
        // stays.
        if (scaleOfLayout < 1.0f) {
            int index = getFrameIndex(scaleOfLayout);
            int drawableId = frameIconCache.get(index, 0);
            // A missing cache entry reads as 0, so the id is resolved by resource name; if that
            // also returns 0 the current image is kept.
            if (drawableId == 0) {
                // look up the frame drawable by its resource name
                String name = "icon_pulling_frame_" + index;
                drawableId = ResourceUtil.getDrawableId(this.getContext(), name);
            }
            if (drawableId != 0) {
                progressView.setImageResource(drawableId);
            }
        }
    }

    private int getFrameIndex(float percent) {
        // AccelerateInterpolator with its default factor squares the input, so early pulling
        // advances slowly: 0.5 gives 0.25*18 = 4.5, truncated to 4, plus 1 = frame 5; 0.99 gives
        // 17.64, so frame 18; 0 gives frame 1.
        return (int) (interpolator.getInterpolation(percent) * 18) + 1;
    }

    @Override
    public void pullToRefresh() {
        Log.d(logTag, "pullToRefresh");
        if (labelView != null) {
            labelView.setText(pullLabel);
        }
    }

    @Override
    public void refreshing() {
        Log.d(logTag, "refreshing");
        if (labelView != null) {
            labelView.setText(refreshingLabel);
        }
        // Release and refreshing share one looping animation, started only when it is not already
        // running.
        progressView.setImageResource(R.drawable.animation_pull_refresh_hold_loading);
        progressView.startIfStopped();
    }

    @Override
    public void releaseToRefresh() {
        Log.d(logTag, "releaseToRefresh");
        if (labelView != null) {
            labelView.setText(releaseLabel);
        }
        progressView.setImageResource(R.drawable.animation_pull_refresh_hold_loading);
        progressView.startIfStopped();
    }

    @Override
    public void setLoadingComplete() {
        // Only the label goes back to the pull text; image and visibility change on the next reset
        // or onPull.
        Log.d(logTag, "reset");
        if (labelView != null) {
            labelView.setText(pullLabel);
        }
    }

    public void setLastUpdatedLabel(CharSequence label) {

    }

    public void setLoadingDrawable(Drawable drawable) {

    }

    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
    }

    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    public void setTextTypeface(Typeface typeface) {
        // Relies on initView having set labelView, which every constructor does.
        labelView.setTypeface(typeface);
    }

    @Override
    public void show() {
        setAllViewsVisibility(View.VISIBLE);
    }

    @Override
    public View getView() {
        return this;
    }

    private void initView(Context context) {
        // getLabel runs inside the constructor, before subclass field initializers, so
        // implementations must not depend on their own instance fields.
        pullLabel = getLabel();
        LayoutInflater.from(context).inflate(R.layout.pulltorefresh_base_loading_layout,
                this);
        innerLayout = (LinearLayout) findViewById(R.id.inner_layout);
        progressView = (FrameAnimationView) innerLayout.findViewById(R.id.progress);
        labelView = (TextView) innerLayout.findViewById(R.id.label);
        labelView.setText(pullLabel);
        interpolator = new AccelerateInterpolator();
        // With null params the inflated gravity stays; otherwise the subclass gravity positions
        // the inner layout in this frame.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) innerLayout.getLayoutParams();
        if (lp != null) {
            lp.gravity = getInnerLayoutLayoutGravity();
            innerLayout.setLayoutParams(lp);
        }
    }

    private void setAllViewsVisibility(int visibility) {
        if (progressView != null) {
            // Skips setVisibility when the state already matches, so repeated reset or show calls
            // do no extra work.
            if (visibility != progressView.getVisibility()) {
                progressView.setVisibility(visibility);
            }
        }
        if (labelView != null) {
            if (visibility != labelView.getVisibility()) {
                labelView.setVisibility(visibility);
            }
        }
    }

    /**
     * Text shown before any state change and restored by pullToRefresh and setLoadingComplete.
     */
    protected abstract CharSequence getLabel();

    protected abstract int getInnerLayoutLayoutGravity();
}

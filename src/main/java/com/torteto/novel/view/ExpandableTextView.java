package com.torteto.novel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torteto.novel.R;

/**
 * Vertical layout that expects children R.id.expandable_text and R.id.expand_collapse, found in
 * onFinishInflate. Text longer than maxLines can be clipped and toggled with a height animation.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    public interface OnShowExpandListener {
        void onShowExpand(boolean show);
    }

    /**
     * The interface Expand state listener is a callback that occurs when the
     * {@link ExpandableTextView} expands or collapses. The {@link
     * #onExpandStateChanged(TextView, boolean)} method also
     * includes the altered state. Get the TextView in your implementation through
     * the (TextView) findViewById(R.id.expandable_text) method.
     */
    public interface OnExpandStateChangeListener {
        /**
         * Called when the {@link ExpandableTextView} expands or
         * collapses.
         * The new state is passed through the {@param isExpanded} boolean.
         *
         * @param textView   TextView being expanded or collapsed
         * @param isExpanded The new expanded state of the TextView
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    private static final String TAG = ExpandableTextView.class.getSimpleName();
    // Default animation duration
    private static final int DEFAULT_ANIM_DURATION = 300;

    public TextView textView;
    public ImageView expandIcon;
    /**
     * true means the text is clipped to maxLines (see onMeasure). The state listener is passed the
     * inverse.
     */
    public boolean collapsed = true;
    public int maxLines;
    private int collapsedHeight;
    private int fullHeight;
    /**
     * Height of this view beyond the text view. It is subtracted from each animated height to get
     * the text's max height.
     */
    private int offset;

    private int animDuration;
    private float animAlpha;

    // Whether the text changed and must be measured again
    private boolean needsMeasure;
    // Animating state (don't allow state changing)
    private boolean animating;
    // Listener for callbacks
    private OnExpandStateChangeListener expandStateListener;
    // Listener for callbacks
    private OnShowExpandListener showExpandListener;
    // To save "collapsed" for recycled views
    private SparseBooleanArray collapsedStates;
    // Position in list adapter
    private int position;

    /**
     * Instantiates a new Expandable text view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    /**
     * Instantiates a new Expandable text view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    @TargetApi(11)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
    }

    /**
     * Instantiates a new Expandable text view.
     *
     * @param context the context
     */
    public ExpandableTextView(Context context) {
        this(context, null);
    }

    @Override
    public void setOrientation(int orientation) {
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    @Override
    public void onClick(View view) {
        toggle();
    }

    /**
     * Toggles whether this TextView is expanded or collapsed and starts the
     * animation
     * by calling {@link android.view.View#startAnimation(android.view.animation.Animation)}.
     * Also toggles the indicator image
     */
    public void toggle() {
        // The icon is only visible when the text overflows maxLines, so toggling is otherwise a
        // no-op.
        if (expandIcon.getVisibility() != View.VISIBLE) {
            return;
        }
        collapsed = !collapsed;
        if (collapsedStates != null) {
            collapsedStates.put(position, collapsed);
        }
        animating = true;
        Animation animation;
        if (collapsed) {
            // Clipping animates back to the saved collapsed height. Opening adds the hidden text
            // height. For example, height 200 + full text 500 - text view 160 gives 540.
            animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
            expandIcon.setImageResource(R.drawable.icon_down_arrow);
        } else {
            animation = new ExpandAnimation(this, getHeight(),
                    getHeight() + fullHeight - textView.getHeight());
            expandIcon.setImageResource(R.drawable.icon_up_arrow);
        }
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                applyAlphaAnimation(textView, animAlpha);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The final height is already in the layout params from applyTransformation, so
                // clearing the animation keeps the end size.
                clearAnimation();
                animating = false;
                if (expandStateListener != null) {
                    // true here means the text is now shown in full.
                    expandStateListener.onExpandStateChanged(textView, !collapsed);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Prevent clicking when animating
        return animating;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    public void setShowExpandListener(OnShowExpandListener showExpandListener) {
        this.showExpandListener = showExpandListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text is only re-measured after setText marks it. Otherwise this is a plain measure.
        if (!needsMeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        needsMeasure = false;
        // The icon is hidden during the first pass so that only the text's own size is measured.
        expandIcon.setVisibility(GONE);
        // Set maxLines to MAX Integer so we can calculate the full text height
        textView.setMaxLines(Integer.MAX_VALUE);

        // Re-measure
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // If the text fits in collapsed mode, we are done.
        if (textView.getLineCount() <= maxLines) {
            if (showExpandListener != null) {
                showExpandListener.onShowExpand(false);
            }
            return;
        } else {
            if (showExpandListener != null) {
                showExpandListener.onShowExpand(true);
            }
        }

        // Saves the text height w/ max lines
        fullHeight = getTextHeight(textView);

        // Doesn't fit in collapsed mode, so we need to set the maxlines back for now
        if (collapsed) {
            // When not clipped, the text keeps unlimited lines.
            textView.setMaxLines(maxLines);
        }

        // Show indicator
        expandIcon.setVisibility(VISIBLE);
        // Measure again with new maxLines
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Heights are only saved in the collapsed state
        if (!collapsed) {
            return;
        }

        // The real heights are only known after layout, so offset is read in a posted runnable.
        textView.post(new Runnable() {
            @Override
            public void run() {
                offset = getHeight() - textView.getHeight();
            }
        });
        // Saves height when in collapsed mode (after measure)
        collapsedHeight = getMeasuredHeight();
    }

    /**
     * Sets listener that gets callbacks on expanding/collapsing {@link android.widget.TextView}
     *
     * @param listener the listener
     */
    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
        expandStateListener = listener;
    }

    /**
     * Sets text.
     *
     * @param text the text
     */
    public void setText(@Nullable CharSequence text) {
        // The view is GONE for null or empty text, and the next measure recomputes the heights.
        needsMeasure = true;
        textView.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets text for the view. Saves states to SparseBooleanArray so we can maintain
     * the proper expanded/collapsed states when recycling.
     *
     * @param text     the text
     * @param collapsedStates the collapsed states
     * @param position       the position
     */
    public void setText(@Nullable CharSequence text, @NonNull SparseBooleanArray collapsedStates,
                        int position) {
        this.collapsedStates = collapsedStates;
        this.position = position;
        // Set appropriate state without animations
        clearAnimation();
        // Positions never toggled default to true, which means clipped. toggle() writes changes
        // back into the same array.
        collapsed = collapsedStates.get(position, true);
        expandIcon.setImageResource(collapsed ? R.drawable.icon_down_arrow : R.drawable.icon_up_arrow);
        setText(text);
        // The animation left a fixed height in the layout params, so it is reset to wrap the
        // content. The layout params must already exist.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    /**
     * Gets text.
     *
     * @return the text
     */
    @Nullable
    public CharSequence getText() {
        // textView is null until inflation has finished.
        return textView == null ? "" : textView.getText();
    }


    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Defaults are 8 lines, 300 ms and an alpha of 0.7.
        maxLines = typedArray.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, 8);
        animDuration = typedArray.getInt(R.styleable.ExpandableTextView_animDuration, DEFAULT_ANIM_DURATION);
        animAlpha = typedArray.getFloat(R.styleable.ExpandableTextView_animAlphaStart, 0.7f);
        typedArray.recycle();

        setOrientation(VERTICAL);
        // Stays hidden until setText receives non-empty text.
        setVisibility(GONE);
    }

    private void findViews() {
        textView = (TextView) findViewById(R.id.expandable_text);
        textView.setOnClickListener(this);
        expandIcon = (ImageView) findViewById(R.id.expand_collapse);
    }

    /**
     * setAlpha exists from API 11. Older versions use an instant AlphaAnimation that fills after.
     */
    private static boolean supportsAlpha() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @TargetApi(11)
    private static void applyAlphaAnimation(View view, float alpha) {
        if (supportsAlpha()) {
            view.setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            // make it instant
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }

    /**
     * Gets text height even if layout not yet created.
     *
     * @param textView the text view
     * @return the text height
     */
    private static int getTextHeight(@NonNull TextView textView) {
        int totalPaddingTop = textView.getCompoundPaddingTop();
        int totalPaddingBottom = textView.getCompoundPaddingBottom();
        // Needs a text layout. onMeasure only calls this after measuring the text. The line top at
        // lineCount is the bottom of the last line.
        return textView.getLayout().getLineTop(textView.getLineCount()) + totalPaddingTop + totalPaddingBottom;
    }

    /**
     * The type Expand animation.
     */
    class ExpandAnimation extends Animation {

        private final View view;
        private final int startHeight;
        private final int endHeight;

        /**
         * Instantiates a new Expand animation.
         *
         * @param view     the view
         * @param startHeight The start height
         * @param endHeight   The end height
         */
        public ExpandAnimation(View view, int startHeight, int endHeight) {
            this.view = view;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animDuration);
        }


        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Linear interpolation. With start 200, end 540 and time 0.5, the height is 370 and
            // the text max height is 370 - offset.
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            textView.setMaxHeight(newHeight - offset);

            // The alpha fades from animAlpha up to 1. Nothing is done when animAlpha is already 1.
            if (Float.compare(animAlpha, 1.0f) != 0) {
                applyAlphaAnimation(textView, animAlpha + interpolatedTime * (1.0f - animAlpha));
            }
            // Writing the layout params height is what resizes this view on each frame.
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}

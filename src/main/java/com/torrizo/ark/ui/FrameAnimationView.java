/*
 * An ImageView that plays a frame animation only while it is shown. Attaching to a window or
 * becoming visible starts an AnimationDrawable set as its image, and detaching or being hidden
 * stops it; both paths go through setAnimationVisible. XML attributes choose the animation
 * resource and whether frames stretch or stay inside the bounds. Images that are not
 * AnimationDrawables are shown as usual and left alone by every start or stop path.
 */
package com.torrizo.ark.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.torrizo.ark.R;

public class FrameAnimationView extends ImageView
{

    public FrameAnimationView(final Context context)
    {
        super(context);
        initAttributes(context, null);
    }

    public FrameAnimationView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FrameAnimationView(final Context context, final AttributeSet attrs,
            final int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @Override
    public void setVisibility(final int visibility)
    {
        super.setVisibility(visibility);
        if (this.getVisibility() != visibility)
        {
            setAnimationVisible(visibility == VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The view may have been made visible while detached, so the current state is re-read here
        // to resume the frames.
        setAnimationVisible(getVisibility() == VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Stops the frames once the view leaves the window, so a detached view never keeps its
        // animation running.
        setAnimationVisible(false);
    }

    @Override
    protected void onVisibilityChanged(final View changedView,
            final int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        // This also fires when an ancestor's visibility changes, with changedView being that
        // ancestor, so hiding a parent layout stops the frames too.
        setAnimationVisible(visibility == VISIBLE);
    }

    private void initAttributes(final Context context,
            final AttributeSet attrs)
    {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.FrameAnimationView);
        // -1 marks that no frame_animation attribute was given; that case leaves the image unset.
        final int animRes = typedArray.getResourceId(
                R.styleable.FrameAnimationView_frame_animation, -1);
        // 0 stretches the frames to fit, anything else keeps them inside
        final int scaleType = typedArray.getInt(
                R.styleable.FrameAnimationView_frame_scale, 1);
        typedArray.recycle();
        // Every instance gets the same content description from R.string.none.
        setContentDescription(getResources().getString(R.string.none));
        setScaleType(scaleType == 0 ? ScaleType.FIT_XY
                : ScaleType.CENTER_INSIDE);
        if (-1 != animRes)
        {
            setImageResource(animRes);
        }
    }

    /**
     * Starts or stops only when the running state differs from the one wanted. A null drawable or
     * any other Drawable type makes this a no-op.
     */
    private void setAnimationVisible(final boolean visible)
    {
        final Drawable drawable = getDrawable();
        if (drawable == null
                || !(drawable instanceof AnimationDrawable))
        {
            return;
        }
        final AnimationDrawable anim = (AnimationDrawable) drawable;
        if (visible)
        {
            if (!anim.isRunning())
            {
                anim.start();
            }
        }
        else
        {
            if (anim.isRunning())
            {
                anim.stop();
            }
        }
    }

    /**
     * Start playing animation if it's not currently playing.
     */
    public void startIfStopped()
    {
        final Drawable drawable = getDrawable();
        if (drawable == null
                || !(drawable instanceof AnimationDrawable))
        {
            return;
        }
        final AnimationDrawable anim = (AnimationDrawable) drawable;
        // The running check keeps a playing animation from being started again.
        if (!anim.isRunning())
        {
            anim.start();
        }
    }
}

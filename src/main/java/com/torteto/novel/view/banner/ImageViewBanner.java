/*
 * An ImageView that withholds its click when the touch behind it moved too far, by adding up
 * pointer displacement over the gesture.
 */
package com.torteto.novel.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageViewBanner extends ImageView{

    private float moveDistance;
    private float downX,downY;

    public ImageViewBanner(Context context) {
        super(context);
    }

    public ImageViewBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_DOWN){
            downX = event.getX();
            // Each gesture starts a fresh total measured from the new down point.
            moveDistance = 0;
            downY = event.getY();
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            // Each MOVE and the final UP add the full distance from the down point, not the step
            // since the previous event: three events each 20 px right of the down point add 60.
            moveDistance += Math.abs(event.getX() - downX) + Math.abs(event.getY() - downY);
        }else if(event.getAction() == MotionEvent.ACTION_MOVE){
            moveDistance += Math.abs(event.getX() - downX) + Math.abs(event.getY() - downY);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Click listeners run only while the accumulated total stays under 100 pixels; otherwise
        // no click is performed.
        if(moveDistance < 100){
            return super.performClick();
        }
        return false;
    }
}

/*
 * Draws a horizontal slide page turn. The current page (for the next direction) or the next page
 * (otherwise) is shifted by the finger distance over the page underneath, with a 30-pixel shadow
 * strip at its edge. startAnimation works out how far the scroller must carry touchX to finish or
 * cancel the turn. drawMove reads the same touchX and startX values, so the pages keep sliding
 * while the scroller runs.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.torteto.novel.reader.animation.HorizontalPageAnimation;
import com.torteto.novel.reader.animation.PageAnimation;

public class SlidePageAnimation extends HorizontalPageAnimation {
  /**
   * Built after the superclass constructor has run, from its viewWidth and viewHeight. Only left
   * is changed in srcRect and only right in destRect, so srcRect.right stays viewWidth and
   * destRect.left stays 0.
   */
  private Rect srcRect = new Rect(0, 0, viewWidth, viewHeight);
  private Rect destRect = new Rect(0, 0, viewWidth, viewHeight);

  /**
   * Runs from 0x66000000 on the left to fully transparent on the right, so the shadow fades away
   * from the page edge.
   */
  private GradientDrawable shadowDrawable =
      new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
          new int[] { 0x66000000, 0x00000000 }
      );

  public SlidePageAnimation(int w, int h, View view, PageAnimation.AnimationListener listener) {
    super(w, h, view, listener);
    shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
  }

  @Override public void drawStatic(Canvas canvas) {
    if (isCancel) {
      // On cancel, nextBitmap is replaced with a copy of the current page, so the page that ends
      // up shown is still the current one.
      nextBitmap = curBitmap.copy(Bitmap.Config.RGB_565, true);
      canvas.drawBitmap(curBitmap, 0, 0, null);
    } else {
      canvas.drawBitmap(nextBitmap, 0, 0, null);
    }
  }

  @Override public void drawMove(Canvas canvas) {
    switch (direction) {
      case NEXT:
        // Width of the current page still on screen. Example: with viewWidth 1080, startX 900 and
        // touchX 600, dis is 780, so source pixels 300 to 1080 are drawn into 0 to 780. Dragging
        // right of startX would exceed viewWidth, so dis is clamped.
        int dis = (int) (viewWidth - startX + touchX);
        if (dis > viewWidth) {
          dis = viewWidth;
        }

        srcRect.left = viewWidth - dis;
        destRect.right = dis;

        canvas.drawBitmap(nextBitmap, 0, 0, null);
        canvas.drawBitmap(curBitmap, srcRect, destRect, null);

        drawShadow(dis, canvas);
        break;
      default:
        // The previous page slides in from the left. Example: with touchX 400 and viewWidth 1080,
        // source pixels 680 to 1080 are drawn into 0 to 400, above the current page.
        srcRect.left = (int) (viewWidth - touchX);
        destRect.right = (int) touchX;

        canvas.drawBitmap(curBitmap, 0, 0, null);
        canvas.drawBitmap(nextBitmap, srcRect, destRect, null);

        drawShadow((int) touchX, canvas);
    }
  }

  public void drawShadow(int x, Canvas canvas) {
    // The strip is 30 pixels wide starting at x and as tall as screenHeight.
    shadowDrawable.setBounds(x, 0, x + 30, screenHeight);
    shadowDrawable.draw(canvas);

  }

  @Override public void startAnimation() {
    super.startAnimation();
    int dx;
    switch (direction) {
      case NEXT:
        if (isCancel) {
          int distance = (int) (viewWidth - startX + touchX);
          if (distance > viewWidth) {
            distance = viewWidth;
          }
          // Carries touchX back to startX, so dis returns to viewWidth. Example: startX 900,
          // touchX 600 gives distance 780 and dx 300, ending at 900.
          dx = viewWidth - distance;
        } else {
          // Carries touchX to startX - viewWidth, so dis reaches 0. Example: startX 900, touchX
          // 600 gives dx -780, ending at -180.
          dx = (int) -(touchX + (viewWidth - startX));
        }
        break;

      default:
        if (isCancel) {
          // On cancel, touchX goes to 0, hiding the incoming page; otherwise it goes to viewWidth,
          // showing it in full.
          dx = -(int) touchX;
        } else {
          dx = (int) (viewWidth - touchX);
        }
    }
    // Duration grows linearly with distance, with a full viewWidth taking 400. Example: dx 300
    // with viewWidth 1080 gives 111 after integer division.
    final int duration = Math.abs(dx) * 400 / viewWidth;
    scroller.
        startScroll((int) touchX, 0, dx, 0, duration);
  }
}

/*
 * Measures a sliding drawer to wrap its handle and content, so it takes only the space they need.
 */
package hket.uhk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import hollowsoft.slidingdrawer.SlidingDrawer;

/**
 * Vertical SlidingDrawer as tall as its handle plus its content, instead of filling its parent.
 */
public class WrappingSlidingDrawer extends SlidingDrawer {
  public WrappingSlidingDrawer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public WrappingSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    View handle = getHandle();
    View content = getContent();
    int width = MeasureSpec.getSize(widthMeasureSpec);
    // The handle is measured first because its height is taken out of the content's space.
    measureChild(handle, widthMeasureSpec, heightMeasureSpec);
    // Content gets the full width exactly and at most the remaining height; 800 available with a
    // 100-pixel handle leaves up to 700.
    content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
        MeasureSpec.getSize(heightMeasureSpec) - handle.getMeasuredHeight(), MeasureSpec.AT_MOST));
    // Height is the two children added together, so short content makes a short drawer.
    setMeasuredDimension(width, handle.getMeasuredHeight() + content.getMeasuredHeight());
  }
}

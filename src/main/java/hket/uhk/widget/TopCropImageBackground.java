/*
 * An ImageView that, each time its frame is set, scales its drawable to cover the whole display
 * and shifts it so any overflow is split evenly between opposite sides, then lets ImageView set
 * the frame. ImageView draws with the matrix built here when its scale type is MATRIX.
 */
package hket.uhk.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class TopCropImageBackground extends ImageView {
  public TopCropImageBackground(Context context) {
    super(context);
  }

  public TopCropImageBackground(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TopCropImageBackground(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public TopCropImageBackground(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected boolean setFrame(int l, int t, int r, int b) {
    // Sizes come from the display metrics, not from this view's own bounds. A drawable with a
    // positive intrinsic size must be set.
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    float displayHeight = displayMetrics.heightPixels;
    float displayWidth = displayMetrics.widthPixels;
    Matrix matrix = getImageMatrix();
    float imageWidth = getDrawable().getIntrinsicWidth();
    float imageHeight = getDrawable().getIntrinsicHeight();
    float scaleFactorWidth = displayWidth / imageWidth;
    // fit the width first, then scale up further if the height does not fill the display
    float scaleFactor;
    // On a 1080x1920 display, a 1000x1000 image fits the width at 1.08, giving a height of 1080
    // that falls short of 1920. The scale becomes 1.08 x 1920/1080 = 1.92, so the image is
    // 1920x1920.
    if ((imageHeight * scaleFactorWidth) >= displayHeight) {
      scaleFactor = scaleFactorWidth;
    } else {
      scaleFactor = scaleFactorWidth * (displayHeight / (imageHeight * scaleFactorWidth));
    }
    // Half the overflow goes off each side; in the example (1920 - 1080) / 2 = 420, so the image
    // shifts left by 420. No overflow means no shift.
    float translateX = ((imageWidth * scaleFactor) - displayWidth) / 2;
    if (translateX < 0) {
      translateX = 0;
    } else {
      translateX = -translateX;
    }
    float translateY = ((imageHeight * scaleFactor) - displayHeight) / 2;
    if (translateY < 0) {
      translateY = 0;
    } else {
      translateY = -translateY;
    }
    // setScale replaces the matrix contents, so repeated frames do not stack earlier scales.
    matrix.setScale(scaleFactor, scaleFactor, 0f, 0f);
    matrix.postTranslate(translateX, translateY);
    setImageMatrix(matrix);
    return super.setFrame(l, t, r, b);
  }
}

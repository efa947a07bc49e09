/*
 * Builds a transform matrix that scales and positions the content of the drawable held in
 * DrawableHolder.drawable inside the current bounds, then applies that matrix when drawing. The
 * matrix is recomputed only in onBoundsChange, which picks a uniform scale and an offset for the
 * chosen scale type, so a change to scaleType or the pivots takes effect on the next bounds
 * change. draw reads the matrix and draws directly when it is absent or identity.
 */
package com.android.absbase.ui.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import app.common.util.text.ScaleMath;

/**
 * Drawable with scale feature
 */
public class ScaleDrawable extends DrawableContainer {

  /**
   * Created lazily in onBoundsChange; null or identity means draw applies no transform.
   */
  public Matrix matrix;
  public ScaleType scaleType;
  /**
   * Fractions of the scaled drawable size, read only by CROP_BY_PIVOT; 0.75 marks the point three
   * quarters of the way across.
   */
  public float pivotX;
  public float pivotY;
  /**
   * Scratch rect reused on each bounds change; it must be non-null whenever both intrinsic sizes
   * are positive.
   */
  public Rect intrinsicBounds;

  @Override
  public void onBoundsChange(Rect bounds) {
    final int intrinsicWidth = getIntrinsicWidth();
    final int intrinsicHeight = getIntrinsicHeight();
    // With positive intrinsic sizes, the bounds passed to the superclass become the intrinsic rect
    // at the origin instead of the requested rect.
    if (intrinsicWidth > 0 && intrinsicHeight > 0) {
      intrinsicBounds.set(0, 0, intrinsicWidth, intrinsicHeight);
      bounds = intrinsicBounds;
    }

    super.onBoundsChange(bounds);

    final ScaleType type = this.scaleType;
    // Without a scale type the matrix is reset to identity, so draw takes its plain path.
    if (type == null) {
      if (this.matrix != null) {
        this.matrix.reset();
      }
      return;
    }

    if (this.matrix == null) {
      this.matrix = new Matrix();
    }

    // Not final because CROP_BY_PIVOT overwrites them with the scaled size.
    int dwidth = getIntrinsicWidth();
    int dheight = getIntrinsicHeight();
    final int vwidth = getBounds().width();
    final int vheight = getBounds().height();

    switch (type) {
      case CROP_CENTER: {
        final float scalex;
        final float scaley;
        final float dx;
        final float dy;

        // Cross-multiplying compares aspect ratios without division and is true when the drawable
        // is wider than the view. For a 200x100 drawable in a 100x100 view, 20000 > 10000, so the
        // crop scales by height (100/100 = 1) and the extra width is placed by the 0.5 factor.
        if (dwidth * vheight > vwidth * dheight) {
          scalex = scaley = (float) vheight / (float) dheight;
          dx = ScaleMath.scaledOffset(dwidth, scalex, vwidth, 0.5f);
          dy = 0.0f;
        } else {
          scalex = scaley = (float) vwidth / (float) dwidth;
          dx = 0.0f;
          dy = ScaleMath.scaledOffset(dheight, scaley, vheight, 0.5f);
        }

        this.matrix.setScale(scalex, scaley);
        // Adding 0.5 before the int cast rounds a non-negative offset to the nearest whole pixel.
        this.matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        break;
      }
      case CROP_START: {
        final float scalex;
        final float scaley;

        if (dwidth * vheight > vwidth * dheight) {
          scalex = scaley = (float) vheight / (float) dheight;
        } else {
          scalex = scaley = (float) vwidth / (float) dwidth;
        }

        this.matrix.setScale(scalex, scaley);
        // (int) 0.5f is 0, so the start variants leave the scaled content at the top-left corner.
        this.matrix.postTranslate((int) 0.5f, (int) 0.5f);
        break;
      }
      case CROP_END: {
        final float scalex;
        final float scaley;
        final float dx;
        final float dy;

        if (dwidth * vheight > vwidth * dheight) {
          scalex = scaley = (float) vheight / (float) dheight;
          dx = ScaleMath.scaledOffset(dwidth, scalex, vwidth, 1.0f);
          dy = 0.0f;
        } else {
          scalex = scaley = (float) vwidth / (float) dwidth;
          dx = 0.0f;
          dy = ScaleMath.scaledOffset(dheight, scaley, vheight, 1.0f);
        }

        this.matrix.setScale(scalex, scaley);
        this.matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        break;
      }
      case FIT_START: {
        final float scalex;
        final float scaley;

        // Fit modes invert the crop choice by matching the wider side, so the whole drawable stays
        // inside the view.
        if (dwidth * vheight > vwidth * dheight) {
          scalex = scaley = (float) vwidth / (float) dwidth;
        } else {
          scalex = scaley = (float) vheight / (float) dheight;
        }
        this.matrix.setScale(scalex, scaley);
        this.matrix.postTranslate((int) 0.5f, (int) 0.5f);
        break;
      }
      case FIT_CENTER: {
        final float scalex;
        final float scaley;
        float hRemaining, vRemaining;

        if (dwidth * vheight > vwidth * dheight) {
          scalex = scaley = (float) vwidth / (float) dwidth;
          hRemaining = 0.0f;
          vRemaining = ScaleMath.scaledOffset(dheight, scaley, vheight, 0.5f);
        } else {
          scalex = scaley = (float) vheight / (float) dheight;
          hRemaining = ScaleMath.scaledOffset(dwidth, scalex, vwidth, 0.5f);
          vRemaining = 0.0f;
        }
        this.matrix.setScale(scalex, scaley);
        this.matrix.postTranslate((int) (hRemaining + 0.5f), (int) (vRemaining + 0.5f));
        break;
      }
      case FIT_END: {
        final float scalex;
        final float scaley;
        float hRemaining, vRemaining;

        if (dwidth * vheight > vwidth * dheight) {
          scalex = scaley = (float) vwidth / (float) dwidth;
          hRemaining = 0.0f;
          vRemaining = ScaleMath.scaledOffset(dheight, scaley, vheight, 1.0f);
        } else {
          scalex = scaley = (float) vheight / (float) dheight;
          hRemaining = ScaleMath.scaledOffset(dwidth, scalex, vwidth, 1.0f);
          vRemaining = 0.0f;
        }
        this.matrix.setScale(scalex, scaley);
        this.matrix.postTranslate((int) (hRemaining + 0.5f), (int) (vRemaining + 0.5f));
        break;
      }
      case MATCH_WIDTH_TOP: {
        // Only the width is matched to the view, so the content may overflow or leave space
        // vertically.
        final float scale = (float) vwidth / (float) dwidth;
        final float dy = 0.0f;
        this.matrix.setScale(scale, scale);
        this.matrix.postTranslate((int) (0.0f + 0.5f), (int) (dy + 0.5f));
        break;
      }
      case MATCH_WIDTH_BOTTOM: {
        final float scale = (float) vwidth / (float) dwidth;
        final float dy = ScaleMath.scaledOffset(dheight, scale, vheight, 1.0f);
        this.matrix.setScale(scale, scale);
        this.matrix.postTranslate((int) (0.0f + 0.5f), (int) (dy + 0.5f));
        break;
      }
      case MATCH_WIDTH_CENTER: {
        final float scale = (float) vwidth / (float) dwidth;
        final float dy = ScaleMath.scaledOffset(dheight, scale, vheight, 0.5f);
        this.matrix.setScale(scale, scale);
        this.matrix.postTranslate((int) (0.0f + 0.5f), (int) (dy + 0.5f));
        break;
      }
      case CENTER: {
        // No scaling, only centring: a 50x50 drawable in a 100x100 view gives 25.5, truncated to
        // 25 on each axis.
        this.matrix.setTranslate((int) (((vwidth - dwidth) * 0.5f) + 0.5f),
            (int) (((vheight - dheight) * 0.5f) + 0.5f));
        break;
      }

      case CROP_BY_PIVOT: {
        float dx = 0, dy = 0;
        float scale;

        // Same cover scale as the crop modes; here the offset comes from the pivot instead of a
        // fixed fraction.
        if (dwidth * vheight > vwidth * dheight) {
          scale = (float) vheight / (float) dheight;
        } else {
          scale = (float) vwidth / (float) dwidth;
        }

        // Half the view size; the pivot point is shifted toward the view centre.
        float hRemaining = vwidth * 0.5f;
        float vRemaining = vheight * 0.5f;

        // From here on the sizes are the scaled ones, truncated to whole pixels.
        dwidth = (int) (dwidth * scale);
        dheight = (int) (dheight * scale);

        float pivotedX = pivotX * dwidth;
        float pivotedY = pivotY * dheight;

        // The shift is clamped to the overflow so no empty space appears at the far edge. With a
        // 200x100 scaled drawable in a 100x100 view and pivotX 0.75, pivotedX is 150 and dx is
        // min(100, 100) = 100. With pivotX 0.5, dx is 50, which centres the content. A pivot at or
        // before half the view leaves dx at 0.
        if (dwidth > vwidth) {
          if (pivotedX > hRemaining) {
            dx = Math.min(dwidth - vwidth, pivotedX - hRemaining);
          }
        }

        if (dheight > vheight) {
          if (pivotedY > vRemaining) {
            dy = Math.min(dheight - vheight, pivotedY - vRemaining);
          }
        }

        this.matrix.setScale(scale, scale);
        // Negated because the content moves left and up to bring the pivot into view.
        this.matrix.postTranslate(-1 * (int) (dx + 0.5f), -1 * (int) (dy + 0.5f));
        break;
      }

      default:
        break;
    }
  }

  @Override
  public void draw(Canvas canvas) {
    final Matrix matrix = this.matrix;
    // The identity check skips the save, concat and restore round trip when no transform is
    // needed.
    if (matrix == null || matrix.isIdentity()) {
      DrawableHolder.drawable.draw(canvas);
    } else {
      // Restoring to the saved count undoes the concat, so later drawing on this canvas is
      // unaffected.
      final int saveCount = canvas.getSaveCount();
      canvas.save();
      canvas.concat(matrix);
      DrawableHolder.drawable.draw(canvas);
      canvas.restoreToCount(saveCount);
    }
  }

  // Constant state is not supported; always throws.
  @Override
  public Drawable.ConstantState getConstantState() {
    throw null;
  }

  /**
   * A zero minimum puts no lower limit on the size a parent may assign.
   */
  @Override
  public int getMinimumWidth() {
    return 0;
  }

  @Override
  public int getMinimumHeight() {
    return 0;
  }

  public enum ScaleType {
    CROP_CENTER(0),
    CROP_START(1),
    CROP_END(2),
    FIT_CENTER(3),
    FIT_START(4),
    FIT_END(5),
    MATCH_WIDTH_TOP(6),
    MATCH_WIDTH_BOTTOM(7),
    MATCH_WIDTH_CENTER(8),
    CENTER(9),
    CROP_BY_PIVOT(10);

    /**
     * The numeric argument is not stored, so only the constant itself matters.
     */
    ScaleType(int value) {
    }
  }
}

/*
 * Drawable that forwards everything to the single shared drawable in DrawableHolder. Because that
 * field is static, every container draws the same child and changing it changes them all; bounds,
 * alpha and filter set on any container land on the child.
 */
package com.android.absbase.ui.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable that wraps one child, DrawableHolder.drawable, and passes drawing, bounds, alpha,
 * colour filter and intrinsic size to it.
 */
public class DrawableContainer extends Drawable {

  @Override
  public void draw(Canvas canvas) {
    // Throws NullPointerException while DrawableHolder.drawable is unset.
    DrawableHolder.drawable.draw(canvas);
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    DrawableHolder.drawable.setBounds(bounds);
  }

  @Override
  public void setAlpha(int alpha) {
    DrawableHolder.drawable.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    DrawableHolder.drawable.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    return DrawableHolder.drawable.getOpacity();
  }

  @Override
  public int getIntrinsicWidth() {
    return DrawableHolder.drawable.getIntrinsicWidth();
  }

  @Override
  public int getIntrinsicHeight() {
    return DrawableHolder.drawable.getIntrinsicHeight();
  }
}

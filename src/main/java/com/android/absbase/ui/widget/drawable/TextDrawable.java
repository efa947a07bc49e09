/*
 * Draws an optional icon and then text, either through a prepared StaticLayout or along a path,
 * and reports its own size. The intrinsic size comes from the bounds once they are set, otherwise
 * from the text bounds plus padding, and is -1 when both are empty. draw uses that size to size
 * the icon and to centre centred text, and state changes recolour the paint from textColors. The
 * fields must be populated before drawing or sizing, since only icon and path are checked for
 * null.
 */
package com.android.absbase.ui.widget.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Text drawable to simplify the text layout
 */
public class TextDrawable extends Drawable {

  public TextPaint paint;
  public StaticLayout layout;
  public Path path;

  public ColorStateList textColors;
  public Drawable icon;
  public Layout.Alignment alignment;

  /**
   * Holds a copy of the last bounds given to onBoundsChange and stays empty until then.
   */
  public Rect bounds;
  /**
   * Measured text extent; its width and height drive both the intrinsic size and the centring
   * offset.
   */
  public Rect textBounds;

  public int paddingLeft, paddingRight, paddingTop, paddingBottom;

  public CharSequence text;

  @Override
  public void draw(Canvas canvas) {

    Drawable icon = this.icon;
    if (icon != null) {
      // The icon is resized on every draw to the intrinsic size, which is -1 by -1 when both rects
      // are empty.
      icon.setBounds(
          0, 0,
          getIntrinsicWidth(),
          getIntrinsicHeight());

      icon.draw(canvas);
    }

    final int saveCount = canvas.save();
    // Centring uses the intrinsic size minus the text size. With bounds of 100x40 and text of
    // 60x20 the canvas moves by (20, 10). While bounds are empty the gap is the padding sum, so
    // the shift is half of it. Negative gaps are clamped to 0, and the halving is integer
    // division.
    if (!this.textBounds.isEmpty() && alignment == Layout.Alignment.ALIGN_CENTER) {
      final int dx = getIntrinsicWidth() - (this.textBounds.right - this.textBounds.left);
      final int dy = getIntrinsicHeight() - (this.textBounds.bottom - this.textBounds.top);
      canvas.translate(Math.max(0, dx) / 2, Math.max(0, dy) / 2);
    }

    // A path takes precedence: the text is drawn along it with the paint, and the layout is not
    // used.
    if (this.path == null) {
      this.layout.draw(canvas);
    } else {
      canvas.drawTextOnPath(this.text.toString(), this.path, 0, 0, this.paint);
    }

    canvas.restoreToCount(saveCount);
  }

  @Override
  public int getIntrinsicHeight() {
    // Once bounds are set they take precedence over the measured text; -1 signals that there is no
    // intrinsic height.
    if (this.bounds.isEmpty()) {
      if (this.textBounds.isEmpty()) {
        return -1;
      }

      return paddingTop + (this.textBounds.bottom - this.textBounds.top) + paddingBottom;
    } else {
      return this.bounds.bottom - this.bounds.top;
    }
  }

  @Override
  public int getIntrinsicWidth() {
    if (this.bounds.isEmpty()) {
      if (this.textBounds.isEmpty()) {
        return -1;
      }

      return paddingLeft + (this.textBounds.right - this.textBounds.left) + paddingRight;
    } else {
      return this.bounds.right - this.bounds.left;
    }
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public boolean isStateful() {
    // textColors must be non-null here.
    return this.textColors.isStateful();
  }

  @Override
  public void onBoundsChange(Rect bounds) {
    this.bounds.set(bounds);
  }

  @Override
  public boolean onStateChange(int[] state) {
    // Opaque white is returned when no state matches. Returns true only when the color
    // changed, which setState passes on as an appearance change.
    final int color = this.textColors.getColorForState(state, Color.WHITE);

    boolean reload = false;
    if (this.paint.getColor() != color) {
      this.paint.setColor(color);
      reload = true;
    }

    return reload;
  }

  @Override
  public void setAlpha(int alpha) {
    // The comparison skips a redundant paint update. Nothing is invalidated here, so the change
    // shows on the next draw.
    if (this.paint.getAlpha() != alpha) {
      this.paint.setAlpha(alpha);
    }
  }

  @Override
  public void setColorFilter(ColorFilter filter) {
    // Filters are compared by reference, so an equal but distinct filter object still replaces the
    // current one.
    if (this.paint.getColorFilter() != filter) {
      this.paint.setColorFilter(filter);
    }
  }
}

package com.android.absbase.ui.widget.drawable;

/**
 * Drawable with specified width and height
 */
public class SpecifiedDrawable extends DrawableContainer {

  /**
   * throw null raises NullPointerException on every call.
   */
  @Override
  public int getIntrinsicWidth() {
    throw null;
  }

  @Override
  public int getIntrinsicHeight() {
    throw null;
  }
}

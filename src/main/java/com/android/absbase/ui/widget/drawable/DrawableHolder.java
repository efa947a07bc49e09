/*
 * Static holder for the one child drawable every DrawableContainer forwards to; the private
 * constructor prevents instances.
 */
package com.android.absbase.ui.widget.drawable;

import android.graphics.drawable.Drawable;

/**
 * Holds the child drawable that DrawableContainer and its subclasses wrap; set it before one of
 * them is sized or drawn.
 */
public final class DrawableHolder {

  public static Drawable drawable;

  private DrawableHolder() {
  }
}

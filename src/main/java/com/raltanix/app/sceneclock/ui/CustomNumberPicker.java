/*
 * Draws rows text rows of rowHeight each, with value in the middle and wrap(value + i) above and
 * below it. setValue and the range setters clamp and never notify; only turn, driven from
 * onTouchEvent, wraps and calls the listener. A press records downY and lastY, moves turn the
 * wheel a whole row at a time as the finger covers rows, and a release that never passed the touch
 * slop counts as a tap on a row. The range setters keep minValue <= maxValue, so count() is at
 * least 1.
 */
package com.raltanix.app.sceneclock.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Locale;

/**
 * A wheel of whole numbers from minValue to maxValue: the chosen value in the middle row between
 * its neighbours. Dragging up or down turns it a row at a time and a tap on a row above or below
 * the middle moves that many values; it wraps around at either end. Only the user's turns reach
 * the OnValueChangedListener.
 */
public class CustomNumberPicker extends View {
    public interface OnValueChangedListener {
        void onValueChanged(CustomNumberPicker picker, int oldVal, int newVal);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Movement from downY beyond this many pixels makes the gesture a drag, not a tap.
     */
    private final int touchSlop;
    private int minValue = 0;
    private int maxValue = 0;
    private int value = 0;
    private String[] displayedValues;
    private OnValueChangedListener listener;
    private int rows = 3;
    private boolean scaleFontSize = true;
    private int textGravity = Gravity.CENTER;
    private int selectedColor = Color.BLACK;
    private int textColor = Color.GRAY;
    private float downY;
    /**
     * Advanced only by whole rows, so part of a row's movement carries into the next move event.
     */
    private float lastY;
    private boolean dragged;

    public CustomNumberPicker(Context context) {
        this(context, null);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 20 scaled by scaledDensity, the same number of pixels as 20sp.
        paint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The two colours of the wheel: the chosen value's and the other rows'. */
    public void setRange(int selectedColor, int textColor) {
        this.selectedColor = selectedColor;
        this.textColor = textColor;
        invalidate();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Raising the minimum past the maximum lifts the maximum too, and then the value is
        // clamped to the new range.
        maxValue = Math.max(maxValue, minValue);
        setValue(value);
    }

    /** A value past the new maximum moves down to it, e.g. day 31 when the month has 28 days. */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        minValue = Math.min(minValue, maxValue);
        setValue(value);
    }

    public void setValue(int value) {
        // Clamps rather than wraps: with 0 to 59, 75 becomes 59 and -3 becomes 0.
        this.value = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    /** The texts shown for minValue, minValue + 1 and so on, in place of the numbers. */
    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    /** The number of rows shown (odd, the middle one chosen). */
    public void setShowMode(int rows) {
        this.rows = Math.max(1, rows);
        requestLayout();
        invalidate();
    }

    /** The text size in pixels. */
    public void setFontSize(int size) {
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    /** Whether the rows beside the middle are drawn smaller. */
    public void setmScaleFontSize(boolean scaleFontSize) {
        this.scaleFontSize = scaleFontSize;
        invalidate();
    }

    /** Gravity.LEFT, Gravity.RIGHT or Gravity.CENTER. */
    public void setTextGravity(int gravity) {
        textGravity = gravity;
        invalidate();
    }

    private int count() {
        // At least 1, since the setters keep minValue <= maxValue, and wrap divides by it.
        return maxValue - minValue + 1;
    }

    private int wrap(int v) {
        // Java's % keeps the sign, so adding count() and taking % again moves negatives into
        // range. Example with 0 to 59: wrap(-1) = ((-1 % 60) + 60) % 60 = 59, and wrap(60) = 0.
        return minValue + ((v - minValue) % count() + count()) % count();
    }

    private String text(int v) {
        int index = v - minValue;
        // Displayed texts are used while they last. Past their end, or with none, the value is
        // printed with two digits, 5 as 05.
        if (displayedValues != null && index < displayedValues.length) {
            return displayedValues[index];
        }
        return String.format(Locale.getDefault(), "%02d", v);
    }

    private float rowHeight() {
        return getHeight() / (float) rows;
    }

    private void turn(int by) {
        int old = value;
        value = wrap(value + by);
        invalidate();
        // A turn that lands on the same value, such as a full round of count() rows, reports
        // nothing.
        if (old != value && listener != null) {
            listener.onValueChanged(this, old, value);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wide enough for four digits at the text size, with 1.5 font spacings of height per row.
        // resolveSize lets an exact or smaller spec win.
        int width = (int) paint.measureText("0000") + getPaddingLeft() + getPaddingRight();
        int height = (int) (paint.getFontSpacing() * 1.5f * rows) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float baseSize = paint.getTextSize();
        int half = rows / 2;
        // Row half + i from the top shows value + i. Example with 0 to 1 and 3 rows at value 0:
        // the row above (value -1) is skipped and the row below shows 1.
        for (int i = -half; i <= half; i++) {
            // A short range (AM/PM) shows each value once rather than wrapping round.
            if (count() < rows && (value + i < minValue || value + i > maxValue)) {
                continue;
            }
            paint.setColor(i == 0 ? selectedColor : textColor);
            // The base size is read once before the loop and restored after each row, so a smaller
            // size never carries over to the next row.
            paint.setTextSize(scaleFontSize && i != 0 ? baseSize * 0.8f : baseSize);
            float x;
            if (textGravity == Gravity.LEFT) {
                paint.setTextAlign(Paint.Align.LEFT);
                x = getPaddingLeft();
            } else if (textGravity == Gravity.RIGHT) {
                paint.setTextAlign(Paint.Align.RIGHT);
                x = getWidth() - getPaddingRight();
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
                x = getWidth() / 2f;
            }
            // row * (half + i) + row / 2 is the middle of the row. ascent is negative, so
            // subtracting half of ascent + descent lowers the baseline until the glyphs are
            // centred. Example: 3 rows of 50 px and i = 0 give a middle at 75.
            float y = row * (half + i) + row / 2 - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(text(wrap(value + i)), x, y, paint);
            paint.setTextSize(baseSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        // With no height, rowHeight would be 0, so no row could be found from y.
        if (getHeight() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = y;
                dragged = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the gesture while the wheel is pressed.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(y - downY) > touchSlop) {
                    // Once set, stays set until the next press, so a drag that comes back near its
                    // start is still not a tap.
                    dragged = true;
                }
                // A finger moving up brings the next values into the middle.
                int turned = (int) ((lastY - y) / rowHeight());
                if (turned != 0) {
                    lastY -= turned * rowHeight();
                    turn(turned);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    // The row under the finger, clamped to the view; its offset from the middle is
                    // the turn. Example: 3 rows of 50 px and y = 130 give row 2 and turn(1), while
                    // the middle row gives 0 and no change.
                    int tappedRow = Math.max(0, Math.min(rows - 1, (int) (y / rowHeight())));
                    turn(tappedRow - rows / 2);
                    // Only a tap counts as a click for click listeners and accessibility.
                    performClick();
                }
                return true;
            default:
                // Other actions, such as a cancel, are consumed without turning the wheel.
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

/*
 * Paints a background image that covers the view and switches to a new image through a circle that
 * grows from a fixed point. transitionBackground stores the incoming drawable, sizes the circle to
 * reach the far corner and runs a 300 ms animator whose updates grow clipPath. onDraw paints the
 * current image, then the incoming one clipped to the circle, and on the last frame the incoming
 * image becomes the current one. Drawables are bounded around their own center, so after the
 * canvas moves to the view center they are drawn centered.
 */
package com.raltanix.app.sceneclock.ui;

import app.animation.easing.Easings;
import app.util.DensityUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class MainBackgroundView extends View {

    public Drawable alarmBackground;
    public Drawable nextBackground;
    public Paint paint;
    public Path clipPath;
    /**
     * The circle's center comes from the screen size, not the view size: half the width and a
     * third of the height.
     */
    public int centerX = DensityUtils.getScreenWidth() / 2;
    public int centerY = DensityUtils.getScreenHeight() / 3;
    public float radius = DensityUtils.getScreenHeight();
    public ValueAnimator animator;

    public MainBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        paint.setAntiAlias(true);

        this.clipPath = new Path();
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
    }

    public void transitionBackground(Drawable next, long movingDelay) {
        if (next == null) {
            return;
        }

        // A cancelled animator never reaches value 1, so its incoming drawable is dropped and
        // replaced by the new one.
        if (animator != null) {
            animator.cancel();
        }
        nextBackground = next;
        final int w = nextBackground.getIntrinsicWidth();
        final int h = nextBackground.getIntrinsicHeight();
        nextBackground.setBounds(-w / 2, -h / 2, w / 2, h / 2);

        // For a center at 540 in a 1080-wide view, maxW is 540. With centerY 800 and height 2400,
        // maxH is 1600, so radius = sqrt(1600² + 540²) ≈ 1688.7. Before measurement the measured
        // sizes are 0.
        final int maxW = Math.max(centerX, getMeasuredWidth() - centerX);
        final int maxH = Math.max(centerY, getMeasuredHeight() - centerY);
        radius = (float)Math.sqrt(maxH * maxH + maxW * maxW);

        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                clipPath.reset();
                clipPath.addCircle(centerX, centerY, radius * value, Path.Direction.CW);
                // On the last frame the incoming drawable becomes the current background and the
                // clipped layer is no longer drawn.
                if (value >= 1) {
                    alarmBackground = nextBackground;
                    nextBackground = null;
                }
                invalidate();
            }
        });
        animator.setDuration(300);
        // The delay holds back the growth of the circle by movingDelay milliseconds.
        animator.setStartDelay(movingDelay);
        animator.setInterpolator(Easings.INSTANCE.createInterpolator(5, 1, null));
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (alarmBackground != null) {
            final int h = alarmBackground.getIntrinsicHeight();
            final int w = alarmBackground.getIntrinsicWidth();
            alarmBackground.setBounds(-w / 2, -h / 2, w / 2, h / 2);

            final int viewH = getHeight();
            final int viewW = getWidth();

            // Scaling by 1 over the smaller ratio makes the image cover both dimensions. For a
            // 2000×3000 image in a 1000×2000 view, the ratios are 2.0 and 1.5, so scale is 1.5 and
            // factor ≈ 0.677, giving about 1354×2031. The extra 0.01 enlarges the image slightly
            // more.
            final float wh = (float)w / (float)viewW;
            final float hh = (float)h / (float)viewH;
            final float scale = wh < hh ? wh : hh;

            // save and restore keep the translate and scale from carrying over to the next layer.
            canvas.save();
            canvas.translate(viewW / 2, viewH / 2);
            float factor = 1 / scale + 0.01f;
            canvas.scale(factor, factor, 0, 0);
            alarmBackground.draw(canvas);
            canvas.restore();
        }

        if (nextBackground != null) {
            // The outer save holds the circular clip and the inner save holds the transform, so
            // two restores undo both.
            canvas.save();
            canvas.clipPath(clipPath);
            final int h = nextBackground.getIntrinsicHeight();
            final int w = nextBackground.getIntrinsicWidth();
            final int viewH = getHeight();
            final int viewW = getWidth();
            final float wh = (float)w / (float)viewW;
            final float hh = (float)h / (float)viewH;
            final float scale = wh < hh ? wh : hh;

            canvas.save();
            canvas.translate(viewW / 2, viewH / 2);
            float factor = 1 / scale + 0.01f;
            canvas.scale(factor, factor, 0, 0);
            nextBackground.draw(canvas);
            canvas.restore();
            canvas.restore();
        }
    }

    public void setAlarmBackground(Drawable drawable) {
        // A null drawable is ignored and the current background stays.
        if (drawable != null) {
            alarmBackground = drawable.mutate();
            final int w = alarmBackground.getIntrinsicWidth();
            final int h = alarmBackground.getIntrinsicHeight();
            alarmBackground.setBounds(-w / 2, -h / 2, w / 2, h / 2);
            invalidate();
        }
    }
}

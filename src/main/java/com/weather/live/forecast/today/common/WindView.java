/*
 * Draws a turbine whose rotation angle comes from an endlessly repeating ValueAnimator.
 * setWindSpeed stores the speed, and start() builds the animator from it. Each animation frame
 * stores the angle and invalidates, and onDraw paints the tower, three blades and hub at that
 * angle.
 */
package com.weather.live.forecast.today.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A wind turbine whose three blades turn faster the stronger the wind (km/h).
 */
public class WindView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Defaults to 1 so start() before any setWindSpeed gives the slowest turn.
     */
    private float windSpeed = 1;
    private float angle;
    private ValueAnimator animator;

    public WindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setWindSpeed(float windSpeed) {
        // Takes effect only at the next start().
        this.windSpeed = windSpeed;
    }

    /** (Re)starts the blades at the speed last set: one turn takes 36 s at 1 km/h, 1 s at 36 km/h. */
    public void start() {
        if (animator != null) {
            // The old animator is cancelled so two animators never both write the angle.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        // Speeds below 1, including 0 and negatives, are treated as 1 (36 s per turn); 12 km/h
        // gives 36000/12 = 3000 ms.
        animator.setDuration((long) (36000 / Math.max(windSpeed, 1)));
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Cancelling on detach stops frames from invalidating a view that is no longer shown.
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        // The hub sits a third of the way down, and the tower runs from it to the bottom edge.
        float hubY = getHeight() / 3f;
        // Blades are 0.9 of the smaller of half the width and the hub height, so a full turn stays
        // inside the view.
        float blade = Math.min(cx, hubY) * 0.9f;
        paint.setStrokeWidth(Math.max(2f, blade / 8));
        canvas.drawLine(cx, hubY, cx, getHeight(), paint);
        for (int i = 0; i < 3; i++) {
            // The three blades are 120° apart around the current angle.
            double a = Math.toRadians(angle + i * 120);
            canvas.drawLine(cx, hubY, cx + (float) (blade * Math.cos(a)), hubY + (float) (blade * Math.sin(a)), paint);
        }
        canvas.drawCircle(cx, hubY, blade / 6, paint);
    }
}

/*
 * Draws the day's sun arc from three "HH:mm" times given through setters, each stored as minutes
 * since midnight. The current time is turned into a fraction of daylight. That fraction positions
 * the sun on the half-ellipse and sets how much of the arc is filled. Every setter invalidates, so
 * the view redraws after any change.
 */
package com.weather.live.forecast.today.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sun's day: a half-ellipse from sunrise (left) to sunset (right) over a bottom line, the part
 * already travelled filled, the sun at the current time, and the two times under the ends.
 * Times are "HH:mm" strings.
 */
public class SunView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF oval = new RectF();
    /**
     * The raw strings are drawn as labels; the minute fields are what the drawing maths uses.
     */
    private String startTime = "";
    private String endTime = "";
    private int startMinutes;
    private int endMinutes;
    private int currentMinutes;
    private int arcSolidColor;
    private int arcColor;
    private int bottomLineColor;
    private int timeTextColor;
    private int sunColor;

    public SunView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * "06:30" gives 6*60+30 = 390; a string without a colon or with non-digits throws.
     */
    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
        startMinutes = minutes(startTime);
        invalidate();
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
        endMinutes = minutes(endTime);
        invalidate();
    }

    public void setCurrentTime(String currentTime) {
        currentMinutes = minutes(currentTime);
        invalidate();
    }

    public void setArcSolidColor(int arcSolidColor) {
        this.arcSolidColor = arcSolidColor;
        invalidate();
    }

    public void setArcColor(int arcColor) {
        this.arcColor = arcColor;
        invalidate();
    }

    public void setBottomLineColor(int bottomLineColor) {
        this.bottomLineColor = bottomLineColor;
        invalidate();
    }

    public void setTimeTextColor(int timeTextColor) {
        this.timeTextColor = timeTextColor;
        invalidate();
    }

    public void setSunColor(int sunColor) {
        this.sunColor = sunColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float sunRadius = 6 * density;
        paint.setTextSize(12 * density);
        // The baseline sits one text line plus the sun's radius above the bottom, leaving room for
        // the time labels.
        float baseY = getHeight() - paint.getFontSpacing() - sunRadius;
        float cx = getWidth() / 2f;
        // The radius is shortened by sunRadius so the sun at either end stays inside the view.
        float rx = cx - sunRadius;
        float ry = baseY - sunRadius;
        // The oval is centred on the baseline, so only its upper half is drawn and it touches the
        // view's top.
        oval.set(cx - rx, baseY - ry, cx + rx, baseY + ry);

        // Before sunrise the sun waits at the left end, after sunset at the right end.
        float fraction = endMinutes > startMinutes ? (currentMinutes - startMinutes) / (float) (endMinutes - startMinutes) : 0;
        // Example: sunrise 06:00 (360), sunset 18:00 (1080), now 12:00 (720) gives 0.5; if sunset
        // is not after sunrise the fraction stays 0.
        fraction = Math.max(0, Math.min(1, fraction));
        float sweep = 180 * fraction;
        // Canvas angles run clockwise with y pointing down, so 180° is the left end and 270° the
        // top; a fraction of 0.5 gives 270°, placing the sun at (cx, baseY - ry).
        double angle = Math.toRadians(180 + sweep);
        float sunX = cx + (float) (rx * Math.cos(angle));
        float sunY = baseY + (float) (ry * Math.sin(angle));

        path.reset();
        // The filled region runs along the baseline from the left end, up the arc to the sun,
        // straight down to the baseline and then closes.
        path.moveTo(oval.left, baseY);
        path.arcTo(oval, 180, sweep);
        path.lineTo(sunX, baseY);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(arcSolidColor);
        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(arcColor);
        canvas.drawArc(oval, 180, 180, false, paint);
        paint.setColor(bottomLineColor);
        canvas.drawLine(0, baseY, getWidth(), baseY, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(timeTextColor);
        // The text baseline is lifted by the descent so descenders stay inside the view.
        float textY = getHeight() - paint.descent();
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(startTime, 0, textY, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(endTime, getWidth(), textY, paint);

        // The sun is drawn last so it sits on top of the arc and the baseline.
        paint.setColor(sunColor);
        canvas.drawCircle(sunX, sunY, sunRadius, paint);
    }
}

/*
 * Renders SunView for a 06:00 to 18:00 day into same-sized bitmaps and compares them pixel for
 * pixel. A time after the end must draw exactly like the end itself, and midday must not, so a
 * late time leaves the sun where 18:00 puts it.
 */
package com.weather.live.forecast.today.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Robolectric rasterize Canvas calls into the bitmap. Without real
 * pixels every render would be blank and equal, and the assertFalse would fail.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SunViewTest {

    private Bitmap drawAt(String currentTime) {
        SunView view = new SunView(RuntimeEnvironment.getApplication(), null);
        view.setStartTime("06:00");
        view.setEndTime("18:00");
        view.setCurrentTime(currentTime);
        view.setArcSolidColor(Color.GRAY);
        view.setArcColor(Color.WHITE);
        view.setSunColor(Color.YELLOW);
        view.layout(0, 0, 200, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void afterSunsetTheSunStaysAtTheSunsetEnd() {
        Bitmap atSunset = drawAt("18:00");
        assertTrue(drawAt("21:30").sameAs(atSunset));
        assertFalse(drawAt("12:00").sameAs(atSunset));
    }
}

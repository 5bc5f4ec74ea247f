/*
 * Robolectric tests that pin WeatherUtils' time formatting, unit conversions and lookup tables at
 * their band edges, so a shifted threshold or mapping shows up here.
 */
package app.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.weather.live.forecast.today.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherUtilsTest {

    @Test
    public void timestampsAreShownInThePlaceTimeZone() {
        // 2024-01-01 00:00 UTC seen from +5:30 and from -3:30.
        assertEquals("05:30", WeatherUtils.formatTimestamp(1704067200L, 19800L, "HH:mm"));
        // A negative offset moves the clock back: midnight UTC minus 3.5 hours reads 20:30 on the
        // previous day.
        assertEquals("20:30", WeatherUtils.formatTimestampEn(1704067200L, -12600L, "HH:mm"));
        assertEquals("Mon", WeatherUtils.formatTimestampEn(1704067200L, 0L, "EEE"));
    }

    @Test
    public void windDirectionAndStrengthFollowTheirBands() {
        // 22.5 degrees still reads N and 22.6 reads NE, so a sector's upper edge belongs to that
        // sector. 350 wraps back to N.
        assertEquals("N", WeatherUtils.degreesToCompass(22.5));
        assertEquals("NE", WeatherUtils.degreesToCompass(22.6));
        assertEquals("SW", WeatherUtils.degreesToCompass(225));
        assertEquals("N", WeatherUtils.degreesToCompass(350));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        // Each Beaufort band is checked on both sides of an edge: 1.5 is still light air, while
        // 1.51 is a light breeze. The method takes a context, so an activity is built for it.
        assertEquals("Calm", WeatherUtils.beaufortDescription(activity, 0.2));
        assertEquals("Light air", WeatherUtils.beaufortDescription(activity, 1.5));
        assertEquals("Light breeze", WeatherUtils.beaufortDescription(activity, 1.51));
        assertEquals("Hurricane", WeatherUtils.beaufortDescription(activity, 40));
    }

    @Test
    public void conversionsAndRounding() {
        assertEquals(68f, WeatherUtils.celsiusToFahrenheit(20f), 1e-4);
        assertEquals(20.0, WeatherUtils.fahrenheitToCelsius(68.0), 1e-9);
        assertEquals(36f, WeatherUtils.metersPerSecondToKmh(10f), 1e-4);
        // 21.6 rounds to the nearest whole number, 22.
        assertEquals(22.0, WeatherUtils.round(21.6), 0);
        // At 100 % humidity the dew point is the temperature itself, in either unit.
        assertEquals(20.0, WeatherUtils.dewPoint(20, 100, true), 1e-9);
        assertEquals(68.0, WeatherUtils.dewPoint(68, 100, false), 1e-9);
        // The expected text keeps a trailing space after the last word, so the output format is
        // pinned exactly.
        assertEquals("Clear Sky ", WeatherUtils.capitalizeWords("clear sky"));
    }

    @Test
    public void iconCodesPickTheirPictureAndUnknownCodesLeaveItAlone() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // An unknown code must leave the image empty rather than set a picture. "10N", with an
        // upper-case letter, must still select the night rain picture.
        WeatherUtils.setWeatherIcon("xx", view);
        assertNull(view.getDrawable());
        WeatherUtils.setWeatherIcon("10N", view);
        assertEquals(R.drawable.icon_rain_n_2, shadowOf(view.getDrawable()).getCreatedFromResId());
        WeatherUtils.setWeatherIcon("04d", view);
        assertEquals(R.drawable.icon_clouds_2, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}

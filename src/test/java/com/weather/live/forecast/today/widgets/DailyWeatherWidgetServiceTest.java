package com.weather.live.forecast.today.widgets;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.weather.live.forecast.today.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherstub.WeatherStandIn;

@RunWith(RobolectricTestRunner.class)
public class DailyWeatherWidgetServiceTest {

    /** Job B: the update of a widget configured for Paris starts the service, which draws Paris's weather. */
    @Test
    public void updateDrawsTheConfiguredCitysWeather() throws Exception {
        WeatherStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(DailyWeatherWidgetProvider.class, R.layout.widget_today);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("configured-" + id, "true")
                .putString("GPS-" + id, "false").putString("city_id-" + id, "2988507").putString("city_name-" + id, "Paris").commit();

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, DailyWeatherWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(getMainLooper()).idle();
        Robolectric.buildService(DailyWeatherWidgetService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end && text(manager, id, R.id.tvTemperature).isEmpty(); Thread.sleep(50)) {
            shadowOf(getMainLooper()).idle();
        }

        assertTrue(text(manager, id, R.id.tvTemperature).matches("-?\\d+°"));
        assertEquals("Paris", text(manager, id, R.id.tvCity));
        assertEquals("Clouds", text(manager, id, R.id.tvWeather));
    }

    private static String text(AppWidgetManager manager, int id, int view) {
        return ((TextView) shadowOf(manager).getViewFor(id).findViewById(view)).getText().toString();
    }
}

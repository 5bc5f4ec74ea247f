/*
 * Exercises the daily weather widget under Robolectric. configure registers a widget with the
 * shadow AppWidgetManager and writes its city into default shared preferences, under keys ending
 * in the widget id. update hands the provider an APPWIDGET_UPDATE, runs the service start it
 * records and pumps the main looper until the widgets show text. text then reads that text back
 * from the rendered RemoteViews. Other tests start the service directly, or through providers
 * given a context that refuses startService.
 */
package com.weather.live.forecast.today.widgets;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.weather.live.forecast.today.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import weatherstub.WeatherStandIn;

@RunWith(RobolectricTestRunner.class)
public class DailyWeatherWidgetServiceTest {

    /** The update of a widget configured for Paris starts the service, which draws Paris's weather. */
    @Test
    public void updateDrawsTheConfiguredCitysWeather() throws Exception {
        WeatherStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = configure(app, manager, "2988507", "Paris");

        update(app, manager, id);

        // Only the shape of the temperature is checked: an optional minus, digits and a degree
        // sign, as in "21°" or "-3°". An empty text means update gave up waiting.
        assertTrue(text(manager, id, R.id.tvTemperature).matches("-?\\d+°"));
        assertEquals("Paris", text(manager, id, R.id.tvCity));
        assertEquals("Clouds", text(manager, id, R.id.tvWeather));
    }

    /** Two widgets of two places each show their own place's weather after one update. */
    @Test
    public void eachWidgetKeepsItsOwnPlace() throws Exception {
        WeatherStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int paris = configure(app, manager, "2988507", "Paris");
        int newYork = configure(app, manager, "5128581", "New York");

        // Both ids go in one update, so one service start has to draw both widgets, each from its
        // own "city_id-" and "city_name-" preferences.
        update(app, manager, paris, newYork);

        assertEquals("Clouds", text(manager, paris, R.id.tvWeather));
        assertEquals("New York", text(manager, newYork, R.id.tvCity));
        assertEquals("Snow", text(manager, newYork, R.id.tvWeather));
    }

    /** Each daily provider, refused a background start on update or refresh, starts the service in the foreground. */
    @Test
    public void refusedBackgroundStartFallsBackToForegroundStart() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = configure(app, manager, "2988507", "Paris");
        // Android 8 and later throw this IllegalStateException when a background app calls
        // startService. Only that method is overridden, so a startForegroundService call passes
        // through the wrapper to the application, and the application's shadow records it.
        Context background = new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service: app is in background");
            }
        };
        Intent refresh = new Intent("com.weather.live.forecast.today.ACTION_APPWIDGET_REFRESH")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
        // All five provider classes get the one widget id created for DailyWeatherWidgetProvider.
        // Each must leave exactly two recorded starts: getNextStartedService removes what it
        // returns, so a missing or extra start would shift the checks of the next provider.
        for (AppWidgetProvider provider : new AppWidgetProvider[]{new DailyWeatherWidgetProvider(), new DailyWeatherWidgetProvider_two(),
                new DailyWeatherWidgetProvider_three(), new DailyWeatherWidgetProvider_four(), new DailyWeatherWidgetProvider_five()}) {
            provider.onUpdate(background, manager, new int[]{id});
            provider.onReceive(background, refresh);
            // The first start comes from onUpdate and is checked for the service class. The second
            // comes from the refresh broadcast and must carry refresh=true.
            assertEquals(DailyWeatherWidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("refresh", false));
        }
    }

    /** A start goes foreground although the app holds none of the Bluetooth, NFC or radio permissions. */
    @Test
    public void startGoesForeground() {
        Application app = RuntimeEnvironment.getApplication();
        DailyWeatherWidgetService service = Robolectric.buildService(DailyWeatherWidgetService.class,
                new Intent(app, DailyWeatherWidgetService.class)).create().startCommand(0, 1).get();
        // Robolectric keeps the notification passed to startForeground; null would mean the
        // service never went foreground.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    /** Offline, a widget whose weather was never fetched keeps its layout, and the service does not fail. */
    @Test
    public void offlineStartWithoutCachedWeather() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = configure(app, manager, "2988507", "Paris");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Robolectric.buildService(DailyWeatherWidgetService.class, new Intent(app, DailyWeatherWidgetService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id})).create().startCommand(0, 1);

        // An empty temperature shows that nothing was written over the layout's text. A throw from
        // the service would already have failed the test at startCommand.
        assertEquals("", text(manager, id, R.id.tvTemperature));
    }

    /**
     * Stores the widget's settings as strings keyed by its id; for example, id 1 gives
     * "configured-1" and "city_id-1".
     */
    private static int configure(Application app, AppWidgetManager manager, String cityId, String cityName) {
        int id = shadowOf(manager).createWidget(DailyWeatherWidgetProvider.class, R.layout.widget_today);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("configured-" + id, "true")
                .putString("GPS-" + id, "false").putString("city_id-" + id, cityId).putString("city_name-" + id, cityName).commit();
        return id;
    }

    /** Gives the provider the widgets' update, runs the service it starts and lets every fetch land. */
    private static void update(Application app, AppWidgetManager manager, int... ids) throws InterruptedException {
        // Straight to the provider: Robolectric would hand the broadcast to every widget provider.
        new DailyWeatherWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        // Robolectric records started services without running them, so the recorded intent is
        // taken and the service is built and started by hand.
        Robolectric.buildService(DailyWeatherWidgetService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Every 50 ms this runs what has been posted to the main looper, until every widget's
        // temperature has text or 20 s of real time pass. The real sleeps give work on other
        // threads time to post its results.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end
                && Arrays.stream(ids).anyMatch(id -> text(manager, id, R.id.tvTemperature).isEmpty()); Thread.sleep(50)) {
            shadowOf(getMainLooper()).idle();
        }
        // One more second of pumping runs posts that arrive after the temperature appears, before
        // the assertions read the other views.
        for (long end = System.currentTimeMillis() + 1_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(getMainLooper()).idle();
        }
    }

    private static String text(AppWidgetManager manager, int id, int view) {
        return ((TextView) shadowOf(manager).getViewFor(id).findViewById(view)).getText().toString();
    }
}

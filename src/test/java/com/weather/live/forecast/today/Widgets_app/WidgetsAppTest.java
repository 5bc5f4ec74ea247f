/*
 * Robolectric tests for the widgets and the ongoing notification. Both read weather that the main
 * screen stores in static fields, so the tests first load London through MainActivity, then build
 * the widget, service or activity under test. RemoteViews are applied into a throwaway frame to
 * read back the text a user would see. The refresh test needs no loaded weather; it drives
 * NotificationService alone and advances the main-looper clock.
 */
package com.weather.live.forecast.today.Widgets_app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weather.live.forecast.today.MainActivity;
import com.weather.live.forecast.today.NotificationService;
import com.weather.live.forecast.today.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

import weatherstub.WeatherStandIn;

@RunWith(RobolectricTestRunner.class)
public class WidgetsAppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The main screen loads London's weather and forecast, which fills the statics the widgets read. */
    private MainActivity loadLondon() throws Exception {
        WeatherStandIn.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 20_000;
        // Polls for up to 20 seconds until the day list has an adapter and the place name is
        // shown, and returns either way.
        while (System.currentTimeMillis() < end && (activity.dailyList.getAdapter() == null
                || activity.locationView.getText().toString().isEmpty())) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View shown(Notification notification) {
        // Applying the RemoteViews inflates them against a parent, so ids can be looked up as in a
        // normal view.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    /** A forecast widget placed after the app loaded shows its weather and the four next days. */
    @Test
    public void forecastWidgetShowsLoadedWeather() throws Exception {
        MainActivity activity = loadLondon();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget is created after loading, so it can only show weather through what the load
        // left behind.
        View widget = widgets.getViewFor(widgets.createWidget(ForecastWidgetProvider.class, R.layout.widget_forecast_1));

        assertEquals("London, United Kingdom", text(widget, R.id.tv_location));
        assertEquals(activity.temperatureView.getText().toString(), text(widget, R.id.tv_temp));
        // Day labels and temperatures are compared with MainActivity's statics rather than fixed
        // values, so the check holds whatever days the forecast covers.
        assertEquals(MainActivity.day4Label, text(widget, R.id.tv_next_day_4));
        assertEquals(MainActivity.day2Temp, text(widget, R.id.tv_temp_2));
    }

    /** The notification screen's switch starts Service, which posts the ongoing weather; reopened it shows on, and off stops Service. */
    @Test
    public void notificationSwitchTurnsOngoingWeatherOnAndOff() throws Exception {
        MainActivity activity = loadLondon();
        CompoundButton toggle = Robolectric.buildActivity(NotificationActivity.class).setup().get().findViewById(R.id.switchNotification);
        // The switch must start off on a fresh run. Clicking it must request a start of Service,
        // and that captured intent is used to build the service.
        assertFalse(toggle.isChecked());
        toggle.performClick();
        Intent start = shadowOf(app).getNextStartedService();
        Service service = Robolectric.buildService(Service.class, start).create().startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Masking keeps only the ongoing bit, so other flags on the notification do not matter.
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags & Notification.FLAG_ONGOING_EVENT);
        View shown = shown(notification);
        assertEquals(activity.temperatureView.getText().toString(), text(shown, R.id.tv_temperature_on_going_notification));
        assertEquals("°C", text(shown, R.id.tvDegree_1));
        assertEquals("London, United Kingdom", text(shown, R.id.tv_address_on_going_notification));

        CompoundButton reopened = Robolectric.buildActivity(NotificationActivity.class).setup().get().findViewById(R.id.switchNotification);
        // A new activity must read the switch state back as on, and clicking it then must stop
        // Service.
        assertTrue(reopened.isChecked());
        reopened.performClick();
        assertEquals(Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** Tapping update on NotificationService's notification spins, then shows the update button again. */
    @Test
    public void notificationServiceRefreshSpinsThenSettles() {
        Intent refresh = new Intent(app, NotificationService.class).putExtra("refresh", true);
        Robolectric.buildService(NotificationService.class, refresh).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // 1234 is the id NotificationService posts under. Right after the refresh start, the
        // spinner must show and the refresh icon must be hidden.
        View spinning = shown(shadowOf(manager).getNotification(1234));
        assertEquals(View.VISIBLE, spinning.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, spinning.findViewById(R.id.ivRefresh).getVisibility());

        // Two seconds of main-looper time let the delayed reset run, which swaps the spinner and
        // the icon back.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        View settled = shown(shadowOf(manager).getNotification(1234));
        assertEquals(View.GONE, settled.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, settled.findViewById(R.id.ivRefresh).getVisibility());
    }
}

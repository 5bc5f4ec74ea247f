/*
 * Drives WidgetConfigActivity the way a launcher does for a new widget, with
 * ACTION_APPWIDGET_CONFIGURE and the widget id. The tests act and check through the activity's
 * fields (searchView, doneButton, cityList). Search, pick and Done must save the configured flag
 * and start DailyWeatherWidgetService with the city. A search answer without places must end the
 * search with an error toast. A GPS tap must not undo a later city tap.
 */
package com.weather.live.forecast.today.widgets;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.weather.live.forecast.today.R;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import weatherstub.WeatherStandIn;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigActivityTest {

    /** Search "Par", pick Paris, Done: the widget is marked configured and its service starts for Paris. */
    @Test
    public void searchPickAndDoneConfigureTheWidget() throws Exception {
        WeatherStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(DailyWeatherWidgetProvider.class, R.layout.widget_today);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetConfigActivity activity = Robolectric.buildActivity(WidgetConfigActivity.class, configure).setup().get();

        ((EditText) activity.findViewById(R.id.searchText)).setText("Par");
        // idleFor moves Robolectric's clock a second ahead, running what the text change posted
        // with up to that delay. The loop below then waits in real time, up to 20 s, for
        // suggestion rows.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView found = activity.searchView.suggestionList;
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end && found.getCount() == 0; Thread.sleep(50)) {
            shadowOf(getMainLooper()).idle();
        }
        // The first suggestion is clicked without a view; the assertions below need it to be Paris
        // with id 2988507.
        found.performItemClick(null, 0, 0);
        activity.doneButton.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("true", PreferenceManager.getDefaultSharedPreferences(app).getString("configured-" + id, null));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DailyWeatherWidgetService.class.getName(), start.getComponent().getClassName());
        assertEquals("2988507", start.getStringExtra("CityId"));
        assertEquals("Paris", start.getStringExtra("CityName"));
    }

    /**
     * setup takes the activity through create, start and resume to a visible state, so its views
     * and lists exist before the test touches them.
     */
    private static WidgetConfigActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(DailyWeatherWidgetProvider.class, R.layout.widget_today);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildActivity(WidgetConfigActivity.class, configure).setup().get();
    }

    /** Back with the search closed closes the screen. */
    @Test
    public void backClosesTheScreen() {
        WidgetConfigActivity activity = open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A search answer without places (GeoNames's error answer) ends the search with the error toast. */
    @Test
    public void searchAnswerWithoutPlacesEndsTheSearch() {
        WidgetConfigActivity activity = open();
        // Both views are shown first, so the GONE checks prove the callback hid them rather than
        // that they never appeared.
        activity.searchView.progressView.setVisibility(View.VISIBLE);
        activity.searchView.suggestionList.setVisibility(View.VISIBLE);

        // run is called directly on the test thread. SearchCallback is an inner class, hence
        // activity.new.
        new GeoNamesParser(activity.new SearchCallback(new ArrayList<>()),
                "{\"status\":{\"message\":\"user account not enabled to use the free webservice\",\"value\":10}}", new ArrayList<>()).run();

        assertEquals(View.GONE, activity.searchView.progressView.getVisibility());
        assertEquals(View.GONE, activity.searchView.suggestionList.getVisibility());
        assertEquals(activity.getString(R.string.somethingWentWrong), ShadowToast.getTextOfLatestToast());
    }

    /** A saved city picked while the GPS row's fix is still on its way stays chosen. */
    @Test
    public void cityPickedAfterGpsTapStaysChosen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One saved place is written to the app's private locations.txt before the activity opens.
        // The list then holds the GPS row at position 0 and Paris at 1.
        try (FileOutputStream out = app.openFileOutput("locations.txt", Context.MODE_PRIVATE)) {
            out.write("[{\"location\":\"2988507\",\"city\":\"Paris\",\"province\":\"Ile-de-France\",\"country\":\"France\"}]".getBytes());
        }
        // FusedLocationProviderClient.getLastLocation here returns the newest last-known
        // LocationManager fix, which is this one.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        WidgetConfigActivity activity = open();

        // GPS is tapped before Paris, and the looper is idled only afterwards. Any reply to the
        // GPS tap that goes through the main looper therefore lands after Paris was picked, and
        // Paris must still be chosen at index 1.
        activity.cityList.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.cityList.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("2988507", activity.getCityID());
        assertEquals(1, activity.getSelectedCityIndex());
    }
}

/*
 * Robolectric tests for the place detail screen, which is started with an intent carrying a
 * place's id, coordinates and name. The forecast tests start WeatherStandIn and poll until the day
 * list gets an adapter, because the reply arrives asynchronously. The offline test first loads
 * once online so a cached forecast exists, then removes the active network and builds a second
 * screen. The air-quality test hands a reply straight to the callback, with no network involved.
 */
package com.weather.live.forecast.today;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.weather.ui.AirQualityCallback;
import app.weather.ui.LoadingDialog;
import weatherstub.WeatherStandIn;

@RunWith(RobolectricTestRunner.class)
public class LocationDetailActivityTest {

    /** The loading dialog shows while the forecast loads and goes once it is in. */
    @Test
    public void showsLoadingDialogUntilForecastIsIn() throws Exception {
        WeatherStandIn.start();
        LocationDetailActivity activity = Robolectric.buildActivity(LocationDetailActivity.class, paris()).setup().get();
        waitForForecast(activity);
        assertTrue(activity.daysRecycler.getAdapter().getItemCount() > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);
        // The latest dialog created must be the loading dialog, now dismissed; any dialog shown
        // after it would make this check fail.
        assertFalse(dialog.isShowing());
    }

    /** Offline, a place loaded earlier shows its name and its cached forecast. */
    @Test
    public void showsCachedForecastOffline() throws Exception {
        WeatherStandIn.start();
        waitForForecast(Robolectric.buildActivity(LocationDetailActivity.class, paris()).setup().get());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes the next screen take its offline path.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        LocationDetailActivity offline = Robolectric.buildActivity(LocationDetailActivity.class, paris()).setup().get();
        assertTrue(offline.hoursRecycler.getAdapter().getItemCount() > 0);
        assertTrue(offline.daysRecycler.getAdapter().getItemCount() > 0);
        // The cached hours must keep the offset text the online load received, 3600 here.
        assertEquals("3600", offline.dayHours0.get(0).timezone);
        assertEquals("Paris", offline.locationText.getText().toString());
    }

    /** An air-quality answer that lacks a component shows what it has and is not a crash. */
    @Test
    public void keepsGoingOnAnAirQualityAnswerMissingAComponent() throws Exception {
        LocationDetailActivity activity = Robolectric.buildActivity(LocationDetailActivity.class, paris()).setup().get();
        // Only aqi and co are present; the missing fields must be tolerated and co shown as sent.
        new AirQualityCallback(activity).onResponse(new JSONObject("{\"list\":[{\"main\":{\"aqi\":2},\"components\":{\"co\":201.9}}]}"));
        assertEquals("201.9", activity.airQualityCoText.getText().toString());
    }

    private static Intent paris() {
        return new Intent(RuntimeEnvironment.getApplication(), LocationDetailActivity.class)
                .putExtra("id", "2988507").putExtra("lat", "48.85").putExtra("lon", "2.35").putExtra("CityName", "Paris");
    }

    /**
     * Polls for up to 20 seconds. Idling runs queued main-thread work, and the sleep gives other
     * threads time to deliver the reply. The last idle runs anything posted just as the adapter
     * appeared. A timeout is not a failure here; the caller's assertions catch it.
     */
    private static void waitForForecast(LocationDetailActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end && activity.daysRecycler.getAdapter() == null) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(getMainLooper()).idle();
    }
}

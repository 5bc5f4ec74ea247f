/*
 * Volley success listener that fills the location detail screen with air-quality data from a JSON
 * response. It reads only the first entry of the "list" array. Its "main.aqi" index goes into two
 * text views, and each pollutant in its "components" object goes into a view of its own. The index
 * is then parsed as a whole number to pick a band. Whichever band matches puts the same label on
 * both label views and the same colour on both background views.
 */
package app.weather.ui;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;

import com.weather.live.forecast.today.LocationDetailActivity;
import com.weather.live.forecast.today.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AirQualityCallback
        implements Response.Listener<JSONObject> {

    /**
     * The screen whose public views are written directly; it is held so the callback can reach
     * them once the request finishes.
     */
    public final LocationDetailActivity activity;

    public AirQualityCallback(LocationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        // A null response leaves every view untouched.
        if (response != null) {
            // Views are set one at a time, so a key missing midway throws after earlier views were
            // already updated, and the catch skips the rest.
            try {
                // An empty or missing "list" throws JSONException here, before any view changes.
                JSONArray entries = response
                        .getJSONArray("list");
                // getString returns a numeric JSON value in its text form, so a number like 3
                // arrives as "3".
                String index = entries.getJSONObject(0).getJSONObject("main")
                        .getString("aqi");
                JSONObject components = entries.getJSONObject(0).getJSONObject("components");
                activity.airQualityIndexText.setText(index);
                activity.airQualityNewText.setText(index);
                activity.airQualityCoText.setText(components
                        .getString("co"));
                activity.airQualityNoText.setText(components
                        .getString("no"));
                activity.airQualityNo2Text.setText(components
                        .getString("no2"));
                activity.airQualityO3Text.setText(components
                        .getString("o3"));
                activity.so2Text.setText(components
                        .getString("so2"));
                activity.pm2Text.setText(components
                        .getString("pm2_5"));
                activity.pm10Text.setText(components
                        .getString("pm10"));
                activity.airQualityNh3Text.setText(components
                        .getString("nh3"));
                int value = Integer.parseInt(index);
                // The bands are closed ranges with no gaps from 0 upward. For example, an index of
                // 35 falls in 20–49 and shows "Fair" on orange. A negative index matches no branch
                // and keeps the previous label and colours.
                if (value >= 0 && value <= 19) {
                    activity.airQualityText.setText("Excellent");
                    activity.qualityText.setText("Excellent");
                    activity.airViewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.green));
                    activity.viewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.green));
                } else if (value >= 20 && value <= 49) {
                    activity.airQualityText.setText("Fair");
                    activity.qualityText.setText("Fair");
                    activity.airViewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.orange));
                    activity.viewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.orange));
                } else if (value >= 50 && value <= 99) {
                    activity.airQualityText.setText("Poor");
                    activity.qualityText.setText("Poor");
                    activity.airViewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.maroon));
                    activity.viewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.maroon));
                } else if (value >= 100 && value <= 149) {
                    activity.airQualityText.setText("Unhealthy");
                    activity.qualityText.setText("Unhealthy");
                    activity.airViewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.light_red));
                    activity.viewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.light_red));
                } else if (value >= 150 && value <= 249) {
                    activity.airQualityText.setText("Very Unhealthy");
                    activity.qualityText.setText("Very Unhealthy");
                    activity.airViewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.dark_red));
                    activity.viewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.dark_red));
                } else if (value >= 250) {
                    activity.airQualityText.setText("Dangerous");
                    activity.qualityText.setText("Dangerous");
                    activity.airViewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.purple));
                    activity.viewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.purple));
                }
            } catch (JSONException e) {
                // Parse failures are only logged, and the screen keeps whatever was set before the
                // failing key.
                e.printStackTrace();
            }
        }
    }
}

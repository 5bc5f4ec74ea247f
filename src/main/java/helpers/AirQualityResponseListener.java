/*
 * Volley success callback for an air_pollution response. It writes the index and the eight
 * component values into MainActivity's text views. It then picks a label and colour band from the
 * index and applies them to both label views and both backgrounds.
 */
package helpers;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.weather.live.forecast.today.MainActivity;
import com.weather.live.forecast.today.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the main screen's air-quality panel from the first entry of an air_pollution answer: the
 * index, its band (label and colour, as on the detail screen) and the components.
 */
public final class AirQualityResponseListener implements Response.Listener<JSONObject> {
    public final MainActivity activity;

    public AirQualityResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Only the first entry of "list" is read; a missing key throws JSONException, leaving
            // the fields already written and skipping the rest.
            JSONObject entry = response.getJSONArray("list").getJSONObject(0);
            String index = entry.getJSONObject("main").getString("aqi");
            JSONObject components = entry.getJSONObject("components");
            activity.airQualityValueText.setText(index);
            activity.airQualityTextNew.setText(index);
            activity.airCoText.setText(components.getString("co"));
            activity.airNoText.setText(components.getString("no"));
            activity.airNo2Text.setText(components.getString("no2"));
            activity.airO3Text.setText(components.getString("o3"));
            activity.airSo2Text.setText(components.getString("so2"));
            activity.airPm25Text.setText(components.getString("pm2_5"));
            activity.airPm10Text.setText(components.getString("pm10"));
            activity.airNh3Text.setText(components.getString("nh3"));
            // The index text must be a plain integer for parseInt.
            int value = Integer.parseInt(index);
            String label;
            int color;
            // A negative index leaves the numbers shown but changes neither the label nor the
            // colours.
            if (value < 0) {
                return;
            } else if (value <= 19) {
                label = "Excellent";
                color = R.color.green;
            } else if (value <= 49) {
                label = "Fair";
                color = R.color.orange;
            } else if (value <= 99) {
                label = "Poor";
                color = R.color.maroon;
            } else if (value <= 149) {
                label = "Unhealthy";
                color = R.color.light_red;
            } else if (value <= 249) {
                label = "Very Unhealthy";
                color = R.color.dark_red;
            } else {
                label = "Dangerous";
                color = R.color.purple;
            }
            activity.airQualityText.setText(label);
            activity.qualityText.setText(label);
            // The colour fields hold resource ids, so they are resolved to colours through the
            // activity before use.
            activity.air_view_bg.setBackgroundColor(ContextCompat.getColor(activity, color));
            activity.view_bg.setBackgroundColor(ContextCompat.getColor(activity, color));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

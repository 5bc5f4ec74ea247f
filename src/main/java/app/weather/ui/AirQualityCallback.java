package app.weather.ui;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;

import com.weather.live.forecast.today.LocationDetailActivity;
import com.weather.live.forecast.today.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the detail screen's air quality views from a response with a "list" array. Only the first
 * entry is read.
 */
public final class AirQualityCallback
        implements Response.Listener {

    public final LocationDetailActivity activity;

    public AirQualityCallback(LocationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object obj) {
        obj = (JSONObject) obj;
        // A null response leaves every view unchanged.
        if (obj != null) {
            try {
                JSONArray jsonarray = ((JSONObject) (obj))
                        .getJSONArray("list");
                // The index is read as a string, so it is shown exactly as received and parsed
                // separately below.
                String s = jsonarray.getJSONObject(0).getJSONObject("main")
                        .getString("aqi");
                obj = jsonarray.getJSONObject(0).getJSONObject("components");
                // The same index value goes to both index views. The components below are shown as
                // raw strings without units.
                activity.airQualityIndexText.setText(s);
                activity.airQualityNewText.setText(s);
                activity.airQualityCoText.setText(((JSONObject) (obj))
                        .getString("co"));
                activity.airQualityNoText.setText(((JSONObject) (obj))
                        .getString("no"));
                activity.airQualityNo2Text.setText(((JSONObject) (obj))
                        .getString("no2"));
                activity.airQualityO3Text.setText(((JSONObject) (obj))
                        .getString("o3"));
                activity.so2Text.setText(((JSONObject) (obj))
                        .getString("so2"));
                activity.pm2Text.setText(((JSONObject) (obj))
                        .getString("pm2_5"));
                activity.pm10Text.setText(((JSONObject) (obj))
                        .getString("pm10"));
                activity.airQualityNh3Text.setText(((JSONObject) (obj))
                        .getString("nh3"));
                // A non-integer aqi such as "2.5" makes parseInt throw NumberFormatException,
                // which the JSONException handler does not catch.
                int i = Integer.parseInt(s);
                // Bands: 0–19 Excellent, 20–49 Fair, 50–99 Poor, 100–149 Unhealthy, 150–249 Very
                // Unhealthy, 250 and up Dangerous. Each band sets both labels and both
                // backgrounds. A negative value changes none of them.
                if (i >= 0 && i <= 19) {
                    activity.airQualityText.setText("Excellent");
                    activity.qualityText.setText("Excellent");
                    activity.airViewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.green));
                    activity.viewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.green));
                } else if (i >= 20 && i <= 49) {
                    activity.airQualityText.setText("Fair");
                    activity.qualityText.setText("Fair");
                    activity.airViewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.orange));
                    activity.viewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.orange));
                } else if (i >= 50 && i <= 99) {
                    activity.airQualityText.setText("Poor");
                    activity.qualityText.setText("Poor");
                    activity.airViewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.maroon));
                    activity.viewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.maroon));
                } else if (i >= 100 && i <= 149) {
                    activity.airQualityText.setText("Unhealthy");
                    activity.qualityText.setText("Unhealthy");
                    activity.airViewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.light_red));
                    activity.viewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.light_red));
                } else if (i >= 150 && i <= 249) {
                    activity.airQualityText.setText("Very Unhealthy");
                    activity.qualityText.setText("Very Unhealthy");
                    activity.airViewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.dark_red));
                    activity.viewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.dark_red));
                } else if (i >= 250) {
                    activity.airQualityText.setText("Dangerous");
                    activity.qualityText.setText("Dangerous");
                    activity.airViewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.purple));
                    activity.viewBackground.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.purple));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

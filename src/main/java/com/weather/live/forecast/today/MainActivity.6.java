package com.weather.live.forecast.today;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weather.live.forecast.today.common.SunView;
import com.weather.live.forecast.today.searchview.MaterialSearchView;

import app.weather.ui.ForecastItem;
import app.weather.ui.WeatherUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, callbacks.WeatherListener {
    public static String adminAreaText;
    public static String currentCity;
    public static String language = "";
    public static ArrayList locationList;
    public String cityIdsCsv = "";
    public SunView sunView;
    public ImageView weatherIcon;
    public LinearLayout snowLayout;
    public SwipeRefreshLayout refreshLayout;
    public    final String[] locationPermissions = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    // Removes the given location from locations.txt and rebuilds the comma-separated location list.
    public final void removeLocation(String str) {
        try {
            StringBuilder sb = new StringBuilder();
            FileInputStream fileInputStreamOpenFileInput = openFileInput("locations.txt");
            if (fileInputStreamOpenFileInput != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStreamOpenFileInput));
                // Lines are joined with no separator, because the JSON text is parsed by its
                // tokens and the line breaks are not needed.
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    } else {
                        sb.append(line);
                    }
                }
                fileInputStreamOpenFileInput.close();
            }
            // A missing file or an empty one throws, and the exception is caught, so nothing is
            // removed and cityIdsCsv keeps its old value.
            JSONArray jSONArray = new JSONArray(sb.toString());
            boolean z = false;
            int i2 = 0;
            while (true) {
                if (i2 >= jSONArray.length()) {
                    i2 = 0;
                    break;
                } else {
                    // Matching ignores case and stops at the first hit, so each call removes only
                    // one of several duplicate entries.
                    if (jSONArray.getJSONObject(i2).getString("location").equalsIgnoreCase(str)) {
                        z = true;
                        break;
                    }
                    i2++;
                }
            }
            // When nothing matched, the file is not rewritten.
            if (z) {
                jSONArray.remove(i2);
                StringBuilder sb2 = new StringBuilder();
                for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i3);
                    String string = jSONObject.getString("location");
                    // Commas go only between entries. If "A" and "C" remain, the result is "A,C",
                    // and an emptied list gives "".
                    if (i3 != jSONArray.length() - 1) {
                        string = string + ",";
                    }
                    sb2.append(string);
                }
                this.cityIdsCsv = sb2.toString();
                // Mode 0 is private mode, which replaces the whole file with the trimmed array.
                FileOutputStream fileOutputStreamOpenFileOutput = openFileOutput("locations.txt", 0);
                fileOutputStreamOpenFileOutput.write(jSONArray.toString().getBytes());
                fileOutputStreamOpenFileOutput.close();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
    public final ArrayList<ForecastItem> alertItems = new ArrayList<>();
    public final String apiKey;
    public static String cachedIcon;

    public void nullweatherMainActivity(View view) {
        onBackPressed();
    }

    public final class CurrentWeatherCallback implements ij.e_2 {
        public final boolean forceRefresh;

        public CurrentWeatherCallback(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
        }
        @Override
        public final void a(mj.e_2 call, IOException iOException) {
            // On failure the call is cancelled before the error task is posted to the UI thread.
            call.cancel();
            runOnUiThread(new com.weather.live.forecast.today.MainRefreshErrorTask(this));
        }
        @Override
        public final void b(ij.b0_2 response) throws IOException {
            // The result goes to a task on the UI thread, together with the forceRefresh flag
            // saved when this callback was built.
            runOnUiThread(new com.weather.live.forecast.today.MainCityLoadTask(this, response.i.d(), this.forceRefresh));
        }
    }
    @Override
    @SuppressLint({"InvalidPermissionCheck"})
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Both location permissions must be granted before checking GPS
        if (i == 101 && g0.a_2.a(this, this.locationPermissions[0]) == 0 && g0.a_2.a(this, this.locationPermissions[1]) == 0) {
            checkGpsEnabled();
        }
        if (i == 1 && i2 == -1) {
            intent.getStringExtra("data");
        }
    }
    public final class AirQualityCallback implements ij.e_2 {
        public final ArrayList entries;
        public final ArrayList ids;

        public AirQualityCallback(ArrayList entries, ArrayList ids) {
            this.entries = entries;
            this.ids = ids;
        }

        @Override
        public final void a(mj.e_2 call, IOException iOException) {
            call.cancel();
            runOnUiThread(new com.weather.live.forecast.today.MainRefreshFailureTask(this));
        }

        @Override
        public final void b(ij.b0_2 response) throws IOException {
            // The lists given at construction are handed to the update task along with the result.
            runOnUiThread(new com.weather.live.forecast.today.ForecastUpdater(this, response.i.d(), this.entries, this.ids));
        }
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    public final class ForecastCallback implements ij.e_2 {
        public final String cityName;
        public final String countryCode;
        /**
         * These values are fixed at construction, so each response stays tied to the location it
         * was requested for.
         */
        public final boolean isCurrentLocation;
        public final String locationKey;
        public final String stateName;

        public ForecastCallback(boolean isCurrentLocation,
            String cityName, String stateName, String countryCode, String locationKey) {
            this.isCurrentLocation = isCurrentLocation;
            this.cityName = cityName;
            this.stateName = stateName;
            this.countryCode = countryCode;
            this.locationKey = locationKey;
        }

        @Override
        public final void a(mj.e_2 call, IOException iOException) {
            call.cancel();
            runOnUiThread(new com.weather.live.forecast.today.RefreshFailureHandler(this));
        }

        @Override
        public final void b(ij.b0_2 response) throws IOException {
            runOnUiThread(new com.weather.live.forecast.today.CitiesListUpdater(this, response.i.d(), this.isCurrentLocation, this.cityName, this.stateName, this.countryCode, this.locationKey));
        }
    }
    public final class SearchQueryListener implements MaterialSearchView.OnQueryTextListener {
        public final Handler handler;

        // Debounces typing: the task runs one second after the last change
        @Override
        public final void onQueryTextChange(String newQuery) {
            Handler handler = this.handler;
            // This clears every pending callback and message on this handler, not only the earlier
            // search task.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new com.weather.live.forecast.today.MainConnectionCheckTask(this, newQuery), 1000L);
        }

        @Override
        public final boolean onQueryTextSubmit(String query) {
            // Submitting starts a search only when a network is available; otherwise it returns
            // false and no search starts.
            if (WeatherUtils.isNetworkAvailable(MainActivity.this)) {
                searchCities(query);
                return true;
            }
            return false;
        }

        public SearchQueryListener(Handler handler) {
            this.handler = handler;
        }
    }
}

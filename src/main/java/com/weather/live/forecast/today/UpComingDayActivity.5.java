package com.weather.live.forecast.today;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class UpComingDayActivity extends AppCompatActivity {
    public ImageView weatherIcon;
    public LinearLayout snowLayout;
    public String locationName = "";
    public String locationsList = "";

    public void nullweatherMainActivity(View v) {
        onBackPressed();
    }

    // Removes the given location from the saved locations file and rebuilds the comma-separated list.
    public final void removeLocation(String location) {
        try {
            String str = "";
            FileInputStream fis = openFileInput("locations.txt");
            if (fis != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
                StringBuilder total = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    total.append(readLine);
                }
                fis.close();
                str = total.toString();
            }
            // An empty file or one that is not a JSON array makes this throw, so nothing is
            // removed and locationsList keeps its old value.
            JSONArray parentArray = new JSONArray(str);
            int flag = 0;
            int i = 0;
            // Stops at the first case-insensitive match, so only one entry is removed even if the
            // same location is saved twice. If nothing matches, flag stays 0 and i is reset only
            // to exit the loop.
            while (true) {
                if (i >= parentArray.length()) {
                    i = 0;
                    break;
                } else if (parentArray.getJSONObject(i).getString("location").equalsIgnoreCase(location)) {
                    flag = 1;
                    break;
                } else {
                    i++;
                }
            }
            if (flag != 0) {
                parentArray.remove(i);
                StringBuilder builder = new StringBuilder();
                for (int i2 = 0; i2 < parentArray.length(); i2++) {
                    String locationNew = parentArray.getJSONObject(i2).getString("location");
                    // No separator after the last entry, e.g. Paris, Rome → "Paris,Rome". An empty
                    // array gives "".
                    if (i2 != parentArray.length() - 1) {
                        locationNew = locationNew + ",";
                    }
                    builder.append(locationNew);
                }
                // locationsList changes before the file is written. If the write fails, the field
                // and the file disagree.
                locationsList = builder.toString();
                // Mode 0 (MODE_PRIVATE) replaces the whole file with the shortened array.
                FileOutputStream fos = openFileOutput("locations.txt", 0);
                fos.write(parentArray.toString().getBytes());
                fos.close();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    public final class ForecastCallback implements ij.e_2 {
        public final boolean currentLocation;

        public ForecastCallback(final boolean currentLocation) {
            super();
            this.currentLocation = currentLocation;
        }

        @Override
        public final void b(final ij.b0_2 b0) throws IOException {
            final ForecastUpdater forecastUpdater = new ForecastUpdater(this, b0.i.d(), this.currentLocation);
            // The response is handed to the main thread with runOnUiThread, so the posted runnable
            // can update views.
            runOnUiThread(forecastUpdater);
        }

        @Override
        public final void a(final mj.e_2 e, final IOException ex) {
            // The failed call is cancelled before the failure handler is queued on the main
            // thread.
            e.cancel();
            final ForecastFailureHandler forecastFailureHandler = new ForecastFailureHandler(this);
            runOnUiThread(forecastFailureHandler);
        }
    }

    public final class ForecastCallback2 implements ij.e_2 {
        public final ArrayList va;
        public final ArrayList itemss;

        public ForecastCallback2(final ArrayList va, final ArrayList itemss) {
            super();
            this.va = va;
            this.itemss = itemss;
        }

        @Override
        public final void b(final ij.b0_2 b0) throws IOException {
            final ForecastResponseParser2 forecastResponseParser = new ForecastResponseParser2(this, b0.i.d(), this.va, this.itemss);
            runOnUiThread(forecastResponseParser);
        }

        @Override
        public final void a(final mj.e_2 e, final IOException ex) {
            e.cancel();
            final LocationsFailureHandler locationsFailureHandler = new LocationsFailureHandler(this);
            runOnUiThread(locationsFailureHandler);
        }
    }

    public final class CitiesCallback implements ij.e_2 {
        public final boolean metric;
        public final String city;
        public final String cityId;
        public final String lastUpdate;
        public final String location;

        /**
         * The no-argument constructor is the only one, so every handler gets metric false and
         * empty city, id, update and location strings.
         */
        public CitiesCallback() {
            this.metric = false;
            this.city = "";
            this.cityId = "";
            this.lastUpdate = "";
            this.location = "";
        }

        @Override
        public final void b(final ij.b0_2 b0) throws IOException {
            final CityListResponseHandler cityListResponseHandler = new CityListResponseHandler(this, b0.i.d(), this.metric, this.city, this.cityId, this.lastUpdate, this.location);
            runOnUiThread(cityListResponseHandler);
        }

        @Override
        public final void a(final mj.e_2 e, final IOException ex) {
            e.cancel();
            final CurrentWeatherFailureHandler currentWeatherFailureHandler = new CurrentWeatherFailureHandler(this);
            runOnUiThread(currentWeatherFailureHandler);
        }
    }
}

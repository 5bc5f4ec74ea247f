package com.weather.live.forecast.today;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.BackStackListener;
import app.weather.ui.ForecastItem;
import app.weather.ui.WeatherUtils;

import com.weather.live.forecast.today.common.SunView;
import com.weather.live.forecast.today.common.WindView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the current weather for the device location, the hourly and daily forecast for cityId, and
 * the weather for every saved location.
 */
public class UpComingDayActivity extends AppCompatActivity {

    /**
     * Both outcomes hand their work to runOnUiThread, so the updater and the failure handler touch
     * views only on the main thread.
     */
    public final class ForecastCallback implements ij.e_2 {
        public final ArrayList todayForecasts;
        public final ArrayList tomorrowForecasts;

        @Override
        public final void b(ij.b0_2 response) throws IOException {
            String string = response.i.d();
            // The body is read into a string here, before the UI-thread hop, so the updater gets
            // plain text.
            SavedLocationsUpdater savedLocationsUpdater = new SavedLocationsUpdater(this, string, todayForecasts, tomorrowForecasts);
            UpComingDayActivity.this.runOnUiThread(savedLocationsUpdater);
        }

        public ForecastCallback(ArrayList todayForecasts, ArrayList tomorrowForecasts) {
            this.todayForecasts = todayForecasts;
            this.tomorrowForecasts = tomorrowForecasts;
        }

        @Override
        public final void a(mj.e_2 call, IOException iOException) {
            call.cancel();
            LocationsFailureHandler failureHandler = new LocationsFailureHandler(this);
            UpComingDayActivity.this.runOnUiThread(failureHandler);
        }
    }

    public final class CitiesCallback implements ij.e_2 {
        public final boolean isForFirstTime;
        public final String lat;
        public final String lon;
        public final String city;
        public final String countryCode;

        @Override
        public final void b(ij.b0_2 response) throws IOException {
            String string = response.i.d();
            boolean z = isForFirstTime;
            String str = lat;
            String str2 = lon;
            String str3 = city;
            String str4 = countryCode;
            CurrentWeatherUpdater updater = new CurrentWeatherUpdater(this, string, z, str, str2, str3, str4);
            UpComingDayActivity.this.runOnUiThread(updater);
        }

        /**
         * This is the only constructor, so the updater always receives false and empty strings for
         * the first-time flag, coordinates, city and country code.
         */
        public CitiesCallback() {
            this.isForFirstTime = false;
            this.lat = "";
            this.lon = "";
            this.city = "";
            this.countryCode = "";
        }

        @Override
        public final void a(mj.e_2 call, IOException iOException) {
            call.cancel();
            CurrentWeatherFailureHandler weatherFailureHandler = new CurrentWeatherFailureHandler(this);
            UpComingDayActivity.this.runOnUiThread(weatherFailureHandler);
        }
    }

    /**
     * Set in onCreate and sent as the "lang" query parameter on every request, so it must be set
     * before any fetch starts.
     */
    public static String language = "";
    public static ArrayList savedLocations;
    public static String timeFormat;
    public static String snowfallUnit;
    public static String visibilityUnit;
    public static String pressureUnit;
    public static String windUnit;
    public static String temperatureUnit;
    public static String weatherDescription;
    public static String currentCityName;
    public static String longitude = "";
    public static String latitude = "";
    public static String currentTemp = "";
    public LinearLayout groundLevelLayout;
    public Toolbar toolbar;
    public TextView rain1hLabel;
    public TextView snow1hLabel;
    public TextView rain3hLabel;
    public TextView snow3hLabel;
    public AutoScrollTextView locationText;
    public TextView cloudCoverText;
    public TextView temperatureUnitView;
    public TextView dewPointText;
    public TextView dewPointConditionText;
    public TextView durationDayText;
    public TextView feelsLikeText;
    public TextView humidityText;
    public TextView loadMoreText;
    public TextView pressureText;
    public TextView sunriseText;
    public TextView sunsetText;
    public TextView temperatureText;
    public TextView updatedText;
    public TextView visibilityText;
    public TextView visibilityConditionText;
    public ImageView locationIcon;
    public TextView descriptionText;
    public ImageView weatherIcon;
    public TextView windSpeedText;
    public long timeZoneOffset;
    public TextView windDirectionText;
    public LinearLayout cloudsLayout;
    public WindView windView;
    public LinearLayout contentContainer;
    public LinearLayout rainLayout;
    public LinearLayout snowLayout;
    public LinearLayout cityLayout;
    public NestedScrollView scrollView;
    public RecyclerView citiesList;
    public WeatherListAdapter adapter;
    public SunView sunView;
    public RecyclerView hoursList;
    public RecyclerView daysList;
    public Handler handler;
    public TextView groundLevelText;
    public TextView daysText;
    public String cityId = "";
    public final ArrayList<ForecastItem> hourlyItems = new ArrayList<>();
    public final ArrayList<ForecastItem> dailyItems = new ArrayList<>();
    public final ArrayList<ForecastItem> day2Forecasts = new ArrayList<>();
    public final ArrayList<ForecastItem> airQualityItems = new ArrayList<>();
    public final ArrayList<ForecastItem> astroItems = new ArrayList<>();
    public final ArrayList<ForecastItem> day5Forecasts = new ArrayList<>();
    public int day1TempUp = 0;
    public int day1TempDown = 0;
    public int day2TempUp = 0;
    public int day2TempDown = 0;
    public int day3TempUp = 0;
    public int day3TempDown = 0;
    public int day4TempUp = 0;
    public int day4TempDown = 0;
    public int day5TempUp = 0;
    public int day5TempDown = 0;
    public int day6TempUp = 0;
    public int day6TempDown = 0;
    public final ArrayList<ForecastItem> cityList = new ArrayList<>();
    public final ArrayList<ForecastItem> forecastItems = new ArrayList<>();
    public String cityIdList = "";
    public String currentCity = "";
    public String windSpeed = "";
    public String snow1hValue = "";
    public String dateFormat = "";
    public String snow3hValue = "";
    public String rain1hValue = "";
    public String rain3hValue = "";
    public String sunriseTime = "";
    public String sunsetTime = "";
    public String visibilityValue = "";
    public long lastUpdateTime = 0L;
    public final String cityHint;
    public final String[] permissions;
    public final PollRunnable pollRunnable;

    /**
     * Reads locations.txt as a JSON array of objects with "location" and "city" keys. The
     * parameters are not used. A missing file throws FileNotFoundException, an IOException, so it
     * is only logged; cityList stays empty and cityIdList keeps its old value.
     */
    public final void loadSavedLocations(boolean isForFirstTime, String lat, String lon, String cityName, String countryCode) {
        cityList.clear();
        try {
            FileInputStream stream = openFileInput("locations.txt");
            String json;
            if (stream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                StringBuilder content = new StringBuilder();

                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        stream.close();
                        json = content.toString();
                        break;
                    }

                    // Lines are joined without separators, which JSON parsing tolerates.
                    content.append(line);
                }
            } else {
                json = "";
            }

            // Comma separated ids of all saved locations
            StringBuilder ids = new StringBuilder();
            JSONArray locations = new JSONArray(json);

            for (int i = 0; i < locations.length(); i++) {
                String location = locations.getJSONObject(i).getString("location");
                String city = locations.getJSONObject(i).getString("city");
                // No comma after the last id; for example, locations 111 and 222 give "111,222".
                if (i == locations.length() - 1) {
                    ids.append(location);
                } else {
                    ids.append(location + ",");
                }
                ForecastItem item = new ForecastItem();
                item.city = city;
                item.locationId = location;
                cityList.add(item);
            }
            cityIdList = ids.toString();
            // An empty file or array leaves cityIdList empty, and no weather is requested.
            if (!cityIdList.equalsIgnoreCase("")) {
                fetchCitiesWeather(false, "", "", "", "");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

    }

    /**
     * Does nothing while cityIdList is empty. The parameters are not used.
     */
    public final void fetchCitiesWeather(boolean isForFirstTime, String lat, String lon, String cityName, String countryCode) {
        if (!cityIdList.equalsIgnoreCase("")) {
            if (!WeatherUtils.isNetworkAvailable(this)) {
                // Offline: show the last cached city list
                String jsonString = getSharedPreferences("Info", 0).getString("CitiesList", "");
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (!jsonObject.has("list")) {
                        WeatherUtils.showToast(this, getString(R.string.internalServerError));
                        return;
                    }
                    JSONArray list = jsonObject.getJSONArray("list");
                    // Cleared only after the cache has a "list", so a bad cache leaves the
                    // previous rows on screen.
                    forecastItems.clear();
                    if (list.length() > 0) {
                        // 8 is View.GONE. With an empty list the rows are cleared but this layout
                        // keeps its visibility.
                        cityLayout.setVisibility(8);
                        for (int i = 0; i < list.length(); i++) {
                            JSONArray weatherArray = list.getJSONObject(i).getJSONArray("weather");
                            JSONObject main = list.getJSONObject(i).getJSONObject("main");
                            list.getJSONObject(i).getJSONObject("sys");
                            JSONObject coord = list.getJSONObject(i).getJSONObject("coord");
                            list.getJSONObject(i).getJSONObject("wind");
                            String description;
                            String icon;
                            // An entry with an empty "weather" array still shows, with a blank
                            // description and icon.
                            if (weatherArray.length() > 0) {
                                description = weatherArray.getJSONObject(0).getString("description");
                                icon = weatherArray.getJSONObject(0).getString("icon");
                            } else {
                                description = "";
                                icon = "";
                            }
                            String unitTemp = getSharedPreferences("Info", 0).getString("UnitTemp", "");
                            String aTemp = main.getString("temp");
                            if (unitTemp.equalsIgnoreCase("F")) {
                                String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(aTemp).floatValue()));
                            }
                            main.getString("pressure");
                            String humidity = main.getString("humidity");
                            String cityID = list.getJSONObject(i).getString("id");
                            String cityName2 = list.getJSONObject(i).getString("name");
                            // "clouds" is optional and becomes "" when absent. The other keys read
                            // here are required; a missing one throws and stops the whole loop.
                            String clouds = list.getJSONObject(i).has("clouds") ? list.getJSONObject(i).getJSONObject("clouds").getString("all") : "";
                            ForecastItem model = new ForecastItem();
                            // The full entry is kept so later screens can read fields not copied
                            // into the model.
                            model.rawJson = list.getJSONObject(i).toString();
                            model.city = cityName2;
                            model.icon = icon;
                            model.humidity = humidity;
                            model.description = description;
                            // The raw metric value from the cache is stored whatever the unit
                            // setting.
                            model.temperature = main.getString("temp");
                            model.clouds = clouds;
                            model.locationId = cityID;
                            model.latitude = coord.getString("lat");
                            model.longitude = coord.getString("lon");
                            forecastItems.add(model);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                ij.v_2 client = new ij.v_2();
                ij.v_2.a_2 builder = new ij.v_2.a_2(client);
                TimeUnit timeUnit = TimeUnit.SECONDS;
                builder.b(100L, timeUnit);
                builder.c(300L, timeUnit);
                ij.v_2 httpClient = new ij.v_2(builder);
                // The group endpoint takes the comma-separated ids from cityIdList and returns one
                // entry per city.
                ij.r_2 url = ij.r_2.g("https://api.openweathermap.org/data/2.5/group");
                Objects.requireNonNull(url);
                ij.r_2.a_2 urlBuilder = url.f();
                urlBuilder.a("id", cityIdList);
                // Temperatures come back in Celsius and any conversion happens on the client.
                urlBuilder.a("units", "metric");
                urlBuilder.a("APPID", "YOUR_OPENWEATHERMAP_API_KEY");
                urlBuilder.a("lang", language);
                ij.x_2.a_2 requestBuilder = new ij.x_2.a_2();
                requestBuilder.a = urlBuilder.b();
                ij.x_2 request = requestBuilder.a();
                // The result reaches CitiesCallback, which posts it to the UI thread.
                new mj.e_2(httpClient, request, false).i(new CitiesCallback());
            }
        }
    }

    /**
     * The six result lists are cleared first, so a new response does not add to the previous one.
     */
    public final void fetchForecast() {
        hourlyItems.clear();
        dailyItems.clear();
        day2Forecasts.clear();
        airQualityItems.clear();
        astroItems.clear();
        day5Forecasts.clear();

        ArrayList airQualityHolder = new ArrayList<>();
        ArrayList airQualityDetails = new ArrayList<>();

        ij.v_2 client = new ij.v_2();
        ij.v_2.a_2 builder = new ij.v_2.a_2(client);
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.b(100L, timeUnit);
        builder.c(300L, timeUnit);
        ij.v_2 httpClient = new ij.v_2(builder);
        ij.r_2 url = ij.r_2.g("https://api.openweathermap.org/data/2.5/forecast");
        Objects.requireNonNull(url);
        ij.r_2.a_2 urlBuilder = url.f();
        // Requests the forecast for cityId, which must already hold a city id.
        urlBuilder.a("id", cityId);
        urlBuilder.a("units", "metric");
        urlBuilder.a("APPID", "YOUR_OPENWEATHERMAP_API_KEY");
        urlBuilder.a("lang", language);
        ij.x_2.a_2 requestBuilder = new ij.x_2.a_2();
        requestBuilder.a = urlBuilder.b();
        ij.x_2 request = requestBuilder.a();
        mj.e_2 call = new mj.e_2(httpClient, request, false);

        // Each request gets two fresh lists, so results from overlapping calls never share
        // storage.
        call.i(new ForecastCallback(airQualityHolder, airQualityDetails));
    }

    @Override
    @SuppressLint("InvalidPermissionCheck")
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After request 101, location is fetched only if all of the first four entries in
        // permissions are granted (0 is PERMISSION_GRANTED). permissions needs at least four
        // entries.
        if (requestCode == 101) {
            String[] requested = permissions;
            if (ContextCompat.checkSelfPermission(this, requested[0]) == 0 && ContextCompat.checkSelfPermission(this, requested[1]) == 0
                    && ContextCompat.checkSelfPermission(this, requested[2]) == 0 && ContextCompat.checkSelfPermission(this, requested[3]) == 0) {
                new LocationFetcher(getApplicationContext(), new LocationPermissionCallback(this));
            }
        }
    }

    @Override
    public final void onBackPressed() {
        eh.j_2 helper = eh.j_2.a_2.a();
        helper.l.g = true;
        eh.v_2 r = new eh.v_2(helper);
        String screenName = pi.a0_2.a(getClass()).c();
        // Registered before super.onBackPressed(), so it is in place while the activity finishes.
        // Each back press registers one more callback on the application.
        getApplication().registerActivityLifecycleCallbacks(new yh.d_2(this, screenName, r));
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // Lowercased so the comparisons below see forms like "ru". For example, "de" keeps "de"
        // and "es" becomes "en".
        String languageCode = Locale.getDefault().getLanguage().toLowerCase();
        Locale locale;
        // Only Russian, French and German are localized; everything else falls back to English
        if (languageCode.equalsIgnoreCase("ru")) {
            locale = new Locale(languageCode);
            configuration.setLocale(locale);
            language = languageCode;
        } else if (languageCode.equalsIgnoreCase("fr")) {
            locale = new Locale(languageCode);
            configuration.setLocale(locale);
            language = languageCode;
        } else if (!languageCode.equalsIgnoreCase("de")) {
            configuration.setLocale(new Locale("en"));
            language = "en";
        } else {
            locale = new Locale(languageCode);
            configuration.setLocale(locale);
            language = languageCode;
        }
        // Must run before setContentView so the layout is inflated with strings for the chosen
        // locale.
        resources.updateConfiguration(configuration, displayMetrics);
        setContentView(R.layout.activity_up_coming_day);
        getSharedPreferences("permissionStatus", 0);
        groundLevelLayout = findViewById(R.id.llGroundLevel);
        handler = new Handler();
        groundLevelText = findViewById(R.id.tvGroundLevel);
        daysText = findViewById(R.id.tvDays);
        scrollView = findViewById(R.id.nestScrollView);
        visibilityConditionText = findViewById(R.id.tvVisibilityCondition);
        setSupportActionBar(toolbar = findViewById(R.id.toolbar));
        // Store defaults for any unit settings not chosen yet
        SharedPreferences preferences = getSharedPreferences("Info", 0);
        SharedPreferences.Editor editor = getSharedPreferences("Info", 0).edit();
        // Each setting is rewritten with its stored value, or a default when it is missing.
        // Existing choices are kept, and a fresh install gets "C", "ms", "mm", "m", "12", "YES"
        // and "hpa".
        editor.putString("UnitTemp", preferences.getString("UnitTemp", "C"));
        editor.putString("UnitWind", preferences.getString("UnitWind", "ms"));
        editor.putString("UnitSnowfall", preferences.getString("UnitSnowfall", "mm"));
        editor.putString("VisibilityUnit", preferences.getString("VisibilityUnit", "m"));
        editor.putString("TimeFormat", preferences.getString("TimeFormat", "12"));
        editor.putString("FirstTime", preferences.getString("FirstTime", "YES"));
        editor.putString("PressureUnit", preferences.getString("PressureUnit", "hpa"));
        // This one is always overwritten, not defaulted.
        editor.putString("WeatherKey", "YOUR_OPENWEATHERMAP_API_KEY");
        editor.apply();
        feelsLikeText = findViewById(R.id.tvFeelsLike);
        durationDayText = findViewById(R.id.tvDurationDay);
        dewPointConditionText = findViewById(R.id.tvDewPointCondition);
        dewPointText = findViewById(R.id.tvDewPoint);
        temperatureUnitView = findViewById(R.id.tvDegree);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        sunView = findViewById(R.id.sunView);
        hoursList = findViewById(R.id.rvHours);
        daysList = findViewById(R.id.rvDays);
        // Orientation 0 is horizontal for hours; 1 is vertical for days.
        hoursList.setLayoutManager(new LinearLayoutManager(this, 0, false));
        daysList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UpComingDayActivity.this.onBackPressed();
            }
        });
        locationText = findViewById(R.id.tvCity);
        // Called directly, so its first pass runs on the main thread during onCreate.
        pollRunnable.run();
        if (toolbar != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            BackStackListener backStackListener = new BackStackListener(this);
            supportFragmentManager.addOnBackStackChangedListener(backStackListener);
        }
        locationIcon = findViewById(R.id.ivLocation);
        weatherIcon = findViewById(R.id.ivWeatherIcon);
        contentContainer = findViewById(R.id.llCurrent);
        temperatureText = findViewById(R.id.tvTemperature);
        descriptionText = findViewById(R.id.tvWeatherDescription);
        updatedText = findViewById(R.id.tvUpdated);
        windSpeedText = findViewById(R.id.tvWind);
        humidityText = findViewById(R.id.tvHumidity);
        locationIcon.setColorFilter(Color.parseColor("#FFFFFF"));
        // 8 is View.GONE, so the current-weather block starts hidden.
        contentContainer.setVisibility(8);
        cloudCoverText = findViewById(R.id.tvClouds);
        pressureText = findViewById(R.id.tvPressure);
        sunriseText = findViewById(R.id.tvSunrise);
        sunsetText = findViewById(R.id.tvSunset);
        cloudsLayout = findViewById(R.id.llClouds);
        cityLayout = findViewById(R.id.llSun);
        loadMoreText = findViewById(R.id.tvLoadMore);
        rain1hLabel = findViewById(R.id.tv1HourRain);
        rain3hLabel = findViewById(R.id.tv3HourRain);
        snow1hLabel = findViewById(R.id.tv1HourSnow);
        snow3hLabel = findViewById(R.id.tv3HourSnow);
        rainLayout = findViewById(R.id.llRain);
        snowLayout = findViewById(R.id.llSnow);
        visibilityText = findViewById(R.id.tvVisibility);
        windView = findViewById(R.id.windview);
        windDirectionText = findViewById(R.id.tvWindDirection);
        if (WeatherUtils.isLocationEnabled(this)) {
            locationIcon.setImageResource(R.drawable.icon_location_fill);
        } else {
            locationIcon.setImageResource(R.drawable.location_off);
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this, "Please Enable Your Location", 0).show();
        }
        if (!WeatherUtils.isNetworkAvailable(this)) {
            WeatherUtils.showToast(this, getString(R.string.no_internet));
        }
        citiesList = findViewById(R.id.rvCities);
        // The adapter holds the same forecastItems list, so changes to that list show after
        // notifyDataSetChanged().
        adapter = new WeatherListAdapter(this, forecastItems);
        citiesList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        citiesList.setNestedScrollingEnabled(false);
        citiesList.setItemAnimator(new DefaultItemAnimator());
        citiesList.setAdapter(adapter);
        u6.b_2 swipeHelper = new u6.b_2(this, 3);
        new LocationFetcher(getApplicationContext(), new LocationFetcher.LocationCallback() {
            @Override
            public final void onLocationReceived(Location location) {
                // Coordinates are stored in the static fields as strings before loading, because
                // the detail screen reads them from there.
                UpComingDayActivity.latitude = String.valueOf(location.getLatitude());
                UpComingDayActivity.longitude = String.valueOf(location.getLongitude());
                try {
                    // Current weather is loaded with true before the saved locations. A
                    // NullPointerException in either call is only logged.
                    UpComingDayActivity.this.loadWeather(true);
                    UpComingDayActivity.this.loadSavedLocations(false, "", "", "", "");
                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            @SuppressLint("InvalidPermissionCheck")
            public final void onLocationUnavailable() {
                UpComingDayActivity activity = UpComingDayActivity.this;
                // -1 is PERMISSION_DENIED. Without the permission only saved locations load.
                if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == -1) {
                    WeatherUtils.showToast(activity, activity.getString(R.string.grantLocationPermission));
                    try {
                        UpComingDayActivity.this.loadSavedLocations(false, "", "", "", "");
                    } catch (NullPointerException e1) {
                        e1.printStackTrace();
                        // In this branch a NullPointerException is rethrown as a RuntimeException,
                        // unlike the other branches.
                        throw new RuntimeException("This is a crash");
                    }
                } else if (!activity.getSharedPreferences("Info", 0).getString("CurrentCity", "").equalsIgnoreCase("")) {
                    try {
                        activity.loadWeather(false);
                        UpComingDayActivity.this.loadSavedLocations(false, "", "", "", "");
                    } catch (NullPointerException e1) {
                        e1.printStackTrace();
                        yb.g_2.a().b("This is a crash");
                    }
                }
            }
        });
        // The <u> tag makes Html.fromHtml render the label underlined.
        loadMoreText.setText(Html.fromHtml("<u>" + getString(R.string.moreDetails) + "</u>"));
        loadMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UpComingDayActivity activity = UpComingDayActivity.this;
                if (!WeatherUtils.isNetworkAvailable(activity)) {
                    WeatherUtils.showToast(activity, activity.getString(R.string.no_internet));
                } else {
                    Intent intent = new Intent(activity, LocationDetailActivity.class);
                    // locationText must have a content description before the click; a null one
                    // throws on toString().
                    intent.putExtra("id", activity.locationText.getContentDescription().toString());
                    intent.putExtra("Location", "Location");
                    // Passed as a string. It stays 0 until something sets it.
                    intent.putExtra("TimeZone", String.valueOf(activity.timeZoneOffset));
                    intent.putExtra("lat", UpComingDayActivity.latitude);
                    intent.putExtra("lon", UpComingDayActivity.longitude);
                    activity.startActivity(intent);
                }
            }
        });
        // Attached after the adapter is set, so swipes act on the rows shown from forecastItems.
        new ItemTouchHelper(new CitySwipeCallback(swipeHelper)).attachToRecyclerView(citiesList);
    }
}

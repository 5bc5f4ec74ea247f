package com.weather.live.forecast.today;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weather.live.forecast.today.common.SunView;
import com.weather.live.forecast.today.common.WindView;
import com.weather.live.forecast.today.searchview.MaterialSearchView;

import compat.ServiceStarter;
import http.HttpClient;
import http.HttpRequest;
import http.HttpResponse;
import http.RequestUrl;
import http.ResponseCallback;
import httpcall.HttpCall;
import permissions.LocationPermissionListener;
import app.weather.ui.ForecastItem;
import app.weather.ui.PermissionRequestClickListener;
import app.weather.ui.WeatherUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main weather screen: saved-city weather, city search suggestions and the expandable air-quality
 * panel; also the target for location-permission prompts.
 */
public class MainActivity extends AppCompatActivity implements  View.OnClickListener, LocationPermissionListener {

    public final LocationPollTask locationPollTask;

    /**
     * Ids for the forecast request; cityIdsCsv holds the saved-city ids for the group request.
     */
    public String cityIds = "";
    public WeatherListAdapter adapter;

    public TextView airQualityIndexText;
    public ImageView airQualityIcon;
    public LinearLayout airQualityContainer;
    public TextView airQualityStatusText;
    public LinearLayout airQualityLayout;
    public LinearLayout airQualityLayoutNew;
    public Toolbar toolbar;
    public TextView cityNameText;
    public TextView dateText;
    public TextView temperatureText;
    public TextView temperatureUnitText;
    public AutoScrollTextView weatherDescriptionText;
    public LinearLayout hourlyLayout;
    public TextView feelsLikeText;
    public LinearLayout airQualityDetailsNew;
    public TextView maxTempText;
    public LinearLayout dailyLayout;
    public TextView minTempText;
    public View airQualityDivider;
    public TextView humidityText;
    public TextView uvIndexText;
    public TextView pressureText;
    public TextView dewPointText;
    public TextView windSpeedText;
    public LinearLayout detailsLayout;
    public TextView visibilityText;
    public LinearLayout qualityScaleLayout;
    public ImageView windIcon;
    public TextView lastUpdatedText;
    public TextView cloudsText;
    public View bottomSpacer;
    public TextView sunriseText;
    public TextView sunsetText;
    public ImageView backgroundImage;
    public TextView rainfall1hView;
    public ImageView weatherIcon;
    public TextView rainfall3hView;
    public long timezoneOffset;
    public LinearLayout currentWeatherLayout;
    public TextView snowfall1hView;
    public LinearLayout windLayout;

    public TextView snowfall3hView;
    public LinearLayout sunLayout;
    public LinearLayout precipitationLayout;
    public LinearLayout contentLayout;
    public NestedScrollView scrollView;
    public TextView windDirectionView;
    public TextView groundLevelText;
    public TextView seaLevelText;
    public WindView windView;
    public MaterialSearchView searchView;
    public SunView sunView;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView hourlyRecyclerView;
    public RecyclerView dailyRecyclerView;
    public TextView airCoText;
    public TextView airNoText;
    public TextView airNo2Text;
    public TextView airO3Text;
    public TextView airSo2Text;
    public TextView airPm25Text;
    public TextView airPm10Text;


    public int attemptCount = 0;

    public TextView airNh3Text;
    public Handler handler;

    public TextView historyText;

    public RecyclerView recyclerView;


    @Override
    @SuppressLint("InvalidPermissionCheck")
    public final void showLocationPermissionDialog() {

        // A non-zero result means fine location is not granted; when it is granted no dialog is
        // shown.
        if (ServiceStarter.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != 0) {

            final Dialog dialog = new Dialog(this,R.style.s_permission);
            dialog.setContentView(R.layout.my_permission_location_dialog);
            // Not cancelable, so the dialog closes only through the OK button and its
            // PermissionRequestClickListener.
            dialog.setCancelable(false);

            TextView buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new PermissionRequestClickListener(this, dialog));

            dialog.show();
        }


    }

    /**
     * Filled from the forecast response; cleared together at the start of every fetchForecast.
     */
    public final ArrayList<ForecastItem> dayZeroForecasts = new ArrayList<>();
    public final ArrayList<ForecastItem> dailyItems = new ArrayList<>();
    public final ArrayList<ForecastItem> dayTwoForecasts = new ArrayList<>();
    public final ArrayList<ForecastItem> alertItems = new ArrayList<>();
    public final ArrayList<ForecastItem> airQualityItems = new ArrayList<>();
    public final ArrayList<ForecastItem> dayFiveForecasts = new ArrayList<>();

    /**
     * Day highs and lows read 0 until a forecast response sets them.
     */
    public int dayZeroLow = 0;
    public int dayOneHigh = 0;
    public int dayOneLow = 0;
    public int dayTwoHigh = 0;
    public int dayTwoLow = 0;
    public int dayThreeHigh = 0;
    public int dayThreeLow = 0;
    public int dayFourHigh = 0;
    public int dayFourLow = 0;
    public int dayFiveHigh = 0;
    public int dayFiveLow = 0;

    /**
     * Static fields are shared by every instance of this screen and outlive a recreated activity
     * in the same process.
     */
    public static String longitude = "";
    public static String latitude = "";

    /**
     * Sent as the lang parameter on every request; an empty value is sent as is.
     */
    public static String language = "";
    public static String temperature = "";
    public static String temperatureUnit;

    public static ArrayList cachedItems;
    public static String currentCity;
    public static String cityName;
    public static String provinceName;


    /**
     * savedLocations holds id and city from locations.txt; savedLocationList holds the weather
     * entries for those ids.
     */
    public final ArrayList<ForecastItem> savedLocations = new ArrayList<>();
    public final ArrayList<ForecastItem> savedLocationList = new ArrayList<>();

    public String cityIdsCsv = "";

    public final void searchCities(String searchText) {
        // An empty query sends no request and leaves the suggestion views as they were; a null
        // query throws.
        if (!searchText.equalsIgnoreCase("")) {
            ArrayList<ForecastItem> geocodingItems = new ArrayList<>();
            searchView.progressView.setVisibility(View.VISIBLE);
            searchView.loadingOverlay.setVisibility(View.VISIBLE);

            HttpClient.Builder clientBuilder = new HttpClient.Builder(new HttpClient());
            // Each search builds a new client with 100 s connect and 300 s read timeouts.
            clientBuilder.connectTimeout(100L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(300L, TimeUnit.SECONDS);
            HttpClient httpClient = new HttpClient(clientBuilder);
            RequestUrl.Builder httpUrlBuilder =
                    RequestUrl.parse("https://api.geonames.org/searchJSON")
                            .newBuilder();

            httpUrlBuilder.addQueryParameter("name_startsWith", searchText);
            httpUrlBuilder.addQueryParameter("username", "YOUR_GEONAMES_USERNAME");
            httpUrlBuilder.addQueryParameter("cities", "cities1000");
            // Suggestions are capped at 16 rows from the cities1000 set.
            httpUrlBuilder.addQueryParameter("maxRows", "16");
            httpUrlBuilder.addQueryParameter("lang", language);

            HttpRequest.Builder requestBuilder53 = new HttpRequest.Builder();
            requestBuilder53.url = httpUrlBuilder.build();

            HttpRequest request = requestBuilder53.build();
            HttpCall newCall = new HttpCall(httpClient, request, false);
            // The callback runs off the main thread; it only reads the body and posts work to the
            // UI thread.
            newCall.enqueue(new CitiesCallback(geocodingItems));
        }

    }

    public String windSpeed = "";
    public String snowfall1h = "";
    public String rainfall1h = "";
    public String snowfall3h = "";
    public String rainfall3h = "";
    public String visibility = "";
    public String sunriseTime = "";
    public String sunsetTime = "";
    public static String currentCity2;
    public String pressure = "";
    public String humidityRaw = "";
    public long lastUpdateTime = 0L;

    public static String cachedCity;
    public static String cachedTemperature,cachedIcon,cachedUnits,cachedLanguage,cachedHumidity,cachedPressure;
    public static String cachedWindSpeed, cachedDescription, cachedSunrise, cachedSunset;


    public final class CitiesCallback implements ResponseCallback {


        public final ArrayList forecasts;

        @Override
        public final void onResponse(HttpResponse response) throws IOException {
            // The body is read on the network thread because reading it does network I/O.
            String responseText = response.body.string();

            GeoSuggestionParseTask parseTask = new GeoSuggestionParseTask(this,responseText,forecasts);
            MainActivity.this.runOnUiThread(parseTask);

        }

        public CitiesCallback(ArrayList forecasts) {
            super();
            this.forecasts = forecasts;
        }

        @Override
        public final void onFailure(HttpCall call, IOException throwable) {
            // The error toast is posted to the UI thread since this runs on a network thread.
            call.cancel();
            MainNetworkErrorToast task = new MainNetworkErrorToast(this);
            MainActivity.this.runOnUiThread(task);
        }
    }

    public final void loadSavedLocations(final boolean isLocationDetailActivity, final String woeid, final String woeidLat, final String woeidLong, final String cityName) {
        savedLocations.clear();
        try {
            String savedLocationsString = "";
            StringBuilder idsBuilder = new StringBuilder();

            // A missing file throws FileNotFoundException, caught below, which leaves
            // savedLocations empty and loads no weather.
            FileInputStream fis = openFileInput("locations.txt");
            if (fis != null) {

                InputStreamReader isr = new InputStreamReader( fis);
                BufferedReader bufferedReader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators, so the JSON must not depend on line
                    // breaks inside string values.
                    sb.append(line);
                }
                fis.close();

                savedLocationsString = sb.toString();
            }
            // The file must hold a JSON array of objects with "location" and "city" keys;
            // getString throws if either is absent.
            JSONArray jsonArray = new JSONArray(savedLocationsString);
            for (int i = 0; i < jsonArray.length(); i++) {
                String location = jsonArray.getJSONObject(i).getString("location");
                String city = jsonArray.getJSONObject(i).getString("city");

                // The last id gets no trailing comma, so ids 101, 202 and 303 become
                // "101,202,303", the form the group endpoint takes in its id parameter.
                if (i == jsonArray.length()-1){
                    idsBuilder.append(location);
                } else{
                    idsBuilder.append(location).append(",");
                }

                ForecastItem item = new ForecastItem();
                item.city = city;
                item.locationId = location;

                savedLocations.add(item);
            }
            // Assigned only after the whole loop succeeds, so a missing key or bad entry leaves
            // cityIdsCsv at its previous value while savedLocations holds only the entries read
            // before the failure.
            cityIdsCsv = idsBuilder.toString();

            // With zero saved entries no request is made.
            if (!cityIdsCsv.equalsIgnoreCase("")) {
                loadWeatherForCities(isLocationDetailActivity, woeid, woeidLat, woeidLong, cityName);
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Both paths end with savedLocationList rebuilt: from the cached group response when offline,
     * otherwise from a live request.
     */
    public final void loadWeatherForCities(final boolean isLocationDetailActivity, final String woeid, final String woeidLat, final String woeidLong, final String cityName) {
        // Turned on first and turned off at once when there are no ids.
        refreshLayout.setRefreshing(true);

        if (cityIdsCsv.equalsIgnoreCase("")) {
            refreshLayout.setRefreshing(false);
        } else {

            // The network check alone decides between cache and live request.
            if (!WeatherUtils.isNetworkAvailable(this)) {

                // Offline: rebuild the list from the last cached group response.
                refreshLayout.setRefreshing(false);
                SharedPreferences prefs = getSharedPreferences("Info", MODE_PRIVATE);
                String s = prefs.getString("CitiesList", "");
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("list")) {
                        JSONArray listArray = jsonObject.getJSONArray("list");
                        savedLocationList.clear();
                        // savedLocationList is cleared even when the cached list is empty, so the
                        // adapter then shows nothing.
                        if (listArray.length() > 0) {
                            contentLayout.setVisibility(View.VISIBLE);

                            for (int i = 0; i < listArray.length(); i++) {

                                JSONArray jsonArray = listArray.getJSONObject(i).getJSONArray("weather");

                                JSONObject mainObj = listArray.getJSONObject(i).getJSONObject("main");

                                JSONObject sysObj = listArray.getJSONObject(i).getJSONObject("sys");
                                JSONObject coordObj = listArray.getJSONObject(i).getJSONObject("coord");
                                JSONObject windObj = listArray.getJSONObject(i).getJSONObject("wind");

                                String icon = "";
                                String desc = "";

                                // An empty "weather" array leaves description and icon as empty
                                // strings rather than failing the entry.
                                if (jsonArray.length() > 0) {
                                    desc = jsonArray.getJSONObject(0).getString("description");
                                    icon = jsonArray.getJSONObject(0).getString("icon");
                                }

                                // The unit preference is reread for every entry.
                                String tempUnit = getSharedPreferences("Info", MODE_PRIVATE).getString("UnitTemp", "");
                                String tempe = mainObj.getString("temp");
                                String tempNew = "";
                                if (tempUnit.equalsIgnoreCase("F")) {
                                    tempNew = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(tempe)));
                                }

                                String pressure = mainObj.getString("pressure");


                                String humidity = mainObj.getString("humidity");

                                String id = listArray.getJSONObject(i).getString("id");
                                String name = listArray.getJSONObject(i).getString("name");

                                JSONObject jsonObject1;
                                String clouds = "";

                                // "clouds" is optional per entry; when absent the item keeps an
                                // empty string.
                                if (listArray.getJSONObject(i).has("clouds")) {
                                    jsonObject1 = listArray.getJSONObject(i).getJSONObject("clouds");
                                    clouds = jsonObject1.getString("all");
                                }

                                ForecastItem item = new ForecastItem();
                                // The full entry is kept as text so a later screen can reparse
                                // fields not copied into the item.
                                item.rawJson = listArray.getJSONObject(i).toString();
                                item.city = name;
                                item.icon = icon;
                                item.humidity = humidity;
                                item.description = desc;
                                // The temperature is stored as received, in metric units.
                                item.temperature = mainObj.getString("temp");
                                item.clouds = clouds;
                                item.locationId = id;
                                item.latitude = coordObj.getString("lat");
                                item.longitude = coordObj.getString("lon");

                                savedLocationList.add(item);
                            }
                        }

                        // The detail screen opens from cached data too, but only when the cache
                        // held a "list" key; a parse failure skips it.
                        if (isLocationDetailActivity) {
                            Intent intent = new Intent(this, LocationDetailActivity.class);
                            intent.putExtra("id",woeid);
                            intent.putExtra("lat",woeidLat);
                            intent.putExtra("lon",woeidLong);
                            intent.putExtra("CityName",cityName);
                            this.startActivity(intent);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A cache without "list" is treated as a server error.
                        WeatherUtils.showToast(this, getString(R.string.internalServerError));
                    }

                    // Reached only when parsing succeeded.
                    refreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {

                HttpClient.Builder clientBuilder = new HttpClient.Builder(new HttpClient());
                clientBuilder.connectTimeout(100L, TimeUnit.SECONDS);
                clientBuilder.readTimeout(300L, TimeUnit.SECONDS);
                HttpClient httpClient = new HttpClient(clientBuilder);
                RequestUrl.Builder httpUrlBuilder =
                        RequestUrl.parse("https://api.openweathermap.org/data/2.5/group")
                                .newBuilder();

                // One request covers every saved city; the response "list" is what the offline
                // path reads back from "CitiesList".
                httpUrlBuilder.addQueryParameter("id", cityIdsCsv);
                // The service returns Celsius here, so any Fahrenheit display depends on
                // converting with the "UnitTemp" preference.
                httpUrlBuilder.addQueryParameter("units", "metric");
                httpUrlBuilder.addQueryParameter("APPID", "YOUR_OPENWEATHERMAP_APP_ID");
                httpUrlBuilder.addQueryParameter("lang", language);

                HttpRequest.Builder requestBuilder52 = new HttpRequest.Builder();
                requestBuilder52.url = httpUrlBuilder.build();
                HttpRequest request = requestBuilder52.build();
                HttpCall newCall = new HttpCall(httpClient, request, false);
                newCall.enqueue(new CitiesListUpdater(isLocationDetailActivity, woeid, woeidLat, woeidLong, cityName));

            }

        }

    }

    /**
     * Both coarse and fine location, for permission requests.
     */
    public final String []locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * All six forecast lists are cleared before the request, so they stay empty until
     * ForecastUpdater fills them, or for good if the call fails.
     */
    public final void fetchForecast() {
        dayZeroForecasts.clear();
        dailyItems.clear();
        dayTwoForecasts.clear();
        alertItems.clear();
        airQualityItems.clear();
        dayFiveForecasts.clear();

        ArrayList<ForecastItem> tempArray = new ArrayList<>();
        ArrayList<ForecastItem> weekAvg = new ArrayList<>();

        HttpClient.Builder clientBuilder = new HttpClient.Builder(new HttpClient());
        clientBuilder.connectTimeout(100L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(300L, TimeUnit.SECONDS);
        HttpClient httpClient = new HttpClient(clientBuilder);
        RequestUrl.Builder httpUrlBuilder =
                RequestUrl.parse("https://api.openweathermap.org/data/2.5/forecast")
                        .newBuilder();

        // Uses cityIds, not cityIdsCsv; the two are set separately.
        httpUrlBuilder.addQueryParameter("id", cityIds);
        httpUrlBuilder.addQueryParameter("units", "metric");
        httpUrlBuilder.addQueryParameter("APPID", "YOUR_OPENWEATHERMAP_APP_ID");
        httpUrlBuilder.addQueryParameter("lang", language);

        HttpRequest.Builder requestBuilder6 = new HttpRequest.Builder();
        requestBuilder6.url = httpUrlBuilder.build();
        HttpRequest request = requestBuilder6.build();
        HttpCall newCall = new HttpCall(httpClient, request, false);
        newCall.enqueue(new AirQualityCallback(tempArray, weekAvg));

    }


    /**
     * Handles the /forecast response started by fetchForecast, passing the body and the two
     * working lists to ForecastUpdater on the UI thread.
     */
    public final class AirQualityCallback implements ResponseCallback {

        public final ArrayList tempArray,weekAvg;


        @Override
        public final void onResponse(HttpResponse response) throws IOException {
            String responseText = response.body.string();
            ForecastUpdater updater = new ForecastUpdater(this,responseText,tempArray,weekAvg);
            runOnUiThread(updater);

        }

        public AirQualityCallback(ArrayList tempArray, ArrayList weekAvg) {
            super();
            this.tempArray = tempArray;
            this.weekAvg = weekAvg;
        }

        @Override
        public final void onFailure(HttpCall call, IOException throwable) {
            // A failed call shows the refresh-failure task on the UI thread and leaves the cleared
            // lists empty.
            call.cancel();
            MainRefreshFailureTask task = new MainRefreshFailureTask(this);
            runOnUiThread(task);
        }
    }

    public final String locationKey;
    public final String apiKey;

    /**
     * The search view is closed when it was open.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        if (searchView.isSearchOpen) {
            this.searchView.closeSearch();
        }
    }

    /**
     * Each of the four ids swaps between the compact airQualityLayout and the expanded
     * airQualityLayoutNew, and shows at most one of the scale and details panels;
     * airQualityDetailsNew is left visible in every case.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onClick( View view) {
        switch (view.getId()){
            // Expands the panel with the scale shown and the details hidden.
            case R.id.air_quality_scale:
                airQualityLayout.setVisibility(View.GONE);
                airQualityLayoutNew.setVisibility(View.VISIBLE);
                qualityScaleLayout.setVisibility(View.VISIBLE);
                detailsLayout.setVisibility(View.GONE);

                Animation slidedown_anim_scale = AnimationUtils.loadAnimation(this, R.anim.slidedownanim);
                airQualityDetailsNew.setVisibility(View.VISIBLE);
                Animation fadein_anim_scale = AnimationUtils.loadAnimation(this, R.anim.slidedownanim);

                qualityScaleLayout.startAnimation(slidedown_anim_scale);
                airQualityLayoutNew.startAnimation(fadein_anim_scale);
                detailsLayout.startAnimation(slidedown_anim_scale);

                break;
            // Collapses the panel and hides both the scale and the details.
            case R.id.air_quality_scale_new:
                airQualityLayoutNew.setVisibility(View.GONE);
                airQualityLayout.setVisibility(View.VISIBLE);
                qualityScaleLayout.setVisibility(View.GONE);
                detailsLayout.setVisibility(View.GONE);

                Animation slideup_anim_scale = AnimationUtils.loadAnimation(this, R.anim.slideupanim);
                airQualityDetailsNew.setVisibility(View.VISIBLE);

                qualityScaleLayout.startAnimation(slideup_anim_scale);
                // setAnimation attaches the animation without starting it at once; it runs when
                // the view next draws.
                airQualityLayout.setAnimation( AnimationUtils.loadAnimation(this, R.anim.slideupanim));
                detailsLayout.startAnimation(slideup_anim_scale);
                break;
            // Same end state as the scale-collapse case, reached from the expanded layout itself.
            case R.id.air_qua_lauout_new:
                airQualityLayoutNew.setVisibility(View.GONE);
                airQualityLayout.setVisibility(View.VISIBLE);
                detailsLayout.setVisibility(View.GONE);
                qualityScaleLayout.setVisibility(View.GONE);
                Animation slideup_anim = AnimationUtils.loadAnimation(this, R.anim.slideupanim);
                airQualityDetailsNew.setVisibility(View.VISIBLE);
                detailsLayout.startAnimation(slideup_anim);
                airQualityLayout.setAnimation( AnimationUtils.loadAnimation(this, R.anim.slideupanim));
                detailsLayout.startAnimation(slideup_anim);
                break;
            // Expands the panel with the details shown and the scale hidden.
            case R.id.air_quality_details:
                airQualityLayout.setVisibility(View.GONE);
                airQualityLayoutNew.setVisibility(View.VISIBLE);
                detailsLayout.setVisibility(View.VISIBLE);
                qualityScaleLayout.setVisibility(View.GONE);
                Animation slidedown_anim = AnimationUtils.loadAnimation(this, R.anim.slidedownanim);
                airQualityDetailsNew.setVisibility(View.VISIBLE);
                Animation fadein_anim = AnimationUtils.loadAnimation(this, R.anim.slidedownanim);

                detailsLayout.startAnimation(slidedown_anim);
                airQualityLayoutNew.startAnimation(fadein_anim);
                detailsLayout.startAnimation(slidedown_anim);
                break;
        }
    }
}

/*
 * Runs the main weather screen. It finds the device location, then fetches current conditions, a
 * five-day forecast, air quality, and the weather of the cities the user has saved, and writes the
 * results into the view fields declared here. OkHttp and Volley deliver replies on worker threads,
 * so the inner Callback classes only read the body and post a Runnable to the UI thread. Those
 * tasks and the render methods set shared raw fields (temperature, windSpeed, pressure,
 * sunriseTime and others), which onResume reads back to redraw everything in the current units.
 * Saved cities are kept as a JSON array in the private file locations.txt, and their ids are
 * joined into cityIdsCsv for one group request. The last replies are read back from the "Info"
 * SharedPreferences when the device is offline. onCreate must run first: it binds every view and
 * starts the location lookup, whose callback then calls loadAirQuality, loadWeather and
 * loadSavedLocations.
 */
package com.weather.live.forecast.today;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.weather.live.forecast.today.common.AutoScrollTextView;
import com.weather.live.forecast.today.common.SunView;
import com.weather.live.forecast.today.common.WindView;
import com.weather.live.forecast.today.searchview.MaterialSearchView;

import androidx.core.content.ContextCompat;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import permissions.LocationPermissionListener;
import app.weather.ui.CancelSheetClickListener;
import app.weather.ui.CloseSheetClickListener;
import app.weather.ui.ForecastItem;
import app.weather.ui.HourlyBottomSheet;
import app.weather.ui.NoOpDismissListener;
import app.weather.ui.PermissionRequestClickListener;
import app.weather.ui.WeatherUtils;
import app.weather.ui.EmptyRequestCallback;
import helpers.AirQualityResponseListener;
import helpers.NavigateBackClickListener;
import helpers.NoOpNavigationClickListener;
import helpers.RequestQueueSingleton;
import weatherdata.GpsSettingsClickListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the air-quality panel, handled by view id in onClick.
 * As a LocationPermissionListener it also shows the location-permission dialog. Almost all state
 * is kept in public fields, so the inner tasks and adapters read and write it directly.
 */
public class MainActivity extends AppCompatActivity implements  View.OnClickListener, LocationPermissionListener {


    /**
     * City id sent as the id parameter of the /forecast request in fetchForecast. applyWeather
     * copies it from locationView's content description just before that call, so it holds the id
     * of the current-location city that was rendered last.
     */
    public String cityIds = "";
    /**
     * Adapter for the saved-city list, built in onCreate over savedLocationList. Refilling that
     * list and calling notifyDataSetChanged is how the rows are redrawn. It is null only before
     * onCreate reaches that line.
     */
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
    /**
     * Offset of the current city from UTC in seconds, taken from the weather response. Sunrise,
     * sunset, the sun arc and the updated time are all formatted with it. loadMoreIcon also passes
     * it to the detail screen as the TimeZone extra.
     */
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
    /**
     * Main-thread Handler created in onCreate. locationPollTask reposts itself on it every 50 ms.
     */
    public Handler handler;

    public TextView historyText;

    public RecyclerView recyclerView;


    /**
     * The check looks only at fine location. A device that has fine location granted therefore
     * sees nothing, even when this is called from onLocationUnavailable after coarse location was
     * found denied.
     */
    @Override
    @SuppressLint("InvalidPermissionCheck")
    public final void showLocationPermissionDialog() {

        // When fine location is already granted no dialog is
        // shown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // The dialog is non-cancelable, so neither back nor an outside tap dismisses it. The
            // only way forward is the OK button, whose listener is given both this activity and
            // the dialog.
            final Dialog dialog = new Dialog(this,R.style.s_permission);
            dialog.setContentView(R.layout.my_permission_location_dialog);
            dialog.setCancelable(false);

            TextView buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new PermissionRequestClickListener(this, dialog));

            dialog.show();
        }


    }

    /**
     * One list per forecast day, day zero being the first row shown. ForecastResponseHandler fills
     * them from the /forecast reply. UpcomingDaysAdapter opens the list matching the tapped row as
     * a bottom sheet. clearDayForecasts empties all six before each reparse.
     */
    public final ArrayList<ForecastItem> dayZeroForecasts = new ArrayList<>();
    public final ArrayList<ForecastItem> dayOneForecasts = new ArrayList<>();
    public final ArrayList<ForecastItem> dayTwoForecasts = new ArrayList<>();
    public final ArrayList<ForecastItem> dayThreeForecasts = new ArrayList<>();
    public final ArrayList<ForecastItem> dayFourForecasts = new ArrayList<>();
    public final ArrayList<ForecastItem> dayFiveForecasts = new ArrayList<>();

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
     * Coordinates of the latest location fix, kept as text in static fields. They are empty until
     * onLocationReceived fills them, and loadWeather(false) reloads them from the cached
     * CurrentCity. An empty latitude makes loadWeather skip the network request.
     */
    public static String longitude = "";
    public static String latitude = "";

    /**
     * Two-letter language chosen in onCreate: ru, fr or de, otherwise en. It is sent as the lang
     * parameter on the search, group, forecast and current-weather requests.
     */
    public static String language = "";
    /**
     * Temperature of the last current-weather response, kept as received before any Fahrenheit
     * conversion. The requests ask for metric units, so this is Celsius text that onResume
     * converts for display.
     */
    public static String temperature = "";
    /**
     * Degree label, °C or °F, copied from temperatureUnitView after each render.
     */
    public static String temperatureUnit;

    public static ArrayList cachedItems;
    public static String day1Label;
    public static String day3Temp;
    public static String day4Temp;


    /**
     * Ids and city names read from locations.txt by loadSavedLocations. It is cleared at the start
     * of every load, so it mirrors the file.
     */
    public final ArrayList<ForecastItem> savedLocations = new ArrayList<>();
    /**
     * Rows shown in the saved-city list. They are rebuilt from the group reply, or offline from
     * the cached CitiesList. The search-result listener checks new picks against them by city and
     * country. Swipe-to-delete removes rows through adapter.items.
     */
    public final ArrayList<ForecastItem> savedLocationList = new ArrayList<>();

    /**
     * Saved-city ids joined by commas; for example, entries with ids 1, 2 and 3 give "1,2,3". It
     * is sent as the id parameter of the /group request. When empty, loadWeatherForCities and the
     * refresh listener skip that request.
     */
    public String cityIdsCsv = "";

    /**
     * Looks up place names that start with searchText through the GeoNames search service. An
     * empty text does nothing. The progress view and the suggestion list are shown before the
     * request is sent. CitiesCallback then fills geocodingItems from the reply, on the UI thread.
     */
    public final void searchCities(String searchText) {
        if (!searchText.equalsIgnoreCase("")) {
            ArrayList<ForecastItem> geocodingItems = new ArrayList<>();
            searchView.progressView.setVisibility(View.VISIBLE);
            searchView.suggestionList.setVisibility(View.VISIBLE);

            // Each request in this class builds its own client the same way, with a 100 s connect
            // timeout and a 300 s read timeout.
            OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
            clientBuilder.connectTimeout(100L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(300L, TimeUnit.SECONDS);
            OkHttpClient httpClient = clientBuilder.build();
            HttpUrl.Builder httpUrlBuilder =
                    HttpUrl.parse("https://api.geonames.org/searchJSON")
                            .newBuilder();

            // name_startsWith matches by prefix, so "Par" matches every listed city whose name
            // begins with those letters. maxRows caps the reply at 16 rows. cities restricts
            // results to the cities1000 set. lang asks for names in the screen language.
            httpUrlBuilder.addQueryParameter("name_startsWith", searchText);
            httpUrlBuilder.addQueryParameter("username", "YOUR_GEONAMES_USERNAME");
            httpUrlBuilder.addQueryParameter("cities", "cities1000");
            httpUrlBuilder.addQueryParameter("maxRows", "16");
            httpUrlBuilder.addQueryParameter("lang", language);

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(httpUrlBuilder.build());

            Request request = requestBuilder.build();
            Call newCall = httpClient.newCall(request);
            // enqueue returns at once and runs the call on OkHttp's pool, so the suggestions
            // arrive later through CitiesCallback, not from this method.
            newCall.enqueue(new CitiesCallback(geocodingItems));
        }

    }

    /**
     * Raw values from the last current-weather response, in the units the metric request returns:
     * m/s, mm, metres, hPa, and Unix seconds for sunrise and sunset. onResume redraws each
     * non-empty value in the selected unit; an empty value means not yet received.
     */
    public String windSpeed = "";
    public String snowfall1h = "";
    public String rainfall1h = "";
    public String snowfall3h = "";
    public String rainfall3h = "";
    public String visibility = "";
    public String sunriseTime = "";
    public String sunsetTime = "";
    public static String day2Label;
    public String pressure = "";
    public String humidityRaw = "";
    /**
     * Unix seconds at which current weather was last shown; it stays 0 until the first render.
     */
    public long lastUpdateTime = 0L;

    public static String day3Label;
    public static String cachedTemperature,day5Label,day6Label,day2Temp,cachedHumidity,locationLabel;
    public static String cachedWindSpeed, cachedDescription, cachedSunrise, cachedSunset;
    /**
     * Day-4 label and day-1, day-5 and day-6 temperatures of the last forecast, for the widgets.
     */
    public static String day4Label, day1Temp, day5Temp, cachedLabel;


    /**
     * OkHttp callback for the city search. Both methods run on an OkHttp worker thread, so they
     * only read the body or note the failure, then post a task to the UI thread, which alone may
     * touch views.
     */
    public final class CitiesCallback implements Callback {
        public final MainActivity activity = MainActivity.this;


        /**
         * The suggestion list created empty in searchCities; the parse task fills it.
         */
        public final ArrayList forecasts;

        @Override
        public final void onResponse(Call call, Response response) throws IOException {
            // string() reads the whole body and can be called only once. Reading it here, on the
            // worker thread, keeps the blocking network read off the UI thread.
            String responseText = response.body().string();

            GeoSuggestionParseTask parseTask = new GeoSuggestionParseTask(this,responseText,forecasts);
            MainActivity.this.runOnUiThread(parseTask);

        }

        public CitiesCallback(ArrayList forecasts) {
            super();
            this.forecasts = forecasts;
        }

        @Override
        public final void onFailure(Call call, IOException throwable) {
            // A toast cannot be shown from this worker thread, so the error task is posted with
            // runOnUiThread.
            call.cancel();
            MainNetworkErrorToast task = new MainNetworkErrorToast(this);
            MainActivity.this.runOnUiThread(task);
        }
    }

    /**
     * Reads locations.txt, the JSON array of {location, city, province, country} objects written
     * by the search-result listener, into savedLocations and cityIdsCsv. If any id is found, it
     * calls loadWeatherForCities with the same five arguments. There, a true first argument opens
     * LocationDetailActivity for the given id, coordinates and name. If the file does not exist,
     * openFileInput throws FileNotFoundException, which the IOException catch logs, and cityIdsCsv
     * keeps its previous value.
     */
    public final void loadSavedLocations(final boolean isLocationDetailActivity, final String woeid, final String woeidLat, final String woeidLong, final String cityName) {
        // Cleared first so that repeated loads do not append the same cities twice.
        savedLocations.clear();
        try {
            String savedLocationsString = "";
            StringBuilder idsBuilder = new StringBuilder();

            FileInputStream fis = openFileInput("locations.txt");
            if (fis != null) {

                InputStreamReader isr = new InputStreamReader( fis);
                BufferedReader bufferedReader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                fis.close();

                savedLocationsString = sb.toString();
            }
            JSONArray jsonArray = new JSONArray(savedLocationsString);
            for (int i = 0; i < jsonArray.length(); i++) {
                String location = jsonArray.getJSONObject(i).getString("location");
                String city = jsonArray.getJSONObject(i).getString("city");

                // Only the last id goes without a trailing comma, so ids a, b and c become
                // "a,b,c".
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
            cityIdsCsv = idsBuilder.toString();

            // An empty array sets cityIdsCsv to "" and skips the weather load, leaving the rows
            // already on screen as they are.
            if (!cityIdsCsv.equalsIgnoreCase("")) {
                loadWeatherForCities(isLocationDetailActivity, woeid, woeidLat, woeidLong, cityName);
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the weather of the saved cities. Offline, it rebuilds savedLocationList from the last
     * group reply cached as CitiesList in "Info". Online, it sends every id in a single /group
     * request and passes the reply to ForecastCallback. The spinner is turned on first. Each
     * offline path turns it off, and the online path leaves that to the callback's tasks.
     */
    public final void loadWeatherForCities(final boolean isLocationDetailActivity, final String woeid, final String woeidLat, final String woeidLong, final String cityName) {
        refreshLayout.setRefreshing(true);

        // There are no saved ids, so there is nothing to load and the spinner just stops.
        if (cityIdsCsv.equalsIgnoreCase("")) {
            refreshLayout.setRefreshing(false);
        } else {

            if (!WeatherUtils.isNetworkAvailable(this)) {

                // Offline: rebuild the list from the last cached group response.
                refreshLayout.setRefreshing(false);
                // CitiesList holds a raw group reply. If it cannot be parsed, the catch below logs
                // the error and stops the spinner.
                SharedPreferences prefs = getSharedPreferences("Info", MODE_PRIVATE);
                String citiesListJson = prefs.getString("CitiesList", "");
                try {
                    JSONObject jsonObject = new JSONObject(citiesListJson);
                    if (jsonObject.has("list")) {
                        JSONArray listArray = jsonObject.getJSONArray("list");
                        // The list is cleared only when the cached reply has a list key, so a
                        // reply without one leaves the rows that are already shown.
                        savedLocationList.clear();
                        if (listArray.length() > 0) {
                            contentLayout.setVisibility(View.VISIBLE);

                            for (int i = 0; i < listArray.length(); i++) {

                                // getJSONArray and getJSONObject throw when a key is missing. An
                                // entry without weather, main, sys, coord or wind therefore ends
                                // the whole rebuild in the catch, leaving savedLocationList partly
                                // filled.
                                JSONArray weatherArray = listArray.getJSONObject(i).getJSONArray("weather");

                                JSONObject mainObj = listArray.getJSONObject(i).getJSONObject("main");

                                JSONObject sysObj = listArray.getJSONObject(i).getJSONObject("sys");
                                JSONObject coordObj = listArray.getJSONObject(i).getJSONObject("coord");
                                JSONObject windObj = listArray.getJSONObject(i).getJSONObject("wind");

                                String icon = "";
                                String desc = "";

                                // Only the first weather entry supplies the description and the
                                // icon; without any entry, both stay "".
                                if (weatherArray.length() > 0) {
                                    desc = weatherArray.getJSONObject(0).getString("description");
                                    icon = weatherArray.getJSONObject(0).getString("icon");
                                }

                                // The item below stores the raw temp string, not fahrenheitText,
                                // so rows receive Celsius text whatever the setting.
                                String tempUnit = getSharedPreferences("Info", MODE_PRIVATE).getString("UnitTemp", "");
                                String tempText = mainObj.getString("temp");
                                String fahrenheitText = "";
                                if (tempUnit.equalsIgnoreCase("F")) {
                                    fahrenheitText = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(tempText)));
                                }

                                String pressure = mainObj.getString("pressure");


                                String humidity = mainObj.getString("humidity");

                                String id = listArray.getJSONObject(i).getString("id");
                                String name = listArray.getJSONObject(i).getString("name");

                                JSONObject cloudsObj;
                                String clouds = "";

                                // clouds is optional; when it is missing, the item's clouds stays
                                // "".
                                if (listArray.getJSONObject(i).has("clouds")) {
                                    cloudsObj = listArray.getJSONObject(i).getJSONObject("clouds");
                                    clouds = cloudsObj.getString("all");
                                }

                                ForecastItem item = new ForecastItem();
                                item.rawJson = listArray.getJSONObject(i).toString();
                                item.city = name;
                                item.icon = icon;
                                item.humidity = humidity;
                                item.description = desc;
                                item.temperature = mainObj.getString("temp");
                                item.clouds = clouds;
                                item.locationId = id;
                                item.latitude = coordObj.getString("lat");
                                item.longitude = coordObj.getString("lon");

                                savedLocationList.add(item);
                            }
                        }

                        // True when a search result has just been added. The detail screen then
                        // opens for that city with its id, coordinates and name, even though this
                        // path is offline.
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
                        // The cached reply had no list, so only a server-error toast is shown and
                        // the current rows stay.
                        WeatherUtils.showToast(this, getString(R.string.internalServerError));
                    }

                    // Reached when parsing succeeded; a failed parse stops the spinner in the catch.
                    refreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshLayout.setRefreshing(false);
                }


            } else {

                // Online path: one /group call in metric units covers every saved id at once.
                OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
                clientBuilder.connectTimeout(100L, TimeUnit.SECONDS);
                clientBuilder.readTimeout(300L, TimeUnit.SECONDS);
                OkHttpClient httpClient = clientBuilder.build();
                HttpUrl.Builder httpUrlBuilder =
                        HttpUrl.parse("https://api.openweathermap.org/data/2.5/group")
                                .newBuilder();

                // The whole comma-separated list goes into a single id parameter, for example
                // "1,2,3".
                httpUrlBuilder.addQueryParameter("id", cityIdsCsv);
                httpUrlBuilder.addQueryParameter("units", "metric");
                httpUrlBuilder.addQueryParameter("APPID", "YOUR_OPENWEATHERMAP_APP_ID");
                httpUrlBuilder.addQueryParameter("lang", language);

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(httpUrlBuilder.build());
                Request request = requestBuilder.build();
                Call newCall = httpClient.newCall(request);
                // ForecastCallback takes (isCurrentLocation, cityName, stateName, countryCode,
                // locationKey), so the flag, woeid, woeidLat, woeidLong and cityName arrive in its
                // fields under those names, in that order.
                newCall.enqueue(new ForecastCallback(isLocationDetailActivity, woeid, woeidLat, woeidLong, cityName));

            }

        }

    }

    /**
     * Coarse location is at index 0 and fine location at index 1. onActivityResult checks both by
     * index.
     */
    public final String []locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * All six forecast lists are cleared before the request, so they stay empty until
     * ForecastResponseHandler fills them, or for good if the call fails.
     */
    public final void fetchForecast() {
        clearDayForecasts();

        // Fresh working lists for each call. They are handed through AirQualityCallback to
        // ForecastResponseHandler, so overlapping calls do not share them.
        ArrayList<ForecastItem> tempArray = new ArrayList<>();
        ArrayList<ForecastItem> weekAvg = new ArrayList<>();

        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        clientBuilder.connectTimeout(100L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(300L, TimeUnit.SECONDS);
        OkHttpClient httpClient = clientBuilder.build();
        HttpUrl.Builder httpUrlBuilder =
                HttpUrl.parse("https://api.openweathermap.org/data/2.5/forecast")
                        .newBuilder();

        // cityIds must already hold a city id. applyWeather sets it from locationView's content
        // description just before calling this.
        httpUrlBuilder.addQueryParameter("id", cityIds);
        httpUrlBuilder.addQueryParameter("units", "metric");
        httpUrlBuilder.addQueryParameter("APPID", "YOUR_OPENWEATHERMAP_APP_ID");
        httpUrlBuilder.addQueryParameter("lang", language);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(httpUrlBuilder.build());
        Request request = requestBuilder.build();
        Call newCall = httpClient.newCall(request);
        // The /forecast reply is handled by AirQualityCallback, which runs ForecastResponseHandler
        // on the UI thread.
        newCall.enqueue(new AirQualityCallback(tempArray, weekAvg));

    }

    /**
     * Empties the six per-day lists in place. The lists are final, so references to them stay
     * valid. fetchForecast and onResume call this before a parse, so the previous parse's hours
     * are not kept.
     */
    public final void clearDayForecasts() {
        dayZeroForecasts.clear();
        dayOneForecasts.clear();
        dayTwoForecasts.clear();
        dayThreeForecasts.clear();
        dayFourForecasts.clear();
        dayFiveForecasts.clear();
    }


    /**
     * Handles the /forecast response started by fetchForecast, passing the body and the two
     * working lists to ForecastResponseHandler on the UI thread.
     */
    public final class AirQualityCallback implements Callback {
        public final MainActivity activity = MainActivity.this;

        public final ArrayList tempArray,weekAvg;


        @Override
        public final void onResponse(Call call, Response response) throws IOException {
            // The body is read on the OkHttp worker thread. Parsing and view updates happen in
            // ForecastResponseHandler, after runOnUiThread.
            String responseText = response.body().string();
            ForecastResponseHandler updater = new ForecastResponseHandler(this,responseText,tempArray,weekAvg);
            runOnUiThread(updater);

        }

        public AirQualityCallback(ArrayList tempArray, ArrayList weekAvg) {
            super();
            this.tempArray = tempArray;
            this.weekAvg = weekAvg;
        }

        @Override
        public final void onFailure(Call call, IOException throwable) {
            call.cancel();
            // On failure a refresh-failure task runs on the UI thread; the per-day lists stay as
            // fetchForecast left them.
            MainRefreshFailureTask task = new MainRefreshFailureTask(this);
            runOnUiThread(task);
        }
    }


    /**
     * An open search view is closed and the screen stays; otherwise back leaves.
     */
    @Override
    public final void onBackPressed() {
        if (searchView.isSearchOpen) {
            this.searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Switches the air-quality panel between its compact header (airQualityLayout) and its
     * expanded header (airQualityLayoutNew). The expanded header shows either the pollutant
     * details (detailsLayout) or the quality scale (qualityScaleLayout). Each case sets all four
     * visibilities before animating, so the result does not depend on the previous state.
     * airQualityDetailsNew is made visible in every case.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onClick( View view) {
        switch (view.getId()){
            // Scale tapped: expand and slide in the scale, with the details hidden.
            case R.id.air_quality_scale:
                airQualityLayout.setVisibility(View.GONE);
                airQualityLayoutNew.setVisibility(View.VISIBLE);
                qualityScaleLayout.setVisibility(View.VISIBLE);
                detailsLayout.setVisibility(View.GONE);

                Animation slidedown_anim_scale = AnimationUtils.loadAnimation(this, R.anim.slidedownanim);
                airQualityDetailsNew.setVisibility(View.VISIBLE);
                Animation slidedown_anim_layout_scale = AnimationUtils.loadAnimation(this, R.anim.slidedownanim);

                qualityScaleLayout.startAnimation(slidedown_anim_scale);
                airQualityLayoutNew.startAnimation(slidedown_anim_layout_scale);
                detailsLayout.startAnimation(slidedown_anim_scale);

                break;
            // Collapse from the expanded scale: the compact header returns and both panels are
            // hidden.
            case R.id.air_quality_scale_new:
                airQualityLayoutNew.setVisibility(View.GONE);
                airQualityLayout.setVisibility(View.VISIBLE);
                qualityScaleLayout.setVisibility(View.GONE);
                detailsLayout.setVisibility(View.GONE);

                Animation slideup_anim_scale = AnimationUtils.loadAnimation(this, R.anim.slideupanim);
                airQualityDetailsNew.setVisibility(View.VISIBLE);

                qualityScaleLayout.startAnimation(slideup_anim_scale);
                airQualityLayout.setAnimation( AnimationUtils.loadAnimation(this, R.anim.slideupanim));
                detailsLayout.startAnimation(slideup_anim_scale);
                break;
            // Tapping the expanded header collapses it the same way.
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
            // Details tapped: expand and slide in the pollutant details, with the scale hidden.
            case R.id.air_quality_details:
                airQualityLayout.setVisibility(View.GONE);
                airQualityLayoutNew.setVisibility(View.VISIBLE);
                detailsLayout.setVisibility(View.VISIBLE);
                qualityScaleLayout.setVisibility(View.GONE);
                Animation slidedown_anim = AnimationUtils.loadAnimation(this, R.anim.slidedownanim);
                airQualityDetailsNew.setVisibility(View.VISIBLE);
                Animation slidedown_anim_layout = AnimationUtils.loadAnimation(this, R.anim.slidedownanim);

                detailsLayout.startAnimation(slidedown_anim);
                airQualityLayoutNew.startAnimation(slidedown_anim_layout);
                detailsLayout.startAnimation(slidedown_anim);
                break;
        }
    }

  public static ArrayList savedList;
  public static String cachedSunDuration;
  public ImageView daysIcon;
  public TextView airQualityValueText;
  public AutoScrollTextView locationView;
  public LinearLayout air_quality_details;
  public TextView cloudsView;
  public TextView temperatureUnitView;
  public LinearLayout air_quality_scale;
  public TextView dewPointView;
  public View air_view_bg;
  public TextView comfortView;
  public TextView airQualityTextNew;
  public TextView dayLengthView;
  public TextView airQualityText;
  public TextView feelsLikeView;
  public TextView humidityView;
  public ImageView loadMoreIcon;
  public TextView qualityText;
  public TextView pressureView;
  public View view_bg;
  public TextView sunriseView;
  public TextView sunsetView;
  public ImageView locationIcon;
  public TextView temperatureView;
  public TextView updatedView;
  public TextView visibilityView;
  public LinearLayout cloudsLayout;
  public TextView fogView;
  public LinearLayout currentLayout;
  public TextView descriptionView;
  public LinearLayout rainLayout;
  public TextView windSpeedView;
  public LinearLayout snowLayout;
  public LinearLayout details_sun;
  /**
   * The hourly strip scrolls horizontally and the day list vertically, as the layout managers set
   * in onCreate make them. onResume reparses the cached forecast only once dailyList has an
   * adapter.
   */
  public RecyclerView hourlyList;
  public RecyclerView dailyList;
  public final ArrayList<ForecastItem> dailyForecast = new ArrayList<>();
  public final ArrayList<ForecastItem> hourlyForecast = new ArrayList<>();
  public final ArrayList<ForecastItem> alertList = new ArrayList<>();
  public final ArrayList<ForecastItem> airQualityList = new ArrayList<>();

  /**
   * Connects the search view to searchCities. Its handler is a separate main-thread Handler made
   * in onCreate, not the activity's handler field, so clearing it with removeCallbacksAndMessages
   * cancels only pending search checks. MainConnectionCheckTask receives this listener and the
   * text typed last.
   */
  public final class SearchQueryListener implements MaterialSearchView.OnQueryTextListener {
    public final MainActivity activity = MainActivity.this;
    public final Handler handler;

    public SearchQueryListener(Handler handler) {
      this.handler = handler;
    }

    @Override
    public final void onQueryTextChange(String query) {
      Handler queryHandler = handler;
      // only the last change within one second triggers a lookup
      queryHandler.removeCallbacksAndMessages(null);
      queryHandler.postDelayed(new MainConnectionCheckTask(this, query), 1000L);
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
      // Offline, submitting returns false and no search is started. Online, it returns true once
      // searchCities has been called.
      if (!WeatherUtils.isNetworkAvailable(MainActivity.this)) {
        return false;
      }
      searchCities(query);
      return true;
    }
  }

  /**
   * Sets the locale, binds every view, registers the listeners, writes the unit defaults, and
   * starts the first location lookup. Every other method relies on fields bound here, so none of
   * them may run first.
   */
  @SuppressLint("InvalidPermissionCheck")
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String language2;
    Resources resourcesone = getResources();
    // Android 13 (TIRAMISU) and later need a runtime grant to post notifications, so it is
    // requested here with code 101 when missing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      if (ContextCompat.checkSelfPermission(this,
          Manifest.permission.POST_NOTIFICATIONS)
          != PackageManager.PERMISSION_GRANTED) {
        String[] notiPermission = {Manifest.permission.POST_NOTIFICATIONS};
        ActivityCompat.requestPermissions(MainActivity.this, notiPermission, 101);
      }
    }
    DisplayMetrics dmone = resourcesone.getDisplayMetrics();
    Configuration confone = resourcesone.getConfiguration();
    // Only ru, fr and de are kept; any other system language falls back to en, so "es" becomes
    // "en". The same value becomes the lang sent to the weather and search services.
    language2 = Locale.getDefault().getLanguage();
    language2 = language2.toLowerCase();
    if (language2.equalsIgnoreCase("ru")) {
      confone.setLocale(new Locale(language2));
      language = language2;
    } else if (language2.equalsIgnoreCase("fr")) {
      confone.setLocale(new Locale(language2));
      language = language2;
    } else if (language2.equalsIgnoreCase("de")) {
      confone.setLocale(new Locale(language2));
      language = language2;
    } else {
      language2 = "en";
      confone.setLocale(new Locale(language2));
      language = language2;
    }
    // The configuration is updated before setContentView, so the layout inflates with strings for
    // the chosen locale.
    resourcesone.updateConfiguration(confone, dmone);
    setContentView(R.layout.activity_main);
    getSharedPreferences("MyPref", MODE_PRIVATE);
    // After 11000 ms, a bottom sheet that cannot be cancelled is shown. Its submit and later
    // buttons, each with a listener holding the sheet, are the only way to close it.
    new Handler().postDelayed(() -> {
      // The check skips showing a window for an activity that has finished or been destroyed in
      // the meantime; showing a dialog there would fail.
      if (!isFinishing() && !isDestroyed()) {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this,
            R.style.BottomSheetDialogTheme);
        mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBottomSheetDialog.setContentView(R.layout.activity_widget_dialog);
        mBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.setCanceledOnTouchOutside(false);

        Button policy = mBottomSheetDialog.findViewById(R.id.submit);
        Button later = mBottomSheetDialog.findViewById(R.id.later);


        policy.setOnClickListener(new CancelSheetClickListener(mBottomSheetDialog));
        later.setOnClickListener(new CloseSheetClickListener(mBottomSheetDialog));
        mBottomSheetDialog.show();
      }
    }, 11000);

    getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
    groundLevelLayout = findViewById(R.id.llGroundLevel);
    // Handler on the main looper used by locationPollTask.
    handler = new Handler();
    groundLevelText = findViewById(R.id.tvGroundLevel);
    daysIcon = findViewById(R.id.tvDays);
    scrollView = findViewById(R.id.nestScrollView);
    fogView = findViewById(R.id.tvVisibilityCondition);
    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    // Each unit key is written back with its stored value, or a default when missing. After any
    // launch the keys exist: C, ms, mm, m, 12, YES and hpa. WeatherKey is overwritten on every
    // launch.
    SharedPreferences infoPref = getSharedPreferences("Info", Context.MODE_PRIVATE);
    SharedPreferences.Editor infoEditor = getSharedPreferences("Info", Context.MODE_PRIVATE).edit();
    infoEditor.putString("UnitTemp", infoPref.getString("UnitTemp", "C"));
    infoEditor.putString("UnitWind", infoPref.getString("UnitWind", "ms"));
    infoEditor.putString("UnitSnowfall", infoPref.getString("UnitSnowfall", "mm"));
    infoEditor.putString("VisibilityUnit", infoPref.getString("VisibilityUnit", "m"));
    infoEditor.putString("TimeFormat", infoPref.getString("TimeFormat", "12"));
    infoEditor.putString("FirstTime", infoPref.getString("FirstTime", "YES"));
    infoEditor.putString("PressureUnit", infoPref.getString("PressureUnit", "hpa"));
    infoEditor.putString("WeatherKey", "YOUR_OPENWEATHERMAP_API_KEY");
    infoEditor.apply();
    feelsLikeView = findViewById(R.id.tvFeelsLike);
    dayLengthView = findViewById(R.id.tvDurationDay);
    comfortView = findViewById(R.id.tvDewPointCondition);
    dewPointView = findViewById(R.id.tvDewPoint);
    temperatureUnitView = findViewById(R.id.tvDegree);
    ProgressBar progressBar = findViewById(R.id.progressBar);
    sunView = findViewById(R.id.sunView);
    hourlyList = findViewById(R.id.rvHours);
    dailyList = findViewById(R.id.rvDays);
    hourlyList.setLayoutManager(new LinearLayoutManager(MainActivity.this,
        LinearLayoutManager.HORIZONTAL, false));
    dailyList.setLayoutManager(new LinearLayoutManager(MainActivity.this,
        LinearLayoutManager.VERTICAL, false));
    ImageView back = findViewById(R.id.iv_back);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
    locationView = findViewById(R.id.tvCity);
    searchView = findViewById(R.id.search_view);
    // A fresh Handler on the main looper, used only to delay search lookups until typing pauses.
    SearchQueryListener searchQuery = new SearchQueryListener(new Handler());
    searchView.setOnQueryTextListener(searchQuery);
    searchView.setOnSearchViewListener(new SearchViewListener());
    searchView.setVoiceSearch(true);
    // While fragments are on the back stack, the toolbar shows the up arrow and its click goes
    // back. When the stack is empty, the arrow is hidden and the click does nothing.
    if (toolbar != null) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      fragmentManager.addOnBackStackChangedListener(() -> {
        ActionBar supportActionBar = getSupportActionBar();
        Objects.requireNonNull(supportActionBar);
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
          supportActionBar.setDisplayHomeAsUpEnabled(true);
          toolbar.setNavigationOnClickListener(new NavigateBackClickListener(this));
        } else {
          supportActionBar.setDisplayHomeAsUpEnabled(false);
          toolbar.setNavigationOnClickListener(new NoOpNavigationClickListener());
        }
      });
    }
    locationIcon = findViewById(R.id.ivLocation);
    weatherIcon = findViewById(R.id.ivWeatherIcon);
    currentLayout = findViewById(R.id.llCurrent);
    contentLayout = findViewById(R.id.llContent);
    secondaryLayout = findViewById(R.id.llSecondary);
    temperatureView = findViewById(R.id.tvTemperature);
    descriptionView = findViewById(R.id.tvWeatherDescription);
    updatedView = findViewById(R.id.tvUpdated);
    windSpeedView = findViewById(R.id.tvWind);
    humidityView = findViewById(R.id.tvHumidity);
    refreshLayout = findViewById(R.id.swipeToRefresh);
    // The current-weather block starts hidden. Each path that renders current weather makes it
    // visible again.
    currentLayout.setVisibility(View.GONE);
    cloudsView = findViewById(R.id.tvClouds);
    pressureView = findViewById(R.id.tvPressure);
    sunriseView = findViewById(R.id.tvSunrise);
    sunsetView = findViewById(R.id.tvSunset);
    cloudsLayout = findViewById(R.id.llClouds);
    details_sun = findViewById(R.id.llSun);
    loadMoreIcon = findViewById(R.id.tvLoadMore);
    rainfall1hView = findViewById(R.id.tv1HourRain);
    rainfall3hView = findViewById(R.id.tv3HourRain);
    snowfall1hView = findViewById(R.id.tv1HourSnow);
    snowfall3hView = findViewById(R.id.tv3HourSnow);
    rainLayout = findViewById(R.id.llRain);
    snowLayout = findViewById(R.id.llSnow);
    visibilityView = findViewById(R.id.tvVisibility);
    windView = findViewById(R.id.windview);
    windDirectionView = findViewById(R.id.tvWindDirection);
    searchView = findViewById(R.id.search_view);
    airQualityLayout = findViewById(R.id.air_qua_lauout);
    airQualityLayoutNew = findViewById(R.id.air_qua_lauout_new);
    air_quality_details = findViewById(R.id.air_quality_details);
    airQualityDetailsNew = findViewById(R.id.air_quality_details_new);
    air_quality_scale = findViewById(R.id.air_quality_scale);
    LinearLayout air_quality_scale_new = findViewById(R.id.air_quality_scale_new);
    detailsLayout = findViewById(R.id.details_lauout);
    qualityScaleLayout = findViewById(R.id.qualityscale_layout);

    airQualityText = findViewById(R.id.airquality_tv);
    airQualityTextNew = findViewById(R.id.airquality_tv_new);
    airQualityValueText = findViewById(R.id.air_qua_text);
    qualityText = findViewById(R.id.text_qua);
    air_view_bg = findViewById(R.id.air_view_bg);
    view_bg = findViewById(R.id.view_bg);
    airCoText = findViewById(R.id.air_qua_co);
    airNoText = findViewById(R.id.air_qua_no);
    airNo2Text = findViewById(R.id.air_qua_no2);
    airO3Text = findViewById(R.id.air_qua_o3);
    airSo2Text = findViewById(R.id.air_qua_so2);
    airPm25Text = findViewById(R.id.air_qua_pm2);
    airPm10Text = findViewById(R.id.air_qua_pm10);
    airNh3Text = findViewById(R.id.air_qua_nh3);

    // These clicks reach onClick, which tells them apart by view id.
    airQualityLayoutNew.setOnClickListener(this);
    airQualityLayout.setOnClickListener(this);
    air_quality_details.setOnClickListener(this);
    air_quality_scale.setOnClickListener(this);

    // Only the icon and a toast depend on this; the location lookup below runs either way.
    if (WeatherUtils.isLocationEnabled(this)) {
      locationIcon.setImageResource(R.drawable.icon_location_fill);
    } else {
      locationIcon.setImageResource(R.drawable.location_off);
      Toast.makeText(MainActivity.this, "Please Enable Your Location", Toast.LENGTH_SHORT).show();
    }
    if (!WeatherUtils.isNetworkAvailable(this)) {
      WeatherUtils.showToast(this, getString(R.string.no_internet));
    }
    // Handles a picked search suggestion. It closes the search, rejects a duplicate, appends the
    // place to locations.txt, and reloads the saved cities with the detail screen opened for the
    // new place.
    searchView.setOnDataRecieverListener(new MaterialSearchView.OnDataReceiverListener() {
      @Override
      public void onDataReceived(ForecastItem forecastItem) {
        searchView.closeSearch();
        if (savedLocationList != null) {
          // The pick is first compared with the in-memory list; a match on both city and country
          // stops the add.
          for (int i = 0; i < savedLocationList.size(); i++) {
            try {
              if (forecastItem.city.equals(savedLocationList.get(i).city) && forecastItem.country.equals(savedLocationList.get(i).country)) {
                Toast.makeText(MainActivity.this, "Already Added In List", Toast.LENGTH_SHORT).show();
                return;
              }
            } catch (Exception e) {
              // A null city or country on either side throws in the comparison. The toast is shown
              // and the loop moves on to the next row, so the add can still go ahead.
              Toast.makeText(MainActivity.this, "Something Wrong Try Again..", Toast.LENGTH_SHORT).show();
            }
          }
        }
        String newLocationName = forecastItem.locationId;
        String newCityName = forecastItem.city;
        String provinceName = forecastItem.province;
        String countryName = forecastItem.country;
        String latitude = forecastItem.latitude;
        String mCurrentLatitude = latitude;
        String longitude = forecastItem.longitude;
        String mCurrentLongitude = longitude;
        try {
          JSONArray complete = null;
          boolean isFileEmpty = false;
          String jsoncontent = "";
          // If the file exists, it is read whole, the five-entry limit and the id check are
          // applied, and the appended array is written back.
          if (new File(getFilesDir() + "/locations.txt").exists()) {
            FileInputStream fileInputStream = null;
            fileInputStream = openFileInput("locations.txt");
            if (fileInputStream != null) {
              BufferedReader bufferReader = new BufferedReader(new InputStreamReader(fileInputStream));
              String receiveString = "";
              StringBuilder stringBuilder = new StringBuilder();
              while ((receiveString = bufferReader.readLine()) != null) {
                stringBuilder.append(receiveString);
              }
              fileInputStream.close();
              jsoncontent = stringBuilder.toString();
            }
            JSONArray allLocations = new JSONArray(jsoncontent);
            // An array of exactly five entries blocks the add; the toast is shown and nothing is
            // written.
            if (allLocations.length() == 5) {
              WeatherUtils.showToast(MainActivity.this, getString(R.string.maximumNumberOfLocations));
              return;
            }
            for (int i = 0; i < allLocations.length(); i++) {
              // Second duplicate check, by location id, case-insensitive, against the file rather
              // than the rows on screen.
              if (allLocations.getJSONObject(i).getString("location").equalsIgnoreCase(newLocationName)) {
                WeatherUtils.showToast(MainActivity.this, "'" + newCityName + "' " + getString(R.string.wasAlreadyAdded));
                return;
              }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("location", newLocationName);
            jsonObject.put("city", newCityName);
            jsonObject.put("province", provinceName);
            jsonObject.put("country", countryName);
            allLocations.put(jsonObject);
            FileOutputStream fileOutput = null;
            // MODE_PRIVATE truncates the file, so the whole appended array replaces the old
            // content.
            fileOutput = openFileOutput("locations.txt", Context.MODE_PRIVATE);
            fileOutput.write(allLocations.toString().getBytes());
            fileOutput.close();
            WeatherUtils.showToast(MainActivity.this, "'" + newCityName + "' " + getString(R.string.hasBeenAdded));
            // true makes loadWeatherForCities open the detail screen for this place with its id,
            // coordinates and name.
            loadSavedLocations(true, newLocationName, mCurrentLatitude, mCurrentLongitude, newCityName);
          } else {
            // No file yet: a one-entry array is built here and written after the if-else, and then
            // the reload follows.
            isFileEmpty = true;
            complete = new JSONArray();
            JSONObject firstObject = new JSONObject();
            firstObject.put("location", newLocationName);
            firstObject.put("city", newCityName);
            firstObject.put("province", provinceName);
            firstObject.put("country", countryName);
            complete.put(firstObject);
          }
          // complete is non-null only on the new-file branch. The existing-file branch has already
          // written and reloaded, so it skips both blocks below.
          if (complete != null) {
            FileOutputStream fileOutput = null;
            fileOutput = openFileOutput("locations.txt", Context.MODE_PRIVATE);
            fileOutput.write(complete.toString().getBytes());
            fileOutput.close();
          }
          if (isFileEmpty) {
            WeatherUtils.showToast(MainActivity.this, "'" + newCityName + "' " + getString(R.string.hasBeenAdded));
            loadSavedLocations(true, newLocationName, mCurrentLatitude, mCurrentLongitude, newCityName);
          }
        } catch (IOException | JSONException e) {
          e.printStackTrace();
        }
      }
    });

    // Pull-to-refresh. Online, it starts a new location lookup and reloads the saved cities.
    // Offline, it only shows the no-internet toast and stops the spinner.
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        refreshLayout.setRefreshing(true);
        if (WeatherUtils.isNetworkAvailable(MainActivity.this)) {
          if (WeatherUtils.isLocationEnabled(MainActivity.this)) {
            locationIcon.setImageResource(R.drawable.icon_location_fill);

          } else {
            locationIcon.setImageResource(R.drawable.location_off);
            Toast.makeText(MainActivity.this, "Please Enable Your Location", Toast.LENGTH_SHORT).show();
          }
          // The fetcher object is not kept; its result goes to SimpleLocationCallback rather than
          // the listener used at startup.
          new LocationFetcher(getApplicationContext(), new SimpleLocationCallback(MainActivity.this));
          // Saved cities are reloaded only when some city ids have been gathered into cityIdsCsv.
          if (!cityIdsCsv.equalsIgnoreCase("")) {
            // false: the detail screen does not open after this reload.
            loadWeatherForCities(false, "", "", "", "");
          }
        } else {
          WeatherUtils.showToast(MainActivity.this, getString(R.string.no_internet));
          refreshLayout.setRefreshing(false);
        }
      }
    });
    recyclerView = findViewById(R.id.rvCities);
    historyText = findViewById(R.id.tvHistory);
    // The adapter shares savedLocationList, so later rebuilds of that list appear after
    // notifyDataSetChanged.
    adapter = new WeatherListAdapter(this, savedLocationList);
    recyclerView.setLayoutManager(new LinearLayoutManager(this,
        LinearLayoutManager.VERTICAL, false));
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(adapter);
    // savedLocationList is still empty at this point in onCreate, because the loads below are
    // asynchronous, so the history hint starts visible. This is the only place that sets it.
    if (adapter.getItemCount() == 0) {
      historyText.setVisibility(View.VISIBLE);
    } else {
      historyText.setVisibility(View.GONE);
    }

    // On a swipe, the row is removed from the adapter and then its id from locations.txt. City and
    // id are read first, while the position still points at that row.
    SwipeToDeleteCallback.OnSwipedListener simpleCallback = new SwipeToDeleteCallback.OnSwipedListener() {
      @Override
      public void onSwiped(RecyclerView.ViewHolder viewHolder2) {
        if (viewHolder2 instanceof WeatherListAdapter.ViewHolder) {
          String deletedCity = savedLocationList.get(viewHolder2.getAdapterPosition()).city;
          String deleteLocation = savedLocationList.get(viewHolder2.getAdapterPosition()).locationId;
          int adapterPosition = viewHolder2.getAdapterPosition();
          adapter.items.remove(adapterPosition);
          adapter.notifyItemRemoved(adapterPosition);
          WeatherUtils.showToast(MainActivity.this, "'" + deletedCity + "' " + getString(R.string.removedFromTheList));
          removeLocation(deleteLocation);
        }
      }
    };
    // The spinner stays on until the startup location lookup reports back.
    refreshLayout.setRefreshing(true);
    // Startup location lookup. With a fix, it stores the coordinates and loads air quality,
    // current weather and the saved cities. Without one, it falls back to the cached city or asks
    // for permission.
    new LocationFetcher(getApplicationContext(), new LocationFetcher.Listener() {
      @Override
      public void onLocationReceived(Location location) {
        // These assign the static fields, so loadAirQuality and loadWeather read the new
        // coordinates.
        latitude = String.valueOf(location.getLatitude());
        longitude = String.valueOf(location.getLongitude());
        loadAirQuality();
        refreshLayout.setRefreshing(true);
        try {
          // true makes loadWeather request the network with the coordinates just set, instead of
          // reloading them from the cached CurrentCity.
          loadWeather(true);
          loadSavedLocations(false, "", "", "", "");
        } catch (NullPointerException e) {
          refreshLayout.setRefreshing(false);
          e.printStackTrace();
          // A NullPointerException is logged and rethrown as a RuntimeException on the main
          // thread, which ends the app.
          throw new RuntimeException("This is a crash");
        }
      }

      @Override
      public void onLocationUnavailable() {
        // Coarse location is denied: a toast, the permission dialog, and only the saved cities
        // load, with the spinner stopped.
        int permissionStateCoarse = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionStateCoarse == PackageManager.PERMISSION_DENIED) {
          WeatherUtils.showToast(MainActivity.this, getString(R.string.grantLocationPermission));
          showLocationPermissionDialog();
          refreshLayout.setRefreshing(false);
          try {
            loadSavedLocations(false, "", "", "", "");
          } catch (NullPointerException e) {
            e.printStackTrace();
            throw new RuntimeException("This is a crash");
          }
        } else {
          // Permission is held but there is no fix. The cached CurrentCity is used if present;
          // false makes loadWeather read its coordinates from that cache first.
          SharedPreferences infoPreferences = getSharedPreferences("Info", Context.MODE_PRIVATE);
          String curLocation = infoPreferences.getString("CurrentCity", "");
          if (!curLocation.equalsIgnoreCase("")) {
            try {
              loadWeather(false);
              loadSavedLocations(false, "", "", "", "");
            } catch (NullPointerException e) {
              e.printStackTrace();
              throw new RuntimeException("This is a crash");
            }
          } else {
            refreshLayout.setRefreshing(false);
          }
        }
      }
    });

    // Opens the detail screen for the current city. The id comes from locationView's content
    // description, which the weather renderers set to the response's city id. The Location and
    // TimeZone extras mark this as the current location and carry its offset in seconds.
    loadMoreIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (WeatherUtils.isNetworkAvailable(MainActivity.this)) {
          Intent intent = new Intent(MainActivity.this, LocationDetailActivity.class);
          intent.putExtra("id", locationView.getContentDescription().toString());
          intent.putExtra("Location", "Location");
          intent.putExtra("TimeZone", String.valueOf(timezoneOffset));
          intent.putExtra("lat", latitude);
          intent.putExtra("lon", longitude);
          startActivity(intent);
        } else {
          WeatherUtils.showToast(MainActivity.this, getString(R.string.no_internet));
        }
      }
    });
    // Swipe handling is attached to the saved-city list only after its callback exists.
    ItemTouchHelper itemTouchHelper2 = new ItemTouchHelper(new SwipeToDeleteCallback(simpleCallback));
    itemTouchHelper2.attachToRecyclerView(recyclerView);
  }


  /**
   * Asks for the air quality of the static coordinates, once a fix has set them.
   */
  public final void loadAirQuality() {
    // The URL is built by concatenation, so latitude and longitude go in exactly as stored. Units
    // and lang are fixed, and apiKey is the appid.
    String pollutionUrl = "https://api.openweathermap.org/data/2.5/air_pollution?lat=" + latitude + "&lon=" + longitude
        + "&units=metric&lang=en&appid=" + apiKey;

    // air quality for the latest fix, loaded through the shared request queue
    RequestQueueSingleton requestQueue;
    // The shared queue is created lazily under a class lock, so two callers cannot build two
    // instances.
    synchronized (RequestQueueSingleton.class) {
      if (RequestQueueSingleton.instance == null) {
        RequestQueueSingleton.instance = new RequestQueueSingleton(this);
      }
      requestQueue = RequestQueueSingleton.instance;
    }
    // AirQualityResponseListener is given this activity for the reply; errors go to
    // EmptyRequestCallback.
    requestQueue.addToRequestQueue(new JsonObjectRequest(pollutionUrl, new AirQualityResponseListener(this), new EmptyRequestCallback()));
  }

    // Static cache
    public static String roundedTemp,
            adminAreaText;
    /**
     * apiKey is sent as appid by loadAirQuality. locationKey is read by locationPollTask and
     * parsed as weather JSON by updateWeatherViews.
     */
    public final String locationKey = "", apiKey = "YOUR_API_KEY";

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menus, menu);
        // The add menu item is handed to the search view.
        this.searchView.setMenuItem(menu.findItem(R.id.add));
        MenuItem removeAdsItem = menu.findItem(R.id.remove_ads);
        // remove_ads is visible only when the call returns false. onResume invalidates the menu,
        // so this is evaluated again on every resume.
        removeAdsItem.setVisible(!eh.j_2.a_2.a().g());
        return true;
    }

    // Polls until a location key is available, then refreshes the weather views
    public final Runnable locationPollTask = new Runnable() {
        @Override
        public void run() {
            // While locationKey is empty, the task reposts itself on handler every 50 ms. Once it
            // is non-empty, it renders once through updateWeatherViews and stops.
            if (locationKey.equalsIgnoreCase("")) {
                handler.postDelayed(locationPollTask, 50L);
            } else {
                updateWeatherViews();
            }
        }
    };

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so no menu click falls through to the superclass.
        int itemId = item.getItemId();
        if (itemId == R.id.remove_ads) {
            eh.j_2.a_2.a();
            rh.c_2.a_2.a(this, "toolbar-premium", -1);
        } else if (itemId == R.id.setting) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        return true;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 13333 must match the request code used when asking for the permission. Android delivers
        // an empty grantResults when the request is interrupted, hence the length check.
        // Only the first permission is checked.
        if ((requestCode == 13333) && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
            new LocationFetcher(getApplicationContext(), new CurrentLocationCallback(this));
    }

    /**
     * Redraws what is on screen in the unit settings, which may have changed while the activity
     * was paused. The cached forecast is reparsed, then each stored raw value (sunrise, sunset,
     * wind, temperature, humidity, visibility, snow, rain, pressure) is converted and written
     * again. Values still empty, as before the first response, are skipped.
     */
    @Override
    public final void onResume() {
        // checkGpsEnabled runs on every resume, so its dialog comes back each time while GPS is
        // off.
        checkGpsEnabled();
        super.onResume();
        // Makes onCreateOptionsMenu run again, so the remove_ads visibility is checked anew.
        invalidateOptionsMenu();

        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        // The forecast on screen is parsed again, so the hourly strip and the day rows take the
        // units set meanwhile.
        String forecast = getSharedPreferences("Info", MODE_PRIVATE).getString("ResponseDetail" + locationView.getContentDescription(), "");
        // The key joins "ResponseDetail" with the city id from locationView's content description.
        // With nothing cached under it, or before dailyList has an adapter, the reparse is
        // skipped.
        if (dailyList.getAdapter() != null && !forecast.isEmpty()) {
            clearDayForecasts();
            // This AirQualityCallback only supplies two empty working lists and the outer
            // reference. No call is made, and run() executes directly on the UI thread.
            AirQualityCallback cache = new AirQualityCallback(new ArrayList(), new ArrayList());
            new ForecastResponseHandler(cache, forecast, cache.tempArray, cache.weekAvg).run();
        }

        SharedPreferences prefs = getSharedPreferences("Info", Context.MODE_PRIVATE);
        String tempUnit = prefs.getString("UnitTemp", "");
        String windUnit = prefs.getString("UnitWind", "");
        String snowfallUnit = prefs.getString("UnitSnowfall", "");
        String visibilityUnit = prefs.getString("VisibilityUnit", "");
        String pressureUnit ;
        String timeFormat = prefs.getString("TimeFormat","");

        // Sunrise and sunset are Unix seconds as text, shown in the city's zone through
        // timezoneOffset. The setting "12" gives the pattern hh:mm a; any other value gives HH:mm.
        if(!sunriseTime.equalsIgnoreCase(""))
        {
            if(timeFormat.equalsIgnoreCase("12")) {
                sunriseView.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timezoneOffset, "hh:mm a"));
            }
            else {
                sunriseView.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timezoneOffset, "HH:mm"));
            }
        }

        if(!sunsetTime.equalsIgnoreCase(""))
        {
            if(timeFormat.equalsIgnoreCase("12")) {
                sunsetView.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timezoneOffset, "hh:mm a"));
            }
            else {
                sunsetView.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timezoneOffset, "HH:mm"));
            }
        }

        // The arc needs both times and uses HH:mm whatever the setting, along with the current
        // time in the city's zone.
        if(!sunsetTime.equalsIgnoreCase("") && !sunriseTime.equalsIgnoreCase(""))
        {
            sunView.setStartTime(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timezoneOffset, "HH:mm"));
            sunView.setEndTime(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timezoneOffset, "HH:mm"));
            sunView.setCurrentTime(WeatherUtils.formatTimestamp(System.currentTimeMillis() / 1000, timezoneOffset, "HH:mm"));
            sunView.setArcSolidColor(Color.parseColor("#20ffffff"));
            sunView.setArcColor(Color.WHITE);
            sunView.setBottomLineColor(Color.parseColor("#50FFFFFF"));
            sunView.setTimeTextColor(Color.WHITE);
            sunView.setSunColor(Color.parseColor("#e0c818"));
        }

        if(lastUpdateTime > 0) {
            timeFormat.equalsIgnoreCase("12");
        }

        // windSpeed is in m/s from the metric request. "kh" converts with metersPerSecondToKmh and
        // "mh" multiplies by 2.2369363, so 5 m/s shows as "11.18 mph". Any other setting shows the
        // raw m/s.
        if (!windSpeed.equalsIgnoreCase("")) {
            String speedStr = windSpeed;
            String unitLabel = " m/s";

            if (windUnit.equalsIgnoreCase("kh")) {
                speedStr = String.format("%.2f", WeatherUtils.metersPerSecondToKmh(Float.parseFloat(windSpeed)));
                unitLabel = " km/h";
            } else if (windUnit.equalsIgnoreCase("mh")) {
                speedStr = String.format("%.2f", Double.valueOf(windSpeed) * 2.2369363);
                unitLabel = " mph";
            }
            windSpeedView.setText(speedStr + unitLabel);
        }

        // F converts with celsiusToFahrenheit, and then both units round. For example, a converted
        // 70.88 shows as 71, and that rounded text is also stored in the static roundedTemp.
        if(!temperature.equalsIgnoreCase("")) {
            String tempValue = temperature;

            if (tempUnit.equalsIgnoreCase("F")) {
                temperatureUnitView.setText("°F");
                tempValue = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature)));
            } else {
                temperatureUnitView.setText("°C");
            }

            temperatureUnit = temperatureUnitView.getText().toString();
            roundedTemp = String.valueOf((int) Math.round(Double.parseDouble(tempValue)));
            temperatureView.setText(String.valueOf((int) Math.round(Double.parseDouble(tempValue))));
        }

        // Both branches pass the Fahrenheit temperature to heatIndex, and the result is treated as
        // Fahrenheit. The Celsius display converts it back with fahrenheitToCelsius. Until it is
        // reassigned below, humidityValue holds that heatIndex result.
        if(!temperature.equalsIgnoreCase("") && !humidityRaw.equalsIgnoreCase("")){

            float celsiusTemp = Float.valueOf(temperature);
            double feelsLike;
            double humidityValue;
            String feelsLikeUnit;

            if (tempUnit.equalsIgnoreCase("F")) {
                feelsLike = WeatherUtils.celsiusToFahrenheit(celsiusTemp);
                humidityValue = WeatherUtils.heatIndex(feelsLike, Double.valueOf(humidityRaw));
                feelsLikeUnit = "F";
            } else {
                feelsLike = WeatherUtils.celsiusToFahrenheit(celsiusTemp);
                humidityValue = WeatherUtils.heatIndex(feelsLike, Double.valueOf(humidityRaw));
                feelsLikeUnit = "C";
            }

            if (tempUnit.equalsIgnoreCase("F")) {
                feelsLikeView.setText(getString(R.string.feelsLike) + " " + (int)Math.round(Double.parseDouble(String.valueOf(humidityValue))) + "°" + feelsLikeUnit);
            }
            else{
                feelsLikeView.setText(getString(R.string.feelsLike) + " " + (int)Math.round(WeatherUtils.fahrenheitToCelsius(Double.valueOf(String.valueOf(humidityValue)))) + "°" + feelsLikeUnit);
            }

            String feelsLikeTempStr;

            if (tempUnit.equalsIgnoreCase("F")) {
                feelsLikeTempStr = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature)));
            } else {
                feelsLikeTempStr = temperature;
            }

            // Dew point: the temperature in the display unit goes to dewPoint with a flag, true
            // for Celsius. feelsLikeCelsius holds the result, which is rounded and shown with the
            // unit letter.
            double feelsLikeDouble = 0;
            boolean isCelsius;

            if (tempUnit.equalsIgnoreCase("F")) {
                feelsLikeDouble = Double.valueOf(feelsLikeTempStr);
                humidityValue = Double.valueOf(humidityRaw);
                feelsLikeUnit = "F";
                isCelsius = false;
            } else {
                feelsLikeDouble = Double.valueOf(feelsLikeTempStr);
                humidityValue = Double.valueOf(humidityRaw);
                feelsLikeUnit = "C";
                isCelsius = true;
            }

            double feelsLikeCelsius = WeatherUtils.dewPoint(feelsLikeDouble,humidityValue,isCelsius);

            int displayedFeelsLike = (int) Math.round(Double.parseDouble(String.valueOf(feelsLikeCelsius)));
            dewPointView.setText(displayedFeelsLike + "°" + feelsLikeUnit);
        }

        // Visibility arrives in metres. The setting "m" shows it raw; any other setting divides by
        // 1000 with two decimals, so 8500 shows as "8.50 km".
        if (!this.visibility.equalsIgnoreCase("")) {
            String visibilityStr;
            String visibilityUnitLabel;

            if (visibilityUnit.equalsIgnoreCase("m")) {
                visibilityStr = visibility;
                visibilityUnitLabel = " m";
            } else {
                visibilityStr = String.format("%.2f", Double.valueOf(visibility) / 1000);
                visibilityUnitLabel = " km";
            }
            visibilityView.setText(visibilityStr + visibilityUnitLabel);
        }

        // Amounts arrive in mm. ft and in go through WeatherUtils, and cm divides by 10, so 2.5 mm
        // shows as "0.25 cm". An unrecognised unit leaves the string "", which clears the text.
        if(!snowfall1h.equalsIgnoreCase("")){

            String displaySnowfallStr = "";

            if(snowfallUnit.equalsIgnoreCase("mm")){
                displaySnowfallStr = getString(R.string.snowfall1hmm) + ": " + String.format("%.2f", Float.valueOf(snowfall1h)) + " " + getString(R.string.mm);
            }
            else if(snowfallUnit.equalsIgnoreCase("ft")){
                displaySnowfallStr = getString(R.string.snowfall1hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToFeet(Double.valueOf(snowfall1h))) + " " + getString(R.string.ft);
            }
            else if(snowfallUnit.equalsIgnoreCase("in")){
                displaySnowfallStr = getString(R.string.snowfall1hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(snowfall1h) )) + " " + getString(R.string.in);
            }
            else if(snowfallUnit.equalsIgnoreCase("cm")){
                displaySnowfallStr = getString(R.string.snowfall1hft) + ": " + String.format("%.2f", Double.valueOf(snowfall1h) / 10 )  + " " + getString(R.string.cm);
            }
            snowfall1hView.setText(displaySnowfallStr);
        }

        if(!snowfall3h.equalsIgnoreCase("")) {
            String displaySnowfallStr = "";

            if (snowfallUnit.equalsIgnoreCase("mm")) {
                displaySnowfallStr = getString(R.string.snowfall3hmm) + ": " + String.format("%.2f", Float.valueOf(snowfall3h)) + " " + getString(R.string.mm);
            } else if (snowfallUnit.equalsIgnoreCase("ft")) {
                displaySnowfallStr = getString(R.string.snowfall3hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToFeet(Double.valueOf(snowfall3h))) + " " + getString(R.string.ft);
            } else if (snowfallUnit.equalsIgnoreCase("in")) {
                displaySnowfallStr = getString(R.string.snowfall3hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(snowfall3h))) + " " + getString(R.string.in);
            } else if (snowfallUnit.equalsIgnoreCase("cm")) {
                displaySnowfallStr = getString(R.string.snowfall3hft) + ": " + String.format("%.2f", Double.valueOf(snowfall3h) / 10) + " " + getString(R.string.cm);
            }
            snowfall3hView.setText(displaySnowfallStr);
        }

        // Rain uses the UnitSnowfall setting as well, with the same four units and labels taken
        // from the rainfall strings.
        if(!rainfall1h.equalsIgnoreCase("")) {
            String displaySnowfallStr = "";

            if (snowfallUnit.equalsIgnoreCase("mm")) {
                displaySnowfallStr = getString(R.string.rainfall1h) + ": " + String.format("%.2f", Float.valueOf(rainfall1h)) + " " + getString(R.string.mm);
            } else if (snowfallUnit.equalsIgnoreCase("ft")) {
                displaySnowfallStr = getString(R.string.rainfall1h) + ": " + String.format("%.2f", WeatherUtils.millimetersToFeet(Double.valueOf(rainfall1h))) + " " + getString(R.string.ft);
            } else if (snowfallUnit.equalsIgnoreCase("in")) {
                displaySnowfallStr = getString(R.string.rainfall1h) + ": " + String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(rainfall1h))) + " " + getString(R.string.in);
            } else if (snowfallUnit.equalsIgnoreCase("cm")) {
                displaySnowfallStr = getString(R.string.rainfall1h) + ": " + String.format("%.2f", Double.valueOf(rainfall1h) / 10) + " " + getString(R.string.cm);
            }
            rainfall1hView.setText(displaySnowfallStr);
        }

        if(!rainfall3h.equalsIgnoreCase("")) {
            String displaySnowfallStr = "";

            if (snowfallUnit.equalsIgnoreCase("mm")) {
                displaySnowfallStr = getString(R.string.rainfall3h) + ": " + String.format("%.2f", Float.valueOf(rainfall3h)) + " " + getString(R.string.mm);
            } else if (snowfallUnit.equalsIgnoreCase("ft")) {
                displaySnowfallStr = getString(R.string.rainfall3h) + ": " + String.format("%.2f", WeatherUtils.millimetersToFeet(Double.valueOf(rainfall3h))) + " " + getString(R.string.ft);
            } else if (snowfallUnit.equalsIgnoreCase("in")) {
                displaySnowfallStr = getString(R.string.rainfall3h) + ": " + String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(rainfall3h))) + " " + getString(R.string.in);
            } else if (snowfallUnit.equalsIgnoreCase("cm")) {
                displaySnowfallStr = getString(R.string.rainfall3h) + ": " + String.format("%.2f", Double.valueOf(rainfall3h) / 10) + " " + getString(R.string.cm);
            }
            rainfall3hView.setText(displaySnowfallStr);
        }

        // hpa and mbar both show the stored hPa value with one decimal, so 1013 becomes "1013.0".
        // An unrecognised unit returns from onResume here, which skips nothing because this block
        // comes last.
        if(!pressure.equalsIgnoreCase("")) {
            String formattedPressure;
            String unitLabel;

            pressureUnit = prefs.getString("PressureUnit", "");

            if (pressureUnit.equalsIgnoreCase("hpa")) {
                unitLabel = " hPa";
                formattedPressure = String.format("%.1f", Double.valueOf(pressure) * 1.00);
            } else if (pressureUnit.equalsIgnoreCase("mbar")) {
                unitLabel = " mBar";
                formattedPressure = String.format("%.1f", Double.valueOf(pressure) * 1.00);
            } else if (pressureUnit.equalsIgnoreCase("inhg")) {
                unitLabel = " inHg";
                formattedPressure = String.format("%.2f", WeatherUtils.pressureToInchesHg(Double.valueOf(pressure)));
            } else if (pressureUnit.equalsIgnoreCase("psi")) {
                unitLabel = " psi";
                formattedPressure = String.format("%.2f", WeatherUtils.hectopascalsToPsi(Double.valueOf(pressure)));
            } else if (pressureUnit.equalsIgnoreCase("bar")) {
                unitLabel = " bar";
                formattedPressure = String.format("%.3f", WeatherUtils.hectopascalsToBar(Double.valueOf(pressure)));
            } else if (pressureUnit.equalsIgnoreCase("cmhg")) {
                unitLabel = " cmHg";
                formattedPressure = String.format("%.2f", WeatherUtils.hectopascalsToCmHg(Double.valueOf(pressure)));
            } else if (pressureUnit.equalsIgnoreCase("mmhg")) {
                unitLabel = " mmHg";
                formattedPressure = String.format("%.1f", WeatherUtils.hectopascalsToMmHg(Double.valueOf(pressure)));
            } else {
                return;
            }
            pressureView.setText(formattedPressure + unitLabel);
        }

    }

    /**
     * Returns the date plusDays from now, formatted like "Mon, Jan 6" in English, in the zone
     * shifted timezoneOffset seconds from GMT.
     */
    public static String formatDateInZone(int plusDays,long timezoneOffset) {
        // Offsets of 0 or more get the prefix GMT+, and negative ones only GMT, so the minus sign
        // must come from formatGmtOffset's text. TimeZone.getTimeZone falls back to GMT for an ID
        // it cannot parse.
        String formattedOffset = (timezoneOffset >= 0 ? "GMT+" : "GMT") + WeatherUtils.formatGmtOffset(timezoneOffset);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d", new Locale("en"));
        sdf.setTimeZone(TimeZone.getTimeZone(formattedOffset));
        // The days are added to the current instant, and the date is then read in the target zone,
        // so near midnight it can differ from the device's own date.
        calendar.add(Calendar.DAY_OF_YEAR, plusDays);
        return sdf.format(new Date(calendar.getTimeInMillis()));
    }

    /**
     * Prompts to open location settings whenever the GPS provider is off, even if another provider
     * is on. The "No" button has a null listener, which only closes the dialog.
     */
    public final void checkGpsEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            new AlertDialog.Builder(this)
                .setTitle("GPS Settings")
                .setMessage("GPS is not enabled. Do you want to the settings Menu ?")
                .setPositiveButton("Yes", new GpsSettingsClickListener(this))
                .setNegativeButton("No", null)
                .show();
        }
    }

    public static String icon;
    public static String adminArea;
    public LinearLayout groundLevelLayout;
    public NestedScrollView layoutScroll;
    public int checkService = 0;

    // Fills the current-conditions views from the weather JSON held in locationKey.
    public final void updateWeatherViews() {
        try {
            // weather, main, sys and wind are read before any view changes, so a response missing
            // one of them leaves the screen untouched.
            JSONObject response = new JSONObject(this.locationKey);
            JSONArray weatherArray = response.getJSONArray("weather");
            JSONObject main = response.getJSONObject("main");
            JSONObject sys = response.getJSONObject("sys");
            JSONObject wind = response.getJSONObject("wind");
            // All unit keys default to "", which matches none of the unit
            // branches.
            SharedPreferences sharedPreferences = getSharedPreferences("Info", Context.MODE_PRIVATE);
            if (response.has("visibility")) {
                if (sharedPreferences.getString("VisibilityUnit", "").equalsIgnoreCase("m")) {
                    this.visibilityView.setText(response.getString("visibility") + " m");
                } else {
                    this.visibilityView.setText(String.format("%.2f", new Object[]{Double.valueOf(Double.valueOf(String.valueOf(Double.valueOf(response.getString("visibility")))).doubleValue() / 1000.0d)}) + " km");
                }
                // Fog labels step at 20, 100, 200, 400 and 1000 metres. For example, 150 gives the
                // fog label, and 1500 hides the label.
                int intValue = Integer.valueOf(response.getString("visibility")).intValue();
                if (intValue <= 1000) {
                    if (intValue <= 20) {
                        this.fogView.setText(getString(R.string.denseFog));
                    } else if (intValue > 20 && intValue <= 100) {
                        this.fogView.setText(getString(R.string.thickFog));
                    } else if (intValue > 100 && intValue <= 200) {
                        this.fogView.setText(getString(R.string.fog));
                    } else if (intValue > 200 && intValue <= 400) {
                        this.fogView.setText(getString(R.string.moderateFog));
                    } else if (intValue > 400 && intValue <= 1000) {
                        this.fogView.setText(getString(R.string.veryPoor));
                    }
                    this.fogView.setVisibility(View.VISIBLE);
                } else {
                    this.fogView.setVisibility(View.GONE);
                }
            } else {
                this.visibilityView.setText("N/A");
                this.fogView.setVisibility(View.GONE);
            }
            // Each amount line is shown only when its key, 1h or 3h, is present. An unrecognised
            // unit makes the line visible but leaves its old text.
            if (response.has("rain")) {
                JSONObject rain = response.getJSONObject("rain");
                String rainUnit = sharedPreferences.getString("UnitSnowfall", "");
                this.rainLayout.setVisibility(View.VISIBLE);
                if (rain.has("1h")) {
                    this.rainfall1hView.setVisibility(View.VISIBLE);
                    if (rainUnit.equalsIgnoreCase("mm")) {
                        this.rainfall1hView.setText(getString(R.string.rainfall1h) + ": " + String.format("%.2f", new Object[]{Float.valueOf(Float.valueOf(String.valueOf(Float.valueOf(rain.getString("1h")))).floatValue())}) + " " + getString(R.string.mm));
                    } else if (rainUnit.equalsIgnoreCase("ft")) {
                        this.rainfall1hView.setText(getString(R.string.rainfall1h) + ": " + String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.millimetersToFeet(Double.valueOf(String.valueOf(Double.valueOf(rain.getString("1h")))).doubleValue()))}) + " " + getString(R.string.ft));
                    } else if (rainUnit.equalsIgnoreCase("in")) {
                        this.rainfall1hView.setText(getString(R.string.rainfall1h) + ": " + String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.millimetersToInches(Double.valueOf(String.valueOf(Double.valueOf(rain.getString("1h")))).doubleValue()))}) + " " + getString(R.string.in));
                    } else if (rainUnit.equalsIgnoreCase("cm")) {
                        this.rainfall1hView.setText(getString(R.string.rainfall1h) + ": " + String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.millimetersToCentimeters(Double.valueOf(String.valueOf(Double.valueOf(rain.getString("1h")))).doubleValue()))}) + " " + getString(R.string.cm));
                    }
                } else {
                    this.rainfall1hView.setVisibility(View.GONE);
                }
                if (rain.has("3h")) {
                    this.rainfall3hView.setVisibility(View.VISIBLE);
                    if (rainUnit.equalsIgnoreCase("mm")) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(getString(R.string.rainfall3h));
                        sb.append(": ");
                        sb.append(String.format("%.2f", new Object[]{Float.valueOf(Float.valueOf(String.valueOf(Float.valueOf(rain.getString("3h")))).floatValue())}));
                        sb.append(" ");
                        sb.append(getString(R.string.mm));
                        this.rainfall3hView.setText(sb.toString());
                    } else if (rainUnit.equalsIgnoreCase("ft")) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(getString(R.string.rainfall3h));
                        sb2.append(": ");
                        sb2.append(String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.millimetersToFeet(Double.valueOf(String.valueOf(Double.valueOf(rain.getString("3h")))).doubleValue()))}));
                        sb2.append(" ");
                        sb2.append(getString(R.string.ft));
                        this.rainfall3hView.setText(sb2.toString());
                    } else if (rainUnit.equalsIgnoreCase("in")) {
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append(getString(R.string.rainfall3h));
                        sb3.append(": ");
                        sb3.append(String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.millimetersToInches(Double.valueOf(String.valueOf(Double.valueOf(rain.getString("3h")))).doubleValue()))}));
                        sb3.append(" ");
                        sb3.append(getString(R.string.in));
                        this.rainfall3hView.setText(sb3.toString());
                    } else if (rainUnit.equalsIgnoreCase("cm")) {
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append(getString(R.string.rainfall3h));
                        sb4.append(": ");
                        sb4.append(String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.millimetersToCentimeters(Double.valueOf(String.valueOf(Double.valueOf(rain.getString("3h")))).doubleValue()))}));
                        sb4.append(" ");
                        sb4.append(getString(R.string.cm));
                        this.rainfall3hView.setText(sb4.toString());
                    }
                } else {
                    this.rainfall3hView.setVisibility(View.GONE);
                }
            } else {
                this.rainLayout.setVisibility(View.GONE);
            }
            if (response.has("snow")) {
                JSONObject snow = response.getJSONObject("snow");
                this.snowLayout.setVisibility(View.VISIBLE);
                String snowUnit = sharedPreferences.getString("UnitSnowfall", "");
                if (snow.has("1h")) {
                    this.snowfall1hView.setVisibility(View.VISIBLE);
                    if (snowUnit.equalsIgnoreCase("mm")) {
                        this.snowfall1hView.setText(getString(R.string.snowfall1hmm) + ": " + String.format("%.2f", new Object[]{Float.valueOf(Float.valueOf(String.valueOf(Float.valueOf(snow.getString("1h")))).floatValue())}) + " " + getString(R.string.mm));
                    } else if (snowUnit.equalsIgnoreCase("ft")) {
                        this.snowfall1hView.setText(getString(R.string.snowfall1hft) + ": " + String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.millimetersToFeet(Double.valueOf(String.valueOf(Double.valueOf(snow.getString("1h")))).doubleValue()))}) + " " + getString(R.string.ft));
                    } else if (snowUnit.equalsIgnoreCase("in")) {
                        this.snowfall1hView.setText(getString(R.string.snowfall1hft) + ": " + String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.millimetersToInches(Double.valueOf(String.valueOf(Double.valueOf(snow.getString("1h")))).doubleValue()))}) + " " + getString(R.string.in));
                    } else if (snowUnit.equalsIgnoreCase("cm")) {
                        this.snowfall1hView.setText(getString(R.string.snowfall1hft) + ": " + String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.millimetersToCentimeters(Double.valueOf(String.valueOf(Double.valueOf(snow.getString("1h")))).doubleValue()))}) + " " + getString(R.string.cm));
                    }
                } else {
                    this.snowfall1hView.setVisibility(View.GONE);
                }
                if (snow.has("3h")) {
                    this.snowfall3hView.setVisibility(View.VISIBLE);
                    if (snowUnit.equalsIgnoreCase("mm")) {
                        this.snowfall3hView.setText(getString(R.string.snowfall3hmm) + ": " + String.format("%.2f", new Object[]{Float.valueOf(Float.valueOf(String.valueOf(Float.valueOf(snow.getString("3h")))).floatValue())}) + " " + getString(R.string.mm));
                    } else if (snowUnit.equalsIgnoreCase("ft")) {
                        this.snowfall3hView.setText(getString(R.string.snowfall3hft) + ": " + String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.millimetersToFeet(Double.valueOf(String.valueOf(Double.valueOf(snow.getString("3h")))).doubleValue()))}) + " " + getString(R.string.ft));
                    } else if (snowUnit.equalsIgnoreCase("in")) {
                        this.snowfall3hView.setText(getString(R.string.snowfall3hft) + ": " + String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.millimetersToInches(Double.valueOf(String.valueOf(Double.valueOf(snow.getString("3h")))).doubleValue()))}) + " " + getString(R.string.in));
                    } else if (snowUnit.equalsIgnoreCase("cm")) {
                        this.snowfall3hView.setText(getString(R.string.snowfall3hft) + ": " + String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.millimetersToCentimeters(Double.valueOf(String.valueOf(Double.valueOf(snow.getString("3h")))).doubleValue()))}) + " " + getString(R.string.cm));
                    }
                } else {
                    this.snowfall3hView.setVisibility(View.GONE);
                }
            } else {
                this.snowLayout.setVisibility(View.GONE);
            }
            if (weatherArray.length() > 0) {
                String description = weatherArray.getJSONObject(0).getString("description");
                String iconCode = weatherArray.getJSONObject(0).getString("icon");
                this.descriptionView.setText(WeatherUtils.capitalizeWords(description));
                WeatherUtils.setWeatherIcon(iconCode, this.weatherIcon);
            }
            String temp = main.getString("temp");
            String pressure = main.getString("pressure");
            String humidity = main.getString("humidity");
            String windSpeed = wind.getString("speed");
            // adminArea is reset here, before the geocoder branch may set it, so a value left by
            // an earlier render is not reused.
            adminArea = "";
            String pressureUnit = sharedPreferences.getString("PressureUnit", "");
            // grnd_level is optional. When it is present it is converted to the pressure unit, and
            // an unrecognised unit leaves the previous ground-level text.
            if (main.has("grnd_level")) {
                this.groundLevelLayout.setVisibility(View.VISIBLE);
                if (pressureUnit.equalsIgnoreCase("hpa")) {
                    this.groundLevelText.setText(getString(R.string.groundLevel) + " " + String.format("%.1f", new Object[]{Double.valueOf(WeatherUtils.pressureToHectopascals(Double.valueOf(String.valueOf(Double.valueOf(main.getString("grnd_level")))).doubleValue()))}) + " hPa");
                } else {
                    StringBuilder sb5 = new StringBuilder();
                    sb5.append(getString(R.string.groundLevel));
                    sb5.append(" ");
                    if (pressureUnit.equalsIgnoreCase("mbar")) {
                        sb5.append(String.format("%.1f", new Object[]{Double.valueOf(WeatherUtils.pressureToHectopascals(Double.valueOf(String.valueOf(Double.valueOf(main.getString("grnd_level")))).doubleValue()))}));
                        sb5.append(" mBar");
                        this.groundLevelText.setText(sb5.toString());
                    } else if (pressureUnit.equalsIgnoreCase("inhg")) {
                        sb5.append(String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.pressureToInchesHg(Double.valueOf(String.valueOf(Double.valueOf(main.getString("grnd_level")))).doubleValue()))}));
                        sb5.append(" inHg");
                        this.groundLevelText.setText(sb5.toString());
                    } else if (pressureUnit.equalsIgnoreCase("psi")) {
                        sb5.append(String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.hectopascalsToPsi(Double.valueOf(String.valueOf(Double.valueOf(main.getString("grnd_level")))).doubleValue()))}));
                        sb5.append(" psi");
                        this.groundLevelText.setText(sb5.toString());
                    } else if (pressureUnit.equalsIgnoreCase("bar")) {
                        this.groundLevelText.setText(getString(R.string.groundLevel) + " " + String.format("%.3f", new Object[]{Double.valueOf(WeatherUtils.hectopascalsToBar(Double.valueOf(String.valueOf(Double.valueOf(main.getString("grnd_level")))).doubleValue()))}) + " bar");
                    } else if (pressureUnit.equalsIgnoreCase("cmhg")) {
                        sb5.append(String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.hectopascalsToCmHg(Double.valueOf(main.getString("grnd_level")).doubleValue()))}));
                        sb5.append(" cmHg");
                        this.groundLevelText.setText(sb5.toString());
                    } else if (pressureUnit.equalsIgnoreCase("mmhg")) {
                        sb5.append(String.format("%.1f", new Object[]{Double.valueOf(WeatherUtils.hectopascalsToMmHg(Double.valueOf(String.valueOf(Double.valueOf(main.getString("grnd_level")))).doubleValue()))}));
                        sb5.append(" mmHg");
                        this.groundLevelText.setText(sb5.toString());
                    }
                }
            } else {
                this.groundLevelLayout.setVisibility(View.GONE);
            }
            // The wind animation speed is the km/h value truncated to an int, with a minimum of 1.
            // For example, 0.2 m/s, about 0.72 km/h, still animates at 1.
            if (((int) WeatherUtils.metersPerSecondToKmh(Float.parseFloat(windSpeed))) < 1) {
                this.windView.setWindSpeed(1.0f);
            } else {
                this.windView.setWindSpeed((float) ((int) WeatherUtils.metersPerSecondToKmh(Float.parseFloat(windSpeed))));
            }
            if (wind.has("deg")) {
                this.windDirectionView.setText(WeatherUtils.degreesToCompass(Double.valueOf(String.valueOf(Double.valueOf(wind.getString("deg"))))));
            } else {
                this.windDirectionView.setText("-");
            }
            this.windView.start();
            String tempUnitSetting = sharedPreferences.getString("UnitTemp", "");
            String tempUnit;
            // temp is replaced by the display value. Later dew-point and feels-like steps read it
            // in that unit, and the dewPoint flag is true for Celsius.
            if (tempUnitSetting.equalsIgnoreCase("F")) {
                temp = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp).floatValue()));
                tempUnit = "F";
            } else {
                tempUnit = "C";
            }
            this.temperatureView.setText(String.valueOf((int) Math.round(Double.parseDouble(temp))));
            this.temperatureUnitView.setText("°" + tempUnit);
            double humidityValue, fahrenheit;
            if (tempUnitSetting.equalsIgnoreCase("F")) {
                fahrenheit = Double.valueOf(temp).doubleValue();
                humidityValue = Double.valueOf(humidity);
            } else {
                fahrenheit = Double.valueOf(String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp).floatValue()))).doubleValue();
                humidityValue = Double.valueOf(humidity);
            }
            String feelsLike = String.valueOf(WeatherUtils.heatIndex(fahrenheit, humidityValue));
            int dewPoint = (int) Math.round(Double.parseDouble(String.valueOf(WeatherUtils.dewPoint(Double.valueOf(temp), Double.valueOf(humidity), !tempUnitSetting.equalsIgnoreCase("F")))));
            this.dewPointView.setText(dewPoint + "°" + tempUnit);
            // The comfort levels are given in Celsius.
            if (tempUnitSetting.equalsIgnoreCase("F")) {
                dewPoint = (int) WeatherUtils.fahrenheitToCelsius(Double.valueOf(String.valueOf(dewPoint)));
            }
            // Bands on the Celsius dew point: below 10 dry, 10 to 16 comfortable, 17 to 18 sticky,
            // 19 to 21 uncomfortable, above 21 very uncomfortable. For example, 60 °F truncates to
            // 15 °C, which counts as comfortable.
            if (dewPoint < 10) {
                this.comfortView.setText(getString(R.string.aDry));
            } else if (dewPoint >= 10 && dewPoint <= 16) {
                this.comfortView.setText(getString(R.string.dryComfortable));
            } else if (dewPoint > 16 && dewPoint <= 18) {
                this.comfortView.setText(getString(R.string.gettingSticky));
            } else if (dewPoint > 18 && dewPoint <= 21) {
                this.comfortView.setText(getString(R.string.uncomfortable));
            } else if (dewPoint > 21) {
                this.comfortView.setText(getString(R.string.veryUncomfortable));
            }
            if (tempUnitSetting.equalsIgnoreCase("F")) {
                this.feelsLikeView.setText(getString(R.string.feelsLike) + " " + ((int) Math.round(Double.parseDouble(feelsLike))) + "°" + tempUnit);
            } else {
                this.feelsLikeView.setText(getString(R.string.feelsLike) + " " + ((int) Math.round(WeatherUtils.fahrenheitToCelsius(Double.valueOf(feelsLike).doubleValue()))) + "°" + tempUnit);
            }
            this.humidityView.setText(humidity + "%");
            ((TextView) findViewById(R.id.tvWindCondition)).setText(WeatherUtils.beaufortDescription(this, Double.valueOf(windSpeed).doubleValue()));
            String windUnitSetting = sharedPreferences.getString("UnitWind", "");
            String windUnit;
            if (windUnitSetting.equalsIgnoreCase("kh")) {
                windSpeed = String.format("%.2f", new Object[]{Float.valueOf(WeatherUtils.metersPerSecondToKmh(Float.parseFloat(windSpeed)))});
                windUnit = " km/h";
            } else if (windUnitSetting.equalsIgnoreCase("mh")) {
                windSpeed = String.format("%.2f", new Object[]{Double.valueOf(Double.valueOf(windSpeed).doubleValue() * 2.2369363d)});
                windUnit = " mph";
            } else {
                windUnit = " m/s";
            }
            this.windSpeedView.setText(windSpeed + windUnit);
            // Without a TimeZone extra in the launching intent, the offset is taken from
            // sys.timezone; with one, the current timezoneOffset stays.
            if (!getIntent().hasExtra("TimeZone")) {
                this.timezoneOffset = Long.valueOf(sys.getString("timezone")).longValue();
            }
            // hpa and mbar both go through pressureToHectopascals and show one decimal. An
            // unrecognised unit leaves the previous pressure text.
            if (pressureUnit.equalsIgnoreCase("hpa")) {
                StringBuilder sb6 = new StringBuilder();
                sb6.append(String.format("%.1f", new Object[]{Double.valueOf(WeatherUtils.pressureToHectopascals(Double.valueOf(String.valueOf(Double.valueOf(pressure))).doubleValue()))}));
                sb6.append(" hPa");
                this.pressureView.setText(sb6.toString());
            } else if (pressureUnit.equalsIgnoreCase("mbar")) {
                StringBuilder sb7 = new StringBuilder();
                sb7.append(String.format("%.1f", new Object[]{Double.valueOf(WeatherUtils.pressureToHectopascals(Double.valueOf(String.valueOf(Double.valueOf(pressure))).doubleValue()))}));
                sb7.append(" mBar");
                this.pressureView.setText(sb7.toString());
            } else if (pressureUnit.equalsIgnoreCase("inhg")) {
                StringBuilder sb8 = new StringBuilder();
                sb8.append(String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.pressureToInchesHg(Double.valueOf(String.valueOf(Double.valueOf(pressure))).doubleValue()))}));
                sb8.append(" inHg");
                this.pressureView.setText(sb8.toString());
            } else if (pressureUnit.equalsIgnoreCase("psi")) {
                StringBuilder sb9 = new StringBuilder();
                sb9.append(String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.hectopascalsToPsi(Double.valueOf(String.valueOf(Double.valueOf(pressure))).doubleValue()))}));
                sb9.append(" psi");
                this.pressureView.setText(sb9.toString());
            } else if (pressureUnit.equalsIgnoreCase("bar")) {
                StringBuilder sb10 = new StringBuilder();
                sb10.append(String.format("%.3f", new Object[]{Double.valueOf(WeatherUtils.hectopascalsToBar(Double.valueOf(String.valueOf(Double.valueOf(pressure))).doubleValue()))}));
                sb10.append(" bar");
                this.pressureView.setText(sb10.toString());
            } else if (pressureUnit.equalsIgnoreCase("cmhg")) {
                StringBuilder sb11 = new StringBuilder();
                sb11.append(String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.hectopascalsToCmHg(Double.valueOf(String.valueOf(Double.valueOf(pressure))).doubleValue()))}));
                sb11.append(" cmHg");
                this.pressureView.setText(sb11.toString());
            } else if (pressureUnit.equalsIgnoreCase("mmhg")) {
                StringBuilder sb12 = new StringBuilder();
                sb12.append(String.format("%.1f", new Object[]{Double.valueOf(WeatherUtils.hectopascalsToMmHg(Double.valueOf(String.valueOf(Double.valueOf(pressure))).doubleValue()))}));
                sb12.append(" mmHg");
                this.pressureView.setText(sb12.toString());
            }
            String timeFormat = sharedPreferences.getString("TimeFormat", "");
            String timePattern = timeFormat.equalsIgnoreCase("12") ? "hh:mm a" : "HH:mm";
            this.sunriseTime = sys.getString("sunrise");
            this.sunsetTime = sys.getString("sunset");
            this.sunriseView.setText(WeatherUtils.formatTimestamp(Long.parseLong(this.sunriseTime), this.timezoneOffset, timePattern));
            this.sunsetView.setText(WeatherUtils.formatTimestamp(Long.parseLong(this.sunsetTime), this.timezoneOffset, timePattern));
            long currentSeconds = System.currentTimeMillis() / 1000;
            this.sunView.setStartTime(WeatherUtils.formatTimestamp(Long.parseLong(this.sunriseTime), this.timezoneOffset, "HH:mm"));
            this.sunView.setEndTime(WeatherUtils.formatTimestamp(Long.parseLong(this.sunsetTime), this.timezoneOffset, "HH:mm"));
            this.sunView.setCurrentTime(WeatherUtils.formatTimestamp(currentSeconds, this.timezoneOffset, "HH:mm"));
            this.sunView.setArcSolidColor(Color.parseColor("#20FFFFFF"));
            this.sunView.setArcColor(Color.parseColor("#FFFFFF"));
            this.sunView.setBottomLineColor(Color.parseColor("#50FFFFFF"));
            this.sunView.setTimeTextColor(Color.parseColor("#FFFFFF"));
            this.sunView.setSunColor(Color.parseColor("#e0c818"));
            // Day length: sunset and sunrise are formatted in the city's zone and parsed back in
            // the device zone, so both shift equally. For example, 43,500,000 ms shows as 12 hrs 5
            // mins. A ParseException leaves the old text.
            DateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
            try {
                String sunsetText = WeatherUtils.formatTimestamp(Long.parseLong(this.sunsetTime), this.timezoneOffset, "dd/M/yyyy HH:mm:ss");
                String sunriseText = WeatherUtils.formatTimestamp(Long.parseLong(this.sunriseTime), this.timezoneOffset, "dd/M/yyyy HH:mm:ss");
                long dayLength = dateFormat.parse(sunsetText).getTime() - dateFormat.parse(sunriseText).getTime();
                long days = dayLength / 86400000;
                long dayRemainder = dayLength % 86400000;
                long hours = dayRemainder / 3600000;
                long hourRemainder = dayRemainder % 3600000;
                long minutes = hourRemainder / 60000;
                long seconds = (hourRemainder % 60000) / 1000;
                this.dayLengthView.setText(hours + " " + getString(R.string.hrs) + " " + minutes + " " + getString(R.string.mins));
            } catch (ParseException ignored) {
            }
            response.getString("dt");
            String cityName = response.getString("name");
            if (response.has("clouds")) {
                this.cloudsView.setText(response.getJSONObject("clouds").getString("all") + "%");
            }
            String displayCountry = new Locale("", sys.getString("country")).getDisplayCountry();
            this.locationView.setSelected(true);
            // The response's city and country are shown unless latitude is empty and longitude is
            // not; only that case reverse-geocodes the coordinates.
            if (!latitude.equalsIgnoreCase("") || longitude.equalsIgnoreCase("")) {
                this.locationView.setText(cityName + ", " + displayCountry);
            } else {
                // Build the location line from the reverse-geocoded address.
                String subLocality = null;
                String locality;
                String countryName;
                boolean noLocality;
                try {
                    // Any failure, including an empty result list from getFromLocation, lands in
                    // the outer catch, which sets locality and countryName to null.
                    List<Address> fromLocation = new Geocoder(this, Locale.getDefault()).getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
                    fromLocation.get(0).getLocality();
                    fromLocation.get(0).getSubLocality();
                    fromLocation.get(0).getFeatureName();
                    fromLocation.get(0).getAdminArea();
                    fromLocation.get(0).getSubAdminArea();
                    fromLocation.get(0).getSubLocality();
                    fromLocation.get(0).getCountryName();
                    subLocality = fromLocation.get(0).getSubLocality() != null ? fromLocation.get(0).getSubLocality() + ", " : "";
                    if (fromLocation.get(0).getLocality() != null) {
                        locality = fromLocation.get(0).getLocality() + ", ";
                        noLocality = false;
                    } else {
                        noLocality = true;
                        locality = "";
                    }
                    countryName = null;
                    try {
                        if (fromLocation.get(0).getAdminArea() != null) {
                            adminArea = fromLocation.get(0).getAdminArea() + ", ";
                        } else {
                            adminArea = "";
                        }
                        try {
                            countryName = fromLocation.get(0).getCountryName() != null ? fromLocation.get(0).getCountryName() : "";
                        } catch (Exception e) {
                            countryName = "";
                        }
                    } catch (Exception e) {
                        // the country name stays null
                    }
                } catch (Exception e) {
                    countryName = null;
                    locality = null;
                    noLocality = false;
                }
                try {
                    // With a Location extra, the geocoded parts make up the label; otherwise the
                    // CityName extra is combined with the admin area and country. A missing
                    // locality then replaces either label with the response's city, admin area and
                    // country.
                    if (getIntent().hasExtra("Location")) {
                        this.locationView.setText(subLocality + locality + adminArea + countryName);
                    } else {
                        this.locationView.setText(getIntent().getStringExtra("CityName") + ", " + adminArea + countryName);
                    }
                    if (noLocality) {
                        this.locationView.setText(cityName + ", " + adminArea + displayCountry);
                    }
                } catch (Exception e) {
                    this.locationView.setText(cityName + ", " + displayCountry);
                    e.printStackTrace();
                }
            }
            // This updated time is formatted in the device's zone and locale, not with
            // timezoneOffset.
            String updatedPattern = timeFormat.equalsIgnoreCase("12") ? "EEE, MMM d, hh:mm a" : "EEE, MMM d, HH:mm";
            Date date = new Date(currentSeconds * 1000);
            DateFormat updatedFormat = new SimpleDateFormat(updatedPattern, Locale.getDefault());
            this.updatedView.setText(getString(R.string.updated) + ": " + updatedFormat.format(date));
            // Showing the blocks and stopping the spinner happen only when nothing above threw.
            this.contentLayout.setVisibility(View.VISIBLE);
            this.cloudsLayout.setVisibility(View.VISIBLE);
            this.currentLayout.setVisibility(View.VISIBLE);
            this.refreshLayout.setRefreshing(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String selectedCityId;
    public static String selectedCityName;
    public static String lastSearchQuery;
    public LinearLayout secondaryLayout;


    /**
     * Shows current weather. With refresh false, it first loads coordinates from the cached
     * CurrentCity. Offline, it renders that cached response directly, step by step like
     * applyWeather. Online with a latitude, it requests /weather and hands the reply to
     * MainCityLoadTask on the UI thread. Online without a latitude, it only stops the spinner.
     */
    public final void loadWeather(boolean refresh) {
        if (!refresh) {
            try {
                SharedPreferences prefe = getSharedPreferences("Info", MODE_PRIVATE);

                // If the cache does not parse, the exception is only logged and the static
                // coordinates keep their previous values.
                JSONObject json = new JSONObject(prefe.getString("CurrentCity", ""));


                latitude = json.getJSONObject("coord").getString("lat");
                longitude = json.getJSONObject("coord").getString("lon");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!WeatherUtils.isNetworkAvailable(this)) {
            // No network: show the last saved response
            refreshLayout.setRefreshing(false);
            String responseValue = "";
            SharedPreferences preferences = getSharedPreferences("Info", MODE_PRIVATE);
            responseValue = preferences.getString("CurrentCity", "");

            try {


                // The block is shown before parsing, so it appears even if the cached response
                // then fails to parse.
                currentLayout.setVisibility(View.VISIBLE);


                JSONObject json2 = new JSONObject(responseValue);

                // A cached reply without weather is treated as a server error and only produces a
                // toast.
                if (!json2.has("weather")) {

                    WeatherUtils.showToast(this, getString(R.string.internalServerError));


                } else {


                    JSONArray arrayJson = json2.getJSONArray("weather");

                    JSONObject jsonObject = json2.getJSONObject("main");


                    JSONObject sys = json2.getJSONObject("sys");

                    JSONObject windObject = json2.getJSONObject("wind");


                    SharedPreferences preferences2 = getSharedPreferences("Info", MODE_PRIVATE);


                    if (json2.has("rain")) {

                        JSONObject rainObject = json2.getJSONObject("rain");

                        String rainfall = preferences2.getString("UnitSnowfall", "");
                        rainLayout.setVisibility(View.VISIBLE);

                        if (rainObject.has("1h")) {

                            // Raw amounts are kept in fields so that onResume can redraw them in a
                            // new unit.
                            rainfall1h = rainObject.getString("1h");
                            rainfall1hView.setVisibility(View.VISIBLE);
                            if (rainfall.equalsIgnoreCase("mm")) {

                                rainfall1hView.setText(getString(R.string.rainfall1h) + ": " + String.format("%.2f", Float.valueOf(rainObject.getString("1h"))) + " " + getString(R.string.mm));

                            } else if (rainfall.equalsIgnoreCase("ft")) {
                                rainfall1hView.setText(getString(R.string.rainfall1h) + ": " + String.format("%.2f", WeatherUtils.millimetersToFeet(Double.valueOf(rainObject.getString("1h")))) + " " + getString(R.string.ft));

                            } else if (rainfall.equalsIgnoreCase("in")) {

                                rainfall1hView.setText(getString(R.string.rainfall1h) + ": " + String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(rainObject.getString("1h")))) + " " + getString(R.string.in));

                            } else if (rainfall.equalsIgnoreCase("cm")) {

                                rainfall1hView.setText(getString(R.string.rainfall1h) + ": " + String.format("%.2f", WeatherUtils.millimetersToCentimeters(Double.valueOf(rainObject.getString("1h")))) + " " + getString(R.string.cm));

                            }
                        } else {
                            rainfall1hView.setVisibility(View.GONE);
                        }
                        if (rainObject.has("3h")) {
                            rainfall3h = rainObject.getString("3h");
                            rainfall3hView.setVisibility(View.VISIBLE);
                            if (rainfall.equalsIgnoreCase("mm")) {
                                rainfall3hView.setText(getString(R.string.rainfall3h) + ": " + String.format("%.2f", Float.valueOf(rainObject.getString("3h"))) + " " + getString(R.string.mm));

                            } else if (rainfall.equalsIgnoreCase("ft")) {
                                rainfall3hView.setText(getString(R.string.rainfall3h) + ": " + String.format("%.2f", WeatherUtils.millimetersToFeet(Double.valueOf(rainObject.getString("3h")))) + " " + getString(R.string.ft));

                            } else if (rainfall.equalsIgnoreCase("in")) {

                                rainfall3hView.setText(getString(R.string.rainfall3h) + ": " + String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(rainObject.getString("3h")))) + " " + getString(R.string.in));

                            } else if (rainfall.equalsIgnoreCase("cm")) {

                                rainfall3hView.setText(getString(R.string.rainfall3h) + ": " + String.format("%.2f", WeatherUtils.millimetersToCentimeters(Double.valueOf(rainObject.getString("3h")))) + " " + getString(R.string.cm));

                            }
                        } else {
                            rainfall3hView.setVisibility(View.GONE);
                        }

                    } else {
                        rainLayout.setVisibility(View.GONE);
                    }

                    if (json2.has("snow")) {
                        JSONObject snowObject = json2.getJSONObject("snow");
                        snowLayout.setVisibility(View.VISIBLE);
                        String snow = preferences2.getString("UnitSnowfall", "");
                        if (snowObject.has("1h")) {
                            snowfall1h = snowObject.getString("1h");
                            snowfall1hView.setVisibility(View.VISIBLE);
                            if (snow.equalsIgnoreCase("mm")) {
                                snowfall1hView.setText(getString(R.string.snowfall1hmm) + ": " + String.format("%.2f", Float.valueOf(snowObject.getString("1h"))) + " " + getString(R.string.mm));

                            } else if (snow.equalsIgnoreCase("ft")) {
                                snowfall1hView.setText(getString(R.string.snowfall1hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToFeet(Double.valueOf(snowObject.getString("1h")))) + " " + getString(R.string.ft));

                            } else if (snow.equalsIgnoreCase("in")) {

                                snowfall1hView.setText(getString(R.string.snowfall1hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(snowObject.getString("1h")))) + " " + getString(R.string.in));

                            } else if (snow.equalsIgnoreCase("cm")) {

                                snowfall1hView.setText(getString(R.string.snowfall1hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToCentimeters(Double.valueOf(snowObject.getString("1h")))) + " " + getString(R.string.cm));

                            }
                        } else {
                            snowfall1hView.setVisibility(View.GONE);
                        }
                        if (snowObject.has("3h")) {
                            snowfall3h = snowObject.getString("3h");
                            snowfall3hView.setVisibility(View.VISIBLE);
                            if (snow.equalsIgnoreCase("mm")) {
                                snowfall3hView.setText(getString(R.string.snowfall3hmm) + ": " + String.format("%.2f", Float.valueOf(snowObject.getString("3h"))) + " " + getString(R.string.mm));

                            } else if (snow.equalsIgnoreCase("ft")) {
                                snowfall3hView.setText(getString(R.string.snowfall3hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToFeet(Double.valueOf(snowObject.getString("3h")))) + " " + getString(R.string.ft));

                            } else if (snow.equalsIgnoreCase("in")) {

                                snowfall3hView.setText(getString(R.string.snowfall3hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(snowObject.getString("3h")))) + " " + getString(R.string.in));

                            } else if (snow.equalsIgnoreCase("cm")) {

                                snowfall3hView.setText(getString(R.string.snowfall3hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToCentimeters(Double.valueOf(snowObject.getString("3h")))) + " " + getString(R.string.cm));

                            }
                        } else {
                            snowfall3hView.setVisibility(View.GONE);
                        }


                    } else {
                        snowLayout.setVisibility(View.GONE);
                    }


                    if (arrayJson.length() > 0) {

                        // The description goes into the static weatherDescription as well as the
                        // view.
                        weatherDescription = arrayJson.getJSONObject(0).getString("description");
                        String icon = arrayJson.getJSONObject(0).getString("icon");

                        descriptionView.setText(WeatherUtils.capitalizeWords(weatherDescription));
                        WeatherUtils.setWeatherIcon(icon, weatherIcon);
                    }

                    if (json2.has("visibility")) {
                        visibility = json2.getString("visibility");
                        String measureVisi = "";
                        String visicon;
                        String visiUnit = preferences2.getString("VisibilityUnit", "");
                        if (visiUnit.equalsIgnoreCase("m")) {
                            measureVisi = " m";
                            visicon = json2.getString("visibility") + measureVisi;
                        } else {
                            measureVisi = " km";
                            double visibilityKm = Double.valueOf(json2.getString("visibility")) / 1000d;
                            visicon = String.format("%.2f", visibilityKm) + measureVisi;
                        }
                        visibilityView.setText(visicon);


                        int visint = Integer.valueOf(json2.getString("visibility"));

                        if (visint <= 1000) {
                            if (visint <= 20) {
                                fogView.setText(getString(R.string.denseFog));
                            } else if (visint > 20 && visint <= 100) {
                                fogView.setText(getString(R.string.thickFog));
                            } else if (visint > 100 && visint <= 200) {
                                fogView.setText(getString(R.string.fog));
                            } else if (visint > 200 && visint <= 400) {
                                fogView.setText(getString(R.string.moderateFog));
                            } else if (visint > 400 && visint <= 1000) {
                                fogView.setText(getString(R.string.veryPoor));
                            }


                            fogView.setVisibility(View.VISIBLE);
                        } else {
                            fogView.setVisibility(View.GONE);
                        }


                    } else {
                        visibilityView.setText("N/A");
                        fogView.setVisibility(View.GONE);
                    }


                    String units = preferences2.getString("UnitTemp", "");
                    String windSpeedUnit = preferences2.getString("UnitWind", "");
                    String timeFormat = preferences2.getString("TimeFormat", "12");
                    // temperature keeps the raw Celsius text for onResume, while temp becomes the
                    // display value.
                    temperature = jsonObject.getString("temp");
                    String temp = temperature;
                    if (units.equalsIgnoreCase("F")) {
                        temp = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp)));
                        temperatureUnitView.setText("°F");
                    } else {
                        temperatureUnitView.setText("°C");
                    }

                    temperatureUnit = temperatureUnitView.getText().toString();
                    String pressure = jsonObject.getString("pressure");
                    String humidity = jsonObject.getString("humidity");
                    String windSpeed = windObject.getString("speed");

                    this.windSpeed = windSpeed;

                    roundedTemp = String.valueOf((int) Math.round(Double.parseDouble(temp)));
                    temperatureView.setText(String.valueOf((int) Math.round(Double.parseDouble(temp))));

                    // both branches end with the feels-like value in °F
                    double heatIndexF = 0;
                    // Both branches end with the heat index in Fahrenheit. In Celsius mode the
                    // temperature is converted first.
                    if (units.equalsIgnoreCase("F")) {

                        heatIndexF = Double.valueOf(temp);

                        heatIndexF = WeatherUtils.heatIndex(heatIndexF, Double.valueOf(humidity));
                    } else {
                        heatIndexF = Double.valueOf(String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp))));

                        heatIndexF = WeatherUtils.heatIndex(heatIndexF, Double.valueOf(humidity));
                    }


                    // WeatherUtils.round is applied first, and the display rounding happens again
                    // below.
                    String heatIndexText = String.valueOf(WeatherUtils.round(heatIndexF));


                    String unitLetter = "";
                    double dewPointValue = 0;
                    int round = 0;
                    int feelsLikeRounded;
                    if (units.equalsIgnoreCase("F")) {
                        dewPointValue = WeatherUtils.dewPoint(Double.valueOf(temp), Double.valueOf(humidity), false);

                        unitLetter = "F";
                    } else {
                        dewPointValue = WeatherUtils.dewPoint(Double.valueOf(temp), Double.valueOf(humidity), true);
                        unitLetter = "C";

                    }


                    // Holds the dewPoint result. It is rounded and then shown with the
                    // unit letter, e.g. 12.4 gives "12°C".
                    String dewPoint = String.valueOf(dewPointValue);


                    // For example, a dew point of 12.4 with unit C shows as "12°C".
                    double dewCalculate = Double.parseDouble(dewPoint);


                    round = (int) Math.round(dewCalculate);


                    dewPointView.setText(round + "\u00B0" + unitLetter);


                    // The comfort band is taken in Celsius. In F mode, the rounded Fahrenheit dew
                    // point is converted and truncated first, so 61 °F gives 16, which counts as
                    // comfortable.
                    if (units.equalsIgnoreCase("F")) {


                        int ccd = (int) WeatherUtils.fahrenheitToCelsius(Double.valueOf(String.valueOf(round)));
                        if (ccd < 10) {
                            comfortView.setText(getString(R.string.aDry));
                        } else if (ccd >= 10 && ccd <= 16) {
                            comfortView.setText(getString(R.string.dryComfortable));
                        } else if (ccd > 16 && ccd <= 18) {

                            comfortView.setText(getString(R.string.gettingSticky));
                        } else if (ccd > 18 && ccd <= 21) {

                            comfortView.setText(getString(R.string.uncomfortable));
                        } else if (ccd > 21) {

                            comfortView.setText(getString(R.string.veryUncomfortable));
                        }

                    } else {
                        int ccd = round;
                        if (ccd < 10) {
                            comfortView.setText(getString(R.string.aDry));
                        } else if (ccd >= 10 && ccd <= 16) {
                            comfortView.setText(getString(R.string.dryComfortable));
                        } else if (ccd > 16 && ccd <= 18) {

                            comfortView.setText(getString(R.string.gettingSticky));
                        } else if (ccd > 18 && ccd <= 21) {

                            comfortView.setText(getString(R.string.uncomfortable));
                        } else if (ccd > 21) {

                            comfortView.setText(getString(R.string.veryUncomfortable));
                        }


                    }

                    // heatIndexText is treated as Fahrenheit: shown directly in Fahrenheit mode and
                    // converted first in Celsius mode.
                    if (units.equalsIgnoreCase("F")) {
                        // The rounded heat index is shown as it is in Fahrenheit mode. Celsius
                        // mode converts it first, so 80 °F shows as 27 °C.
                        feelsLikeRounded = (int) Math.round(Double.parseDouble(heatIndexText));
                        feelsLikeView.setText(getString(R.string.feelsLike) + " " + feelsLikeRounded + "°F");
                    } else {
                        feelsLikeRounded = (int) Math.round(WeatherUtils.fahrenheitToCelsius(Double.valueOf(heatIndexText)));
                        feelsLikeView.setText(getString(R.string.feelsLike) + " " + feelsLikeRounded + "°C");
                    }


                    humidityView.setText(humidity + "%");

                    // Kept for onResume, which needs both humidity and temperature to redraw
                    // feels-like and dew point.
                    humidityRaw = humidity;

                    // === Wind Condition setup ===
                    TextView windCond = findViewById(R.id.tvWindCondition);
                    double ws = Double.valueOf(windSpeed);
                    windCond.setText(WeatherUtils.beaufortDescription(this, ws));

                    String windkmd = "";


                    String unitWind = "";

                    int windKmd = 0;
                    if (windSpeedUnit.equalsIgnoreCase("kh")) {

                        windkmd = String.format("%.2f", WeatherUtils.metersPerSecondToKmh(Float.parseFloat(windSpeed)));
                        unitWind = " km/h";
                    } else if (windSpeedUnit.equalsIgnoreCase("mh")) {
                        windkmd = String.format("%.2f", Double.valueOf(windSpeed) * 2.2369363d);
                        unitWind = " mph";

                    } else {
                        unitWind = " m/s";
                        windkmd = windSpeed;
                    }


                    // The animation speed is km/h truncated to an int, with the floor of 1 applied
                    // below.
                    windKmd = (int) WeatherUtils.metersPerSecondToKmh(Float.parseFloat(windSpeed));


                    if (windKmd < 1) {
                        windKmd = 1;
                        windView.setWindSpeed(Float.valueOf(windKmd));


                        if (windObject.has("deg")) {

                            windDirectionView.setText(WeatherUtils.degreesToCompass(Double.valueOf(windObject.getString("deg"))));
                        } else {

                            windDirectionView.setText("-");
                        }

                    } else {


                        windView.setWindSpeed(windKmd);
                        if (windObject.has("deg")) {

                            windDirectionView.setText(WeatherUtils.degreesToCompass(Double.valueOf(windObject.getString("deg"))));
                        } else {

                            windDirectionView.setText("-");
                        }

                    }

                    windView.start();

                    windSpeedView.setText(windkmd + unitWind);

                    // The raw hPa text is kept for onResume.
                    this.pressure = pressure;

                    String pressureU = preferences2.getString("PressureUnit", "");
                    String unitPresur = "";
                    if (pressureU.equalsIgnoreCase("hpa")) {
                        unitPresur = " hPa";
                        pressureView.setText(String.format("%.1f", WeatherUtils.pressureToHectopascals(Double.valueOf(pressure))) + unitPresur);

                    } else if (pressureU.equalsIgnoreCase("mbar")) {
                        unitPresur = " mBar";
                        pressureView.setText(String.format("%.1f", WeatherUtils.pressureToHectopascals(Double.valueOf(pressure))) + unitPresur);

                    } else if (pressureU.equalsIgnoreCase("inhg")) {
                        unitPresur = " inHg";
                        pressureView.setText(String.format("%.2f", WeatherUtils.pressureToInchesHg(Double.valueOf(pressure))) + unitPresur);

                    } else if (pressureU.equalsIgnoreCase("psi")) {
                        unitPresur = " psi";
                        pressureView.setText(String.format("%.2f", WeatherUtils.hectopascalsToPsi(Double.valueOf(pressure))) + unitPresur);

                    } else if (pressureU.equalsIgnoreCase("bar")) {
                        unitPresur = " bar";
                        pressureView.setText(String.format("%.3f", WeatherUtils.hectopascalsToBar(Double.valueOf(pressure))) + unitPresur);

                    } else if (pressureU.equalsIgnoreCase("cmhg")) {
                        unitPresur = " cmHg";
                        pressureView.setText(String.format("%.2f", WeatherUtils.hectopascalsToCmHg(Double.valueOf(pressure))) + unitPresur);

                    } else if (pressureU.equalsIgnoreCase("mmhg")) {
                        unitPresur = " mmHg";
                        pressureView.setText(String.format("%.1f", WeatherUtils.hectopascalsToMmHg(Double.valueOf(pressure))) + unitPresur);

                    }

                    // The offline path reads timezone from the top level of the cached response.
                    timezoneOffset = Long.valueOf(json2.getString("timezone"));
                    String format = "";

                    if (timeFormat.equalsIgnoreCase("12")) {
                        format = "hh:mm a";
                    } else {
                        format = "HH:mm";
                    }

                    sunriseTime = sys.getString("sunrise");
                    sunsetTime = sys.getString("sunset");
                    sunriseView.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timezoneOffset, format));
                    sunsetView.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timezoneOffset, format));


                    sunView.setStartTime(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timezoneOffset, "HH:mm"));
                    sunView.setEndTime(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timezoneOffset, "HH:mm"));
                    sunView.setCurrentTime(WeatherUtils.formatTimestamp(System.currentTimeMillis() / 1000, timezoneOffset, "HH:mm"));
                    sunView.setArcSolidColor(Color.parseColor("#20ffffff"));
                    sunView.setArcColor(Color.WHITE);
                    sunView.setBottomLineColor(Color.parseColor("#50FFFFFF"));
                    sunView.setTimeTextColor(Color.WHITE);
                    sunView.setSunColor(Color.parseColor("#e0c818"));

                    SimpleDateFormat format2 = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");

                    try {


                        String finalTime = WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timezoneOffset, "dd/M/yyyy HH:mm:ss");


                        String initialTime = WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timezoneOffset, "dd/M/yyyy HH:mm:ss");


                        Date date1 = format2.parse(finalTime);
                        Date date2 = format2.parse(initialTime);

                        long difference = date1.getTime() - date2.getTime();
                        // The constants fit in int and are multiplied by the long days, so nothing
                        // overflows. Subtracting whole days and then whole hours leaves the
                        // minutes, so 45,000,000 ms shows as 12 hrs 30 mins.
                        long days = difference / (1000 * 60 * 60 * 24);
                        long hours = (difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60);
                        long min = (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
                        long sec = (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours) - (1000 * 60 * min)) / (1000);


                        dayLengthView.setText(hours + " " + getString(R.string.hrs) + " " + min + " " + getString(R.string.mins));
                    } catch (ParseException j) {

                    }
                    json2.getString("dt");
                    String cityName = json2.getString("name");
                    String cityId = json2.getString("id");

                    if (json2.has("clouds")) {

                        JSONObject clouds = json2.getJSONObject("clouds");
                        String allClouds = clouds.getString("all");

                        cloudsView.setText(allClouds + "%");

                    }

                    Locale locale = new Locale("", sys.getString("country"));
                    String country = locale.getDisplayCountry();
                    locationView.setSelected(true);

                    // The geocoder path runs only when latitude is empty and longitude is not.
                    // Every other case shows the response's city and country and calls
                    // fetchForecast, which no other path here calls. locationLabel keeps the
                    // location label.
                    if (!latitude.equalsIgnoreCase("") || longitude.equalsIgnoreCase("")) {
                        locationView.setText(cityName + ", " + country);
                        fetchForecast();
                        locationLabel = locationView.getText().toString();

                    } else {

                        Geocoder gcd = new Geocoder(this, Locale.getDefault());
                        List<Address> addresses;


                        try {
                            addresses = gcd.getFromLocation(Double.parseDouble(latitude),
                                    Double.parseDouble(longitude), 1);

                            String loc = "", locality = "", stateName = "", countryName = "";

                            // read but not used further
                            String city = addresses.get(0).getLocality();

                            String subLocality = addresses.get(0).getSubLocality();

                            String knownName = addresses.get(0).getFeatureName();


                            String state = addresses.get(0).getAdminArea();


                            String subCityName = addresses.get(0).getSubAdminArea();


                            String neighborhood = addresses.get(0).getSubLocality();

                            countryName = addresses.get(0).getCountryName();

                            loc = addresses.get(0).getSubLocality();

                            if (loc != null) {

                                loc = addresses.get(0).getSubLocality() + ", ";
                            } else {
                                loc = "";
                            }
                            if (addresses.get(0).getLocality() != null) {
                                locality = addresses.get(0).getLocality() + ", ";
                            } else {
                                locality = "";
                            }
                            if (addresses.get(0).getAdminArea() != null) {
                                stateName = addresses.get(0).getAdminArea() + ", ";
                            } else {
                                stateName = "";
                            }
                            if (addresses.get(0).getCountryName() != null) {
                                countryName = addresses.get(0).getCountryName();
                            } else {
                                countryName = "";
                            }

                            locationView.setText(loc + locality + stateName + countryName);

                            locationLabel = locationView.getText().toString();


                            // No locality: the label falls back to the response's city, the
                            // geocoded admin area, and the response's country name.
                            if (locality.equalsIgnoreCase("")) {

                                locationView.setText(cityName + ", " + stateName + country);
                                locationLabel = locationView.getText().toString();

                            }

                        } catch (Exception r) {

                            locationView.setText(cityName + ", " + country);
                            locationLabel = locationView.getText().toString();

                            r.printStackTrace();
                            // Inside the catch, the content description, update time and icon are
                            // set as well; after the if-else they are set again.
                            locationView.setContentDescription(cityId);
                            lastUpdateTime = System.currentTimeMillis() / 1000;
                            updatedView.setText(getString(R.string.updated) + ": " + WeatherUtils.formatTimestamp(lastUpdateTime, timezoneOffset, null));
                            currentLayout.setVisibility(View.VISIBLE);
                            locationIcon.setImageResource(R.drawable.location_off);
                            locationIcon.setColorFilter(Color.parseColor("#FF000000"));
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    // The city id is stored as the content description. onResume's cache key, the
                    // detail-screen extra and cityIds all read it from there.
                    locationView.setContentDescription(cityId);
                    String timeframe = timeFormat.equalsIgnoreCase("12") ? "EEE, MMM d, hh:mm a" : "EEE, MMM d, HH:mm";
                    lastUpdateTime = System.currentTimeMillis() / 1000;
                    updatedView.setText(getString(R.string.updated) + ": " + WeatherUtils.formatTimestamp(lastUpdateTime, timezoneOffset, timeframe));
                    // Both branches show contentLayout; only without saved ids is secondaryLayout
                    // shown as well.
                    if (!cityIdsCsv.equalsIgnoreCase("")) {
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        contentLayout.setVisibility(View.VISIBLE);
                        secondaryLayout.setVisibility(View.VISIBLE);
                    }
                    currentLayout.setVisibility(View.VISIBLE);
                    // Offline rendering marks the location icon as off and tints it black.
                    locationIcon.setImageResource(R.drawable.location_off);
                    locationIcon.setColorFilter(Color.parseColor("#FF000000"));


                }


                refreshLayout.setRefreshing(false);
            } catch (JSONException o) {
                o.printStackTrace();
            }
            // Network available — fetch from API

        } else if (latitude.equalsIgnoreCase("")) {
            // No location data, nothing to show

            refreshLayout.setRefreshing(false);
        } else {
            // /weather by coordinates in metric units. CurrentWeatherCallback carries refresh
            // through to the load task.
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            TimeUnit unit = TimeUnit.SECONDS;
            builder.connectTimeout(100L, unit);
            builder.readTimeout(300L, unit);
            OkHttpClient client = builder.build();
            HttpUrl baseUrl = HttpUrl.parse("https://api.openweathermap.org/data/2.5/weather");
            // HttpUrl.parse returns null for a URL it rejects; requireNonNull turns that into an
            // exception here, not at the builder call.
            Objects.requireNonNull(baseUrl);
            HttpUrl.Builder urlBuilder = baseUrl.newBuilder();
            urlBuilder.addQueryParameter("lat", latitude);
            urlBuilder.addQueryParameter("lon", longitude);
            urlBuilder.addQueryParameter("units", "metric");
            urlBuilder.addQueryParameter("APPID", "YOUR_API_KEY");
            urlBuilder.addQueryParameter("lang", language);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(urlBuilder.build());
            Request request = requestBuilder.build();
            client.newCall(request).enqueue(new CurrentWeatherCallback(refresh));

        }
    }

    public static ArrayList locationList;

    // Removes the given location from locations.txt and rebuilds the comma-separated location list.
    public final void removeLocation(String location) {
        try {
            StringBuilder sb = new StringBuilder();
            FileInputStream fileInputStreamOpenFileInput = openFileInput("locations.txt");
            if (fileInputStreamOpenFileInput != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStreamOpenFileInput));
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
            // Linear search by id, case-insensitive; only the first match is removed.
            JSONArray jSONArray = new JSONArray(sb.toString());
            boolean found = false;
            int i2 = 0;
            while (true) {
                if (i2 >= jSONArray.length()) {
                    // With no match, found stays false and nothing is removed or written, so both
                    // the file and cityIdsCsv are unchanged.
                    i2 = 0;
                    break;
                } else {
                    if (jSONArray.getJSONObject(i2).getString("location").equalsIgnoreCase(location)) {
                        found = true;
                        break;
                    }
                    i2++;
                }
            }
            if (found) {
                jSONArray.remove(i2);
                StringBuilder sb2 = new StringBuilder();
                for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i3);
                    String string = jSONObject.getString("location");
                    if (i3 != jSONArray.length() - 1) {
                        string = string + ",";
                    }
                    sb2.append(string);
                }
                // The comma list is rebuilt from the entries left, so removing b from a, b, c
                // gives "a,c". savedLocations is not touched here.
                this.cityIdsCsv = sb2.toString();
                // Private mode replaces the whole file with the trimmed array.
                FileOutputStream fileOutputStreamOpenFileOutput = openFileOutput("locations.txt", Context.MODE_PRIVATE);
                // The trimmed array replaces the whole file.
                fileOutputStreamOpenFileOutput.write(jSONArray.toString().getBytes());
                fileOutputStreamOpenFileOutput.close();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a View, in the form an android:onClick handler uses, and goes back like the toolbar
     * arrow does.
     */
    public void nullweatherMainActivity(View view) {
        onBackPressed();
    }


    /**
     * OkHttp callback for the /weather request. forceRefresh travels with the body to
     * MainCityLoadTask on the UI thread, and a failure posts MainRefreshErrorTask there.
     */
    public final class CurrentWeatherCallback implements Callback {
        public final MainActivity activity = MainActivity.this;
        public final boolean forceRefresh;

        public CurrentWeatherCallback(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
        }
        @Override
        public final void onFailure(Call call, IOException iOException) {
            call.cancel();
            runOnUiThread(new com.weather.live.forecast.today.MainRefreshErrorTask(this));
        }
        @Override
        public final void onResponse(Call call, Response response) throws IOException {
            runOnUiThread(new com.weather.live.forecast.today.MainCityLoadTask(this, response.body().string(), this.forceRefresh));
        }

        /**
         * Renders a /weather reply and caches it. The raw text is saved as CurrentCity before
         * anything else, even when it is an error reply. After a full render it is saved again
         * under "Id" plus the city id. The method sets the raw fields that onResume reads, builds
         * the location label, and then requests the forecast. hasLocationPermission only chooses
         * the location icon.
         */
        @SuppressLint({"SetTextI18n", "DefaultLocale"})
        public final void applyWeather(@NonNull String response, boolean hasLocationPermission) {
            try {
                SharedPreferences.Editor edit = getSharedPreferences("Info", Context.MODE_PRIVATE).edit();

                edit.putString("CurrentCity", response);
                edit.apply();

                // timeFormatString first holds the response and is later reused for the TimeFormat
                // preference.
                String timeFormatString = response;
                JSONObject jSONObject = new JSONObject(timeFormatString);
                if (jSONObject.has("weather")) {
                    String timezoneCountry;
                    String locationName, countryCode;
                    String humidityString;
                    String rawWindSpeed;
                    String placeCode;
                    String timeFormat;
                    JSONArray jSONArray = jSONObject.getJSONArray("weather");
                    JSONObject mainObj = jSONObject.getJSONObject("main");
                    JSONObject sys;
                    sys = jSONObject.getJSONObject("sys");
                    JSONObject windObj = jSONObject.getJSONObject("wind");
                    SharedPreferences p = getSharedPreferences("Info", Context.MODE_PRIVATE);
                    // Raw amounts go into rainfall1h and rainfall3h so that onResume can redraw
                    // them.
                    if (jSONObject.has("rain")) {
                        JSONObject rainObj = jSONObject.getJSONObject("rain");
                        String unit = p.getString("UnitSnowfall", "");
                        rainLayout.setVisibility(View.VISIBLE);
                        if (rainObj.has("1h")) {
                            rainfall1h = rainObj.getString("1h");
                            rainfall1hView.setVisibility(View.VISIBLE);
                            if (unit.equalsIgnoreCase("mm")) {
                                rainfall1hView.setText(getString(R.string.rainfall1h) + ": " + (String.format("%.2f", Float.valueOf(rainObj.getString("1h")))) + " " + getString(R.string.mm));
                            } else if (unit.equalsIgnoreCase("ft")) {
                                double rainfall1hInfeet = WeatherUtils.millimetersToFeet(Double.valueOf(rainObj.getString("1h")));
                                rainfall1hView.setText(getString(R.string.rainfall1h) + ": " + (String.format("%.2f", rainfall1hInfeet)) + " " + getString(R.string.ft));
                            } else if (unit.equalsIgnoreCase("in")) {
                                double rainfall1hInInches = WeatherUtils.millimetersToInches(Double.valueOf(rainObj.getString("1h")));
                                rainfall1hView.setText(getString(R.string.rainfall1h) + ": " + (String.format("%.2f", rainfall1hInInches)) + " " + getString(R.string.in));
                            } else if (unit.equalsIgnoreCase("cm")) {
                                double rainfall1hInCm = WeatherUtils.millimetersToCentimeters(Double.valueOf(rainObj.getString("1h")));
                                rainfall1hView.setText(getString(R.string.rainfall1h) + ": " + String.format("%.2f", rainfall1hInCm) + " " + getString(R.string.cm));
                            }

                        } else {
                            rainfall1hView.setVisibility(View.GONE);
                        }

                        if (rainObj.has("3h")) {
                            rainfall3h = rainObj.getString("3h");
                            rainfall3hView.setVisibility(View.VISIBLE);
                            if (unit.equalsIgnoreCase("mm")) {
                                rainfall3hView.setText(getString(R.string.rainfall3h) + ": " + (String.format("%.2f", Float.valueOf(rainObj.getString("3h")))) + " " + getString(R.string.mm));
                            } else if (unit.equalsIgnoreCase("ft")) {
                                double rainfall3hInFeet = WeatherUtils.millimetersToFeet(Double.valueOf(rainObj.getString("3h")));
                                rainfall3hView.setText(getString(R.string.rainfall3h) + ": " + (String.format("%.2f", rainfall3hInFeet)) + " " + getString(R.string.ft));
                            } else if (unit.equalsIgnoreCase("in")) {
                                double rainfall3hInInches = WeatherUtils.millimetersToInches(Double.valueOf(rainObj.getString("3h")));
                                rainfall3hView.setText(getString(R.string.rainfall3h) + ": " + (String.format("%.2f", rainfall3hInInches)) + " " + getString(R.string.in));
                            } else if (unit.equalsIgnoreCase("cm")) {
                                double rainfall3hInCm = WeatherUtils.millimetersToCentimeters(Double.valueOf(rainObj.getString("3h")));
                                rainfall3hView.setText(getString(R.string.rainfall3h) + ": " + String.format("%.2f", rainfall3hInCm) + " " + getString(R.string.cm));
                            }
                        } else {
                            rainfall3hView.setVisibility(View.GONE);
                        }
                    } else
                        rainLayout.setVisibility(View.GONE);


                    if (jSONObject.has("snow"))
                    {
                        JSONObject snowObj = jSONObject.getJSONObject("snow");

                        snowLayout.setVisibility(View.VISIBLE);
                        String unit = p.getString("UnitSnowfall", "");
                        if (snowObj.has("1h"))
                        {
                            snowfall1h = snowObj.getString("1h");
                            snowfall1hView.setVisibility(View.VISIBLE);
                            if (unit.equalsIgnoreCase("mm"))
                            {
                                snowfall1hView.setText(getString(R.string.snowfall1hmm) + ": " + (String.format("%.2f", Float.valueOf(snowObj.getString("1h")))) + " " + getString(R.string.mm));
                            }
                            else if (unit.equalsIgnoreCase("ft"))
                            {
                                double snowfall1hInFeet = WeatherUtils.millimetersToFeet(Double.valueOf(snowObj.getString("1h")));
                                snowfall1hView.setText(getString(R.string.snowfall1hft) + ": " + (String.format("%.2f", snowfall1hInFeet)) + " " + getString(R.string.ft));
                            }
                            else if (unit.equalsIgnoreCase("in"))
                            {
                                double snowfall1hInInches = WeatherUtils.millimetersToInches(Double.valueOf(snowObj.getString("1h")));
                                snowfall1hView.setText(getString(R.string.snowfall1hft) + ": " + (String.format("%.2f", snowfall1hInInches)) + " " + getString(R.string.in));
                            }
                            else if (unit.equalsIgnoreCase("cm"))
                            {
                                double snowfall1hInCm = WeatherUtils.millimetersToCentimeters(Double.valueOf(snowObj.getString("1h")));
                                snowfall1hView.setText(getString(R.string.snowfall1hft) + ": " + String.format("%.2f", snowfall1hInCm) + " " + getString(R.string.cm));
                            }

                        }
                        else
                            snowfall1hView.setVisibility(View.GONE);

                        if (snowObj.has("3h"))
                        {
                            snowfall3h = snowObj.getString("3h");
                            snowfall3hView.setVisibility(View.VISIBLE);
                            if (unit.equalsIgnoreCase("mm"))
                            {
                                snowfall3hView.setText(getString(R.string.snowfall3hmm) + ": " + (String.format("%.2f", Float.valueOf(snowObj.getString("3h")))) + " " + getString(R.string.mm));
                            }
                            else if (unit.equalsIgnoreCase("ft"))
                            {
                                double snowfall3hInFeet = WeatherUtils.millimetersToFeet(Double.valueOf(snowObj.getString("3h")));
                                snowfall3hView.setText(getString(R.string.snowfall3hft) + ": " + (String.format("%.2f", snowfall3hInFeet)) + " " + getString(R.string.ft));
                            }
                            else if (unit.equalsIgnoreCase("in"))
                            {
                                double snowfall3hInInches = WeatherUtils.millimetersToInches(Double.valueOf(snowObj.getString("3h")));
                                snowfall3hView.setText(getString(R.string.snowfall3hft) + ": " + (String.format("%.2f", snowfall3hInInches)) + " " + getString(R.string.in));
                            }
                            else if (unit.equalsIgnoreCase("cm"))
                            {
                                double snowfall3hInCm = WeatherUtils.millimetersToCentimeters(Double.valueOf(snowObj.getString("3h")));
                                snowfall3hView.setText(getString(R.string.snowfall3hft) + ": " + String.format("%.2f", snowfall3hInCm) + " " + getString(R.string.cm));
                            }
                        }
                        else
                            snowfall3hView.setVisibility(View.GONE);
                    }
                    else
                        snowLayout.setVisibility(View.GONE);

                    if (jSONArray.length() > 0) {
                        weatherDescription = jSONArray.getJSONObject(0).getString("description");
                        icon = jSONArray.getJSONObject(0).getString("icon");

                        descriptionView.setText(WeatherUtils.capitalizeWords(weatherDescription));
                        WeatherUtils.setWeatherIcon(icon, weatherIcon);
                    }
                    String unit = p.getString("UnitTemp", "");
                    String temp = mainObj.getString("temp");
                    // temperature keeps the value exactly as received, before any Fahrenheit
                    // conversion below.
                    temperature = temp;

                    if (unit.equalsIgnoreCase("F"))
                    {
                        // From here on, temp holds the display-unit value. The rounding and the
                        // feels-like call below use this converted string.
                        temp = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp)));
                        temperatureUnitView.setText("°F");
                    }
                    else
                        temperatureUnitView.setText("°C");

                    temperatureUnit = temperatureUnitView.getText().toString();

                    if (jSONObject.has("visibility")) {
                        visibility = jSONObject.getString("visibility");
                        String visibilityUnit = p.getString("VisibilityUnit", "");
                        if (visibilityUnit.equalsIgnoreCase("m")) {
                            visibilityView.setText(jSONObject.getString("visibility") + " m");
                        } else {
                            double visibilityMetres = Double.valueOf(jSONObject.getString("visibility"));
                            visibilityView.setText((String.format("%.2f", visibilityMetres / 1000.0)) + " km");
                        }
                        // This visibility is a local int that hides the field; the field, set
                        // above, keeps the raw string.
                        int visibility = Integer.valueOf(jSONObject.getString("visibility"));
                        if (visibility <= 1000) {
                            if (visibility <= 20) {
                                fogView.setText(getString(R.string.denseFog));
                            } else if (visibility > 20 && visibility <= 100) {
                                fogView.setText(getString(R.string.thickFog));
                            } else if (visibility > 100 && visibility <= 200) {
                                fogView.setText(getString(R.string.fog));
                            } else if (visibility > 200 && visibility <= 400) {
                                fogView.setText(getString(R.string.moderateFog));
                            } else if (visibility > 400 && visibility <= 1000) {
                                fogView.setText(getString(R.string.veryPoor));
                            }
                            fogView.setVisibility(View.VISIBLE);
                        } else {
                            fogView.setVisibility(View.GONE);
                        }
                    } else {
                        visibilityView.setText("N/A");
                        fogView.setVisibility(View.GONE);
                    }
                    String pressure = mainObj.getString("pressure");
                    humidityString = mainObj.getString("humidity");
                    rawWindSpeed = windObj.getString("speed");
                    // This assigns the field for onResume; a local with the same name, declared
                    // below, holds the display string.
                    windSpeed = rawWindSpeed;
                    roundedTemp = String.valueOf((int) Math.round(Double.parseDouble(temp)));
                    temperatureView.setText(String.valueOf((int) Math.round(Double.parseDouble(temp))));
                    double fahrenHeitConverted, dewPoint;
                    String convertValueFahrenHeit;
                    String convertValueCelsius;
                    // In both branches convertValueCelsius ends up as the rounded heat index in
                    // Fahrenheit, and convertValueFahrenHeit holds the unit letter.
                    if (unit.equalsIgnoreCase("F")) {
                        fahrenHeitConverted = Double.valueOf(temp);
                        convertValueCelsius = String.valueOf(WeatherUtils.round(WeatherUtils.heatIndex(fahrenHeitConverted, Double.valueOf(humidityString))));
                        convertValueFahrenHeit = "F";
                    } else {
                        convertValueFahrenHeit = "C";
                        fahrenHeitConverted = Double.valueOf(String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp))));
                        convertValueCelsius = String.valueOf(WeatherUtils.round(WeatherUtils.heatIndex(fahrenHeitConverted, Double.valueOf(humidityString))));
                    }

                    if (unit.equalsIgnoreCase("F")) {

                        // The boolean tells dewPoint which scale temp is in: false for
                        // Fahrenheit here, true for Celsius below.
                        dewPoint = WeatherUtils.dewPoint(Double.valueOf(temp), Double.valueOf(humidityString), false);

                    } else {

                        dewPoint = WeatherUtils.dewPoint(Double.valueOf(temp), Double.valueOf(humidityString), true);

                    }

                    // feelslikeint holds the rounded dew point. In F mode it is converted to
                    // Celsius and truncated before the comfort bands; for example, 61 °F gives 16,
                    // which counts as comfortable.
                    int feelslikeint = (int) Math.round(Double.parseDouble(String.valueOf(dewPoint)));
                    dewPointView.setText(feelslikeint + "°" + convertValueFahrenHeit);
                    if(unit.equalsIgnoreCase("F"))
                        feelslikeint = (int)WeatherUtils.fahrenheitToCelsius(Double.valueOf(String.valueOf(feelslikeint)));
                    if(feelslikeint < 10)
                    {
                        comfortView.setText(getString(R.string.aDry));
                    }
                    else if(feelslikeint >= 10 && feelslikeint <= 16)
                    {
                        comfortView.setText(getString(R.string.dryComfortable));
                    }
                    else if(feelslikeint > 16 && feelslikeint <= 18)
                    {
                        comfortView.setText(getString(R.string.gettingSticky));
                    }
                    else if(feelslikeint > 18 && feelslikeint <= 21)
                    {
                        comfortView.setText(getString(R.string.uncomfortable));
                    }
                    else if(feelslikeint > 21)
                    {
                        comfortView.setText(getString(R.string.veryUncomfortable));
                    }


                    if (unit.equalsIgnoreCase("F")) {
                        int nonConvertedFeelsLikeTemperature = (int) Math.round(Double.parseDouble(convertValueCelsius));

                        feelsLikeView.setText(getString(R.string.feelsLike) + " " + nonConvertedFeelsLikeTemperature + "°" + "F");
                    } else {
                        // Celsius mode converts the Fahrenheit heat index back, so 80 °F shows as
                        // 27.
                        int feelsLikeTemperaturetoC = (int) Math.round(WeatherUtils.fahrenheitToCelsius(Double.valueOf(convertValueCelsius)));
                        feelsLikeView.setText(getString(R.string.feelsLike) + " " + (feelsLikeTemperaturetoC) + "°" + "C");
                    }

                    humidityView.setText(humidityString + "%");
                    humidityRaw = humidityString;
                    ((TextView) findViewById(R.id.tvWindCondition)).setText(WeatherUtils.beaufortDescription(MainActivity.this, Double.valueOf(rawWindSpeed)));

                    unit = p.getString("UnitWind", "");
                    String windSpeed;
                    String windSpeedUnit;
                    if (unit.equalsIgnoreCase("kh")) {
                        windSpeed = String.format("%.2f", WeatherUtils.metersPerSecondToKmh(Float.parseFloat(rawWindSpeed)));
                        windSpeedUnit = " km/h";
                    } else {
                        if (unit.equalsIgnoreCase("mh")) {
                            double milesPerHour = Double.valueOf(rawWindSpeed) * 2.2369363;
                            windSpeed = String.format("%.2f", milesPerHour);
                            windSpeedUnit = " mph"; // Miles per hour
                        } else {
                            // Default to meters per second if unit is not recognized
                            windSpeedUnit = " m/s";
                            windSpeed = rawWindSpeed;
                        }
                    }

                    windSpeedView.setText(windSpeed + windSpeedUnit);

                    if (windObj.has("deg")) {
                        double windDirectionDegrees = Double.valueOf(windObj.getString("deg"));
                        String windDirection = WeatherUtils.degreesToCompass(windDirectionDegrees);
                        windDirectionView.setText(windDirection);
                    } else {
                        windDirectionView.setText("-");
                    }

                    // The animation uses km/h truncated to an int, with a minimum of 1.
                    int windspeedint = (int)WeatherUtils.metersPerSecondToKmh(Float.parseFloat(rawWindSpeed));
                    if (windspeedint < 1)
                    {
                        windView.setWindSpeed(1);
                    }
                    else
                    {
                        windView.setWindSpeed(windspeedint);
                    }
                    windView.start();
                    // The raw hPa text is kept for onResume.
                    MainActivity.this.pressure = pressure;

                    String pressureunit = p.getString("PressureUnit", "");
                    if (pressureunit.equalsIgnoreCase("hpa"))
                    {
                        double PressureHp = WeatherUtils.pressureToHectopascals(Double.valueOf(pressure));
                        pressureView.setText((String.format("%.1f", PressureHp)) + " hPa");
                    }

                    else if (pressureunit.equalsIgnoreCase("mbar"))
                    {
                        double PressureMb = WeatherUtils.pressureToHectopascals(Double.valueOf(pressure));
                        pressureView.setText((String.format("%.1f", PressureMb)) + " mBar");
                    }
                    else if (pressureunit.equalsIgnoreCase("inhg"))
                    {
                        double PressureInHg = WeatherUtils.pressureToInchesHg(Double.valueOf(pressure));
                        pressureView.setText((String.format("%.2f", PressureInHg)) + " inHg");
                    }
                    else if (pressureunit.equalsIgnoreCase("psi"))
                    {
                        double PressurePsi = WeatherUtils.hectopascalsToPsi(Double.valueOf(pressure));
                        pressureView.setText((String.format("%.2f", PressurePsi)) + " psi");
                    }
                    else if (pressureunit.equalsIgnoreCase("bar"))
                    {
                        double PressureBar = WeatherUtils.hectopascalsToBar(Double.valueOf(pressure));
                        pressureView.setText((String.format("%.3f", PressureBar)) + " bar");
                    }
                    else if (pressureunit.equalsIgnoreCase("cmhg"))
                    {
                        double PressureInCmHg = WeatherUtils.hectopascalsToCmHg(Double.valueOf(pressure));
                        pressureView.setText((String.format("%.2f", PressureInCmHg)) + " cmHg");
                    }
                    else if (pressureunit.equalsIgnoreCase("mmhg"))
                    {
                        double PressureInMmHg = WeatherUtils.hectopascalsToMmHg(Double.valueOf(pressure));
                        pressureView.setText((String.format("%.1f", PressureInMmHg)) + " mmHg");
                    }

                    // The offset is taken from the top-level timezone field.
                    timezoneOffset = Long.valueOf(jSONObject.getString("timezone"));

                    // The preference defaults to "12", so the 12-hour clock applies unless "24" or
                    // another value is stored. The same string picks the "Updated" pattern.
                    timeFormatString = p.getString("TimeFormat", "12");
                    if (timeFormatString.equalsIgnoreCase("12"))
                    {
                        timeFormat = "hh:mm a";
                    }
                    else
                        timeFormat = "HH:mm";

                    sunriseTime = sys.getString("sunrise");
                    sunsetTime = sys.getString("sunset");

                    String formattedSunriseTime = WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timezoneOffset, timeFormat);
                    String formattedSunsetTime = WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timezoneOffset, timeFormat);

                    sunriseView.setText(formattedSunriseTime);
                    sunsetView.setText(formattedSunsetTime);

                    sunView.setStartTime(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timezoneOffset, "HH:mm"));
                    sunView.setEndTime(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timezoneOffset,"HH:mm"));

                    long currentTimeValue = System.currentTimeMillis() / 1000;

                    sunView.setCurrentTime(WeatherUtils.formatTimestamp(currentTimeValue,timezoneOffset,"HH:mm"));

                    sunView.setArcSolidColor(Color.parseColor("#20ffffff"));
                    sunView.setArcColor(Color.parseColor("#FFFFFFFF"));
                    sunView.setBottomLineColor(Color.parseColor("#50FFFFFF"));
                    // The times under the arc are drawn transparent here; onResume's redraw sets
                    // them white.
                    sunView.setTimeTextColor(Color.TRANSPARENT);
                    sunView.setSunColor(Color.parseColor("#e0c818"));
                    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");

                    try
                    {
                        String formattedSunsetDate = WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timezoneOffset, "dd/M/yyyy HH:mm:ss");
                        String formattedSunriseDate = WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timezoneOffset, "dd/M/yyyy HH:mm:ss");

                        // Parse the dates into Date objects
                        Date sunsetDate = dateTimeFormat.parse(formattedSunsetDate);
                        Date sunriseDate = dateTimeFormat.parse(formattedSunriseDate);

                        // Calculate the difference in milliseconds between sunset and sunrise
                        long diff = sunsetDate.getTime() - sunriseDate.getTime();

                        // Convert milliseconds to days, hours, minutes, and seconds
                        long diffSeconds = diff / 1000 % 60;
                        long diffMinutes = diff / (60 * 1000) % 60;
                        // % 24 drops whole days, so only the hours within a day are shown;
                        // 45,000,000 ms gives 12 hrs 30 mins.
                        long diffHours = diff / (60 * 60 * 1000) % 24;
                        long diffDays = diff / (24 * 60 * 60 * 1000);

                        // Construct the formatted time difference
                        String formattedTimeDifference = diffHours + " " + getString(R.string.hrs) + " " + diffMinutes + " " + getString(R.string.mins);

                        // Set the text of the appropriate TextView
                        dayLengthView.setText(formattedTimeDifference);
                    }
                    catch (ParseException e2)
                    {
                        // The day length stays unchanged if the dates cannot be parsed
                    }

                    rawWindSpeed = jSONObject.getString("dt");
                    locationName = jSONObject.getString("name");
                    placeCode = jSONObject.getString("id");
                    if (jSONObject.has("clouds")) {
                        JSONObject cloudsObj = jSONObject.getJSONObject("clouds");
                        String cloudsString = cloudsObj.getString("all");
                        cloudsView.setText(cloudsString + "%");
                    }
                    countryCode = sys.getString("country");
                    Locale loc = new Locale("", countryCode);
                    timezoneCountry = loc.getDisplayCountry();

                    locationView.setSelected(true);

                    // Set only by the geocoder's catch. It makes secondaryLayout visible below.
                    boolean geocodeFailed = false;
                    // If either coordinate is empty, the response's city and country are shown;
                    // otherwise the coordinates are reverse-geocoded.
                    if (latitude.equalsIgnoreCase("") || longitude.equalsIgnoreCase(""))
                    {
                        locationView.setText(locationName + ", " + timezoneCountry);
                        locationLabel = locationView.getText().toString();
                    }
                    else
                    {
                        int isLocalityNull = 0;
                        try {
                            Geocoder geocoder = new Geocoder(MainActivity.this, Locale.getDefault());
                            List<Address> addresses = null;
                            // Any failure, including an empty result list, is caught below and
                            // falls back to the plain label.
                            addresses = geocoder.getFromLocation(
                                    Double.parseDouble(latitude),

                                    Double.parseDouble(longitude),

                                    // Get just a single address.
                                    1);
                            String city = addresses.get(0).getLocality();
                            String subLocality = addresses.get(0).getSubLocality();
                            String fname = addresses.get(0).getFeatureName();
                            String admin = addresses.get(0).getAdminArea();
                            String subadmin = addresses.get(0).getSubAdminArea();
                            String Sublocality = addresses.get(0).getSubLocality();
                            String CountryName = addresses.get(0).getCountryName();

                            String cname = null, lname = null;

                            if (addresses.get(0).getSubLocality() != null) {
                                cname = addresses.get(0).getSubLocality() + ", ";


                            } else {
                                cname = "";
                            }
                            if (addresses.get(0).getLocality() != null) {
                                lname = addresses.get(0).getLocality() + ", ";


                            } else {
                                lname = "";
                                isLocalityNull = 1;


                            }


                            if (addresses.get(0).getAdminArea() != null) {
                                admin = addresses.get(0).getAdminArea() + ", ";


                            } else {
                                admin = "";


                            }

                            String countryPart;
                            if (addresses.get(0).getCountryName() != null) {
                                countryPart = addresses.get(0).getCountryName();


                            } else {
                                countryPart = "";


                            }

                            locationView.setText(cname + lname + admin + countryPart);
                            locationLabel = locationView.getText().toString();

                            // No locality: the label becomes the response's city, the geocoded
                            // admin area, and the country name from the country code.
                            if (isLocalityNull == 1) {

                                locationView.setText(locationName + ", " + admin + timezoneCountry);
                                locationLabel = locationView.getText().toString();


                            }


                        } catch (Exception e) {
                            geocodeFailed = true;
                            locationView.setText(locationName + ", " + timezoneCountry);
                            locationLabel = locationView.getText().toString();
                        }
                    }

                    // onResume's cache key, cityIds and the detail-screen extra all read the city
                    // id from here.
                    locationView.setContentDescription(placeCode);
                    String tf;

                    if (!timeFormatString.equalsIgnoreCase("12")) {
                        tf = "EEE, MMM d, HH:mm";
                    } else {
                        tf = "EEE, MMM d, hh:mm a";
                    }
                    String updated = getString(R.string.updated);
                    lastUpdateTime = System.currentTimeMillis() / 1000L;

                    String lastUpdatedTime = updated + ": " + WeatherUtils.formatTimestamp(lastUpdateTime, timezoneOffset, tf);
                    updatedView.setText(lastUpdatedTime);

                    // After a failed reverse geocode the search layout is shown as well
                    if (!geocodeFailed && searchQuery.equalsIgnoreCase("")) {
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        contentLayout.setVisibility(View.VISIBLE);
                        secondaryLayout.setVisibility(View.VISIBLE);
                    }
                    if (!hasLocationPermission) {
                        locationIcon.setImageResource(R.drawable.location_off);
                        locationIcon.setColorFilter(Color.parseColor("#FF000000"));
                    } else {
                        locationIcon.setImageResource(R.drawable.icon_location_fill);
                    }

                    // Cached per city; for example, id 123 is stored under the key "Id123".
                    String ID = "Id" + placeCode;
                    edit.putString(ID, jSONObject.toString());
                    edit.apply();
                    currentLayout.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(MainActivity.this, "Internal Server Error, Please Try Again After A Few Moments", Toast.LENGTH_SHORT).show();
                }
                // The spinner stops 200 ms later, through a new main-thread Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 200);

                // cityIds is read back from the content description set above, so it holds
                // the id of the last response that parsed. On the server-error branch nothing sets
                // it, and it keeps whatever an earlier call left there.
                cityIds = locationView.getContentDescription().toString();
                fetchForecast();
            } catch (JSONException e1) {
                e1.printStackTrace();
                // A parse failure stops the spinner at once, and no forecast is requested.
                refreshLayout.setRefreshing(false);
            }
        }
    }
    @Override
    @SuppressLint({"InvalidPermissionCheck"})
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both location permissions must be granted before checking GPS
        if (requestCode == 101 && ContextCompat.checkSelfPermission(this, this.locationPermissions[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, this.locationPermissions[1]) == PackageManager.PERMISSION_GRANTED) {
            checkGpsEnabled();
        }
        // Request 1 with RESULT_OK is read as voice search. The first recognised phrase becomes
        // the query; if there is none, the data extra is used.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> spoken = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            searchView.setQuery(spoken != null && !spoken.isEmpty() ? spoken.get(0) : intent.getStringExtra("data"));
        }
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * OkHttp callback for the /group request of saved cities. Its fields hold the five values from
     * loadWeatherForCities by position, and they are passed with the body to CitiesListUpdater on
     * the UI thread.
     */
    public final class ForecastCallback implements Callback {
        public final MainActivity activity = MainActivity.this;
        public final String cityName;
        public final String countryCode;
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
        public final void onFailure(Call call, IOException iOException) {
            call.cancel();
            // On failure, RefreshFailureHandler runs on the UI thread.
            runOnUiThread(new com.weather.live.forecast.today.RefreshFailureHandler(this));
        }

        @Override
        public final void onResponse(Call call, Response response) throws IOException {
            runOnUiThread(new com.weather.live.forecast.today.CitiesListUpdater(this, response.body().string(), this.isCurrentLocation, this.cityName, this.stateName, this.countryCode, this.locationKey));
        }
    }

    public TextView messageText;
    public MaterialSearchView materialSearchView;
    /**
     * A non-empty value makes applyWeather show secondaryLayout as well as contentLayout.
     */
    public String searchQuery = "";
    public static String savedInfo, savedSummary, savedDetails, weatherDescription;
    public final ArrayList<ForecastItem> hourlyItems = new ArrayList<>();
    public WeatherListAdapter weatherListAdapter;

    public ImageView headerIcon;
    public ImageView actionIcon;
    public long lastActionTime;
    public LinearLayout currentSection;
    public LinearLayout hourlySection;
    public LinearLayout dailySection;
    public LinearLayout detailsSection;
    public LinearLayout sunSection;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Per-day upper and lower temperatures, read by UpcomingDaysAdapter for rows 0 to 5: the
     * afternoon value as the upper and the night value as the lower. Each stays 0 until written.
     */
    public int dayZeroTempAfternoon = 0;
    public int dayZeroTempNight = 0;
    public int dayOneTempAfternoon = 0;
    public int dayOneTempNight = 0;
    public int dayTwoTempAfternoon = 0;
    public int dayTwoTempNight = 0;
    public int dayThreeTempAfternoon = 0;
    public int dayThreeTempNight = 0;
    public int dayFourTempAfternoon = 0;
    public int dayFourTempNight = 0;
    public int dayFiveTempAfternoon = 0;
    public int dayFiveTempNight = 0;

    /**
     * Rows of the forecast days. Day name, date, icon, clouds and humidity come from each item,
     * and temperatures come from the activity's per-day fields. Tapping a row opens that day's
     * entries in a bottom sheet.
     */
    public final class UpcomingDaysAdapter extends RecyclerView.Adapter {

        public final Activity activity;
        public final LayoutInflater inflater;
        public final ArrayList<ForecastItem> days;

        public UpcomingDaysAdapter(MainActivity activity, ArrayList<ForecastItem> days) {
            this.activity = activity;
            this.days = days;
            this.inflater = LayoutInflater.from(this.activity);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View inflate = this.inflater.inflate(R.layout.upcoming_days_model, viewGroup, false);
            return new UpcomingDayViewHolder(inflate, activity);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            UpcomingDayViewHolder upcomingDayViewHolder = (UpcomingDayViewHolder) holder;
            // timestamp and timezone are stored as strings and parsed on each bind. "EEE" gives a
            // short day name and "MM/d" a month/day date.
            upcomingDayViewHolder.dayText.setText(WeatherUtils.formatTimestamp(Long.valueOf(days.get(position).timestamp), Long.valueOf(days.get(position).timezone), "EEE"));
            String date = WeatherUtils.formatTimestamp(Long.valueOf(days.get(position).timestamp), Long.valueOf(days.get(position).timezone), "MM/d");
            upcomingDayViewHolder.dateText.setText(date);
            String localDate = upcomingDayViewHolder.dayText.getText().toString();
            String currentLanguage = language;
            WeatherUtils.setWeatherIcon(days.get(position).icon, upcomingDayViewHolder.weatherIcon);
            String clouds = days.get(position).clouds + "%";
            upcomingDayViewHolder.cloudsText.setText(clouds);
            String humidity = days.get(position).humidity + "%";
            upcomingDayViewHolder.humidityText.setText(humidity);

            // Only the unit letter is chosen here; the numbers come from fields that are already
            // rounded.
            String unit = MainActivity.this.getSharedPreferences("Info", MODE_PRIVATE).getString("UnitTemp", "");
            if (unit.equalsIgnoreCase("F")) {
                unit = "F";
            } else {
                unit = "C";
            }

            // Temperatures come from the per-day fields, not from the list items, rounded in the
            // unit set when the forecast was last parsed. Rows above 5 set neither text,
            // so a recycled holder keeps the values of the row it last showed.
            if (position == 0) {
                String upAfternoon = MainActivity.this.dayZeroTempAfternoon + "\u00B0" + unit;
                upcomingDayViewHolder.tempUpText.setText(upAfternoon);
                String downNight = MainActivity.this.dayZeroTempNight + "\u00B0" + unit;
                upcomingDayViewHolder.tempDownText.setText(downNight);
            } else if (position == 1) {
                String upAfternoon = MainActivity.this.dayOneTempAfternoon + "\u00B0" + unit;
                upcomingDayViewHolder.tempUpText.setText(upAfternoon);
                String downNight = MainActivity.this.dayOneTempNight + "\u00B0" + unit;
                upcomingDayViewHolder.tempDownText.setText(downNight);
            } else if (position == 2) {
                String upAfternoon = MainActivity.this.dayTwoTempAfternoon + "\u00B0" + unit;
                upcomingDayViewHolder.tempUpText.setText(upAfternoon);
                String downNight = MainActivity.this.dayTwoTempNight + "\u00B0" + unit;
                upcomingDayViewHolder.tempDownText.setText(downNight);
            } else if (position == 3) {
                String upAfternoon = MainActivity.this.dayThreeTempAfternoon + "\u00B0" + unit;
                upcomingDayViewHolder.tempUpText.setText(upAfternoon);
                String downNight = MainActivity.this.dayThreeTempNight + "\u00B0" + unit;
                upcomingDayViewHolder.tempDownText.setText(downNight);
            } else if (position == 4) {
                String upAfternoon = MainActivity.this.dayFourTempAfternoon + "\u00B0" + unit;
                upcomingDayViewHolder.tempUpText.setText(upAfternoon);
                String downNight = MainActivity.this.dayFourTempNight + "\u00B0" + unit;
                upcomingDayViewHolder.tempDownText.setText(downNight);
            } else if (position == 5) {
                String upAfternoon = MainActivity.this.dayFiveTempAfternoon + "\u00B0" + unit;
                upcomingDayViewHolder.tempUpText.setText(upAfternoon);
                String downNight = MainActivity.this.dayFiveTempNight + "\u00B0" + unit;
                upcomingDayViewHolder.tempDownText.setText(downNight);
            }
        }

        @Override
        public int getItemCount() {
            return days.size();
        }

        public final class UpcomingDayViewHolder extends RecyclerView.ViewHolder

                implements View.OnClickListener {

            public final TextView cloudsText;
            public final TextView humidityText;
            public final TextView dateText;
            public final TextView dayText;
            public final TextView tempUpText;
            public final TextView tempDownText;
            public final Activity activity;
            public final ImageView weatherIcon;


            public UpcomingDayViewHolder(View itemView, Activity activity) {
                super(itemView);
                this.activity = activity;
                cloudsText = itemView.findViewById(R.id.tvClouds);
                humidityText = itemView.findViewById(R.id.tvHumidity);
                dateText = itemView.findViewById(R.id.tvDate);
                dayText = itemView.findViewById(R.id.tvDay);
                tempUpText = itemView.findViewById(R.id.tvTempUp);
                tempDownText = itemView.findViewById(R.id.tvTempDown);
                weatherIcon = itemView.findViewById(R.id.ivWeatherIcon);
                ImageView ivIconUp = itemView.findViewById(R.id.ivIconUp);
                ImageView ivIconDown = itemView.findViewById(R.id.ivIconDown);
                LinearLayout llArrow = itemView.findViewById(R.id.llArrow);
                ImageView ivArrow = itemView.findViewById(R.id.ivArrow);
                ImageView ivClouds = itemView.findViewById(R.id.ivClouds);

                // The arrow and the two small icons are tinted white once, when the holder is
                // created.
                ivArrow.setColorFilter(Color.parseColor("#FFFFFF"));
                ivIconDown.setColorFilter(Color.parseColor("#FFFFFF"));
                ivIconUp.setColorFilter(Color.parseColor("#FFFFFF"));

                // The holder is its own click listener, so the position is read when the tap
                // happens rather than at bind time.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int pos = getAdapterPosition();
                ArrayList<ForecastItem> item = new ArrayList<>();

                // Each row opens a fixed list, in this order: dayZeroForecasts, dayOneForecasts,
                // dayTwoForecasts, dayThreeForecasts, dayFourForecasts, dayFiveForecasts. Any other
                // position, including the -1 that getAdapterPosition gives for a detached holder,
                // opens the sheet with a new empty list.
                if (pos == 0) {
                    item = MainActivity.this.dayZeroForecasts;
                } else if (pos == 1) {
                    item = MainActivity.this.dayOneForecasts;
                } else if (pos == 2) {
                    item = MainActivity.this.dayTwoForecasts;
                } else if (pos == 3) {
                    item = MainActivity.this.dayThreeForecasts;
                } else if (pos == 4) {
                    item = MainActivity.this.dayFourForecasts;
                } else if (pos == 5) {
                    item = MainActivity.this.dayFiveForecasts;
                }

                HourlyBottomSheet upcomingDayBottomSheet = new HourlyBottomSheet(activity, item);
                // A tap outside the sheet closes it.
                upcomingDayBottomSheet.setCanceledOnTouchOutside(true);
                upcomingDayBottomSheet.setOnDismissListener(NoOpDismissListener.INSTANCE);
                upcomingDayBottomSheet.show();
            }

        }
    }

    /**
     * Rows of the hourly strip: time in the item's zone, a localized condition, icon, clouds,
     * temperature, humidity and wind. Every value is converted from the Info settings at bind
     * time.
     */
    public final class HourlyAdapter extends RecyclerView.Adapter {

        public final Context context;
        public final LayoutInflater inflater;
        public final ArrayList<ForecastItem> hours;

        public HourlyAdapter(MainActivity context, ArrayList<ForecastItem> hours) {
            this.context = context;
            this.hours = hours;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View inflate = this.inflater.inflate(R.layout.rv_hourly_model, viewGroup, false);
            return new HourlyViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            HourlyViewHolder hourlyViewHolder = (HourlyViewHolder) holder;

            SharedPreferences settings = MainActivity.this.getSharedPreferences("Info", MODE_PRIVATE);
            // The setting "12" gives hh:mm a; anything else, including a missing value, gives
            // HH:mm.
            String time = settings.getString("TimeFormat", "").equalsIgnoreCase("12") ? "hh:mm a" : "HH:mm";
            hourlyViewHolder.timeText.setText(WeatherUtils.formatTimestamp(Long.valueOf(hours.get(position).timestamp), Long.valueOf(hours.get(position).timezone), time));

            // The condition is matched case-insensitively against a fixed set of names. Any other
            // name sets nothing, so a recycled row keeps the text of the row it showed before.
            if (hours.get(position).condition.equalsIgnoreCase("Thunderstorm")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.thunderstorm));
            } else if (hours.get(position).condition.equalsIgnoreCase("Drizzle")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.drizzle));
            } else if (hours.get(position).condition.equalsIgnoreCase("Rain")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.rain));
            } else if (hours.get(position).condition.equalsIgnoreCase("Snow")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.snow));
            } else if (hours.get(position).condition.equalsIgnoreCase("Mist")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.mist));
            } else if (hours.get(position).condition.equalsIgnoreCase("Smoke")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.smoke));
            } else if (hours.get(position).condition.equalsIgnoreCase("Haze")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.haze));
            } else if (hours.get(position).condition.equalsIgnoreCase("Dust")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.dust));
            } else if (hours.get(position).condition.equalsIgnoreCase("Fog")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.fog));
            } else if (hours.get(position).condition.equalsIgnoreCase("Sand")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.sand));
            } else if (hours.get(position).condition.equalsIgnoreCase("Ash")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.ash));
            } else if (hours.get(position).condition.equalsIgnoreCase("Squall")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.squall));
            } else if (hours.get(position).condition.equalsIgnoreCase("Tornado")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.tornado));
            } else if (hours.get(position).condition.equalsIgnoreCase("Clear")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.clear));
            } else if (hours.get(position).condition.equalsIgnoreCase("Clouds")) {
                hourlyViewHolder.conditionText.setText(context.getString(R.string.clouds));
            }

            WeatherUtils.setWeatherIcon(hours.get(position).icon, hourlyViewHolder.weatherIcon);

            String clouds = hours.get(position).clouds + "%";
            hourlyViewHolder.cloudsText.setText(clouds);

            String unitTemp = settings.getString("UnitTemp", "");
            String temp = hours.get(position).temperature;
            String unit;
            if (unitTemp.equalsIgnoreCase("F")) {
                unit = "F";
                // temperature is Celsius text. F converts it, then both units round; for example,
                // 18.4 °C shows as "18°C".
                temp = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.parseFloat(temp)));
            } else {
                unit = "C";
            }
            temp = (int) (Math.round(Double.parseDouble(temp))) + "\u00B0" + unit;
            hourlyViewHolder.tempText.setText(temp);

            String humidity = hours.get(position).humidity + "%";
            hourlyViewHolder.humidityText.setText(humidity);

            String WindUnit = settings.getString("UnitWind", "");
            String wind;
            String unitWind;
            // One decimal here, so 3 m/s shows as "6.7 mph" and "kh" goes through
            // metersPerSecondToKmh. Any other setting shows the raw m/s text.
            if (WindUnit.equalsIgnoreCase("kh")) {
                unitWind = " km/h";
                wind = String.format("%.1f", WeatherUtils.metersPerSecondToKmh(Float.parseFloat(hours.get(position).windSpeed)));
            } else if (WindUnit.equalsIgnoreCase("mh")) {
                unitWind = " mph";
                double windValue = Double.valueOf(hours.get(position).windSpeed);
                // m/s to mph
                wind = String.format("%.1f", windValue * 2.2369363);
            } else {
                unitWind = " m/s";
                wind = hours.get(position).windSpeed;
            }
            wind = wind + unitWind;
            hourlyViewHolder.windText.setText(wind);

        }

        @Override
        public int getItemCount() {
            return hours.size();
        }

        public final class HourlyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public final TextView cloudsText;
            public final TextView timeText;
            public final TextView conditionText;
            public final ImageView weatherIcon;
            public final TextView tempText;
            public final TextView humidityText;
            public final TextView windText;

            public HourlyViewHolder(View itemView) {
                super(itemView);
                cloudsText = itemView.findViewById(R.id.tvClouds);
                timeText = itemView.findViewById(R.id.tvTime);
                conditionText = itemView.findViewById(R.id.tvWeatherCondition);
                weatherIcon = itemView.findViewById(R.id.ivWeatherIcon);
                tempText = itemView.findViewById(R.id.tvTemp);
                ImageView ivCloudIcon = itemView.findViewById(R.id.ivCloudIcon);
                ImageView ivWind = itemView.findViewById(R.id.ivWind);
                humidityText = itemView.findViewById(R.id.tvHumidity);
                windText = itemView.findViewById(R.id.tvWind);

                ivWind.setColorFilter(Color.parseColor("#FFFFFF"));

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

            }
        }
    }
}

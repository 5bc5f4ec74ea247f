/*
 * Fetches weather from OpenWeatherMap and fills one screen with it, converting each value to the
 * units stored in the "Info" preferences. Location callbacks set the static latitude and longitude
 * and call loadWeather. When offline, loadWeather redraws the stored CurrentCity JSON. When
 * online, it enqueues a request by coordinates whose ForecastCallback reads the body and posts it
 * to the UI thread. onWeatherLoaded saves that JSON, fills the views and calls fetchForecast with
 * the id it put in locationText's content description. Saved locations come from the JSON array in
 * locations.txt, whose ids become cityIdList for one group request in fetchCitiesWeather, and
 * swiping a row takes that id out of the file through removeLocation. Metric raw values kept in
 * string fields let onResume redraw them after a preference change, and the two adapters read the
 * activity's per-day lists and temperature fields by row position.
 */
package com.weather.live.forecast.today;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import app.weather.ui.HourlyBottomSheet;
import app.weather.ui.NoOpDismissListener;
import app.weather.ui.WeatherUtils;

import com.weather.live.forecast.today.common.AutoScrollTextView;
import com.weather.live.forecast.today.common.SunView;
import com.weather.live.forecast.today.common.WindView;

import java.io.BufferedReader;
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

import kotlin.jvm.internal.Reflection;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the current weather for the device location, the hourly and daily forecast for cityId, and
 * the weather for every saved location.
 *
 * Shows current conditions. Each raw value is held as text, and an empty string means it has not
 * loaded yet. onResume reformats every loaded value using the unit choices stored in the "Info"
 * preferences.
 *
 * Shows one location's current conditions from a JSON response, converted to the units stored in
 * the "Info" preferences.
 *
 * Shows current conditions for the stored city. Display units come from the "Info" preferences,
 * and the source data is metric.
 *
 * Holds the forecast response callback and the two list adapters, with their view
 * holders, that fill the daily and hourly forecast lists on screen.
 */
public class UpComingDayActivity extends AppCompatActivity {

    /**
     * Current-weather endpoint, used only by loadWeather's online branch, which queries it with
     * lat and lon. The group endpoint for saved cities and the forecast endpoint are written
     * inline in fetchCitiesWeather and fetchForecast.
     */
    private static final String BASE_URL = "https://api.openweathermap.org/data/2.5/weather";
    /**
     * Preference key under which onWeatherLoaded saves the last current-weather response text,
     * before it is parsed. loadWeather reads it for coordinates and offline rendering, and
     * onLocationUnavailable tests whether it exists.
     */
    private static final String KEY_CURRENT_CITY = "CurrentCity";
    private static final String KEY_DEFAULT_CITY = "";
    /**
     * Default for TimeFormat in loadWeather. "12" selects the "hh:mm a" style patterns, and any
     * other stored value selects the 24-hour "HH:mm" ones.
     */
    private static final String KEY_DEFAULT_TIME_FORMAT = "12";
    private static final String KEY_INFO_PREFS = "Info";
    private static final String KEY_TEMP_UNIT = "UnitTemp";
    private static final String KEY_TIME_FORMAT = "TimeFormat";
    private static final String KEY_WIND_UNIT = "UnitWind";
    private static final String OPEN_WEATHER_KEY = "YOUR_OPENWEATHERMAP_API_KEY";
    /**
     * Every request asks for metric units, and the conversions in this class are written for that.
     * Temperature goes through celsiusToFahrenheit, wind through metersPerSecondToKmh or the
     * 2.2369363 factor, and rain and snow through the millimetre helpers, so a different unit
     * system here would feed the wrong numbers into all of them.
     */
    private static final String OPEN_WEATHER_UNITS = "metric";

    /**
     * OkHttp callback for the coordinate-based current-weather request built in loadWeather.
     * currentLocation is the useCache argument loadWeather was given, and it is handed to
     * ForecastUpdater together with the body. Both outcomes post a runnable with runOnUiThread
     * instead of touching views on the worker thread.
     */
    public final class ForecastCallback implements Callback {
        /**
         * The runnables built below receive this callback rather than the activity, so this field
         * gives code that holds only the callback a way to reach the activity.
         */
        public final UpComingDayActivity activity = UpComingDayActivity.this;

        public final boolean currentLocation;

        public ForecastCallback(final boolean currentLocation) {
            super();
            this.currentLocation = currentLocation;
        }

        @Override
        public final void onResponse(final Call call, final Response response) throws IOException {
            // Runs on an OkHttp worker thread. response.body().string() reads the whole body and
            // closes it, so the slow part stays off the main thread and only plain text crosses to
            // it. OkHttp calls onResponse for every HTTP status, error codes included, so the text
            // may be an error object; onWeatherLoaded checks for a weather key before rendering.
            final ForecastUpdater forecastUpdater = new ForecastUpdater(this, response.body().string(), this.currentLocation);
            runOnUiThread(forecastUpdater);
        }

        @Override
        public final void onFailure(final Call e, final IOException ex) {
            // Reached when no HTTP response arrived, for example when the 100 s connect or 300 s
            // read timeout set in loadWeather expires. The failure handler is posted to the main
            // thread like the success path, and the current-weather block stays as it was.
            e.cancel();
            final ForecastFailureHandler forecastFailureHandler = new ForecastFailureHandler(this);
            runOnUiThread(forecastFailureHandler);
        }
        /**
         * Renders one current-weather JSON string into the views and then starts the forecast
         * request, so it must run on the main thread. It saves the text under CurrentCity first.
         * Then it reads each unit preference from "Info", converts the metric values, and keeps
         * raw copies in the string fields for onResume. It saves the JSON again under "Id" plus
         * the city id, and finally reads cityId back from locationText's content description
         * before calling fetchForecast. A JSONException anywhere jumps to the catch at the end, so
         * fetchForecast is not called in that case.
         */
        public final void onWeatherLoaded(String entry, final boolean isCurrentLocation) {
            String formatPattern;
            try {

                SharedPreferences sharedPreferences = getSharedPreferences("Info", MODE_PRIVATE);
                final SharedPreferences.Editor editor = sharedPreferences.edit();
                // The text is stored before it is parsed, so whatever the server sent, including a
                // body without weather, becomes the CurrentCity that loadWeather(false) later
                // reads coordinates from.
                editor.putString("CurrentCity", entry);
                editor.apply();

                final JSONObject locationJson = new JSONObject(entry);

                // A body without a weather array, such as an error object, skips all rendering and
                // only shows the toast. The code after this if still runs, so cityId and
                // fetchForecast are handled on that path too.
                if (locationJson.has("weather")){
                    JSONArray weatherArray = locationJson.getJSONArray("weather");
                    JSONObject main = locationJson.getJSONObject("main");
                    JSONObject sys = locationJson.getJSONObject("sys");
                    JSONObject wind = locationJson.getJSONObject("wind");

                    final SharedPreferences sharedPreferencesLocation = getSharedPreferences("Info", MODE_PRIVATE);

                    // Rain and snow amounts are both formatted with the UnitSnowfall preference. A
                    // unit matching none of mm, ft, in or cm still makes the label visible but
                    // sets no new text. Example: a 1h value of "2.5" with mm shows the localized
                    // label, then "2.50" and the mm string.
                    if (locationJson.has("rain")) {
                        JSONObject rain = locationJson.getJSONObject("rain");
                        String rainfallUnit = sharedPreferencesLocation.getString("UnitSnowfall", "");

                        rainLayout.setVisibility(View.VISIBLE);
                        if (rain.has("1h")) {

                            // Kept as text only when the key is present, so onResume can format it
                            // again with whatever unit is chosen later.
                            rain1hValue = rain.getString("1h");
                            rain1hLabel.setVisibility(View.VISIBLE);
                            if (rainfallUnit.equalsIgnoreCase("mm")) {
                                // Float.valueOf then "%.2f" always prints two decimals, so "2.5"
                                // becomes 2.50 and "0.123" becomes 0.12. String.format without a
                                // locale uses the device default locale, so some locales print a
                                // comma as the decimal mark.
                                rain1hLabel.setText(getString(R.string.rainfall1h) + ": " + (String.format("%.2f", Float.valueOf(rain.getString("1h")))) + " " + getString(R.string.mm));
                            } else if (rainfallUnit.equalsIgnoreCase("ft")) {
                                double feet = WeatherUtils.millimetersToFeet(Double.valueOf(rain.getString("1h")));
                                rain1hLabel.setText(getString(R.string.rainfall1h) + ": " + (String.format("%.2f", feet)) + " " + getString(R.string.ft));
                            } else if (rainfallUnit.equalsIgnoreCase("in")) {
                                double in = WeatherUtils.millimetersToInches(Double.valueOf(rain.getString("1h")));
                                rain1hLabel.setText(getString(R.string.rainfall1h) + ": " + (String.format("%.2f", in)) + " " + getString(R.string.in));
                            } else if (rainfallUnit.equalsIgnoreCase("cm")) {
                                double cm = WeatherUtils.millimetersToCentimeters(Double.valueOf(rain.getString("1h")));
                                rain1hLabel.setText(getString(R.string.rainfall1h) + ": " + (String.format("%.2f", cm)) + " " + getString(R.string.cm));
                            }
                        } else {
                            rain1hLabel.setVisibility(View.GONE);
                        }
                        // The three-hour amount follows the same rules as the one-hour amount,
                        // with its own label string and its own raw field.
                        if (rain.has("3h")) {
                            rain3hValue = rain.getString("3h");
                            rain3hLabel.setVisibility(View.VISIBLE);
                            if (rainfallUnit.equalsIgnoreCase("mm")) {
                                rain3hLabel.setText(getString(R.string.rainfall3h) + ": " + (String.format("%.2f", Float.valueOf(rain.getString("3h")))) + " " + getString(R.string.mm));
                            } else if (rainfallUnit.equalsIgnoreCase("ft")) {
                                double feet = WeatherUtils.millimetersToFeet(Double.valueOf(rain.getString("3h")));
                                rain3hLabel.setText(getString(R.string.rainfall3h) + ": " + (String.format("%.2f", feet)) + " " + getString(R.string.ft));
                            } else if (rainfallUnit.equalsIgnoreCase("in")) {
                                double in = WeatherUtils.millimetersToInches(Double.valueOf(rain.getString("3h")));
                                rain3hLabel.setText(getString(R.string.rainfall3h) + ": " + (String.format("%.2f", in)) + " " + getString(R.string.in));
                            } else if (rainfallUnit.equalsIgnoreCase("cm")) {
                                double cm = WeatherUtils.millimetersToCentimeters(Double.valueOf(rain.getString("3h")));
                                rain3hLabel.setText(getString(R.string.rainfall3h) + ": " + (String.format("%.2f", cm)) + " " + getString(R.string.cm));
                            }
                        } else {
                            rain3hLabel.setVisibility(View.GONE);
                        }

                    } else {
                        rainLayout.setVisibility(View.GONE);
                    }

                    // Same structure as the rain block. The 1h and 3h mm labels use the
                    // snowfall1hmm and snowfall3hmm strings, and the ft, in and cm cases use the
                    // snowfall1hft and snowfall3hft strings.
                    if (locationJson.has("snow")) {
                        JSONObject snow = locationJson.getJSONObject("snow");
                        snowLayout.setVisibility(View.VISIBLE);
                        String snowfallUnit = sharedPreferencesLocation.getString("UnitSnowfall", "");
                        if (snow.has("1h")) {
                            snow1hValue = snow.getString("1h");
                            snow1hLabel.setVisibility(View.VISIBLE);
                            if (snowfallUnit.equalsIgnoreCase("mm")) {
                                snow1hLabel.setText(getString(R.string.snowfall1hmm) + ": " + (String.format("%.2f", Float.valueOf(snow.getString("1h")))) + " " + getString(R.string.mm));
                            } else if (snowfallUnit.equalsIgnoreCase("ft")) {
                                double feet = WeatherUtils.millimetersToFeet(Double.valueOf(snow.getString("1h")));
                                snow1hLabel.setText(getString(R.string.snowfall1hft) + ": " + (String.format("%.2f", feet)) + " " + getString(R.string.ft));
                            } else if (snowfallUnit.equalsIgnoreCase("in")) {
                                double in = WeatherUtils.millimetersToInches(Double.valueOf(snow.getString("1h")));
                                snow1hLabel.setText(getString(R.string.snowfall1hft) + ": " + (String.format("%.2f", in)) + " " + getString(R.string.in));
                            } else if (snowfallUnit.equalsIgnoreCase("cm")) {
                                double cm = WeatherUtils.millimetersToCentimeters(Double.valueOf(snow.getString("1h")));
                                snow1hLabel.setText(getString(R.string.snowfall1hft) + ": " + (String.format("%.2f", cm)) + " " + getString(R.string.cm));
                            }
                        } else {
                            snow1hLabel.setVisibility(View.GONE);
                        }
                        if (snow.has("3h")) {
                            snow3hValue = snow.getString("3h");
                            snow3hLabel.setVisibility(View.VISIBLE);
                            if (snowfallUnit.equalsIgnoreCase("mm")) {
                                snow3hLabel.setText(getString(R.string.snowfall3hmm) + ": " + (String.format("%.2f", Float.valueOf(snow.getString("3h")))) + " " + getString(R.string.mm));
                            } else if (snowfallUnit.equalsIgnoreCase("ft")) {
                                double feet = WeatherUtils.millimetersToFeet(Double.valueOf(snow.getString("3h")));
                                snow3hLabel.setText(getString(R.string.snowfall3hft) + ": " + (String.format("%.2f", feet)) + " " + getString(R.string.ft));
                            } else if (snowfallUnit.equalsIgnoreCase("in")) {
                                double inches = WeatherUtils.millimetersToInches(Double.valueOf(snow.getString("3h")));
                                snow3hLabel.setText(getString(R.string.snowfall3hft) + ": " + (String.format("%.2f", inches)) + " " + getString(R.string.in));
                            } else if (snowfallUnit.equalsIgnoreCase("cm")) {
                                double cm = WeatherUtils.millimetersToCentimeters(Double.valueOf(snow.getString("3h")));
                                snow3hLabel.setText(getString(R.string.snowfall3hft) + ": " + (String.format("%.2f", cm)) + " " + getString(R.string.cm));
                            }
                        } else {
                            snow3hLabel.setVisibility(View.GONE);
                        }
                    } else {
                        snowLayout.setVisibility(View.GONE);
                    }

                    // Parse weather description and icon
                    if (weatherArray.length() > 0) {
                        weatherDescription = weatherArray.getJSONObject(0).getString("description");
                        // The static currentIcon receives the icon code of the first weather
                        // entry. Any further entries are ignored, and an empty array leaves the
                        // description and icon unchanged.
                        currentIcon = weatherArray.getJSONObject(0).getString("icon");
                        descriptionText.setText(WeatherUtils.capitalizeWords(weatherDescription));
                        WeatherUtils.setWeatherIcon(currentIcon, weatherIcon);
                    }

                    String temperatureUnit = sharedPreferencesLocation.getString("UnitTemp", "");
                    // currentTemp keeps the metric text from the response. The local temperature
                    // is replaced by the celsiusToFahrenheit result only when UnitTemp is F, and
                    // the unit view shows °C for every other setting, including an empty one.
                    String temperature = main.getString("temp");
                    currentTemp = temperature;
                    if (temperatureUnit.equalsIgnoreCase("F")) {
                        temperature = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature)));
                        temperatureUnitView.setText("°F");
                    } else {
                        temperatureUnitView.setText("°C");
                    }

                    String temperatureS = temperatureUnitView.getText().toString();
                    if (locationJson.has("visibility")) {
                        // The response gives visibility in metres. With VisibilityUnit m the raw
                        // text is shown; any other setting divides by 1000 and prints two
                        // decimals, so 8500 shows "8.50 km".
                        visibilityValue = locationJson.getString("visibility");
                        String visUnit = sharedPreferencesLocation.getString("VisibilityUnit", "");
                        if (visUnit.equalsIgnoreCase("m")) {
                            visibilityText.setText(locationJson.getString("visibility") + " " + "m");
                        } else {
                            double visValue = Double.valueOf(locationJson.getString("visibility"));
                            double visKm = visValue / 1000;
                            visibilityText.setText(String.format("%.2f", visKm) + " " + "km");
                        }
                        // Check if visibility is less than or equal to 1000 meters (1 km)
                        int vMeters = Integer.valueOf(locationJson.getString("visibility"));
                        if (vMeters <= 1000) {
                            // Bands with inclusive upper bounds: up to 20 is dense fog, 21 to 100
                            // thick fog, 101 to 200 fog, 201 to 400 moderate fog and 401 to 1000
                            // very poor. For example, 150 selects the fog string. Above 1000 the
                            // condition line is hidden instead.
                            if (vMeters <= 20) {
                                visibilityConditionText.setText(getString(R.string.denseFog));

                            } else if (vMeters > 20 && vMeters <= 100) {
                                visibilityConditionText.setText(getString(R.string.thickFog));

                            } else if (vMeters > 100 && vMeters <= 200) {
                                visibilityConditionText.setText(getString(R.string.fog));

                            } else if (vMeters > 200 && vMeters <= 400) {
                                visibilityConditionText.setText(getString(R.string.moderateFog));

                            } else if (vMeters > 400 && vMeters <= 1000) {
                                visibilityConditionText.setText(getString(R.string.veryPoor));
                            }
                            visibilityConditionText.setVisibility(View.VISIBLE);
                        } else {
                            visibilityConditionText.setVisibility(View.GONE);
                        }

                    } else {
                        visibilityText.setText("N/A");
                        visibilityConditionText.setVisibility(View.GONE);
                    }

                    String pressure = main.getString("pressure");
                    String hum = main.getString("humidity");
                    String speed = wind.getString("speed");

                    // The m/s text is kept so onResume can redo the km/h or mph conversion without
                    // a new request.
                    windSpeed = speed;
                    // temperature is already in the display unit here. Math.round rounds halves up
                    // before the int cast, so 21.5 shows 22 and -0.5 shows 0.
                    double tempDouble = Double.parseDouble(temperature);
                    int roundedTemp = (int) Math.round(tempDouble);
                    temperatureText.setText(String.valueOf(roundedTemp));

                    //Unit suffix and feels-like temperature
                    String tempUnit, hValue;
                    // In both branches hValue ends as the feels-like temperature in °F, from the
                    // temperature in °F and the humidity; tempUnit is the only result that
                    // differs by unit.
                    if (temperatureUnit.equalsIgnoreCase("F")) {
                        tempUnit = "F";
                        hValue = (temperature);
                        double fahrenheit = Double.valueOf(hValue);
                        double humidityF = Double.valueOf(hum);
                        double feelsLikeF = WeatherUtils.heatIndex(fahrenheit, humidityF);
                        hValue = String.valueOf(feelsLikeF);
                    } else {
                        tempUnit = "C";
                        double fahrenheit = Double.valueOf(String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature))));
                        double humidityC = Double.valueOf(hum);
                        double feelsLikeC = WeatherUtils.heatIndex(fahrenheit, humidityC);
                        hValue = String.valueOf(feelsLikeC);
                    }

                    //Calculate Feel like Temp
                    double feelLikeTemp;
                    // temperature holds the display-unit value at this point. The boolean passed
                    // to dewPoint is true only in the Celsius case, so the rounded result below is
                    // shown with the same unit letter as the temperature.
                    if (temperatureUnit.equalsIgnoreCase("F")) {
                        feelLikeTemp = WeatherUtils.dewPoint(Double.valueOf(temperature), Double.valueOf(hum), false);
                    } else {
                        feelLikeTemp = WeatherUtils.dewPoint(Double.valueOf(temperature), Double.valueOf(hum), true);
                    }
                    double t = Double.parseDouble(String.valueOf(feelLikeTemp));
                    //Conver To Int
                    int roundedFeels = (int) Math.round(t);
                    dewPointText.setText(roundedFeels + "°" + tempUnit);

                    // The comfort bands below are written in Celsius, so a Fahrenheit dew point
                    // goes back through fahrenheitToCelsius first. The int cast truncates toward
                    // zero, so 16.9 counts as 16.
                    if (temperatureUnit.equalsIgnoreCase("F")) {
                        roundedFeels = (int) WeatherUtils.fahrenheitToCelsius(Double.valueOf(String.valueOf(roundedFeels)));
                    }
                    // Because the value is an int, the bands are: below 10 dry, 10 to 16 dry and
                    // comfortable, 17 and 18 getting sticky, 19 to 21 uncomfortable, and above 21
                    // very uncomfortable. For example, 17 selects gettingSticky.
                    if (roundedFeels < 10) {
                        dewPointConditionText.setText(getString(R.string.aDry));
                    } else if (roundedFeels >= 10 && roundedFeels <= 16) {
                        dewPointConditionText.setText(getString(R.string.dryComfortable));
                    } else if (roundedFeels > 16 && roundedFeels <= 18) {
                        dewPointConditionText.setText(getString(R.string.gettingSticky));
                    } else if (roundedFeels > 18 && roundedFeels <= 21) {
                        dewPointConditionText.setText(getString(R.string.uncomfortable));
                    } else if (roundedFeels > 21) {
                        dewPointConditionText.setText(getString(R.string.veryUncomfortable));
                    }

                    //Set Feel Like Temp
                    if (temperatureUnit.equalsIgnoreCase("F")) {
                        int FlikeV = (int) Math.round(Double.parseDouble(hValue));
                        feelsLikeText.setText(getString(R.string.feelsLike)+" "+FlikeV + "°F");
                    }else{
                        int FlikeV = (int) Math.round(WeatherUtils.fahrenheitToCelsius(Double.valueOf(hValue)));
                        feelsLikeText.setText(getString(R.string.feelsLike) + " " + FlikeV + "°C");
                    }

                    // humidityValue keeps the text for onResume, which needs it together with
                    // currentTemp to redo feels-like and dew point.
                    humidityText.setText(hum + "%");
                    humidityValue = hum;
                    // The wind-condition view is looked up here rather than kept in a field.
                    // beaufortDescription always receives the m/s value, whatever unit is chosen
                    // for display.
                    TextView windCondition = findViewById(R.id.tvWindCondition);
                    //Calculate Wind Speed Condition
                    windCondition.setText(WeatherUtils.beaufortDescription(UpComingDayActivity.this, Double.valueOf(speed)));
                    //Convert Wind Speed Unit
                    String windUnit = sharedPreferencesLocation.getString("UnitWind", "");
                    String speedText;
                    // "kh" shows km/h and "mh" shows mph, both with two decimals. Anything else,
                    // including the "ms" default written in onCreate, shows the raw m/s text.
                    // Example: 5 m/s with mh is 5 × 2.2369363 = 11.18 mph.
                    if (windUnit.equalsIgnoreCase("kh")) {
                        double kh = WeatherUtils.metersPerSecondToKmh(Float.parseFloat(speed));
                        speedText = (String.format("%.2f", kh));
                        windUnit = " km/h";
                    } else if (windUnit.equalsIgnoreCase("mh")) {
                        double mph = Double.valueOf(speed) * 2.2369363;
                        speedText = (String.format("%.2f", mph));
                        windUnit = " mph";
                    } else {
                        windUnit = " m/s";
                        speedText = speed;
                    }
                    windSpeedText.setText(speedText + windUnit);

                    // Without a deg key the direction shows "-" rather than a compass point.
                    if (wind.has("deg")) {
                        windDirectionText.setText(WeatherUtils.degreesToCompass(Double.valueOf(wind.getString("deg"))));
                    } else {
                        windDirectionText.setText("-");
                    }

                    int speedKh;
                    // The wind view gets the km/h value truncated to an int. Any speed whose
                    // converted value truncates to 0 is raised to 1, so the view always receives a
                    // positive speed before start is called.
                    speedKh = (int) WeatherUtils.metersPerSecondToKmh(Float.parseFloat(speed));
                    if (speedKh < 1) {
                        windView.setWindSpeed(1);
                    } else {
                        windView.setWindSpeed(speedKh);
                    }
                    windView.start();
                    pressureValue = pressure;
                    //Convert Unit Pressure
                    String pressureUnit = sharedPreferencesLocation.getString("PressureUnit", "");
                    if (pressureUnit.equalsIgnoreCase("hpa")) {
                        pressureText.setText(String.format("%.1f", WeatherUtils.pressureToHectopascals(Double.valueOf(pressure))) + " hPa");
                    } else if (pressureUnit.equalsIgnoreCase("mbar")) {
                        pressureText.setText(String.format("%.1f", WeatherUtils.pressureToHectopascals(Double.valueOf(pressure))) + " mBar");
                    } else if (pressureUnit.equalsIgnoreCase("inhg")) {
                        pressureText.setText(String.format("%.2f", WeatherUtils.pressureToInchesHg(Double.valueOf(pressure))) + " inHg");
                    } else if (pressureUnit.equalsIgnoreCase("psi")) {
                        pressureText.setText(String.format("%.2f", WeatherUtils.hectopascalsToPsi(Double.valueOf(pressure))) + " psi");
                    } else if (pressureUnit.equalsIgnoreCase("bar")) {
                        pressureText.setText(String.format("%.3f", WeatherUtils.hectopascalsToBar(Double.valueOf(pressure))) + " bar");
                    } else if (pressureUnit.equalsIgnoreCase("cmhg")) {
                        pressureText.setText(String.format("%.2f", WeatherUtils.hectopascalsToCmHg(Double.valueOf(pressure))) + " cmHg");
                    } else if (pressureUnit.equalsIgnoreCase("mmhg")) {
                        pressureText.setText(String.format("%.1f", WeatherUtils.hectopascalsToMmHg(Double.valueOf(pressure))) + " mmHg");
                    }

                    //Pass Time Zone offset
                    timeZoneOffset = Long.valueOf(locationJson.getString("timezone"));

                    // Time format handling
                    String timeFormat = sharedPreferencesLocation.getString("TimeFormat", "12");
                    // "hh:mm a" is the 12-hour clock with an AM/PM marker, and "HH:mm" is the
                    // 24-hour clock.
                    formatPattern = timeFormat.equalsIgnoreCase("12") ? "hh:mm a" : "HH:mm";

                    // Parse sunrise and sunset times
                    sunriseTime = sys.getString("sunrise");
                    sunsetTime = sys.getString("sunset");

                    // Format and set sunrise and sunset times
                    sunriseText.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, formatPattern));
                    sunsetText.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, formatPattern));

                    // The sun view receives 24-hour "HH:mm" strings whatever the user's format,
                    // and the current time is formatted with the same offset, so all three times
                    // are on the location's clock.
                    sunView.setStartTime(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, "HH:mm"));
                    sunView.setEndTime(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, "HH:mm"));
                    sunView.setCurrentTime(WeatherUtils.formatTimestamp(System.currentTimeMillis() / 1000, timeZoneOffset, "HH:mm"));
                    sunView.setArcSolidColor(Color.parseColor("#20ffffff"));
                    sunView.setArcColor(Color.WHITE);
                    sunView.setBottomLineColor(Color.parseColor("#50FFFFFF"));
                    // On this path the sun view's time labels are transparent, while
                    // bindWeatherData, loadWeather and onResume set them white.
                    sunView.setTimeTextColor(Color.TRANSPARENT);
                    sunView.setSunColor(Color.parseColor("#e0c818"));

                    // This pattern must match the one used to format the strings below, or parse
                    // throws; the ParseException is swallowed and durationDayText is left unchanged.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
                    try {
                        // Date's
                        String ss = WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, "dd/M/yyyy HH:mm:ss");
                        String sr = WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, "dd/M/yyyy HH:mm:ss");
                        Date d1 = sdf.parse(ss);
                        Date d2 = sdf.parse(sr);

                        // Difference Between Date's
                        long difference_In_Time = d1.getTime() - d2.getTime();
                        long difference_In_Days = difference_In_Time / (1000 * 60 * 60 * 24);
                        long difference_In_Hours = (difference_In_Time % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                        long difference_In_Minutes = (difference_In_Time % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60) / (1000 * 60);
                        long difference_In_Seconds = ((difference_In_Time % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60) / 1000;
                        durationDayText.setText(difference_In_Hours + " " + getString(R.string.hrs) + " " + difference_In_Minutes + " " + getString(R.string.mins));

                    } catch (ParseException e) {}

                    // The value is not used, but getString throws a JSONException when dt is
                    // absent. That jumps to the catch at the end and skips everything after it,
                    // including fetchForecast.
                    locationJson.getString("dt");

                    // Parse city name and id
                    String name = locationJson.getString("name");
                    String id = locationJson.getString("id");

                    // Parse clouds information
                    if (locationJson.has("clouds")) {
                        JSONObject clouds = locationJson.getJSONObject("clouds");
                        String cloudCover = clouds.getString("all");
                        cloudCoverText.setText(cloudCover + "%");
                    }
                    // Set location or name based on location data
                    String location = sys.getString("country");
                    // A Locale built with only a country code gives that country's name in the
                    // device's default language through getDisplayCountry, so the label shows a
                    // name rather than a code.
                    String countryName = new Locale("", location).getDisplayCountry();
                    // Set scrolling on TextView if text is long
                    locationText.setSelected(true);

                    // Without coordinates the label is the response's city name and country. With
                    // coordinates it is built from the first reverse-geocoded address.
                    if (latitude.equalsIgnoreCase("") || longitude.equalsIgnoreCase("")) {
                        locationText.setText(name + ", " + countryName);
                        String cacheText = locationText.getText().toString();

                    } else {
                        //Adress Locaton
                        try {
                            Locale initialloc = Locale.getDefault();
                            Geocoder geocoder = new Geocoder(UpComingDayActivity.this, initialloc);
                            // At most one address is requested. Geocoder can throw an IOException,
                            // and an empty result makes get(0) throw. Either one lands in the
                            // outer catch, which shows the response name and country.
                            List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
                            String cityNamea = addresses.get(0).getLocality();
                            String stateNameasSublocality = addresses.get(0).getSubLocality();
                            String StateNameasFeatureName = addresses.get(0).getFeatureName();
                            String StateNameasAdminArea = addresses.get(0).getAdminArea();
                            String StateNameasSubAdminArea = addresses.get(0).getSubAdminArea();
                            String address = addresses.get(0).getSubLocality();
                            String countryNamea = addresses.get(0).getCountryName();

                            // Each address part gets a trailing ", " when present and stays empty
                            // otherwise, so the parts join directly. For example, a sub-locality,
                            // locality, admin area and country give "Sub, City, State, Country".
                            String subLocality = "";
                            String addressCountry = null;
                            String StateName = null;
                            String realName = "";
                            boolean nn = false;

                            if (addresses.get(0).getSubLocality() != null) {
                                subLocality = addresses.get(0).getSubLocality() + ", ";

                            }
                            // nn records a missing locality. In that case the geocoded label is
                            // replaced by the response name, followed by the geocoded state and
                            // the localized country name.
                            if (addresses.get(0).getLocality() != null) {
                                realName = addresses.get(0).getLocality() + ", ";
                                nn = false;
                            } else {
                                nn = true;
                            }

                            try {
                                if (addresses.get(0).getAdminArea() != null) {
                                    StateName = addresses.get(0).getAdminArea() + ", ";
                                } else {
                                    StateName = "";
                                }
                                if (addresses.get(0).getCountryName() != null) {
                                    addressCountry = addresses.get(0).getCountryName();
                                } else {
                                    addressCountry = "";
                                }
                                locationText.setText(subLocality + realName + StateName + addressCountry);
                                String cacheText = locationText.getText().toString();

                                if (nn) {
                                    locationText.setText(name + ", " + StateName + countryName);
                                    String cityCach = locationText.getText().toString();

                                }
                            } catch (Exception e) {
                                locationText.setText(name + ", " + countryName);
                                String cacheText = locationText.getText().toString();
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            // A failed address lookup shows the response's name and country
                            locationText.setText(name + ", " + countryName);
                        }

                    }
                    // This content description links the screen to later work: cityId at the end
                    // of this method and the "more details" click both read the id back from here.
                    locationText.setContentDescription(id);

                    // The updated line adds weekday and date to the time and follows the same
                    // 12/24-hour preference.
                    if (!timeFormat.equalsIgnoreCase("12")) {
                        formatPattern = "EEE, MMM d, HH:mm";
                    } else {
                        formatPattern = "EEE, MMM d, hh:mm a";
                    }

                    String updatedLabel = getString(R.string.updated);
                    // Stored in epoch seconds and formatted with the location's offset. onResume
                    // only tests whether it is above zero.
                    lastUpdatedTime = System.currentTimeMillis() / 1000;
                    updatedText.setText(updatedLabel + ": " + WeatherUtils.formatTimestamp(lastUpdatedTime, timeZoneOffset, formatPattern));

                    // Both branches hide alertLayout. cityLayout is hidden only when saved
                    // location ids exist.
                    if (cityIdList.equalsIgnoreCase("")) {
                        alertLayout.setVisibility(View.GONE);
                    } else {
                        alertLayout.setVisibility(View.GONE);
                        cityLayout.setVisibility(View.GONE);
                    }

                    // isCurrentLocation chooses between the filled location icon and the
                    // location-off icon. Both are tinted white.
                    if (!isCurrentLocation) {
                        locationIcon.setImageResource(R.drawable.location_off);
                        locationIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                    } else {
                        locationIcon.setImageResource(R.drawable.icon_location_fill);
                        locationIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                    }
                    // The response is also saved under "Id" followed by the city id, so each city
                    // id seen gets its own entry. The earlier editor is reused and applied a
                    // second time.
                    editor.putString("Id" + id, locationJson.toString());
                    editor.apply();

                    // The current-weather block, hidden in onCreate, is shown only after this
                    // whole branch has run without throwing.
                    contentContainer.setVisibility(View.VISIBLE);
                }else{
                    Toast.makeText(UpComingDayActivity.this, "Internal Server Error, Please Try Again After A Few Moments", Toast.LENGTH_SHORT).show();
                }
                new Handler().postDelayed(() -> {
                }, 200); // Adjust the delay as needed


                // cityId comes from the content description rather than from the parsed id. After
                // a body without weather, it is therefore whatever an earlier response left there.
                cityId = locationText.getContentDescription().toString();
                //Start Fetching Other Forecast
                fetchForecast();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Network callback that carries the daily list and a second list through to the parser.
     * Both outcomes hand their work to runOnUiThread, so the parser and the failure handler touch
     * views only on the main thread.
     */
    public final class ForecastCallback2 implements Callback {
        public final UpComingDayActivity activity = UpComingDayActivity.this;
        /**
         * Each fetchForecast call creates these two lists and hands them unchanged to the parser,
         * so every forecast request gets its own pair.
         */
        public final ArrayList weatherItems;
        public final ArrayList dayLabels;

        public ForecastCallback2(ArrayList weatherItems, ArrayList dayLabels) {
            this.weatherItems = weatherItems;
            this.dayLabels = dayLabels;
        }

        @Override
        public final void onFailure(Call call, IOException ignored) {
            // The failure runnable is built with this callback and posted to the main thread, just
            // like the success path.
            call.cancel();
            UpComingDayActivity.this.runOnUiThread(new LocationsFailureHandler(this));
        }

        @Override
        public final void onResponse(Call call, Response response) throws IOException {
            String responseJson = response.body().string();
            // The body is read into a string here, before the UI-thread hop, so the updater gets
            // plain text.
            // Parsing is posted to the UI thread, and the two lists given at construction go with
            // it.
            UpComingDayActivity.this.runOnUiThread(new ForecastResponseParser(this, responseJson, this.weatherItems, dayLabels));
        }
    }

    /**
     * Callback for the group request that fetches weather for all saved ids at once. The body goes
     * to CityListResponseHandler on the main thread, together with the fixed values set in the
     * constructor, and a failure posts ErrorToastRunnable instead.
     */
    public final class CitiesCallback implements Callback {
        public final UpComingDayActivity activity = UpComingDayActivity.this;
        public final boolean openDetail;
        public final String cityId;
        public final String latitude;
        public final String longitude;
        public final String cityName;

        @Override
        public final void onResponse(Call call, Response response) throws IOException {
            // Reading the body here keeps the network read on the OkHttp thread. Only the
            // resulting text is handed to the main thread.
            String body = response.body().string();
            CityListResponseHandler updater = new CityListResponseHandler(this, body, openDetail, cityId, latitude, longitude, cityName);
            UpComingDayActivity.this.runOnUiThread(updater);
        }

        /**
         * This is the only constructor, so the handler always receives false and empty strings for
         * the open-detail flag, city id, coordinates and city name.
         */
        public CitiesCallback() {
            this.openDetail = false;
            this.cityId = "";
            this.latitude = "";
            this.longitude = "";
            this.cityName = "";
        }

        @Override
        public final void onFailure(Call call, IOException iOException) {
            call.cancel();
            ErrorToastRunnable weatherFailureHandler = new ErrorToastRunnable(this);
            UpComingDayActivity.this.runOnUiThread(weatherFailureHandler);
        }
    }

    /**
     * Binds ForecastItem entries to the horizontal hourly rows. Every value is read from the item
     * and converted with the current "Info" preferences each time a row is bound. The items must
     * therefore hold metric text: temperature in Celsius and wind speed in m/s.
     */
    public final class HourlyAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;
        public final Context context;
        public final ArrayList<ForecastItem> items;

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int itemIndex) {
            HourlyViewHolder holder = (HourlyViewHolder) viewHolder;
            Context outerContext = UpComingDayActivity.this;
            // Preferences are read on every bind, so a unit or time-format change shows up the
            // next time a row is bound.
            SharedPreferences sharedPreferences = outerContext.getSharedPreferences("Info", Context.MODE_PRIVATE);
            String timeFormat = sharedPreferences.getString("TimeFormat", "");
            timeFormat = timeFormat.equalsIgnoreCase("12") ? "hh:mm a" : "HH:mm";
            // timestamp and timezone are text fields parsed with Long.valueOf, and each row is
            // formatted with its own item's offset. An empty or missing TimeFormat gives the
            // 24-hour pattern here.
            holder.timeText.setText(WeatherUtils.formatTimestamp(Long.valueOf(this.items.get(itemIndex).timestamp), Long.valueOf(this.items.get(itemIndex).timezone), timeFormat));
            // Conditions are matched ignoring case against fixed group names, and each one maps to
            // a localized string. A name not in the list sets no text for this bind.
            if (this.items.get(itemIndex).condition.equalsIgnoreCase("Thunderstorm"))
                holder.conditionText.setText(outerContext.getString(R.string.thunderstorm));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Drizzle"))
                holder.conditionText.setText(outerContext.getString(R.string.drizzle));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Rain"))
                holder.conditionText.setText(outerContext.getString(R.string.rain));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Snow"))
                holder.conditionText.setText(outerContext.getString(R.string.snow));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Mist"))
                holder.conditionText.setText(outerContext.getString(R.string.mist));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Smoke"))
                holder.conditionText.setText(outerContext.getString(R.string.smoke));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Haze"))
                holder.conditionText.setText(outerContext.getString(R.string.haze));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Dust"))
                holder.conditionText.setText(outerContext.getString(R.string.dust));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Fog"))
                holder.conditionText.setText(outerContext.getString(R.string.fog));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Sand"))
                holder.conditionText.setText(outerContext.getString(R.string.sand));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Ash"))
                holder.conditionText.setText(outerContext.getString(R.string.ash));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Squall"))
                holder.conditionText.setText(outerContext.getString(R.string.squall));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Tornado"))
                holder.conditionText.setText(outerContext.getString(R.string.tornado));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Clear"))
                holder.conditionText.setText(outerContext.getString(R.string.clear));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Clouds"))
                holder.conditionText.setText(context.getString(R.string.clouds));
            WeatherUtils.setWeatherIcon(this.items.get(itemIndex).icon, holder.weatherIcon);
            // Cloud cover and humidity are shown as stored, each followed by a percent sign.
            holder.cloudsText.setText(this.items.get(itemIndex).clouds + "%");
            String temperatureUnit = sharedPreferences.getString("UnitTemp", "");
            String temperatureValue = this.items.get(itemIndex).temperature;
            String temperatureSymbol = "C";
            // Only F converts. Every other UnitTemp value shows the Celsius text rounded, so 21.6
            // shows "22°C".
            if (temperatureUnit.equalsIgnoreCase("F")) {
                temperatureSymbol = "F";
                float celsius = Float.valueOf(temperatureValue);
                temperatureValue = String.valueOf(WeatherUtils.celsiusToFahrenheit(celsius));
            }
            int temperature = (int) Math.round(Double.parseDouble(temperatureValue));
            holder.tempText.setText(temperature + "°" + temperatureSymbol);
            holder.humidityText.setText(this.items.get(itemIndex).humidity + "%");
            String windUnit = sharedPreferences.getString("UnitWind", "");
            String windSpeedValue = this.items.get(itemIndex).windSpeed;
            String unit;
            // Hourly wind uses one decimal, unlike the two used for the current wind. For example,
            // 3 m/s with mh gives 3 × 2.2369363 = 6.7108, shown as "6.7 mph"; other settings show
            // the raw text with "m/s".
            if (windUnit.equalsIgnoreCase("kh")) {
                unit = "km/h";
                float windSpeedAsFloat = Float.parseFloat(windSpeedValue);
                windSpeedValue = String.format("%.1f", WeatherUtils.metersPerSecondToKmh(windSpeedAsFloat));
            } else if (windUnit.equalsIgnoreCase("mh")) {
                unit = "mph";
                double windSpeedAsDouble = Double.valueOf(windSpeedValue);
                windSpeedValue = String.format("%.1f", 2.2369363 * windSpeedAsDouble);
            } else
                unit = "m/s";
            holder.windText.setText(windSpeedValue + " " + unit);
        }
        /**
         * The inflater comes from the activity, so rows inflate with the activity's theme.
         */
        public HourlyAdapter(UpComingDayActivity upComingDayActivity, ArrayList<ForecastItem> data) {
            this.items = data;
            this.context = upComingDayActivity;
            this.inflater = LayoutInflater.from(upComingDayActivity);
        }

        @Override
        public final int getItemCount() {
            return this.items.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView, int itemType) {
            // attachToRoot is false because the RecyclerView adds the row itself; parentView is
            // still passed so the row's layout parameters are resolved against it.
            View view = this.inflater.inflate(R.layout.rv_hourly_model, parentView, false);
            return new HourlyViewHolder(view);
        }

        /**
         * Looks up each row's views once, when the holder is created, so binding does not search
         * the view tree again. The wind icon is tinted white in code.
         */
        public final class HourlyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView cloudsText, timeText, humidityText, windText, tempText, conditionText;
            public final ImageView weatherIcon;

            public HourlyViewHolder(View itemView) {
                super(itemView);
                cloudsText = itemView.findViewById(R.id.tvClouds);
                timeText = itemView.findViewById(R.id.tvTime);
                conditionText = itemView.findViewById(R.id.tvWeatherCondition);
                weatherIcon = itemView.findViewById(R.id.ivWeatherIcon);
                tempText = itemView.findViewById(R.id.tvTemp);
                ImageView iCloudIcon = itemView.findViewById(R.id.ivCloudIcon);
                ImageView iWind = itemView.findViewById(R.id.ivWind);
                humidityText = itemView.findViewById(R.id.tvHumidity);
                windText = itemView.findViewById(R.id.tvWind);
                iWind.setColorFilter(Color.parseColor("#FFFFFF"));
                itemView.setOnClickListener(this);
            }

            @Override
            public final void onClick(View view) {
            }
        }
    }
    /**
     * Binds the daily rows. Day, date, icon, clouds and humidity come from each item, while highs
     * and lows come from the activity's day0 to day5 fields by row position. Item i must therefore
     * describe the same day as the day-i fields and the day-i forecast list used by the click
     * handler.
     */
    public final class DailyAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;
        public final Activity activity;
        public final ArrayList<ForecastItem> items;

        public DailyAdapter(UpComingDayActivity context, ArrayList<ForecastItem> list) {
            this.activity = context;
            this.items = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public final int getItemCount() {
            return this.items.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView, int itemType) {
            View view = this.inflater.inflate(R.layout.upcoming_days_model, parentView, false);
            return new DailyViewHolder(view, this.activity);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int itemIndex) {
            DailyViewHolder holder = (DailyViewHolder) viewHolder;
            TextView dayText = holder.dayText;
            // "EEE" gives the short weekday and "MM/d" a two-digit month and an unpadded day. Both
            // are formatted with the item's own offset.
            String dateFormat = "EEE";
            Long l1 = Long.valueOf(this.items.get(itemIndex).timestamp);
            long dateTimestamp = l1;
            Long l2 = Long.valueOf(this.items.get(itemIndex).timezone);
            long timeZoneOffset = l2;
            String day = WeatherUtils.formatTimestamp(dateTimestamp, timeZoneOffset, dateFormat);
            dayText.setText(day);
            dateFormat = "MM/d";
            l1 = Long.valueOf(this.items.get(itemIndex).timestamp);
            dateTimestamp = l1;
            l2 = Long.valueOf(this.items.get(itemIndex).timezone);
            timeZoneOffset = l2;
            String dateDisplay = WeatherUtils.formatTimestamp(dateTimestamp, timeZoneOffset, dateFormat);
            holder.dateText.setText(dateDisplay);
            String currentDayText = holder.dayText.getText().toString();
            String currentCity = UpComingDayActivity.cachedCity;
            WeatherUtils.setWeatherIcon(this.items.get(itemIndex).icon, holder.weatherIcon);
            holder.cloudsText.setText(this.items.get(itemIndex).clouds + "%");
            holder.humidityText.setText(this.items.get(itemIndex).humidity + "%");
            UpComingDayActivity upComingDayActivity = UpComingDayActivity.this;
            // Only the unit letter follows UnitTemp. The numbers are shown exactly as stored in
            // the day fields, with no conversion here.
            SharedPreferences sharedPreferences = upComingDayActivity.getSharedPreferences("Info", Context.MODE_PRIVATE);
            String temperatureUnit = sharedPreferences.getString("UnitTemp", "");
            String tempUnitSymbol = temperatureUnit.equalsIgnoreCase("F") ? "F" : "C";
            // Only positions 0 to 5 get temperatures, matching the six day fields and the six day
            // lists.
            if (itemIndex == 0) {
                holder.tempUpText.setText(upComingDayActivity.day0TempUp + "°" + tempUnitSymbol);
                holder.tempDownText.setText(upComingDayActivity.day0TempDown + "°" + tempUnitSymbol);
            } else if (itemIndex == 1) {
                holder.tempUpText.setText(upComingDayActivity.day1TempUp + "°" + tempUnitSymbol);
                holder.tempDownText.setText(upComingDayActivity.day1TempDown + "°" + tempUnitSymbol);
            } else if (itemIndex == 2) {
                holder.tempUpText.setText(upComingDayActivity.day2TempUp + "°" + tempUnitSymbol);
                holder.tempDownText.setText(upComingDayActivity.day2TempDown + "°" + tempUnitSymbol);
            } else if (itemIndex == 3) {
                holder.tempUpText.setText(upComingDayActivity.day3TempUp + "°" + tempUnitSymbol);
                holder.tempDownText.setText(upComingDayActivity.day3TempDown + "°" + tempUnitSymbol);
            } else if (itemIndex == 4) {
                holder.tempUpText.setText(upComingDayActivity.day4TempUp + "°" + tempUnitSymbol);
                holder.tempDownText.setText(upComingDayActivity.day4TempDown + "°" + tempUnitSymbol);
            } else if (itemIndex == 5) {
                holder.tempUpText.setText(upComingDayActivity.day5TempUp + "°" + tempUnitSymbol);
                holder.tempDownText.setText(upComingDayActivity.day5TempDown + "°" + tempUnitSymbol);
            }
        }
        /**
         * Holds the row's views and the host activity, which the hourly bottom sheet receives in
         * onClick. The arrow and the up and down icons are tinted white when the holder is
         * created.
         */
        public final class DailyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final Activity activity;
            public final TextView cloudsText, humidityText, dateText, dayText, tempUpText, tempDownText;
            public final ImageView weatherIcon;

            public DailyViewHolder(View v, Activity hostActivity) {
                super(v);
                this.activity = hostActivity;
                this.cloudsText = v.findViewById(R.id.tvClouds);
                this.humidityText = v.findViewById(R.id.tvHumidity);
                this.dateText = v.findViewById(R.id.tvDate);
                this.dayText = v.findViewById(R.id.tvDay);
                this.tempUpText = v.findViewById(R.id.tvTempUp);
                this.tempDownText = v.findViewById(R.id.tvTempDown);
                this.weatherIcon = v.findViewById(R.id.ivWeatherIcon);
                ImageView iIconUp = v.findViewById(R.id.ivIconUp);
                ImageView iIconDown = v.findViewById(R.id.ivIconDown);
                LinearLayout iLayoutArrow = v.findViewById(R.id.llArrow);
                ImageView iArrow = v.findViewById(R.id.ivArrow);
                ImageView iClouds = v.findViewById(R.id.ivClouds);
                iArrow.setColorFilter(Color.parseColor("#FFFFFF"));
                iIconDown.setColorFilter(Color.parseColor("#FFFFFF"));
                iIconUp.setColorFilter(Color.parseColor("#FFFFFF"));
                v.setOnClickListener(this);
            }

            // Opens the hourly forecast of the tapped day.
            @Override
            public final void onClick(View view) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is not
                // bound. That case, and any position above 5, keeps the empty list created here,
                // so the sheet opens with no entries.
                int adapterPosition = getAdapterPosition();
                ArrayList<ForecastItem> items = new ArrayList<>();
                if (adapterPosition == 0) {
                    items = DailyAdapter.this.outerActivity().day0Forecasts;
                } else if (adapterPosition == 1) {
                    items = DailyAdapter.this.outerActivity().day1Forecasts;
                } else if (adapterPosition == 2) {
                    items = DailyAdapter.this.outerActivity().day2Forecasts;
                } else if (adapterPosition == 3) {
                    items = DailyAdapter.this.outerActivity().day3Forecasts;
                } else if (adapterPosition == 4) {
                    items = DailyAdapter.this.outerActivity().day4Forecasts;
                } else if (adapterPosition == 5) {
                    items = DailyAdapter.this.outerActivity().day5Forecasts;
                }
                // The sheet can be dismissed by touching outside it, and its dismiss listener is
                // the shared no-op instance.
                HourlyBottomSheet hourlyBottomSheet = new HourlyBottomSheet(this.activity, items);
                hourlyBottomSheet.setCanceledOnTouchOutside(true);
                hourlyBottomSheet.setOnDismissListener(NoOpDismissListener.INSTANCE);
                hourlyBottomSheet.show();
            }
        }

        /**
         * Gives the nested view holder access to the activity's day lists through the adapter that
         * created it.
         */
        final UpComingDayActivity outerActivity() {
            return UpComingDayActivity.this;
        }
    }

    /**
     * Set in onCreate to ru, fr or de, or to en for any other device language. Every request sends
     * it as the lang parameter.
     */
    public static String language = "";
    /**
     * The midday entries of the coming days, shown by the daily list.
     */
    public static ArrayList middayForecasts;
    /**
     * Date labels ("EEE, MMM d") of the following six days.
     */
    public static String day1Label;
    public static String day2Label;
    public static String day3Label;
    public static String day4Label;
    public static String day5Label;
    public static String day6Label;
    /**
     * Static, so the last description parsed by onWeatherLoaded or the offline path of loadWeather
     * stays available to other code in the process.
     */
    public static String weatherDescription;
    public static String currentCityName;
    /**
     * Static and shared by every instance in the process. The location callbacks and
     * loadWeather(false) write these fields, and loadWeather decides whether to send a network
     * request by testing latitude.
     */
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
    /**
     * Offset read from the latest current-weather JSON. It formats every time on this screen and
     * is passed to the detail screen as a string.
     */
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
    /**
     * Created in onCreate before pollRunnable first runs, because the runnable reposts itself
     * through it.
     */
    public Handler handler;
    public TextView groundLevelText;
    public TextView daysText;
    /**
     * Id sent by fetchForecast. It is assigned only at the end of onWeatherLoaded, from
     * locationText's content description.
     */
    public String cityId = "";
    /**
     * Forecast entries per day, indexed like the daily rows. They are final, so fetchForecast
     * clears them instead of replacing them, and DailyViewHolder reads them by position.
     */
    public final ArrayList<ForecastItem> day0Forecasts = new ArrayList<>(), day1Forecasts = new ArrayList<>(), day2Forecasts = new ArrayList<>(),
            day3Forecasts = new ArrayList<>(), day4Forecasts = new ArrayList<>(), day5Forecasts = new ArrayList<>();
    /**
     * High and low per day, read by DailyAdapter by row position. All start at 0 until something
     * assigns them.
     */
    public int day0TempUp = 0, day0TempDown = 0, day1TempUp = 0, day1TempDown = 0, day2TempUp = 0, day2TempDown = 0, day3TempUp = 0,
            day3TempDown = 0, day4TempUp = 0, day4TempDown = 0, day5TempUp = 0, day5TempDown = 0;
    /**
     * Filled from locations.txt by loadSavedLocations, with each entry holding only a city name
     * and an id.
     */
    public final ArrayList<ForecastItem> cityList = new ArrayList<>();
    /**
     * Rows of the saved-location list. onCreate gives this list to WeatherListAdapter, and the
     * offline branch of fetchCitiesWeather clears and refills it.
     */
    public final ArrayList<ForecastItem> forecastItems = new ArrayList<>();
    /**
     * Comma-separated ids of the saved locations, such as "101,202". It is sent as the id
     * parameter of the group request and rebuilt by removeLocation.
     */
    public String cityIdList = "";
    public String windSpeed = "";
    public String snow1hValue = "";
    public String snow3hValue = "";
    public String rain1hValue = "";
    public String rain3hValue = "";
    public String sunriseTime = "";
    public String sunsetTime = "";
    public String visibilityValue = "";
    public String pressureValue = "";
    public String humidityValue = "";
    public long lastUpdatedTime = 0L;
    /**
     * Final and set once in the constructor. pollRunnable tests it, and bindWeatherData parses it
     * as the current-weather JSON.
     */
    public final String cityHint;
    /**
     * Location permission names, read by index in onActivityResult.
     */
    public final String[] permissions;
    public final Runnable pollRunnable;
    public int counter = 0;
    public LinearLayout alertLayout;
    public String locationName = "";
    public static String currentIcon;
    public static String cachedCity = "";
    public TextView titleText;

    /**
     * Rebuilds cityList and cityIdList from locations.txt, a JSON array of objects with a
     * "location" id and a "city" name, then fetches weather for those ids when there are any.
     * cityList is cleared first, so a read or parse failure leaves it empty while cityIdList keeps
     * its earlier value. The method's parameters are not read here.
     */
    public final void loadSavedLocations(boolean isForFirstTime, String lat, String lon, String cityName, String countryCode) {
        cityList.clear();
        try {
            // openFileInput throws FileNotFoundException, an IOException, when the file has never
            // been written. The catch below absorbs it, leaving the list empty.
            FileInputStream stream = openFileInput("locations.txt");
            String json;
            if (stream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                StringBuilder content = new StringBuilder();

                // The lines are joined with no separator. Line breaks in JSON only separate
                // tokens, so dropping them does not change the array that is parsed.
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        stream.close();
                        json = content.toString();
                        break;
                    }

                    content.append(line);
                }
            } else {
                json = "";
            }

            // Comma separated ids of all saved locations
            StringBuilder ids = new StringBuilder();
            JSONArray locations = new JSONArray(json);

            // A comma goes only between entries: ids 101 and 202 give "101,202", and a single id
            // gives just "101".
            for (int i = 0; i < locations.length(); i++) {
                String location = locations.getJSONObject(i).getString("location");
                String city = locations.getJSONObject(i).getString("city");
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
            if (!cityIdList.equalsIgnoreCase("")) {
                // This repeats the empty check that fetchCitiesWeather makes itself. The five
                // arguments are fixed values.
                fetchCitiesWeather(false, "", "", "", "");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

    }

    /**
     * Loads weather for every saved id, and does nothing when cityIdList is empty. Offline, it
     * rebuilds forecastItems from the CitiesList text stored in "Info" and refreshes the adapter.
     * Online, it enqueues a single group request for all ids, and its response goes to
     * CitiesCallback.
     */
    public final void fetchCitiesWeather(boolean isForFirstTime, String lat, String lon, String cityName, String countryCode) {
        if (!cityIdList.equalsIgnoreCase("")) {
            if (!WeatherUtils.isNetworkAvailable(this)) {
                // Offline: show the last cached city list
                String jsonString = getSharedPreferences("Info", Context.MODE_PRIVATE).getString("CitiesList", "");
                try {
                    // If the stored text is not a JSON object, the constructor throws and the
                    // catch only prints, so the current rows stay as they are.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // A stored object without a list, such as an error body, only shows the toast
                    // and leaves the rows unchanged.
                    if (!jsonObject.has("list")) {
                        WeatherUtils.showToast(this, getString(R.string.internalServerError));
                        return;
                    }
                    JSONArray list = jsonObject.getJSONArray("list");
                    forecastItems.clear();
                    if (list.length() > 0) {
                        // With an empty list the rows are cleared but this layout
                        // keeps its visibility.
                        cityLayout.setVisibility(View.GONE);
                        for (int i = 0; i < list.length(); i++) {
                            // sys and wind are looked up without keeping the result. An entry
                            // missing any of weather, main, sys, coord or wind throws and ends the
                            // loop in the catch, before notifyDataSetChanged, with only the rows
                            // added so far.
                            JSONArray weatherArray = list.getJSONObject(i).getJSONArray("weather");
                            JSONObject main = list.getJSONObject(i).getJSONObject("main");
                            list.getJSONObject(i).getJSONObject("sys");
                            JSONObject coord = list.getJSONObject(i).getJSONObject("coord");
                            list.getJSONObject(i).getJSONObject("wind");
                            String description;
                            String icon;
                            // An empty weather array gives an empty description and icon instead
                            // of an error.
                            if (weatherArray.length() > 0) {
                                description = weatherArray.getJSONObject(0).getString("description");
                                icon = weatherArray.getJSONObject(0).getString("icon");
                            } else {
                                description = "";
                                icon = "";
                            }
                            String unitTemp = getSharedPreferences("Info", Context.MODE_PRIVATE).getString("UnitTemp", "");
                            String temperature = main.getString("temp");
                            if (unitTemp.equalsIgnoreCase("F")) {
                                String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature).floatValue()));
                            }
                            main.getString("pressure");
                            String humidity = main.getString("humidity");
                            String cityID = list.getJSONObject(i).getString("id");
                            String name = list.getJSONObject(i).getString("name");
                            // Cloud cover is optional and becomes an empty string when absent.
                            String clouds = list.getJSONObject(i).has("clouds") ? list.getJSONObject(i).getJSONObject("clouds").getString("all") : "";
                            ForecastItem model = new ForecastItem();
                            // Each row keeps its full JSON and coordinates, and its temperature is
                            // the metric text from the response.
                            model.rawJson = list.getJSONObject(i).toString();
                            model.city = name;
                            model.icon = icon;
                            model.humidity = humidity;
                            model.description = description;
                            model.temperature = main.getString("temp");
                            model.clouds = clouds;
                            model.locationId = cityID;
                            model.latitude = coord.getString("lat");
                            model.longitude = coord.getString("lon");
                            forecastItems.add(model);
                        }
                    }
                    // adapter is assigned in onCreate, and this check covers any call made before
                    // that.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                // A new client is built for every call, with a 100 s connect timeout and a 300 s
                // read timeout.
                OkHttpClient client = new OkHttpClient();
                OkHttpClient.Builder builder = client.newBuilder();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                builder.connectTimeout(100L, timeUnit);
                builder.readTimeout(300L, timeUnit);
                OkHttpClient httpClient = builder.build();
                HttpUrl url = HttpUrl.parse("https://api.openweathermap.org/data/2.5/group");
                Objects.requireNonNull(url);
                HttpUrl.Builder urlBuilder = url.newBuilder();
                // The whole comma-separated list goes into one id parameter, so one request covers
                // every saved location.
                urlBuilder.addQueryParameter("id", cityIdList);
                urlBuilder.addQueryParameter("units", "metric");
                urlBuilder.addQueryParameter("APPID", "YOUR_OPENWEATHERMAP_API_KEY");
                urlBuilder.addQueryParameter("lang", language);
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(urlBuilder.build());
                Request request = requestBuilder.build();
                httpClient.newCall(request).enqueue(new CitiesCallback());
            }
        }
    }

    /**
     * Requests the forecast for cityId, with metric units and the screen language. The six day
     * lists are emptied first, so while the request is in flight the daily rows and the hourly
     * sheet hold no entries from the previous city. The response goes to ForecastCallback2
     * together with two new lists.
     */
    public final void fetchForecast() {
        day0Forecasts.clear();
        day1Forecasts.clear();
        day2Forecasts.clear();
        day3Forecasts.clear();
        day4Forecasts.clear();
        day5Forecasts.clear();

        ArrayList weatherItems = new ArrayList<>();
        ArrayList dayLabels = new ArrayList<>();

        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = client.newBuilder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.connectTimeout(100L, timeUnit);
        builder.readTimeout(300L, timeUnit);
        OkHttpClient httpClient = builder.build();
        HttpUrl url = HttpUrl.parse("https://api.openweathermap.org/data/2.5/forecast");
        Objects.requireNonNull(url);
        HttpUrl.Builder urlBuilder = url.newBuilder();
        // cityId must be set before this call; onWeatherLoaded assigns it just before calling this
        // method.
        urlBuilder.addQueryParameter("id", cityId);
        urlBuilder.addQueryParameter("units", "metric");
        urlBuilder.addQueryParameter("APPID", "YOUR_OPENWEATHERMAP_API_KEY");
        urlBuilder.addQueryParameter("lang", language);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(urlBuilder.build());
        Request request = requestBuilder.build();
        Call call = httpClient.newCall(request);

        call.enqueue(new ForecastCallback2(weatherItems, dayLabels));
    }

    @Override
    @SuppressLint("InvalidPermissionCheck")
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After request 101, location is fetched only if all of the first four entries in
        // permissions are granted. permissions needs at least four
        // entries.
        if (requestCode == 101) {
            String[] requested = permissions;
            if (ContextCompat.checkSelfPermission(this, requested[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, requested[1]) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, requested[2]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, requested[3]) == PackageManager.PERMISSION_GRANTED) {
                new LocationFetcher(getApplicationContext(), new LocationPermissionCallback(this));
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Sets helper.l.g to true on the object returned here, then wraps that object and
        // registers it with activity-lifecycle callbacks; super.onBackPressed runs only after
        // that.
        eh.j_2 helper = eh.j_2.a_2.a();
        helper.l.g = true;
        eh.v_2 r = new eh.v_2(helper);
        // The simple name comes from the runtime class through Kotlin reflection, so a subclass
        // reports its own name.
        String screenName = Reflection.getOrCreateKotlinClass(getClass()).getSimpleName();
        // The callbacks are registered on the Application, which reports lifecycle events for
        // every activity, not only this one. Each back press registers another set.
        getApplication().registerActivityLifecycleCallbacks(new yh.d_2(this, screenName, r));
        super.onBackPressed();
    }

    /**
     * Sets the locale before inflating, finds the views, fills in missing unit preferences, sets
     * up both forecast lists and the saved-city list with swipe-to-delete, and starts a location
     * lookup whose callbacks trigger the first load. loadWeather and onWeatherLoaded use the view
     * fields assigned here, so they can only run after this method.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // Example: a device language of "es" matches none of ru, fr or de, so English resources
        // and lang=en are used. The third test is "not de", so German reaches the final else.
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
        // updateConfiguration comes before setContentView so that the layout inflates with the
        // chosen locale's strings.
        resources.updateConfiguration(configuration, displayMetrics);
        setContentView(R.layout.activity_up_coming_day);
        getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        groundLevelLayout = findViewById(R.id.llGroundLevel);
        handler = new Handler();
        groundLevelText = findViewById(R.id.tvGroundLevel);
        daysText = findViewById(R.id.tvDays);
        scrollView = findViewById(R.id.nestScrollView);
        visibilityConditionText = findViewById(R.id.tvVisibilityCondition);
        // The assignment inside the call also stores the toolbar in the field, which the null
        // check further down tests.
        setSupportActionBar(toolbar = findViewById(R.id.toolbar));
        // Store defaults for any unit settings not chosen yet
        SharedPreferences preferences = getSharedPreferences("Info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = getSharedPreferences("Info", Context.MODE_PRIVATE).edit();
        // Each key is written back with its stored value, or with the default when absent, so
        // earlier choices survive and only missing keys are filled. WeatherKey is overwritten on
        // every start.
        editor.putString("UnitTemp", preferences.getString("UnitTemp", "C"));
        editor.putString("UnitWind", preferences.getString("UnitWind", "ms"));
        editor.putString("UnitSnowfall", preferences.getString("UnitSnowfall", "mm"));
        editor.putString("VisibilityUnit", preferences.getString("VisibilityUnit", "m"));
        editor.putString("TimeFormat", preferences.getString("TimeFormat", "12"));
        editor.putString("FirstTime", preferences.getString("FirstTime", "YES"));
        editor.putString("PressureUnit", preferences.getString("PressureUnit", "hpa"));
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
        // Hours scroll horizontally and days vertically, each with its own LinearLayoutManager.
        hoursList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        daysList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UpComingDayActivity.this.onBackPressed();
            }
        });
        locationText = findViewById(R.id.tvCity);
        // handler was assigned above. The runnable reposts itself through it every 50 ms while
        // cityHint is empty, so calling it before handler exists would throw a
        // NullPointerException.
        pollRunnable.run();
        // The listener is added only when the layout provides a toolbar view, because the field
        // was filled from findViewById.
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
        // The current-weather block starts hidden.
        contentContainer.setVisibility(View.GONE);
        cloudCoverText = findViewById(R.id.tvClouds);
        pressureText = findViewById(R.id.tvPressure);
        sunriseText = findViewById(R.id.tvSunrise);
        sunsetText = findViewById(R.id.tvSunset);
        cloudsLayout = findViewById(R.id.llClouds);
        alertLayout = findViewById(R.id.llAlert);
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
        // The icon reflects the device's location setting at start-up. onWeatherLoaded and
        // loadWeather set it again once data arrives.
        if (WeatherUtils.isLocationEnabled(this)) {
            locationIcon.setImageResource(R.drawable.icon_location_fill);
        } else {
            locationIcon.setImageResource(R.drawable.location_off);
            Toast.makeText(this, "Please Enable Your Location", Toast.LENGTH_SHORT).show();
        }
        if (!WeatherUtils.isNetworkAvailable(this)) {
            WeatherUtils.showToast(this, getString(R.string.no_internet));
        }
        citiesList = findViewById(R.id.rvCities);
        adapter = new WeatherListAdapter(this, forecastItems);
        citiesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is off, so the list moves with the outer NestedScrollView instead of
        // scrolling on its own.
        citiesList.setNestedScrollingEnabled(false);
        citiesList.setItemAnimator(new DefaultItemAnimator());
        citiesList.setAdapter(adapter);
        // A swiped saved city leaves the list at once and is then dropped from locations.txt.
        SwipeToDeleteCallback.OnSwipedListener swipeHelper = new SwipeToDeleteCallback.OnSwipedListener() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                // The row leaves the adapter list and notifyItemRemoved runs first, so the row
                // animates out at once. The file update afterwards does not touch the adapter.
                ForecastItem removed = adapter.items.remove(position);
                adapter.notifyItemRemoved(position);
                WeatherUtils.showToast(UpComingDayActivity.this, "'" + removed.city + "' " + getString(R.string.removedFromTheList));
                removeLocation(removed.locationId);
            }
        };
        // The first location result decides the initial load. A location fix leads to a network
        // request for its coordinates, and no fix falls back to the permission check and the
        // stored CurrentCity.
        new LocationFetcher(getApplicationContext(), new LocationFetcher.Listener() {
            @Override
            public final void onLocationReceived(Location location) {
                // Stored as text. loadWeather sends them as the lat and lon query parameters, and
                // the geocoding code parses them back to doubles.
                UpComingDayActivity.latitude = String.valueOf(location.getLatitude());
                UpComingDayActivity.longitude = String.valueOf(location.getLongitude());
                try {
                    // true here becomes ForecastCallback's currentLocation, which selects the
                    // filled location icon.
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
                // Without the permission only saved locations load.
                if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_DENIED) {
                    WeatherUtils.showToast(activity, activity.getString(R.string.grantLocationPermission));
                    try {
                        UpComingDayActivity.this.loadSavedLocations(false, "", "", "", "");
                    } catch (NullPointerException e1) {
                        e1.printStackTrace();
                        throw new RuntimeException("This is a crash");
                    }
                } else if (!activity.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("CurrentCity", "").equalsIgnoreCase("")) {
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
        // Html.fromHtml with a <u> tag underlines the label so it looks like a link.
        loadMoreText.setText(Html.fromHtml("<u>" + getString(R.string.moreDetails) + "</u>"));
        loadMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UpComingDayActivity activity = UpComingDayActivity.this;
                if (!WeatherUtils.isNetworkAvailable(activity)) {
                    WeatherUtils.showToast(activity, activity.getString(R.string.no_internet));
                } else {
                    // The extras carry the id from locationText's content description, the offset
                    // as a string and the static coordinates. "Location" is the same key that
                    // bindWeatherData checks on this activity's own intent.
                    Intent intent = new Intent(activity, LocationDetailActivity.class);
                    intent.putExtra("id", activity.locationText.getContentDescription().toString());
                    intent.putExtra("Location", "Location");
                    intent.putExtra("TimeZone", String.valueOf(activity.timeZoneOffset));
                    intent.putExtra("lat", UpComingDayActivity.latitude);
                    intent.putExtra("lon", UpComingDayActivity.longitude);
                    activity.startActivity(intent);
                }
            }
        });
        // Attaching the helper connects the swipe callback to the city list, so swipes there reach
        // swipeHelper.
        new ItemTouchHelper(new SwipeToDeleteCallback(swipeHelper)).attachToRecyclerView(citiesList);
    }

    /**
     * Starts a new location lookup, refreshes the saved-city rows and redraws every loaded current
     * value from its raw text with the current preferences, so a changed preference shows when the
     * screen returns. Each block runs only when its raw value is non-empty.
     */
    @Override
    public final void onResume() {
        // A new LocationFetcher is created on every resume, with a LocationCallback built for this
        // activity.
        new LocationFetcher(getApplicationContext(), new LocationCallback(this));
        super.onResume();
        if (adapter != null) adapter.notifyDataSetChanged();
        SharedPreferences prefs = getSharedPreferences("Info", Context.MODE_PRIVATE);
        String unitTemp = prefs.getString("UnitTemp", "");
        String unitWind = prefs.getString("UnitWind", "");
        String snowFall = prefs.getString("UnitSnowfall", "");
        String visibilityUnit = prefs.getString("VisibilityUnit", "");
        String presetTime = prefs.getString("TimeFormat", "");

        // TimeFormat is read with an empty default, so only the exact text "12", in any case,
        // gives 12-hour times.
        if (!sunriseTime.equalsIgnoreCase("")) {
            if (presetTime.equalsIgnoreCase("12"))
                sunriseText.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, "hh:mm a"));
            else
                sunriseText.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, "HH:mm"));
        }
        if (!sunsetTime.equalsIgnoreCase("")) {
            if (presetTime.equalsIgnoreCase("12"))
                sunsetText.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, "hh:mm a"));
            else
                sunsetText.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, "HH:mm"));
        }
        if (!sunsetTime.equalsIgnoreCase("") && !sunriseTime.equalsIgnoreCase("")) {
            sunView.setStartTime(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, "HH:mm"));
            sunView.setEndTime(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, "HH:mm"));
            sunView.setCurrentTime(WeatherUtils.formatTimestamp(System.currentTimeMillis() / 1000, timeZoneOffset, "HH:mm"));
            sunView.setArcSolidColor(Color.parseColor("#20ffffff"));
            sunView.setArcColor(Color.parseColor("#FFFFFFFF"));
            sunView.setBottomLineColor(Color.parseColor("#50FFFFFF"));
            sunView.setTimeTextColor(Color.parseColor("#FFFFFFFF"));
            sunView.setSunColor(Color.parseColor("#e0c818"));
        }
        if (lastUpdatedTime > 0) {
            presetTime.equalsIgnoreCase("12");
        }
        // The stored value is m/s text. km/h and mph are printed with two decimals, as on first
        // display.
        if (!windSpeed.equalsIgnoreCase("")) {
            String windSpeedVal = windSpeed;
            String unit = " m/s";
            if (unitWind.equalsIgnoreCase("kh")) {
                windSpeedVal = String.format("%.2f", WeatherUtils.metersPerSecondToKmh(Float.parseFloat(windSpeed)));
                unit = " km/h";
            } else if (unitWind.equalsIgnoreCase("mh")) {
                windSpeedVal = String.format("%.2f", Double.valueOf(windSpeed) * 2.2369363);
                unit = " mph";
            }
            windSpeedText.setText(windSpeedVal + unit);
        }
        // currentTemp is always the Celsius text and only the F setting converts it, so repeated
        // unit switches never build on an already converted number.
        if (!currentTemp.equalsIgnoreCase("")) {
            String temp = currentTemp;
            if (unitTemp.equalsIgnoreCase("F")) {
                temperatureUnitView.setText("°F");
                temp = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(currentTemp)));
            } else {
                temperatureUnitView.setText("°C");
            }
            temperatureUnitView.getText().toString();
            temp = String.valueOf((int) Math.round(Double.parseDouble(temp)));
            temperatureText.setText(String.valueOf((int) Math.round(Double.parseDouble(temp))));
        }
        // Needs both currentTemp and humidityValue. The heat index is worked out from the
        // Fahrenheit value in every case; for a Celsius display it goes through
        // fahrenheitToCelsius and is then rounded.
        if (!currentTemp.equalsIgnoreCase("") && !humidityValue.equalsIgnoreCase("")) {
            //Use C
            String unit = "C";
            double fahrenheit = Double.valueOf(String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(currentTemp))));
            String feelsLikeF = String.valueOf(WeatherUtils.heatIndex(fahrenheit, Double.valueOf(humidityValue)));
            if (unitTemp.equalsIgnoreCase("F")) {
                unit = "F";
                fahrenheit = Double.valueOf(String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(currentTemp))));
                feelsLikeF = String.valueOf(WeatherUtils.heatIndex(fahrenheit, Double.valueOf(humidityValue)));
            }
            if (unitTemp.equalsIgnoreCase("F"))
                feelsLikeText.setText(getString(R.string.feelsLike) + " " + (int) Math.round(Double.parseDouble(feelsLikeF)) + "°" + unit);
            else
                feelsLikeText.setText(getString(R.string.feelsLike) + " " + (int) Math.round(WeatherUtils.fahrenheitToCelsius(Double.valueOf(feelsLikeF))) + "°" + unit);

            String temp = currentTemp;
            if (unitTemp.equalsIgnoreCase("F")) temp = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(currentTemp)));

            // The flag passed to dewPoint is false when temp was converted to
            // Fahrenheit and true when it is still Celsius.
            int dewpoint = 0;
            if (unitTemp.equalsIgnoreCase("F"))
                dewpoint = (int) Math.round(Double.parseDouble(String.valueOf(WeatherUtils.dewPoint(Double.valueOf(temp), Double.valueOf(humidityValue), false))));
            else
                dewpoint = (int) Math.round(Double.parseDouble(String.valueOf(WeatherUtils.dewPoint(Double.valueOf(temp), Double.valueOf(humidityValue), true))));
            dewPointText.setText(dewpoint + "°" + unit);
        }
        // visibilityValue holds visibility in metres. Only "m" shows the raw value. Any other setting
        // divides by 1000, so 10000 shows "10.00 km".
        if (!visibilityValue.equalsIgnoreCase("")) {
            String visiblity = "";
            String unit = " m";
            if (visibilityUnit.equalsIgnoreCase("m")) {
                visiblity = visibilityValue;
                unit = " m";
            } else {
                visiblity = String.format("%.2f", Double.valueOf(visibilityValue) / 1000);
                unit = " km";
            }
            visibilityText.setText(visiblity + unit);
        }
        // Rain and snow both use UnitSnowfall. The cm branches here divide by 10 inline instead of
        // calling millimetersToCentimeters, so 2.5 shows "0.25" and the cm string.
        if (!snow1hValue.equalsIgnoreCase("")) {
            String snowfall = "";
            if (snowFall.equalsIgnoreCase("mm")) {
                snowfall = getString(R.string.snowfall1hmm) + ": " + String.format("%.2f", Float.valueOf(snow1hValue)) + " " + getString(R.string.mm);
            } else if (snowFall.equalsIgnoreCase("ft")) {
                snowfall = getString(R.string.snowfall1hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToFeet(Double.valueOf(snow1hValue))) + " " + getString(R.string.ft);
            } else if (snowFall.equalsIgnoreCase("in")) {
                snowfall = getString(R.string.snowfall1hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(snow1hValue))) + " " + getString(R.string.in);
            } else if (snowFall.equalsIgnoreCase("cm")) {
                snowfall = getString(R.string.snowfall1hft) + ": " + String.format("%.2f", Double.valueOf(snow1hValue) / 10) + " " + getString(R.string.cm);
            }
            snow1hLabel.setText(snowfall);
        }
        if (!snow3hValue.equalsIgnoreCase("")) {
            String snowfall = "";
            if (snowFall.equalsIgnoreCase("mm")) {
                snowfall = getString(R.string.snowfall3hmm) + ": " + String.format("%.2f", Float.valueOf(snow3hValue)) + " " + getString(R.string.mm);
            } else if (snowFall.equalsIgnoreCase("ft")) {
                snowfall = getString(R.string.snowfall3hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToFeet(Double.valueOf(snow3hValue))) + " " + getString(R.string.ft);
            } else if (snowFall.equalsIgnoreCase("in")) {
                snowfall = getString(R.string.snowfall3hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(snow3hValue))) + " " + getString(R.string.in);
            } else if (snowFall.equalsIgnoreCase("cm")) {
                snowfall = getString(R.string.snowfall3hft) + ": " + String.format("%.2f", Double.valueOf(snow3hValue) / 10) + " " + getString(R.string.cm);
            }
            snow3hLabel.setText(snowfall);
        }
        // rain1hValue holds the one-hour rainfall text. It is formatted with the same snowfall unit
        // preference.
        if (!rain1hValue.equalsIgnoreCase("")) {
            String rainfall = "";
            if (snowFall.equalsIgnoreCase("mm")) {
                rainfall = getString(R.string.rainfall1h) + ": " + String.format("%.2f", Float.valueOf(rain1hValue)) + " " + getString(R.string.mm);
            } else if (snowFall.equalsIgnoreCase("ft")) {
                rainfall = getString(R.string.rainfall1h) + ": " + String.format("%.2f", WeatherUtils.millimetersToFeet(Double.valueOf(rain1hValue))) + " " + getString(R.string.ft);
            } else if (snowFall.equalsIgnoreCase("in")) {
                rainfall = getString(R.string.rainfall1h) + ": " + String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(rain1hValue))) + " " + getString(R.string.in);
            } else if (snowFall.equalsIgnoreCase("cm")) {
                rainfall = getString(R.string.rainfall1h) + ": " + String.format("%.2f", Double.valueOf(rain1hValue) / 10) + " " + getString(R.string.cm);
            }
            rain1hLabel.setText(rainfall);
        }
        // rain3hValue holds the three-hour rainfall text, handled the same way as the one-hour
        // value.
        if (!rain3hValue.equalsIgnoreCase("")) {
            String rainfall = "";
            if (snowFall.equalsIgnoreCase("mm")) {
                rainfall = getString(R.string.rainfall3h) + ": " + String.format("%.2f", Float.valueOf(rain3hValue)) + " " + getString(R.string.mm);
            } else if (snowFall.equalsIgnoreCase("ft")) {
                rainfall = getString(R.string.rainfall3h) + ": " + String.format("%.2f", WeatherUtils.millimetersToFeet(Double.valueOf(rain3hValue))) + " " + getString(R.string.ft);
            } else if (snowFall.equalsIgnoreCase("in")) {
                rainfall = getString(R.string.rainfall3h) + ": " + String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(rain3hValue))) + " " + getString(R.string.in);
            } else if (snowFall.equalsIgnoreCase("cm")) {
                rainfall = getString(R.string.rainfall3h) + ": " + String.format("%.2f", Double.valueOf(rain3hValue) / 10) + " " + getString(R.string.cm);
            }
            rain3hLabel.setText(rainfall);
        }
        // pressureValue holds pressure in hPa. If PressureUnit matches none of these branches, setText
        // is never called and the previous text stays.
        if (!pressureValue.equalsIgnoreCase("")) {
            String tempTemp = pressureValue;
            String unit = " hPa";
            String pressureUnit = prefs.getString("PressureUnit", "");
            if (pressureUnit.equalsIgnoreCase("hpa")) {
                // hpa and mbar format the stored value directly with one decimal, so 1013 shows
                // "1013.0 hPa". The other units go through WeatherUtils, as on first display.
                tempTemp = String.format("%.1f", Double.valueOf(tempTemp) * 1.0);
                unit = " hPa";
                pressureText.setText(tempTemp + unit);
            } else if (pressureUnit.equalsIgnoreCase("mbar")) {
                tempTemp = String.format("%.1f", Double.valueOf(tempTemp) * 1.0);
                unit = " mBar";
                pressureText.setText(tempTemp + unit);
            } else if (pressureUnit.equalsIgnoreCase("inhg")) {
                tempTemp = String.format("%.2f", WeatherUtils.pressureToInchesHg(Double.valueOf(tempTemp)));
                unit = " inHg";
                pressureText.setText(tempTemp + unit);
            } else if (pressureUnit.equalsIgnoreCase("psi")) {
                tempTemp = String.format("%.2f", WeatherUtils.hectopascalsToPsi(Double.valueOf(tempTemp)));
                unit = " psi";
                pressureText.setText(tempTemp + unit);
            } else if (pressureUnit.equalsIgnoreCase("bar")) {
                tempTemp = String.format("%.3f", WeatherUtils.hectopascalsToBar(Double.valueOf(tempTemp)));
                unit = " bar";
                pressureText.setText(tempTemp + unit);
            } else if (pressureUnit.equalsIgnoreCase("cmhg")) {
                tempTemp = String.format("%.2f", WeatherUtils.hectopascalsToCmHg(Double.valueOf(tempTemp)));
                unit = " cmHg";
                pressureText.setText(tempTemp + unit);
            } else if (pressureUnit.equalsIgnoreCase("mmhg")) {
                tempTemp = String.format("%.1f", WeatherUtils.hectopascalsToMmHg(Double.valueOf(tempTemp)));
                unit = " mmHg";
                pressureText.setText(tempTemp + unit);
            }
        }
    }

    /**
     * Runs before onCreate. permissions holds the coarse and fine location names, and pollRunnable
     * refers to itself through the outer instance so it can repost itself.
     */
    public UpComingDayActivity() {
        cityHint = "";
        permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // Polls every 50 ms until the city hint is set, then binds the weather data
        pollRunnable = new Runnable() {
            @Override
            public final void run() {
                if (cityHint.equalsIgnoreCase("")) {
                    // Each run posts at most one new run, so there is only ever one pending poll.
                    handler.postDelayed(UpComingDayActivity.this.pollRunnable, 50);
                } else {
                    bindWeatherData();
                }
            }
        };
    }

    /**
     * Formats today plus pos days as "EEE, MMM d" in English, in the zone named by the offset; pos
     * 1 gives tomorrow's weekday and date. The "+" is added only for zero or positive offsets, so
     * a negative one becomes "GMT" followed directly by formatGmtOffset's text.
     * TimeZone.getTimeZone falls back to GMT for an ID it cannot parse. The days are added in the
     * device's zone, so near midnight the device date and the location's date can differ.
     */
    public static String formatDayLabel(int pos, long timeZone) {
        String timeZoneID = "GMT";
        if (timeZone >= 0) timeZoneID = "GMT+";
        timeZoneID += WeatherUtils.formatGmtOffset(timeZone);

        Calendar calendar = Calendar.getInstance();
        DateFormat format = new SimpleDateFormat("EEE, MMM d", new Locale("en"));
        TimeZone tz = TimeZone.getTimeZone(timeZoneID);
        format.setTimeZone(tz);
        calendar.add(Calendar.DAY_OF_YEAR, pos);
        String result = format.format(new Date(calendar.getTimeInMillis()));

        return result;
    }

    /**
     * Renders the current-weather JSON held in cityHint. Unlike onWeatherLoaded, it also shows
     * ground-level pressure, stores no raw values for onResume except sunrise and sunset, and
     * builds the location label from this activity's intent extras. A JSONException sends it to
     * the catch before any block is made visible.
     */
    public final void bindWeatherData() {
        try {
            JSONObject jsonWeatherObject = new JSONObject(cityHint);
            JSONArray weatherArray = jsonWeatherObject.getJSONArray("weather");
            JSONObject mainJson = jsonWeatherObject.getJSONObject("main");
            JSONObject sysJson = jsonWeatherObject.getJSONObject("sys");
            JSONObject windJson = jsonWeatherObject.getJSONObject("wind");

            SharedPreferences preferences = getSharedPreferences("Info", MODE_PRIVATE);

            if (jsonWeatherObject.has("visibility")) {
                String visibilityUnit = preferences.getString("VisibilityUnit", "");
                if (visibilityUnit.equalsIgnoreCase("m")) {
                    visibilityText.setText((jsonWeatherObject.getString("visibility")) + " m");
                } else {
                    Double visibilityKm = Double.valueOf(jsonWeatherObject.getString("visibility"));
                    visibilityText.setText(String.format("%.2f", (visibilityKm / 1000.0)) + " km");
                }
                // The condition bands are the same as in onWeatherLoaded and always compare the
                // value in metres.
                int visibilityNumber = Integer.valueOf(jsonWeatherObject.getString("visibility"));

                if (visibilityNumber <= 1000) {
                    if (visibilityNumber <= 20) {
                        visibilityConditionText.setText((getString(R.string.denseFog)));
                    } else if (visibilityNumber > 20 && visibilityNumber <= 100) {
                        visibilityConditionText.setText((getString(R.string.thickFog)));
                    } else if (visibilityNumber > 100 && visibilityNumber <= 200) {
                        visibilityConditionText.setText((getString(R.string.fog)));
                    } else if (visibilityNumber > 200 && visibilityNumber <= 400) {
                        visibilityConditionText.setText((getString(R.string.moderateFog)));
                    } else if (visibilityNumber > 400 && visibilityNumber <= 1000) {
                        visibilityConditionText.setText((getString(R.string.veryPoor)));
                    }
                    visibilityConditionText.setVisibility(View.VISIBLE);
                } else {
                    visibilityConditionText.setVisibility(View.GONE);
                }

            } else {
                visibilityText.setText("N/A");
                visibilityConditionText.setVisibility(View.GONE);
            }

            // Rain uses millimetersToCentimeters for cm, as onWeatherLoaded does. No raw text is
            // stored here, so onResume will not reformat these amounts.
            if (jsonWeatherObject.has("rain")) {
                JSONObject jsonRainObject = jsonWeatherObject.getJSONObject("rain");
                String snowfallUnit = preferences.getString("UnitSnowfall", "");
                rainLayout.setVisibility(View.VISIBLE);
                if (jsonRainObject.has("1h")) {
                    rain1hLabel.setVisibility(View.VISIBLE);
                    if (snowfallUnit.equalsIgnoreCase("mm")) {
                        rain1hLabel.setText(getString(R.string.rainfall1h) + ": " + (String.format("%.2f", Float.valueOf(jsonRainObject.getString("1h")))) + " " + getString(R.string.mm));

                    } else if (snowfallUnit.equalsIgnoreCase("ft")) {
                        rain1hLabel.setText(getString(R.string.rainfall1h) + ": " + (String.format("%.2f", (WeatherUtils.millimetersToFeet(Double.valueOf(jsonRainObject.getString("1h"))))) + " " + getString(R.string.ft)));

                    } else if (snowfallUnit.equalsIgnoreCase("in")) {
                        rain1hLabel.setText(getString(R.string.rainfall1h) + ": " + (String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(jsonRainObject.getString("1h")))) + " " + getString(R.string.in)));

                    } else if (snowfallUnit.equalsIgnoreCase("cm")) {
                        rain1hLabel.setText(getString(R.string.rainfall1h) + ": " + String.format("%.2f", WeatherUtils.millimetersToCentimeters(Double.valueOf(jsonRainObject.getString("1h")))) + " " + getString(R.string.cm));

                    }
                } else {
                    rain1hLabel.setVisibility(View.GONE);
                }
                if (jsonRainObject.has("3h")) {
                    rain3hLabel.setVisibility(View.VISIBLE);
                    if (snowfallUnit.equalsIgnoreCase("mm")) {
                        rain3hLabel.setText(getString(R.string.rainfall3h) + ": " + (String.format("%.2f", Float.valueOf(jsonRainObject.getString("3h")))) + " " + getString(R.string.mm));

                    } else if (snowfallUnit.equalsIgnoreCase("ft")) {
                        rain3hLabel.setText(getString(R.string.rainfall3h) + ": " + String.format("%.2f", WeatherUtils.millimetersToFeet(Double.valueOf(jsonRainObject.getString("3h")))) + " " + getString(R.string.ft));

                    } else if (snowfallUnit.equalsIgnoreCase("in")) {
                        rain3hLabel.setText(getString(R.string.rainfall3h) + ": " + String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(jsonRainObject.getString("3h")))) + " " + getString(R.string.in));

                    } else if (snowfallUnit.equalsIgnoreCase("cm")) {
                        rain3hLabel.setText(getString(R.string.rainfall3h) + ": " + (String.format("%.2f", WeatherUtils.millimetersToCentimeters(Double.valueOf(jsonRainObject.getString("3h")))) + " " + getString(R.string.cm)));

                    }
                } else {
                    rain3hLabel.setVisibility(View.GONE);
                }
            } else {
                rainLayout.setVisibility(View.GONE);
            }

            if (jsonWeatherObject.has("snow")) {
                JSONObject jsonSnowObject = jsonWeatherObject.getJSONObject("snow");
                snowLayout.setVisibility(View.VISIBLE);
                String snowfallUnit = preferences.getString("UnitSnowfall", "");
                if (jsonSnowObject.has("1h")) {
                    snow1hLabel.setVisibility(View.VISIBLE);
                    if (snowfallUnit.equalsIgnoreCase("mm")) {
                        snow1hLabel.setText(getString(R.string.snowfall1hmm) + ": " + (String.format("%.2f", Float.valueOf(jsonSnowObject.getString("1h")))) + " " + getString(R.string.mm));

                    } else if (snowfallUnit.equalsIgnoreCase("ft")) {
                        snow1hLabel.setText(getString(R.string.snowfall1hft) + ": " + String.format("%.2f", (WeatherUtils.millimetersToFeet(Double.valueOf(jsonSnowObject.getString("1h"))))) + " " + getString(R.string.ft));

                    } else if (snowfallUnit.equalsIgnoreCase("in")) {
                        snow1hLabel.setText(getString(R.string.snowfall1hft) + ": " + (String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(jsonSnowObject.getString("1h")))) + " " + getString(R.string.in)));

                    } else if (snowfallUnit.equalsIgnoreCase("cm")) {
                        snow1hLabel.setText(getString(R.string.snowfall1hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToCentimeters(Double.valueOf(jsonSnowObject.getString("1h")))) + " " + getString(R.string.cm));

                    }
                } else {
                    snow1hLabel.setVisibility(View.GONE);
                }
                if (jsonSnowObject.has("3h")) {
                    snow3hLabel.setVisibility(View.VISIBLE);

                    if (snowfallUnit.equalsIgnoreCase("mm")) {
                        snow3hLabel.setText(getString(R.string.snowfall3hmm) + ": " + String.format("%.2f", Float.valueOf(jsonSnowObject.getString("3h"))) + " " + getString(R.string.mm));

                    } else if (snowfallUnit.equalsIgnoreCase("ft")) {
                        snow3hLabel.setText(getString(R.string.snowfall3hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToFeet(Double.valueOf(jsonSnowObject.getString("3h")))) + " " + getString(R.string.ft));

                    } else if (snowfallUnit.equalsIgnoreCase("in")) {
                        snow3hLabel.setText(getString(R.string.snowfall3hft) + ": "
                                + String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(jsonSnowObject.getString("3h")))) + " " + getString(R.string.in));

                    } else if (snowfallUnit.equalsIgnoreCase("cm")) {
                        snow3hLabel.setText(getString(R.string.snowfall3hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToCentimeters(Double.valueOf(jsonSnowObject.getString("3h")))) + " " + getString(R.string.cm));

                    }
                } else {
                    snow3hLabel.setVisibility(View.GONE);
                }
            } else {
                snowLayout.setVisibility(View.GONE);
            }

            if (weatherArray.length() > 0) {
                String description = weatherArray.getJSONObject(0).getString("description");
                String iconCode = weatherArray.getJSONObject(0).getString("icon");
                descriptionText.setText(WeatherUtils.capitalizeWords(description));
                WeatherUtils.setWeatherIcon(iconCode, weatherIcon);
            }

            String temperature = mainJson.getString("temp");
            String pressure = mainJson.getString("pressure");
            String humidity = mainJson.getString("humidity");
            String windSpeed = windJson.getString("speed");
            String pressureUnit = preferences.getString("PressureUnit", "");

            // Ground-level pressure is shown only when present, in the same unit and with the same
            // decimals as the main pressure; otherwise its layout is hidden.
            if (mainJson.has("grnd_level")) {
                groundLevelLayout.setVisibility(View.VISIBLE);
                if (pressureUnit.equalsIgnoreCase("hpa")) {
                    groundLevelText.setText(getString(R.string.groundLevel) + " " + (String.format("%.1f", (WeatherUtils.pressureToHectopascals(Double.valueOf(mainJson.getString("grnd_level"))))))
                            + " hPa");
                } else if (pressureUnit.equalsIgnoreCase("mbar")) {
                    groundLevelText.setText(getString(R.string.groundLevel) + " " + String.format("%.1f", (WeatherUtils.pressureToHectopascals(Double.valueOf(mainJson.getString("grnd_level"))))) + " mBar");
                } else if (pressureUnit.equalsIgnoreCase("inhg")) {
                    groundLevelText.setText(getString(R.string.groundLevel) + " " + String.format("%.2f", (WeatherUtils.pressureToInchesHg(Double.valueOf(mainJson.getString("grnd_level"))))) + " inHg");
                } else if (pressureUnit.equalsIgnoreCase("psi")) {
                    groundLevelText.setText(getString(R.string.groundLevel) + " " + String.format("%.2f", (WeatherUtils.hectopascalsToPsi(Double.valueOf(mainJson.getString("grnd_level"))))) + " psi");
                } else if (pressureUnit.equalsIgnoreCase("bar")) {
                    groundLevelText.setText(getString(R.string.groundLevel) + " " + String.format("%.3f", (WeatherUtils.hectopascalsToBar(Double.valueOf(mainJson.getString("grnd_level"))))) + " bar");
                } else if (pressureUnit.equalsIgnoreCase("cmhg")) {
                    groundLevelText.setText(getString(R.string.groundLevel) + " " + String.format("%.2f", (WeatherUtils.hectopascalsToCmHg(Double.valueOf(mainJson.getString("grnd_level"))))) + " cmHg");
                } else if (pressureUnit.equalsIgnoreCase("mmhg")) {
                    groundLevelText.setText(getString(R.string.groundLevel) + " " + String.format("%.1f", (WeatherUtils.hectopascalsToMmHg(Double.valueOf(mainJson.getString("grnd_level"))))) + " mmHg");
                }
            } else {
                groundLevelLayout.setVisibility(View.GONE);
            }

            // The same truncation and minimum of 1 as elsewhere apply before the wind view starts.
            int windSpeedInt = (int)WeatherUtils.metersPerSecondToKmh(Float.parseFloat(windSpeed));
            if(windSpeedInt < 1)
                windView.setWindSpeed(1);
            else
                windView.setWindSpeed(windSpeedInt);
            String windDirection = "-";

            if (windJson.has("deg")) {
                windDirection = WeatherUtils.degreesToCompass(Double.valueOf(windJson.getString("deg")));
                windDirectionText.setText(windDirection);
            } else {
                windDirectionText.setText(windDirection);
            }
            windView.start();

            String degreeWeatherString = "C";
            String tempUnitPref = preferences.getString("UnitTemp", "");

            if (tempUnitPref.equalsIgnoreCase("F")) {
                temperature = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature)));

                degreeWeatherString = "F";
            }
            temperatureText.setText(String.valueOf((int) Math.round(Double.parseDouble(temperature))));
            temperatureUnitView.setText("\u00B0" + degreeWeatherString);
            // fahrenheit always ends in °F: the F path reuses temperature, which is already
            // converted, and the C path converts it here.
            double fahrenheit = tempUnitPref.equalsIgnoreCase("F") ? Double.valueOf(temperature) : Double.valueOf(String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature)))) ;
            String feelsLikeF = String.valueOf(WeatherUtils.heatIndex(fahrenheit, Double.valueOf(humidity)));
            boolean isCelsius = tempUnitPref.equalsIgnoreCase("F") ? false : true;
            double displayTemperature = tempUnitPref.equalsIgnoreCase("F") ? Double.valueOf(temperature) : Double.valueOf(temperature);
            // The result is in the display unit, because isCelsius and the input temperature both
            // follow the "UnitTemp" preference.
            double dewPoint = WeatherUtils.dewPoint(displayTemperature, Double.valueOf(humidity), isCelsius);
            int dewPointResult = (int) Math.round(Double.parseDouble(String.valueOf(dewPoint)));
            dewPointText.setText(dewPointResult + "\u00B0" + degreeWeatherString);
            // The comfort bands compare Celsius integers, so a Fahrenheit result is converted and
            // truncated first.
            if (tempUnitPref.equalsIgnoreCase("F")) {
                dewPointResult = (int) WeatherUtils.fahrenheitToCelsius(Double.valueOf(String.valueOf(dewPointResult)));
            }
            if (dewPointResult < 10) {
                dewPointConditionText.setText(getString(R.string.aDry));
            } else if (dewPointResult >= 10 && dewPointResult <= 16) {
                dewPointConditionText.setText(getString(R.string.dryComfortable));
            } else if (dewPointResult > 16 && dewPointResult <= 18) {
                dewPointConditionText.setText(getString(R.string.gettingSticky));
            } else if (dewPointResult > 18 && dewPointResult <= 21) {
                dewPointConditionText.setText(getString(R.string.uncomfortable));
            } else if (dewPointResult > 21) {
                dewPointConditionText.setText(getString(R.string.veryUncomfortable));
            }
            if (tempUnitPref.equalsIgnoreCase("F")) {
                int res = (int) Math.round(Double.parseDouble(feelsLikeF));
                feelsLikeText.setText(getString(R.string.feelsLike) + " " + res + "\u00B0" + degreeWeatherString);
            } else {
                int res = (int) Math.round(WeatherUtils.fahrenheitToCelsius(Double.valueOf(feelsLikeF)));
                feelsLikeText.setText(getString(R.string.feelsLike) + " " + res + "\u00B0" + degreeWeatherString);
            }
            humidityText.setText(humidity + "%");

            TextView tvWindCondition = findViewById(R.id.tvWindCondition);
            tvWindCondition.setText(WeatherUtils.beaufortDescription(this, Double.valueOf(windSpeed)));
            String windSpeedUnit = preferences.getString("UnitWind", "");
            if (windSpeedUnit.equalsIgnoreCase("kh")) {
                windSpeedText.setText(String.format("%.2f", WeatherUtils.metersPerSecondToKmh(Float.parseFloat(windSpeed))) + " km/h");
            } else if (windSpeedUnit.equalsIgnoreCase("mh")) {
                windSpeedText.setText(String.format("%.2f", (Double.valueOf(windSpeed) * 2.2369363)) + " mph");
            } else {
                windSpeedText.setText((windSpeed) + " m/s");
            }
            // When a TimeZone extra is present, timeZoneOffset keeps its current value and this
            // method reads no offset. Otherwise the offset comes from sys.timezone, not the
            // top-level timezone used by onWeatherLoaded and loadWeather.
            if (!(getIntent().hasExtra("TimeZone"))) {
                timeZoneOffset = Long.valueOf(sysJson.getString("timezone"));
            }

            if (pressureUnit.equalsIgnoreCase("hpa")) {
                pressureText.setText(String.format("%.1f", (WeatherUtils.pressureToHectopascals(Double.valueOf(pressure)))) + " hPa");
            } else if (pressureUnit.equalsIgnoreCase("mbar")) {
                pressureText.setText(String.format("%.1f", (WeatherUtils.pressureToHectopascals(Double.valueOf(pressure)))) + " mBar");
            } else if (pressureUnit.equalsIgnoreCase("inhg")) {
                pressureText.setText(String.format("%.2f", (WeatherUtils.pressureToInchesHg(Double.valueOf(pressure)))) + " inHg");
            } else if (pressureUnit.equalsIgnoreCase("psi")) {
                pressureText.setText(String.format("%.2f", (WeatherUtils.hectopascalsToPsi(Double.valueOf(pressure)))) + " psi");
            } else if (pressureUnit.equalsIgnoreCase("bar")) {
                pressureText.setText(String.format("%.3f", (WeatherUtils.hectopascalsToBar(Double.valueOf(pressure)))) + " bar");
            } else if (pressureUnit.equalsIgnoreCase("cmhg")) {
                pressureText.setText(String.format("%.2f", (WeatherUtils.hectopascalsToCmHg(Double.valueOf(pressure)))) + " cmHg");
            } else if (pressureUnit.equalsIgnoreCase("mmhg")) {
                pressureText.setText(String.format("%.1f", (WeatherUtils.hectopascalsToMmHg(Double.valueOf(pressure)))) + " mmHg");
            }

            // With the empty default, a missing TimeFormat selects 24-hour times here, whereas
            // onWeatherLoaded and loadWeather default to "12".
            String timeFormat = preferences.getString("TimeFormat", "");
            String sunriseSunsetTimeFormat;
            if (timeFormat.equalsIgnoreCase("12")) {
                sunriseSunsetTimeFormat = "hh:mm a";
            } else {
                sunriseSunsetTimeFormat = "HH:mm";
            }
            sunriseTime = sysJson.getString("sunrise");
            sunsetTime = sysJson.getString("sunset");
            sunriseText.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, sunriseSunsetTimeFormat));
            sunsetText.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, sunriseSunsetTimeFormat));
            // One timestamp is used for both the sun view's current time and the updated line, so
            // the two show the same moment.
            long unixTime = System.currentTimeMillis() / 1000L;
            sunView.setStartTime(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, "HH:mm"));
            sunView.setEndTime(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, "HH:mm"));
            sunView.setCurrentTime(WeatherUtils.formatTimestamp(unixTime, timeZoneOffset, "HH:mm"));

            sunView.setArcSolidColor(Color.parseColor("#20FFFFFF"));
            // The "#20" and "#50" prefixes are alpha,
            // making those colours translucent white.
            sunView.setArcColor(Color.WHITE);
            sunView.setBottomLineColor(Color.parseColor("#50FFFFFF"));
            sunView.setTimeTextColor(Color.WHITE);
            sunView.setSunColor(Color.parseColor("#e0c818"));

            SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
            try {
                String tempDateSunset = WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, "dd/M/yyyy HH:mm:ss");
                String tempDateSunrise = WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, "dd/M/yyyy HH:mm:ss");

                Date date1 = format.parse(tempDateSunset);
                Date date2 = format.parse(tempDateSunrise);

                String diff;
                // The same arithmetic, written with subtraction: a 45,030,000 ms difference leaves
                // 12 whole hours, then 30 minutes. Days and seconds are computed but not shown.
                long difference = (date1.getTime() - date2.getTime());
                long days = difference / (1000 * 60 * 60 * 24);
                long hours = (difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60);
                long min = (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
                long sec = (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours) - (1000 * 60 * min)) / 1000;
                diff = String.valueOf(hours) + " " + getString(R.string.hrs) + " " + String.valueOf(min) + " " + getString(R.string.mins);
                durationDayText.setText(diff);
            } catch (ParseException pe) {

            }
            // The value is unused, but a missing dt throws and sends the whole method to the
            // JSONException catch.
            jsonWeatherObject.getString("dt");
            String cityValue = jsonWeatherObject.getString("name");


            if (jsonWeatherObject.has("clouds")) {
                 String cloudsStringA = jsonWeatherObject.getJSONObject("clouds").getString("all");
                cloudCoverText.setText(cloudsStringA + "%");
            }
            Locale loc = new Locale("", sysJson.getString("country"));

            String countryValue = loc.getDisplayCountry();

            locationText.setSelected(true);
            // With coordinates the label is geocoded; without them it is the response's city name
            // and localized country name.
            if (!latitude.equalsIgnoreCase("") && !longitude.equalsIgnoreCase("")) {
                String state = "";
                String country = null;
                String city = null;
                String subLocality = null;
                boolean noLocality = false;
                try {
                    List<Address> listAddress = new Geocoder(this, Locale.getDefault()).getFromLocation(Double.parseDouble(latitude),
                            Double.parseDouble(longitude), 1);
                    String ad = listAddress.get(0).getLocality();
                    String adminArea = listAddress.get(0).getSubLocality();
                    String subAdmin = listAddress.get(0).getFeatureName();
                    String maxAdmin = listAddress.get(0).getAdminArea();
                    String sub = listAddress.get(0).getSubAdminArea();
                    String subLoc = listAddress.get(0).getSubLocality();
                    String cont = listAddress.get(0).getCountryName();
                    // Each part gets a trailing ", " when present, so joining them gives "Sub,
                    // City, State, Country". A missing locality sets noLocality.
                    subLocality = listAddress.get(0).getSubLocality() != null ? listAddress.get(0).getSubLocality() + ", " : "";
                    if (listAddress.get(0).getLocality() != null) {
                        city = listAddress.get(0).getLocality() + ", ";
                    } else {
                        noLocality = true;
                        city = "";
                    }
                    if (listAddress.get(0).getAdminArea() != null) {
                        state = listAddress.get(0).getAdminArea() + ", ";
                    }
                    country = "";
                    if (listAddress.get(0).getCountryName() != null) {
                        country = listAddress.get(0).getCountryName();
                    }
                } catch (Exception e) {
                    // as without a locality: the response's city and country names are shown
                    noLocality = true;
                }

                try {
                    String locationName = subLocality + city + state + country;
                    // The "Location" extra on this activity's intent selects the fully geocoded
                    // label; otherwise the CityName extra comes first, followed by state and
                    // country. noLocality then replaces either label with the response name, the
                    // state and the localized country.
                    if (getIntent().hasExtra("Location")) {
                        locationText.setText(locationName);
                    } else {
                        locationText.setText(getIntent().getStringExtra("CityName") + ", " + state + country);
                    }
                    if (noLocality) {
                        locationText.setText(cityValue + ", " + state + countryValue);
                    }
                } catch (Exception e) {
                    locationText.setText(cityValue + ", " + countryValue);
                    e.printStackTrace();
                    timeFormat.equalsIgnoreCase("12");
                    Date updDate = new Date(unixTime * 1000);
                    SimpleDateFormat sdfDate = new SimpleDateFormat(null, Locale.getDefault());
                    updatedText.setText(getString(R.string.updated) + ": " + sdfDate.format(updDate));
                    cityLayout.setVisibility(View.VISIBLE);
                    cloudsLayout.setVisibility(View.GONE);
                    contentContainer.setVisibility(View.VISIBLE);
                }

            } else {
                locationText.setText(cityValue + ", " + countryValue);
            }

            // This SimpleDateFormat uses the default locale and the device's time zone, whereas
            // onWeatherLoaded formats the updated time with the location's offset.
            String updatedPattern;
            if (timeFormat.equalsIgnoreCase("12")) {
                updatedPattern = "EEE, MMM d, hh:mm a";
            } else {
                updatedPattern = "EEE, MMM d, HH:mm";
            }
            Date updDate = new Date(unixTime * 1000);
            SimpleDateFormat sdfDate = new SimpleDateFormat(updatedPattern, Locale.getDefault());
            String strUpdDate = sdfDate.format(updDate);
            updatedText.setText(getString(R.string.updated) + ": " + strUpdDate);

            // All three layouts become visible only after the whole parse has run without
            // throwing.
            cityLayout.setVisibility(View.VISIBLE);
            cloudsLayout.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Three paths. With useCache false, it first copies latitude and longitude from the stored
     * CurrentCity JSON. Offline, it then renders that stored JSON directly, storing raw values for
     * onResume and calling fetchForecast only on the path without coordinates. Online with a
     * latitude, it enqueues a current-weather request by coordinates; online without one, it does
     * nothing.
     */
    public final void loadWeather(boolean useCache) {

        double visMeters;

        if (!useCache) {
            try {
                SharedPreferences preferences = getSharedPreferences(KEY_INFO_PREFS, Context.MODE_PRIVATE);

                String defaultCity = preferences.getString(KEY_CURRENT_CITY, KEY_DEFAULT_CITY);

                // A missing or unparsable CurrentCity throws here. The catch only prints, so the
                // static coordinates keep their earlier values.
                JSONObject json = new JSONObject(defaultCity);
                latitude = json.getJSONObject("coord").getString("lat");
                longitude = json.getJSONObject("coord").getString("lon");


            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        
        if (!WeatherUtils.isNetworkAvailable(UpComingDayActivity.this)) {
            try {
                SharedPreferences SP = getSharedPreferences(KEY_INFO_PREFS, Context.MODE_PRIVATE);

                String city = SP.getString(KEY_CURRENT_CITY, KEY_DEFAULT_CITY);
                // cityLayout is shown before parsing, so it stays visible even when the stored
                // JSON has no weather and the method returns after the toast.
                cityLayout.setVisibility(View.VISIBLE);
                JSONObject json = new JSONObject(city);
                if (!json.has("weather")) {
                    WeatherUtils.showToast(this, getString(R.string.internalServerError));
                    return;
                }

                JSONArray weatherArray = json.getJSONArray("weather");
                JSONObject main = json.getJSONObject("main");
                JSONObject sys = json.getJSONObject("sys");
                JSONObject wind = json.getJSONObject("wind");
                SharedPreferences newPrefs = getSharedPreferences(KEY_INFO_PREFS, Context.MODE_PRIVATE);
                String snowfallUnit;
                if (json.has("rain")) {
                    JSONObject rainObject = json.getJSONObject("rain");
                    snowfallUnit = newPrefs.getString("UnitSnowfall", "");
                    rainLayout.setVisibility(View.VISIBLE);
                    double rain1h;
                    double rain3h;
                    // Raw amounts are stored as in onWeatherLoaded so that onResume can apply a
                    // later unit change.
                    if (rainObject.has("1h")) {
                        rain1hValue = rainObject.getString("1h");
                        rain1hLabel.setVisibility(View.VISIBLE);
                        if (snowfallUnit.equalsIgnoreCase("mm")) {
                            String r1h = getString(R.string.rainfall1h) + ": " + String.format("%.2f",
                                    Float.valueOf(rainObject.getString("1h"))) + " " +
                                    getString(R.string.mm);
                            rain1hLabel.setText(r1h);
                        } else if (snowfallUnit.equalsIgnoreCase("ft")) {
                            rain1h = Double.valueOf(rainObject.getString("1h"));
                            String r1h = getString(R.string.rainfall1h) + ": " + String.format("%.2f",
                                    WeatherUtils.millimetersToFeet(rain1h)) + " " + getString(R.string.ft);
                            rain1hLabel.setText(r1h);
                        } else if (snowfallUnit.equalsIgnoreCase("in")) {
                            rain1h = Double.valueOf(rainObject.getString("1h"));
                            String r1h = getString(R.string.rainfall1h) + ": " + String.format("%.2f",
                                    WeatherUtils.millimetersToInches(rain1h)) + " " + getString(R.string.in);
                            rain1hLabel.setText(r1h);
                        } else if (snowfallUnit.equalsIgnoreCase("cm")) {
                            rain1h = Double.valueOf(rainObject.getString("1h"));
                            String r1h = getString(R.string.rainfall1h) + ": " + String.format("%.2f",
                                    WeatherUtils.millimetersToCentimeters(rain1h)) + " " + getString(R.string.cm);
                            rain1hLabel.setText(r1h);
                        }
                    } else {
                        rain1hLabel.setVisibility(View.GONE);
                    }
                    if (rainObject.has("3h")) {
                        rain3hValue = rainObject.getString("3h");
                        rain3hLabel.setVisibility(View.VISIBLE);
                        if (snowfallUnit.equalsIgnoreCase("mm")) {
                            String r3h = getString(R.string.rainfall3h) + ": " + String.format("%.2f",
                                    Float.valueOf(rainObject.getString("3h"))) + " " + getString(R.string.mm);
                            rain3hLabel.setText(r3h);
                        } else if (snowfallUnit.equalsIgnoreCase("ft")) {
                            rain3h = Double.valueOf(rainObject.getString("3h"));
                            String r3h = getString(R.string.rainfall3h) + ": " + String.format("%.2f",
                                    WeatherUtils.millimetersToFeet(rain3h)) + " " + getString(R.string.ft);
                            rain3hLabel.setText(r3h);
                        } else if (snowfallUnit.equalsIgnoreCase("in")) {
                            rain3h = Double.valueOf(rainObject.getString("3h"));
                            String r3h = getString(R.string.rainfall3h) + ": " + String.format("%.2f",
                                    WeatherUtils.millimetersToInches(rain3h)) + " " + getString(R.string.in);
                            rain3hLabel.setText(r3h);
                        } else if (snowfallUnit.equalsIgnoreCase("cm")) {
                            rain3h = Double.valueOf(rainObject.getString("3h"));
                            String r3h = getString(R.string.rainfall3h) + ": " + String.format("%.2f",
                                    WeatherUtils.millimetersToCentimeters(rain3h)) + " " + getString(R.string.cm);
                            rain3hLabel.setText(r3h);
                        }
                    } else {
                        rain3hLabel.setVisibility(View.GONE);
                    }
                } 
                else {
                    rainLayout.setVisibility(View.GONE);
                }
                if (json.has("snow")) {
                    JSONObject snowObject = json.getJSONObject("snow");
                    snowLayout.setVisibility(View.VISIBLE);
                    snowfallUnit = newPrefs.getString("UnitSnowfall", "");
                    double snow1h;
                    if (snowObject.has("1h")) {
                        snow1hValue = snowObject.getString("1h");
                        snow1hLabel.setVisibility(View.VISIBLE);
                        if (snowfallUnit.equalsIgnoreCase("mm")) {
                            String s1h = getString(R.string.snowfall1hmm) + ": " + String.format("%.2f",
                                    Float.valueOf(snowObject.getString("1h"))) + " " +
                                    getString(R.string.mm);
                            snow1hLabel.setText(s1h);
                        } else if (snowfallUnit.equalsIgnoreCase("ft")) {
                            snow1h = Double.valueOf(snowObject.getString("1h"));
                            String s1h = getString(R.string.snowfall1hft) + ": " + String.format("%.2f",
                                    WeatherUtils.millimetersToFeet(snow1h)) + " " + getString(R.string.ft);
                            snow1hLabel.setText(s1h);
                        } else if (snowfallUnit.equalsIgnoreCase("in")) {
                            snow1h = Double.valueOf(snowObject.getString("1h"));
                            String s1h = getString(R.string.snowfall1hft) + ": " + String.format("%.2f",
                                    WeatherUtils.millimetersToInches(snow1h)) + " " + getString(R.string.in);
                            snow1hLabel.setText(s1h);
                        } else if (snowfallUnit.equalsIgnoreCase("cm")) {
                            snow1h = Double.valueOf(snowObject.getString("1h"));
                            String s1h = getString(R.string.snowfall1hft) + ": " + String.format("%.2f",
                                    WeatherUtils.millimetersToCentimeters(snow1h)) + " " + getString(R.string.cm);
                            snow1hLabel.setText(s1h);
                        }
                    } else {
                        snow1hLabel.setVisibility(View.GONE);
                    }
                    if (snowObject.has("3h")) {
                        snow3hValue = snowObject.getString("3h");
                        snow3hLabel.setVisibility(View.VISIBLE);
                        if (snowfallUnit.equalsIgnoreCase("mm")) {
                            String s3h = getString(R.string.snowfall3hmm) + ": " + String.format("%.2f",
                                    Float.valueOf(snowObject.getString("3h"))) + " " +
                                    getString(R.string.mm);
                            snow3hLabel.setText(s3h);
                        } else if (snowfallUnit.equalsIgnoreCase("ft")) {
                            double snow3h = Double.valueOf(snowObject.getString("3h"));
                            String s3h = getString(R.string.snowfall3hft) + ": " + String.format("%.2f",
                                    WeatherUtils.millimetersToFeet(snow3h)) + " " + getString(R.string.ft);
                            snow3hLabel.setText(s3h);
                        } else if (snowfallUnit.equalsIgnoreCase("in")) {
                            double snow3h = Double.valueOf(snowObject.getString("3h"));
                            String s3h = getString(R.string.snowfall3hft) + ": " + String.format("%.2f",
                                    WeatherUtils.millimetersToInches(snow3h)) + " " + getString(R.string.in);
                            snow3hLabel.setText(s3h);
                        } else if (snowfallUnit.equalsIgnoreCase("cm")) {
                            snow1h = Double.valueOf(snowObject.getString("3h"));
                            String s3h = getString(R.string.snowfall3hft) + ": " + String.format("%.2f",
                                    WeatherUtils.millimetersToCentimeters(snow1h)) + " " + getString(R.string.cm);
                            snow3hLabel.setText(s3h);
                        }
                    } else {
                        snow3hLabel.setVisibility(View.GONE);
                    }
                } else {
                    snowLayout.setVisibility(View.GONE);
                }
                if (weatherArray.length() > 0) {
                    weatherDescription = weatherArray.getJSONObject(0).getString("description");
                    String icon = weatherArray.getJSONObject(0).getString("icon");
                    descriptionText.setText(WeatherUtils.capitalizeWords(weatherDescription));
                    WeatherUtils.setWeatherIcon(icon, weatherIcon);
                }
                if (!json.has("visibility")) {
                    visibilityText.setText("N/A");
                    visibilityConditionText.setVisibility(View.GONE);
                    
                }
                else {
                    visibilityValue = json.getString("visibility");
                    String visibilityUnit = newPrefs.getString("VisibilityUnit", "");
                    if (visibilityUnit.equalsIgnoreCase("m")) {
                        visibilityText.setText(json.getString("visibility") + " m");
                        visMeters = Integer.valueOf(json.getString("visibility"));
                    } else {
                        // visMeters first holds kilometres for the text and is then reset to
                        // metres, so the bands below always compare metres. For example, 8500
                        // shows "8.50 km" and then hides the condition line.
                        visMeters = Double.valueOf(json.getString("visibility")) / 1000.0;
                        visibilityText.setText(String.format("%.2f", visMeters) + " km");
                        visMeters = Integer.valueOf(json.getString("visibility"));
                    }
                    if (visMeters <= 1000) {
                        if (visMeters <= 20) {
                            visibilityConditionText.setText(getString(R.string.denseFog));
                        } else if (visMeters > 20 && visMeters <= 100) {
                            visibilityConditionText.setText(getString(R.string.thickFog));
                        } else if (visMeters > 100 && visMeters <= 200) {
                            visibilityConditionText.setText(getString(R.string.fog));
                        } else if (visMeters > 200 && visMeters <= 400) {
                            visibilityConditionText.setText(getString(R.string.moderateFog));
                        } else if (visMeters > 400 && visMeters <= 1000) {
                            visibilityConditionText.setText(getString(R.string.veryPoor));
                        }
                            visibilityConditionText.setVisibility(View.VISIBLE);
                    } else {
                        visibilityConditionText.setVisibility(View.GONE);
                    }
                }

                String tempUnit = newPrefs.getString(KEY_TEMP_UNIT, "");

                String windUnit = newPrefs.getString(KEY_WIND_UNIT, "");
                String timeFormat = newPrefs.getString(KEY_TIME_FORMAT, KEY_DEFAULT_TIME_FORMAT);

                String temp = main.getString("temp");
                // currentTemp keeps the metric text before any Fahrenheit conversion, matching
                // what onResume expects.
                currentTemp = temp;

                if (tempUnit.equalsIgnoreCase("F")) {
                    temp = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp)));
                    temperatureUnitView.setText("°F");
                } else {
                    temperatureUnitView.setText("°C");
                }
                temperatureUnitView.getText().toString();

                String pressure = main.getString("pressure");
                String humidity4 = main.getString("humidity");
                String windSpeed = wind.getString("speed");
                this.windSpeed = windSpeed;
                String.valueOf((int) Math.round(Double.parseDouble(temp)));
                temperatureText.setText(String.valueOf((int) Math.round(Double.parseDouble(temp))));
                double humidity, fahrenheit;
                if (tempUnit.equalsIgnoreCase("F")) {
                    fahrenheit = Double.valueOf(temp);
                    humidity = Double.valueOf(humidity4);
                } else {
                    fahrenheit = Double.valueOf(String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp))));
                    humidity = Double.valueOf(humidity4);
                }
                // feelsLike is derived from the temperature in °F and the humidity, and is in
                // Fahrenheit. It is shown as is for °F and converted with fahrenheitToCelsius for
                // every other unit.
                String feelsLike = String.valueOf(WeatherUtils.heatIndex(fahrenheit, humidity));
                String dewPointValue;
                String dewPointUnit;
                // temp is in the display unit here, and the boolean passed to dewPoint is true
                // only in the Celsius case.
                if (tempUnit.equalsIgnoreCase("F")) {
                    dewPointValue = String.valueOf(WeatherUtils.dewPoint(
                            Double.valueOf(temp), Double.valueOf(humidity4), false));
                    dewPointUnit = "F";
                } else {
                    dewPointValue = String.valueOf(WeatherUtils.dewPoint(
                            Double.valueOf(temp), Double.valueOf(humidity4), true));
                    dewPointUnit = "C";
                }
                int d2 = (int) Math.round(Double.parseDouble(dewPointValue));
                dewPointText.setText(d2 + "°" + dewPointUnit);
                if (tempUnit.equalsIgnoreCase("F")) {
                    d2 = (int) WeatherUtils.fahrenheitToCelsius(Double.valueOf(String.valueOf(d2)));
                }
                if (d2 < 10) {
                    dewPointConditionText.setText(getString(R.string.aDry));
                } else if (d2 >= 10 && d2 <= 16) {

                    dewPointConditionText.setText(getString(R.string.dryComfortable));
                } else if (d2 > 16 && d2 <= 18) {
                    dewPointConditionText.setText(getString(R.string.gettingSticky));
                } else if (d2 > 18 && d2 <= 21) {
                    dewPointConditionText.setText(getString(R.string.uncomfortable));
                } else if (d2 > 21) {
                    dewPointConditionText.setText(getString(R.string.veryUncomfortable));
                }
                if (tempUnit.equalsIgnoreCase("F")) {
                    int feels = (int) Math.round(Double.parseDouble(feelsLike));
                    feelsLikeText.setText(getString(R.string.feelsLike) + " " + feels + "°F");
                } else {
                    int feels = (int) Math.round(WeatherUtils.fahrenheitToCelsius(Double.valueOf(feelsLike)));
                    feelsLikeText.setText(getString(R.string.feelsLike) + " " + feels + "°C");
                }
                humidityText.setText(humidity4 + "%");
                humidityValue = humidity4;
                TextView windCondition = findViewById(R.id.tvWindCondition);

                windCondition.setText(WeatherUtils.beaufortDescription(this, Double.valueOf(windSpeed)));
                String windText;
                if (windUnit.equalsIgnoreCase("kh")) {
                    windText = String.format("%.2f", WeatherUtils.metersPerSecondToKmh(Float.parseFloat(windSpeed)));
                    windText = windText + " km/h";
                } else if (windUnit.equalsIgnoreCase("mh")) {
                    windText = String.format("%.2f", Double.valueOf(windSpeed) * 2.2369363);
                    windText = windText + " mph";
                }
                else
                {
                    windText = windSpeed + " m/s";
                }
                // The wind view gets the truncated km/h value, with anything below 1 raised to
                // 1.0.
                int windspeedInt =(int) WeatherUtils.metersPerSecondToKmh(Float.parseFloat(windSpeed));
               if(windspeedInt<1)
                windView.setWindSpeed(1.0F);
               else
                    windView.setWindSpeed(windspeedInt);
                if (wind.has("deg")) {
                    windDirectionText.setText(WeatherUtils.degreesToCompass(Double.valueOf(wind.getString("deg"))));
                }
                else
                {
                                    windDirectionText.setText("-");
                }
                windView.start();

                windSpeedText.setText(windText);
                pressureValue = pressure;
                String pressureUnitwe = newPrefs.getString("PressureUnit", "");


                if (pressureUnitwe.equalsIgnoreCase("hpa")) {
                    String p = String.format("%.1f", WeatherUtils.pressureToHectopascals(Double.valueOf(pressure)));
                    pressureText.setText(p + " hPa");
                } else if (pressureUnitwe.equalsIgnoreCase("mbar")) {
                    String p = String.format("%.1f", WeatherUtils.pressureToHectopascals(Double.valueOf(pressure)));
                    pressureText.setText(p + " mBar");
                } else if (pressureUnitwe.equalsIgnoreCase("inhg")) {
                    String p = String.format("%.2f", WeatherUtils.pressureToInchesHg(Double.valueOf(pressure)));
                    pressureText.setText(p + " inHg");
                } else if (pressureUnitwe.equalsIgnoreCase("psi")) {
                    String p = String.format("%.2f", WeatherUtils.hectopascalsToPsi(Double.valueOf(pressure)));
                    pressureText.setText(p + " psi");
                } else if (pressureUnitwe.equalsIgnoreCase("bar")) {
                    String p = String.format("%.3f", WeatherUtils.hectopascalsToBar(Double.valueOf(pressure)));
                    pressureText.setText(p + " bar");
                } else if (pressureUnitwe.equalsIgnoreCase("cmhg")) {
                    String p = String.format("%.2f", WeatherUtils.hectopascalsToCmHg(Double.valueOf(pressure)));
                    pressureText.setText(p + " cmHg");
                } else if (pressureUnitwe.equalsIgnoreCase("mmhg")) {
                    String p = String.format("%.1f", WeatherUtils.hectopascalsToMmHg(Double.valueOf(pressure)));
                    pressureText.setText(p + " mmHg");
                }

                // The offset comes from the top-level timezone of the stored JSON and is used for
                // every time formatted below.
                timeZoneOffset = Long.valueOf(json.getString("timezone"));
                String timePattern;
                if (timeFormat.equalsIgnoreCase("12")) {
                    timePattern = "hh:mm a";
                } else {
                    timePattern = "HH:mm";
                }
                sunriseTime = sys.getString("sunrise");
                sunsetTime = sys.getString("sunset");
                sunriseText.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, timePattern));
                sunsetText.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, timePattern));
                sunView.setStartTime(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, "HH:mm"));
                sunView.setEndTime(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, "HH:mm"));
                sunView.setCurrentTime(WeatherUtils.formatTimestamp(System.currentTimeMillis() / 1000, timeZoneOffset, "HH:mm"));
                sunView.setArcSolidColor(Color.parseColor("#20ffffff"));
                sunView.setArcColor(Color.WHITE);
                sunView.setBottomLineColor(Color.parseColor("#50FFFFFF"));
                sunView.setTimeTextColor(Color.WHITE);
                sunView.setSunColor(Color.parseColor("#e0c818"));
                DateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
                try {
                    String dayLength = WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, "dd/M/yyyy HH:mm:ss");
                    String dateTime = WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, "dd/M/yyyy HH:mm:ss");
                    Date d1 = dateFormat.parse(dayLength);
                    Date d2not = dateFormat.parse(dateTime);
                    // Removes whole days, then hours, then minutes from the difference. For
                    // example, sunrise 05:50:00 and sunset 20:05:00 differ by 51,300,000 ms, which
                    // shows as 14 hrs and 15 mins.
                    long diff = d1.getTime() - d2not.getTime();
                    long diffDays = diff / (24 * 60 * 60 * 1000);
                    diff -= diffDays * (24 * 60 * 60 * 1000);
                    long diffHours = diff / (60 * 60 * 1000);
                    diff -= diffHours * (60 * 60 * 1000);
                    long diffMinutes = diff / (60 * 1000);
                    diff -= diffMinutes * (60 * 1000);
                    long diffSeconds = diff / 1000;
                    String dayLengthInfo = diffHours + " " + getString(R.string.hrs) +
                            " " + diffMinutes + " " + getString(R.string.mins);
                    durationDayText.setText(dayLengthInfo);
                } catch (ParseException pe) {
                }
                String timeStamp = json.getString("dt");
                String cityName = json.getString("name");
                String id = json.getString("id");
                if (json.has("clouds")) {
                    String cloudCover = json.getJSONObject("clouds").getString("all");
                    cloudCoverText.setText(cloudCover + "%");
                }
                Locale countryLocale = new Locale("", sys.getString("country"));
                String countryName = countryLocale.getDisplayCountry();
                locationText.setSelected(true);
                // Reverse geocoding runs only when both latitude and longitude are set. The
                // normal path of this branch ends with an early return, so the shared label and
                // updated-time code after it does not run for that path.
                if (!latitude.equalsIgnoreCase("")) {
                    if (!longitude.equalsIgnoreCase("")) {

                        // Label built from the reverse-geocoded address
                        List<Address> addresses = null;
                        String localityName = null;
                        String adminArea = "";
                        String subLocalityName = null;
                        int showCityOnly = 0;

                        // When the lookup throws or returns no address, addresses is null or
                        // empty. The next block's call to get(0) then throws as well, and its
                        // outer catch shows the response name and country.
                        try {
                            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                            addresses = geocoder.getFromLocation(
                                    Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
                            addresses.get(0).getLocality();
                            addresses.get(0).getSubLocality();
                            addresses.get(0).getFeatureName();
                            addresses.get(0).getAdminArea();
                            addresses.get(0).getSubAdminArea();
                            addresses.get(0).getSubLocality();
                            addresses.get(0).getCountryName();
                            String fallbackSub = addresses.get(0).getSubLocality();
                            if (fallbackSub != null) {
                                try {
                                    subLocalityName = addresses.get(0).getSubLocality() + ", ";
                                } catch (Exception ex1) {
                                    locationText.setText(cityName + ", " + countryName);
                                    fetchForecast();
                                    locationText.getText().toString();
                                    ex1.printStackTrace();
                                    locationText.setContentDescription(id);
                                    timeFormat.equalsIgnoreCase("12");
                                    lastUpdatedTime = System.currentTimeMillis() / 1000;
                                    updatedText.setText(getString(R.string.updated) + ": " + WeatherUtils.formatTimestamp(lastUpdatedTime, timeZoneOffset, null));
                                    cityIdList.equalsIgnoreCase("");
                                    cityLayout.setVisibility(View.VISIBLE);
                                    locationIcon.setImageResource(R.drawable.location_off);
                                    locationIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                                }
                            } else {
                                subLocalityName = "";
                            }

                            String fallbackLoc = addresses.get(0).getLocality();
                            if (fallbackLoc != null) {
                                localityName = addresses.get(0).getLocality() + ", ";
                                showCityOnly = 0;
                            } else {
                                localityName = "";
                                showCityOnly = 1;
                            }

                            if (addresses.get(0).getAdminArea() != null) {
                                try {
                                    adminArea = addresses.get(0).getAdminArea() + ", ";
                                } catch (Exception ex2) {
                                    locationText.setText(cityName + ", " + countryName);
                                    locationText.getText().toString();
                                    ex2.printStackTrace();
                                    locationText.setContentDescription(id);
                                    timeFormat.equalsIgnoreCase("12");
                                    lastUpdatedTime = System.currentTimeMillis() / 1000;
                                    updatedText.setText(getString(R.string.updated) + ": " + WeatherUtils.formatTimestamp(lastUpdatedTime, timeZoneOffset, null));
                                    cityIdList.equalsIgnoreCase("");
                                    cityLayout.setVisibility(View.VISIBLE);
                                    locationIcon.setImageResource(R.drawable.location_off);
                                    locationIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                                }
                            }
                        } catch (Exception ex) {
                            // parts not found keep their defaults
                        }

                        try {
                            String countryStr = addresses.get(0).getCountryName() != null
                                    ? addresses.get(0).getCountryName() : "";
                            // showCityOnly is 1 when the address had no locality; then the
                            // response city name replaces the geocoded label.
                            try {
                                locationText.setText(subLocalityName + localityName + adminArea + countryStr);
                                locationText.getText().toString();

                                if (showCityOnly == 1) {
                                    String cityText = cityName + ", " + adminArea + countryName;
                                    locationText.setText(cityText);
                                    locationText.getText().toString();
                                }
                            } catch (Exception ex3) {
                                locationText.setText(cityName + ", " + countryName);
                                locationText.getText().toString();
                                ex3.printStackTrace();
                                locationText.setContentDescription(id);
                                timeFormat.equalsIgnoreCase("12");
                                lastUpdatedTime = System.currentTimeMillis() / 1000;
                                updatedText.setText(getString(R.string.updated) + ": " + WeatherUtils.formatTimestamp(lastUpdatedTime, timeZoneOffset, null));
                                cityIdList.equalsIgnoreCase("");
                                cityLayout.setVisibility(View.VISIBLE);
                                locationIcon.setImageResource(R.drawable.location_off);
                                locationIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                            }
                        } catch (Exception ex4) {
                            locationText.setText(cityName + ", " + countryName);
                            locationText.getText().toString();
                            ex4.printStackTrace();
                            locationText.setContentDescription(id);
                            timeFormat.equalsIgnoreCase("12");
                            lastUpdatedTime = System.currentTimeMillis() / 1000;
                            updatedText.setText(getString(R.string.updated) + ": " + WeatherUtils.formatTimestamp(lastUpdatedTime, timeZoneOffset, timePattern));
                            cityIdList.equalsIgnoreCase("");
                            cityLayout.setVisibility(View.VISIBLE);
                            locationIcon.setImageResource(R.drawable.location_off);
                            locationIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                        }
                        // The id in the content description is what the "more details" click sends
                        // to the detail screen.
                        locationText.setContentDescription(id);
                        // The updated time includes the weekday and date and follows the
                        // 12/24-hour preference. The inner exception fallbacks pass a null pattern
                        // instead.
                        if (timeFormat.equalsIgnoreCase("12")) {
                            timePattern = "EEE, MMM d, hh:mm a";
                        } else {
                            timePattern = "EEE, MMM d, HH:mm";
                        }

                        lastUpdatedTime = System.currentTimeMillis() / 1000;
                        updatedText.setText(getString(R.string.updated) + ": " + WeatherUtils.formatTimestamp(lastUpdatedTime, timeZoneOffset, timePattern));
                        // Both branches hide alertLayout. With no saved ids, the current-weather
                        // block is hidden too.
                        if (!cityIdList.equalsIgnoreCase("")) {
                            alertLayout.setVisibility(View.GONE);
                        } else {
                            alertLayout.setVisibility(View.GONE);
                            contentContainer.setVisibility(View.GONE);
                        }
                        cityLayout.setVisibility(View.VISIBLE);
                        locationIcon.setImageResource(R.drawable.location_off);
                        locationIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                        return;
                    }
                }
                // Reached only without coordinates. The label is the response name and country,
                // and the forecast request starts for the cityId already set.
                locationText.setText(cityName + ", " + countryName);
                fetchForecast();
                locationText.getText().toString();
                locationText.setContentDescription(id);

                String pattern;
                if (timeFormat.equalsIgnoreCase("12")) {
                    pattern = "EEE, MMM d, hh:mm a";
                } else {
                    pattern = "EEE, MMM d, HH:mm";
                }

                lastUpdatedTime = System.currentTimeMillis() / 1000;
                updatedText.setText(getString(R.string.updated) + ": " + WeatherUtils.formatTimestamp(lastUpdatedTime, timeZoneOffset, pattern));
                if (!cityIdList.equalsIgnoreCase("")) {
                    alertLayout.setVisibility(View.GONE);
                } else {
                    alertLayout.setVisibility(View.GONE);
                    contentContainer.setVisibility(View.GONE);
                }
                cityLayout.setVisibility(View.VISIBLE);
                locationIcon.setImageResource(R.drawable.location_off);
                locationIcon.setColorFilter(Color.parseColor("#FFFFFF"));
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        } else if (!latitude.equalsIgnoreCase("")) {
            // The online path uses the same 100 s connect and 300 s read timeouts as the other
            // requests. Latitude and longitude are sent as their stored text.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(100, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .build();
            HttpUrl.Builder httpUrl = Objects.requireNonNull(HttpUrl.parse(BASE_URL)).newBuilder();
            httpUrl.addQueryParameter("lat", latitude);
            httpUrl.addQueryParameter("lon", longitude);
            httpUrl.addQueryParameter("units", OPEN_WEATHER_UNITS);
            httpUrl.addQueryParameter("APPID", OPEN_WEATHER_KEY);
            httpUrl.addQueryParameter("lang", language);
            Request.Builder builder = new Request.Builder();
            builder.url(httpUrl.build());
            // useCache doubles as the currentLocation flag: it is true after a live fix and false
            // when the coordinates came from CurrentCity.
            client.newCall(builder.build()).enqueue(new ForecastCallback(useCache));
        }
    }

    /**
     * A single View parameter is the form an android:onClick handler takes. It simply routes to
     * onBackPressed, including the extra work done there.
     */
    public void onBackClicked(View v) {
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
            // removed and cityIdList keeps its old value.
            JSONArray parentArray = new JSONArray(str);
            int flag = 0;
            int i = 0;
            // Linear search for the first location that matches, ignoring case. When nothing
            // matches, i is reset to 0 but flag stays 0, so nothing is removed or written.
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
                // JSONArray.remove shifts later entries down. For example, ids 101, 202 and 303
                // with 202 removed rebuild cityIdList as "101,303".
                parentArray.remove(i);
                StringBuilder builder = new StringBuilder();
                for (int i2 = 0; i2 < parentArray.length(); i2++) {
                    String locationNew = parentArray.getJSONObject(i2).getString("location");
                    if (i2 != parentArray.length() - 1) {
                        locationNew = locationNew + ",";
                    }
                    builder.append(locationNew);
                }
                // cityIdList changes before the file is written. If the write fails, the field
                // and the file disagree.
                cityIdList = builder.toString();
                // MODE_PRIVATE replaces the whole file with the shortened array.
                FileOutputStream fos = openFileOutput("locations.txt", Context.MODE_PRIVATE);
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
}

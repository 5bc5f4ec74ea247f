package com.weather.live.forecast.today;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.weather.live.forecast.today.common.SunView;
import com.weather.live.forecast.today.common.WindView;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import app.weather.ui.ForecastItem;
import app.weather.ui.WeatherUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows current conditions for the stored city. Display units come from the "Info" preferences,
 * and the source data is metric.
 */
public class UpComingDayActivity extends AppCompatActivity {
    private static final String BASE_URL = "https://api.openweathermap.org/data/2.5/weather";
    private static final String KEY_CURRENT_CITY = "CurrentCity";
    private static final String KEY_DEFAULT_CITY = "";
    private static final String KEY_DEFAULT_TIME_FORMAT = "12";
    private static final String KEY_INFO_PREFS = "Info";
    private static final String KEY_TEMP_UNIT = "UnitTemp";
    private static final String KEY_TIME_FORMAT = "TimeFormat";
    private static final String KEY_WIND_UNIT = "UnitWind";
    private static final String OPEN_WEATHER_KEY = "YOUR_OPENWEATHERMAP_API_KEY";
    private static final String OPEN_WEATHER_UNITS = "metric";
    public String cityIdList = "";
    public LinearLayout cityLayout;
    public LinearLayout rainLayout;
    public LinearLayout snowLayout;
    public NestedScrollView scrollView;
    public SunView sunView;
    public RecyclerView citiesList;
    public AutoScrollTextView locationText;
    public TextView temperatureUnitView;
    public TextView temperatureText;
    public TextView updatedText;
    public TextView humidityComfortText;
    public TextView feelsLikeText;
    public TextView humidityText;
    public TextView cloudCoverText;
    public TextView pressureText;
    public TextView sunriseText;
    public TextView sunsetText;
    public TextView dayLengthText;
    public TextView fogText;
    public ImageView locationIcon;
    public WindView windView;
    /**
     * Seconds since the epoch, set each time the updated label is written.
     */
    public long lastUpdatedTime = 0L;
    /**
     * Offset from UTC in seconds, taken from the JSON "timezone" field.
     */
    public long timeZoneOffset;
    /**
     * Shared by all instances. An empty string means no coordinates are known, which blocks the
     * network request.
     */
    public static String longitude = "";
    public static String latitude = "";
    public static String weatherDescription;
    public static String currentTemp = "";
    public String snow1hValue = "";
    public String rain1hValue = "";
    public String snow3hValue = "";
    public String rain3hValue = "";
    public String visibilityValue = "";
    public String sunriseTime = "";
    public String sunsetTime = "";
    public String pressureValue = "";
    public String humidityValue = "";
    public String cityId = "";
    public String windSpeed = "";
    public final ArrayList<ForecastItem> hourlyItems = new ArrayList<>();
    public final ArrayList<ForecastItem> dailyItems = new ArrayList<>();
    public final ArrayList<ForecastItem> day2Forecasts = new ArrayList<>();
    public final ArrayList<ForecastItem> airQualityItems = new ArrayList<>();
    public final ArrayList<ForecastItem> astroItems = new ArrayList<>();
    public static String language = "";
    public TextView dewPointText;
    public int day0TempUp = 0;
    public int day0TempDown = 0;
    public ImageView weatherIcon;
    public TextView descriptionText;
    public ForecastAdapter adapter;
    public TextView visibilityText;
    public LinearLayout alertLayout;
    public TextView windDirectionText;
    public TextView windSpeedText;
    public TextView rain1hLabel;
    public TextView snow1hLabel;
    public TextView rain3hLabel;
    public TextView snow3hLabel;
    public LinearLayout contentContainer;

    /**
     * Fills the current-conditions screen. If useCache is false, the coordinates are first
     * reloaded from the stored city JSON. When offline, every view is populated from that stored
     * JSON. When online with a non-empty latitude, an asynchronous request is sent and
     * ForecastCallback(useCache) handles the response. When online with an empty latitude, nothing
     * happens.
     */
    public final void loadWeather(boolean useCache) {

        double visMeters;

        // A JSONException here is only printed, and the static latitude and longitude keep their
        // previous values.
        if (!useCache) {
            try {
                SharedPreferences preferences = getSharedPreferences(KEY_INFO_PREFS, Context.MODE_PRIVATE);

                String defaultCity = preferences.getString(KEY_CURRENT_CITY, KEY_DEFAULT_CITY);

                JSONObject json = new JSONObject(defaultCity);
                latitude = json.getJSONObject("coord").getString("lat");
                longitude = json.getJSONObject("coord").getString("lon");


            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        
        // The offline path renders only from the JSON saved under CurrentCity in the "Info"
        // preferences.
        if (!WeatherUtils.isNetworkAvailable(UpComingDayActivity.this)) {
            try {
                SharedPreferences SP = getSharedPreferences(KEY_INFO_PREFS, Context.MODE_PRIVATE);

                String city = SP.getString(KEY_CURRENT_CITY, KEY_DEFAULT_CITY);
                cityLayout.setVisibility(View.VISIBLE);
                JSONObject json = new JSONObject(city);
                // Stored JSON without a "weather" array is treated as a server error. cityLayout
                // has already been made visible, but no other view is updated.
                if (!json.has("weather")) {
                    WeatherUtils.showToast(this, getString(R.string.internalServerError));
                    return;
                }

                JSONArray weatherArray = json.getJSONArray("weather");
                JSONObject main = json.getJSONObject("main");
                JSONObject sys = json.getJSONObject("sys");
                JSONObject wind = json.getJSONObject("wind");
                SharedPreferences newPrefs = getSharedPreferences(KEY_INFO_PREFS, Context.MODE_PRIVATE);
                String snow;
                // Rain amounts use the "UnitSnowfall" preference, the same one used for snow. If
                // that value is not mm, ft, in or cm, the label is made visible but keeps its
                // previous text.
                if (json.has("rain")) {
                    JSONObject rainObject = json.getJSONObject("rain");
                    snow = newPrefs.getString("UnitSnowfall", "");
                    rainLayout.setVisibility(View.VISIBLE);
                    double rain1h;
                    double rain3h;
                    if (rainObject.has("1h")) {
                        rain1hValue = rainObject.getString("1h");
                        rain1hLabel.setVisibility(View.VISIBLE);
                        if (snow.equalsIgnoreCase("mm")) {
                            String r1h = getString(R.string.rainfall1h) + ": " + String.format("%.2f",
                                    Float.valueOf(rainObject.getString("1h"))) + " " +
                                    getString(R.string.mm);
                            rain1hLabel.setText(r1h);
                        } else if (snow.equalsIgnoreCase("ft")) {
                            rain1h = Double.valueOf(rainObject.getString("1h"));
                            String r1h = getString(R.string.rainfall1h) + ": " + String.format("%.2f",
                                    WeatherUtils.metersToFeet(rain1h)) + " " + getString(R.string.ft);
                            rain1hLabel.setText(r1h);
                        } else if (snow.equalsIgnoreCase("in")) {
                            rain1h = Double.valueOf(rainObject.getString("1h"));
                            String r1h = getString(R.string.rainfall1h) + ": " + String.format("%.2f",
                                    WeatherUtils.millimetersToInches(rain1h)) + " " + getString(R.string.in);
                            rain1hLabel.setText(r1h);
                        } else if (snow.equalsIgnoreCase("cm")) {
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
                        if (snow.equalsIgnoreCase("mm")) {
                            String r3h = getString(R.string.rainfall3h) + ": " + String.format("%.2f",
                                    Float.valueOf(rainObject.getString("3h"))) + " " + getString(R.string.mm);
                            rain3hLabel.setText(r3h);
                        } else if (snow.equalsIgnoreCase("ft")) {
                            rain3h = Double.valueOf(rainObject.getString("3h"));
                            String r3h = getString(R.string.rainfall3h) + ": " + String.format("%.2f",
                                    WeatherUtils.metersToFeet(rain3h)) + " " + getString(R.string.ft);
                            rain3hLabel.setText(r3h);
                        } else if (snow.equalsIgnoreCase("in")) {
                            rain3h = Double.valueOf(rainObject.getString("3h"));
                            String r3h = getString(R.string.rainfall3h) + ": " + String.format("%.2f",
                                    WeatherUtils.millimetersToInches(rain3h)) + " " + getString(R.string.in);
                            rain3hLabel.setText(r3h);
                        } else if (snow.equalsIgnoreCase("cm")) {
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
                // Snow follows the same rules as rain. Each of 1h and 3h is shown only when
                // present, and the label is hidden otherwise.
                if (json.has("snow")) {
                    JSONObject snowObject = json.getJSONObject("snow");
                    snowLayout.setVisibility(View.VISIBLE);
                    snow = newPrefs.getString("UnitSnowfall", "");
                    double snow1h;
                    if (snowObject.has("1h")) {
                        snow1hValue = snowObject.getString("1h");
                        snow1hLabel.setVisibility(View.VISIBLE);
                        if (snow.equalsIgnoreCase("mm")) {
                            String s1h = getString(R.string.snowfall1hmm) + ": " + String.format("%.2f",
                                    Float.valueOf(snowObject.getString("1h"))) + " " +
                                    getString(R.string.mm);
                            snow1hLabel.setText(s1h);
                        } else if (snow.equalsIgnoreCase("ft")) {
                            snow1h = Double.valueOf(snowObject.getString("1h"));
                            String s1h = getString(R.string.snowfall1hft) + ": " + String.format("%.2f",
                                    WeatherUtils.metersToFeet(snow1h)) + " " + getString(R.string.ft);
                            snow1hLabel.setText(s1h);
                        } else if (snow.equalsIgnoreCase("in")) {
                            snow1h = Double.valueOf(snowObject.getString("1h"));
                            String s1h = getString(R.string.snowfall1hft) + ": " + String.format("%.2f",
                                    WeatherUtils.millimetersToInches(snow1h)) + " " + getString(R.string.in);
                            snow1hLabel.setText(s1h);
                        } else if (snow.equalsIgnoreCase("cm")) {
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
                        if (snow.equalsIgnoreCase("mm")) {
                            String s3h = getString(R.string.snowfall3hmm) + ": " + String.format("%.2f",
                                    Float.valueOf(snowObject.getString("3h"))) + " " +
                                    getString(R.string.mm);
                            snow3hLabel.setText(s3h);
                        } else if (snow.equalsIgnoreCase("ft")) {
                            double snow3h = Double.valueOf(snowObject.getString("3h"));
                            String s3h = getString(R.string.snowfall3hft) + ": " + String.format("%.2f",
                                    WeatherUtils.metersToFeet(snow3h)) + " " + getString(R.string.ft);
                            snow3hLabel.setText(s3h);
                        } else if (snow.equalsIgnoreCase("in")) {
                            double snow3h = Double.valueOf(snowObject.getString("3h"));
                            String s3h = getString(R.string.snowfall3hft) + ": " + String.format("%.2f",
                                    WeatherUtils.millimetersToInches(snow3h)) + " " + getString(R.string.in);
                            snow3hLabel.setText(s3h);
                        } else if (snow.equalsIgnoreCase("cm")) {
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
                    fogText.setVisibility(View.GONE);
                    
                }
                else {
                    visibilityValue = json.getString("visibility");
                    String visibilityUnit = newPrefs.getString("VisibilityUnit", "");
                    if (visibilityUnit.equalsIgnoreCase("m")) {
                        visibilityText.setText(json.getString("visibility") + " m");
                        // Whatever the display unit, visMeters ends up holding the raw meter
                        // value, so the fog thresholds below always compare meters. The km branch
                        // sets it to kilometers for display first and then reassigns it. For
                        // example, 800 shows as "0.80 km" and is then tested as 800.
                        visMeters = Integer.valueOf(json.getString("visibility"));
                    } else {
                        visMeters = Double.valueOf(json.getString("visibility")) / 1000.0;
                        visibilityText.setText(String.format("%.2f", visMeters) + " km");
                        visMeters = Integer.valueOf(json.getString("visibility"));
                    }
                    // Fog bands in meters: up to 20 is dense fog, 21–100 thick fog, 101–200 fog,
                    // 201–400 moderate fog and 401–1000 very poor. The fog text is shown only up
                    // to 1000 and hidden above that.
                    if (visMeters <= 1000) {
                        if (visMeters <= 20) {
                            fogText.setText(getString(R.string.denseFog));
                        } else if (visMeters > 20 && visMeters <= 100) {
                            fogText.setText(getString(R.string.thickFog));
                        } else if (visMeters > 100 && visMeters <= 200) {
                            fogText.setText(getString(R.string.fog));
                        } else if (visMeters > 200 && visMeters <= 400) {
                            fogText.setText(getString(R.string.moderateFog));
                        } else if (visMeters > 400 && visMeters <= 1000) {
                            fogText.setText(getString(R.string.veryPoor));
                        }
                            fogText.setVisibility(View.VISIBLE);
                    } else {
                        fogText.setVisibility(View.GONE);
                    }
                }

                String tempUnit = newPrefs.getString(KEY_TEMP_UNIT, "");

                String windUnit = newPrefs.getString(KEY_WIND_UNIT, "");
                String timeFormat = newPrefs.getString(KEY_TIME_FORMAT, KEY_DEFAULT_TIME_FORMAT);

                String temp = main.getString("temp");
                // currentTemp keeps the temperature string as received, before any conversion to
                // Fahrenheit.
                currentTemp = temp;

                if (tempUnit.equalsIgnoreCase("F")) {
                    // The request asks for units=metric, so the value is Celsius here and is
                    // converted only when the unit preference is "F".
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
                // Math.round rounds half up, so 21.5 shows as 22 and -0.5 shows as 0.
                temperatureText.setText(String.valueOf((int) Math.round(Double.parseDouble(temp))));
                double humidity;
                if (tempUnit.equalsIgnoreCase("F")) {
                    Double.valueOf(temp);
                    humidity = Double.valueOf(humidity4);
                } else {
                    Double.valueOf(String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp))));
                    humidity = Double.valueOf(humidity4);
                }
                // feelsLike is derived from humidity alone, and its result is treated as
                // Fahrenheit. It is shown as is for °F and converted with fahrenheitToCelsius for
                // every other unit.
                String feelsLike = String.valueOf(WeatherUtils.round(humidity));
                String dewPointValue;
                String dewPointUnit;
                if (tempUnit.equalsIgnoreCase("F")) {
                    dewPointValue = String.valueOf(WeatherUtils.feelsLikeTemperature(
                            Double.valueOf(temp), Double.valueOf(humidity4), false));
                    dewPointUnit = "F";
                } else {
                    dewPointValue = String.valueOf(WeatherUtils.feelsLikeTemperature(
                            Double.valueOf(temp), Double.valueOf(humidity4), true));
                    dewPointUnit = "C";
                }
                // The dew point is rounded to a whole degree before it is displayed. For °F it is
                // then converted and cast to int, truncating toward zero, so the comfort bands
                // below are always compared in Celsius. Because the value is an int, the bands
                // leave no gaps: under 10 dry, 10–16 dry and comfortable, 17–18 getting sticky,
                // 19–21 uncomfortable, over 21 very uncomfortable.
                int d2 = (int) Math.round(Double.parseDouble(dewPointValue));
                dewPointText.setText(d2 + "°" + dewPointUnit);
                if (tempUnit.equalsIgnoreCase("F")) {
                    d2 = (int) WeatherUtils.fahrenheitToCelsius(Double.valueOf(String.valueOf(d2)));
                }
                if (d2 < 10) {
                    humidityComfortText.setText(getString(R.string.aDry));
                } else if (d2 >= 10 && d2 <= 16) {

                    humidityComfortText.setText(getString(R.string.dryComfortable));
                } else if (d2 > 16 && d2 <= 18) {
                    humidityComfortText.setText(getString(R.string.gettingSticky));
                } else if (d2 > 18 && d2 <= 21) {
                    humidityComfortText.setText(getString(R.string.uncomfortable));
                } else if (d2 > 21) {
                    humidityComfortText.setText(getString(R.string.veryUncomfortable));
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
                TextView sfy = (TextView) findViewById(R.id.tvWindCondition);

                // The Beaufort description is taken from the raw m/s value, independent of the
                // display unit.
                sfy.setText(WeatherUtils.beaufortDescription(this, Double.valueOf(windSpeed)));
                String windText;
                // Wind speed arrives in m/s. "kh" converts it to km/h and "mh" multiplies by
                // 2.2369363 to get mph, so 5 m/s shows as 11.18 mph. Any other preference shows
                // the raw m/s string.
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
                // WindView receives km/h truncated to an int, with a floor of 1.
                int windspeedInt =(int) WeatherUtils.metersPerSecondToKmh(Float.parseFloat(windSpeed));
               if(windspeedInt<1)
                windView.setWindSpeed(1.0F);
               else
                    windView.setWindSpeed(windspeedInt);
                // Wind direction is optional in the JSON, and "-" is shown when "deg" is absent.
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


                // hPa and mbar use the same conversion and differ only in the label. If the unit
                // matches none of these, pressureText keeps its previous text.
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
                    String p = String.format("%.3f", WeatherUtils.metersToKilometers(Double.valueOf(pressure)));
                    pressureText.setText(p + " bar");
                } else if (pressureUnitwe.equalsIgnoreCase("cmhg")) {
                    String p = String.format("%.2f", WeatherUtils.pressureToMmHgScaled(Double.valueOf(pressure)));
                    pressureText.setText(p + " cmHg");
                } else if (pressureUnitwe.equalsIgnoreCase("mmhg")) {
                    String p = String.format("%.1f", WeatherUtils.hectopascalsToMmHg(Double.valueOf(pressure)));
                    pressureText.setText(p + " mmHg");
                }

                // timezone is the location's offset from UTC in seconds, and sunrise and sunset
                // are Unix seconds. All of the times below are formatted with that offset.
                timeZoneOffset = Long.valueOf(json.getString("timezone"));
                String timePattern;
                // The preference defaults to "12", so a missing setting gives 12-hour times.
                if (timeFormat.equalsIgnoreCase("12")) {
                    timePattern = "hh:mm a";
                } else {
                    timePattern = "HH:mm";
                }
                sunriseTime = sys.getString("sunrise");
                sunsetTime = sys.getString("sunset");
                sunriseText.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, timePattern));
                sunsetText.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, timePattern));
                // SunView always gets 24-hour HH:mm strings regardless of the user's time format.
                // The current time comes from the device clock converted to seconds.
                sunView.setStartTime(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, "HH:mm"));
                sunView.setEndTime(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, "HH:mm"));
                sunView.setCurrentTime(WeatherUtils.formatTimestamp(System.currentTimeMillis() / 1000, timeZoneOffset, "HH:mm"));
                sunView.setArcSolidColor(Color.parseColor("#20ffffff"));
                sunView.setArcColor(Color.WHITE);
                sunView.setBottomLineColor(Color.parseColor("#50FFFFFF"));
                sunView.setTimeTextColor(Color.WHITE);
                sunView.setSunColor(Color.parseColor("#e0c818"));
                // Day length is computed by formatting sunset and sunrise with the same offset and
                // parsing both back in the device's default zone, so the offset cancels out. The
                // difference is split into days, hours, minutes and seconds, but only hours and
                // minutes are shown. For example, sunrise 06:12:00 and sunset 18:47:30 give 45,330
                // seconds, shown as 12 hrs 35 mins. On ParseException the previous day-length text
                // stays.
                DateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
                try {
                    String dayLength = WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, "dd/M/yyyy HH:mm:ss");
                    String dateTime = WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, "dd/M/yyyy HH:mm:ss");
                    Date d1 = dateFormat.parse(dayLength);
                    Date d2not = dateFormat.parse(dateTime);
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
                    dayLengthText.setText(dayLengthInfo);
                } catch (ParseException pe) {
                }
                String timeStamp = json.getString("dt");
                String cityName = json.getString("name");
                String id = json.getString("id");
                if (json.has("clouds")) {
                    String cloudCover = json.getJSONObject("clouds").getString("all");
                    cloudCoverText.setText(cloudCover + "%");
                }
                // The country code becomes a display name through a Locale with an empty language.
                // The name is given in the device's default language.
                Locale obj = new Locale("", sys.getString("country"));
                String countryName = obj.getDisplayCountry();
                locationText.setSelected(true);
                // Reverse geocoding runs only when latitude is empty and longitude is not. The
                // normal path of this branch ends with an early return, so the shared label and
                // updated-time code after it does not run for that path.
                if (latitude.equalsIgnoreCase("")) {
                    if (!longitude.equalsIgnoreCase("")) {

                        // Label built from the reverse-geocoded address
                        List<Address> addresses = null;
                        String localityName = null;
                        String adminArea = "";
                        String subLocalityName = null;
                        int showCityOnly = 0;

                        // Each address part ends with ", " so the parts can be concatenated
                        // directly, and a missing part becomes "". A missing locality sets
                        // showCityOnly to 1, which swaps the label to the city name from the JSON.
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

                        // A null country name becomes "", so the label never contains the text
                        // "null" for the country.
                        try {
                            String countryStr = addresses.get(0).getCountryName() != null
                                    ? addresses.get(0).getCountryName() : "";
                            try {
                                locationText.setText(subLocalityName + localityName + adminArea + countryStr);
                                locationText.getText().toString();

                                // With no locality the label becomes cityName + ", " + adminArea +
                                // countryName. adminArea already carries its trailing ", ", or is
                                // "" when absent.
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
                            updatedText.setText(getString(R.string.updated) + ": " + WeatherUtils.formatTimestamp(lastUpdatedTime, timeZoneOffset, null));
                            cityIdList.equalsIgnoreCase("");
                            cityLayout.setVisibility(View.VISIBLE);
                            locationIcon.setImageResource(R.drawable.location_off);
                            locationIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                        }
                        locationText.setContentDescription(id);
                        // The updated time includes the weekday and date and follows the
                        // 12/24-hour preference. The exception fallbacks pass a null pattern
                        // instead.
                        if (timeFormat.equalsIgnoreCase("12")) {
                            timePattern = "EEE, MMM d, hh:mm a";
                        } else {
                            timePattern = "EEE, MMM d, HH:mm";
                        }

                        lastUpdatedTime = System.currentTimeMillis() / 1000;
                        updatedText.setText(getString(R.string.updated) + ": " + WeatherUtils.formatTimestamp(lastUpdatedTime, timeZoneOffset, timePattern));
                        // Both branches hide alertLayout. An empty cityIdList additionally hides
                        // contentContainer.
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
            // Connect and read timeouts are 100 s and 300 s, and the call is asynchronous, so this
            // method returns before any response arrives.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(100, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .build();
            // HttpUrl.parse returns null for an invalid URL, and requireNonNull turns that into an
            // immediate NullPointerException.
            HttpUrl.Builder httpUrl = Objects.requireNonNull(HttpUrl.parse(BASE_URL)).newBuilder();
            httpUrl.addQueryParameter("lat", latitude);
            httpUrl.addQueryParameter("lon", longitude);
            // units=metric means temperatures are in Celsius and wind speed in m/s, which is what
            // the conversions in the offline branch assume.
            httpUrl.addQueryParameter("units", OPEN_WEATHER_UNITS);
            httpUrl.addQueryParameter("APPID", OPEN_WEATHER_KEY);
            httpUrl.addQueryParameter("lang", language);
            Request.Builder builder = new Request.Builder();
            builder.url(httpUrl.build());
            client.newCall(builder.build()).enqueue(new ForecastCallback(useCache));
        }
    }
}

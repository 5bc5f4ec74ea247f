package com.weather.live.forecast.today;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callbacks.MainCallback;
import app.weather.ui.ForecastItem;
import app.weather.ui.WeatherUtils;
import com.weather.live.forecast.today.common.SunView;
import com.weather.live.forecast.today.common.WindView;
import com.weather.live.forecast.today.searchview.MaterialSearchView;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen. Static fields are shared by every instance and outlive it for the life of the
 * process, so other screens can read the last rendered values.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, MainCallback {
    public static String temperatureUnit;
    public String cityIds = "";

    /**
     * These references are final, so the list objects are never replaced; only their contents can
     * change.
     */
    public final ArrayList<ForecastItem> dayZeroForecasts = new ArrayList<>();
    public final ArrayList<ForecastItem> dailyItems = new ArrayList<>();
    public final ArrayList<ForecastItem> alertItems = new ArrayList<>();
    public final ArrayList<ForecastItem> airQualityItems = new ArrayList<>();
    public String cityIdsCsv = "";
    /**
     * Raw values from the last rendered response, stored before unit conversion, so they stay in
     * the response's units whatever the display settings are.
     */
    public String windSpeed = "";
    public String snowfall1h = "";
    public String rainfall1h = "";
    public String snowfall3h = "";
    public String rainfall3h = "";
    public String visibility = "";
    public String sunriseTime = "";
    public String sunsetTime = "";
    public String pressure = "";
    public String humidityRaw = "";

    public long timezoneOffset;
    /**
     * Unix seconds of the last render, taken from the device clock rather than the response. 0
     * until something has been shown.
     */
    public long lastUpdateTime = 0L;
    public static String currentCity;
    public static String selectedCityId;
    public static String selectedCityName;
    public static String lastSearchQuery;
    public static String cachedPressure;
    public static String roundedTemp;
    /**
     * Holds the temperature exactly as the response gives it, in Celsius, even when the screen
     * shows Fahrenheit.
     */
    public static String temperature = "";
    public static String longitude = "";
    public static String latitude = "";
    public static String adminAreaText;

    public static String language = "";


    public RecyclerView recyclerView;
    public ForecastAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public TextView temperatureView, descriptionView;

    public NestedScrollView scrollView;
    public MaterialSearchView searchView;

    public LinearLayout secondaryLayout, currentLayout, snowLayout, rainLayout, contentLayout;
    public ImageView weatherIcon, locationIcon;
    public AutoScrollTextView locationView;
    public TextView updatedView, temperatureUnitView, windDirectionView, windSpeedView,
            pressureView, humidityView, visibilityView, fogView,
            snowfall1hView, rainfall1hView, snowfall3hView, rainfall3hView,
            sunriseView, sunsetView, comfortView, feelsLikeView,
            dewPointView, dayLengthView, historyText, cloudsView;
    public SunView sunView;
    public WindView windView;


    /**
     * With refresh false, coordinates are first reloaded from the cached "CurrentCity" response.
     * Offline, the cached response is rendered. Online with no latitude, only the refresh spinner
     * is stopped. Otherwise current weather is requested for latitude/longitude and handled by
     * CurrentWeatherCallback.
     */
    public final void loadWeather(boolean refresh) {
        if (!refresh) {
            try {
                SharedPreferences prefe = getSharedPreferences("Info", MODE_PRIVATE);

                // A missing or malformed cached value throws JSONException; the catch then leaves
                // latitude and longitude at their previous values.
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
            // All conversions below assume the metric units the request asks for: Celsius, m/s,
            // metres.
            String responseValue = "";
            SharedPreferences preferences = getSharedPreferences("Info", MODE_PRIVATE);
            responseValue = preferences.getString("CurrentCity", "");

            try {


                currentLayout.setVisibility(View.VISIBLE);


                JSONObject json2 = new JSONObject(responseValue);

                // A response without "weather" renders nothing, but the spinner is still stopped
                // after this block.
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

                        // Rain and snow share the "UnitSnowfall" setting. If the value matches
                        // none of mm, ft, in or cm, the line stays visible with its previous text.
                        String rainfall = preferences2.getString("UnitSnowfall", "");
                        rainLayout.setVisibility(View.VISIBLE);

                        if (rainObject.has("1h")) {

                            rainfall1h = rainObject.getString("1h");
                            rainfall1hView.setVisibility(View.VISIBLE);
                            if (rainfall.equalsIgnoreCase("mm")) {

                                // String.format without a Locale uses the device default, so the
                                // decimal separator can be a comma. For example, 0.256 becomes
                                // "0.26".
                                rainfall1hView.setText(getString(R.string.rainfall1h) + ": " + String.format("%.2f", Float.valueOf(rainObject.getString("1h"))) + " " + getString(R.string.mm));

                            } else if (rainfall.equalsIgnoreCase("ft")) {
                                rainfall1hView.setText(getString(R.string.rainfall1h) + ": " + String.format("%.2f", WeatherUtils.metersToFeet(Double.valueOf(rainObject.getString("1h")))) + " " + getString(R.string.ft));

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
                                rainfall3hView.setText(getString(R.string.rainfall3h) + ": " + String.format("%.2f", WeatherUtils.metersToFeet(Double.valueOf(rainObject.getString("3h")))) + " " + getString(R.string.ft));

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
                                snowfall1hView.setText(getString(R.string.snowfall1hmm) + ": " + String.format("%.2f", Float.valueOf(snowObject.getString("1h"))) + " " + getString(R.string.mm) + " " + getString(R.string.mm));

                            } else if (snow.equalsIgnoreCase("ft")) {
                                snowfall1hView.setText(getString(R.string.snowfall1hft) + ": " + String.format("%.2f", WeatherUtils.metersToFeet(Double.valueOf(snowObject.getString("1h")))) + " " + getString(R.string.ft));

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
                                snowfall3hView.setText(getString(R.string.snowfall3hft) + ": " + String.format("%.2f", WeatherUtils.metersToFeet(Double.valueOf(snowObject.getString("3h")))) + " " + getString(R.string.ft));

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


                    // Only the first weather entry is shown. An empty array leaves the description
                    // and icon unchanged.
                    if (arrayJson.length() > 0) {

                        adminAreaText = arrayJson.getJSONObject(0).getString("description");
                        String icon = arrayJson.getJSONObject(0).getString("icon");

                        descriptionView.setText(WeatherUtils.capitalizeWords(adminAreaText));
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
                            // Any setting other than "m" shows kilometres. For example, 8500
                            // becomes "8.50 km".
                            double vvc = Double.valueOf(json2.getString("visibility")) / 1000d;
                            visicon = String.format("%.2f", vvc) + measureVisi;
                        }
                        visibilityView.setText(visicon);


                        // Visibility must be a whole number of metres. Otherwise Integer.valueOf
                        // throws NumberFormatException, which the JSONException catch below does
                        // not handle.
                        int visint = Integer.valueOf(json2.getString("visibility"));

                        // Bands in metres: up to 20 dense, 21 to 100 thick, 101 to 200 fog, 201 to
                        // 400 moderate, 401 to 1000 very poor. Above 1000 the fog line is hidden.
                        // For example, 150 shows "fog".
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


                    // With no saved settings, temperature shows Celsius, wind shows m/s and time
                    // uses the 12-hour format.
                    String units = preferences2.getString("UnitTemp", "");
                    String windSpeedUnit = preferences2.getString("UnitWind", "");
                    String t_m = preferences2.getString("TimeFormat", "12");
                    temperature = jsonObject.getString("temp");
                    String temp = temperature;
                    if (units.equalsIgnoreCase("F")) {
                        // Only "F" converts; any other value leaves temp in Celsius.
                        temp = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp)));
                        temperatureUnitView.setText("°F");
                    } else {
                        temperatureUnitView.setText("°C");
                    }

                    // Must run after the unit label is set above, because it copies the label's
                    // text.
                    temperatureUnit = temperatureUnitView.getText().toString();
                    String pressure = jsonObject.getString("pressure");
                    String humidity = jsonObject.getString("humidity");
                    String windSpeed = windObject.getString("speed");

                    this.windSpeed = windSpeed;

                    // Math.round rounds half up, so 21.5 becomes "22" and -2.5 becomes "-2". The
                    // value is in the display unit.
                    roundedTemp = String.valueOf((int) Math.round(Double.parseDouble(temp)));
                    temperatureView.setText(String.valueOf((int) Math.round(Double.parseDouble(temp))));

                    // both branches end with the humidity value
                    double htmperatu = 0;
                    if (units.equalsIgnoreCase("F")) {

                        htmperatu = Double.valueOf(temp);

                        htmperatu = Double.valueOf(humidity);
                    } else {
                        htmperatu = Double.valueOf(String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp))));

                        htmperatu = Double.valueOf(humidity);
                    }


                    String htmperatu2 = String.valueOf(WeatherUtils.round(htmperatu));


                    String unitheat = "";
                    double hetheat = 0;
                    int round = 0;
                    int deve;
                    if (units.equalsIgnoreCase("F")) {
                        // The third argument is true exactly when temp is in Celsius.
                        hetheat = WeatherUtils.feelsLikeTemperature(Double.valueOf(temp), Double.valueOf(humidity), false);

                        unitheat = "F";
                    } else {
                        hetheat = WeatherUtils.feelsLikeTemperature(Double.valueOf(temp), Double.valueOf(humidity), true);
                        unitheat = "C";

                    }


                    // Holds the feelsLikeTemperature result. It is rounded and then shown with the
                    // unit letter, e.g. 12.4 gives "12°C".
                    String dewPoint = String.valueOf(hetheat);


                    double dewCalculate = Double.parseDouble(dewPoint);


                    round = (int) Math.round(dewCalculate);


                    dewPointView.setText(round + "\u00B0" + unitheat);


                    // Comfort bands are always evaluated in Celsius: below 10, 10 to 16, 17 to 18,
                    // 19 to 21, above 21. In Fahrenheit mode the rounded value is converted back,
                    // and the int cast truncates toward zero, so 17.9 counts as 17.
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
                        int ccd = (int) round;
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

                    // htmperatu2 is treated as Fahrenheit: shown directly in Fahrenheit mode and
                    // converted first in Celsius mode.
                    if (units.equalsIgnoreCase("F")) {
                        deve = (int) Math.round(Double.parseDouble(htmperatu2));
                        feelsLikeView.setText(getString(R.string.feelsLike) + " " + deve + "°F");
                    } else {
                        deve = (int) Math.round(WeatherUtils.fahrenheitToCelsius(Double.valueOf(htmperatu2)));
                        feelsLikeView.setText(getString(R.string.feelsLike) + " " + deve + "°C");
                    }


                    humidityView.setText(humidity + "%");

                    humidityRaw = humidity;

                    // === Wind Condition setup ===
                    TextView windCond = findViewById(R.id.tvWindCondition);
                    // The Beaufort description comes from the raw m/s value, whatever unit is
                    // displayed.
                    double ws = Double.valueOf(windSpeed);
                    windCond.setText(WeatherUtils.beaufortDescription(this, ws));

                    String windkmd = "";


                    String unitWind = "";

                    int windKmd = 0;
                    // Setting codes: "kh" shows km/h, "mh" shows mph, anything else shows the raw
                    // m/s string unformatted.
                    if (windSpeedUnit.equalsIgnoreCase("kh")) {

                        windkmd = String.format("%.2f", WeatherUtils.metersPerSecondToKmh(Float.parseFloat(windSpeed)));
                        unitWind = " km/h";
                    } else if (windSpeedUnit.equalsIgnoreCase("mh")) {
                        // 1 m/s is 2.2369363 mph, so 5 m/s shows "11.18 mph".
                        windkmd = String.format("%.2f", Double.valueOf(windSpeed) * 2.2369363d);
                        unitWind = " mph";

                    } else {
                        unitWind = " m/s";
                        windkmd = windSpeed;
                    }


                    // The wind view always gets whole km/h, regardless of the display unit. The
                    // cast truncates, and anything below 1 is raised to 1, so a speed converting
                    // to 0.72 km/h is drawn as 1.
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

                    this.pressure = pressure;

                    // If the setting matches none of these codes, the pressure view keeps its
                    // previous text. Decimal places vary by unit: 1 for hPa, mBar and mmHg, 2 for
                    // inHg, psi and cmHg, 3 for bar.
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
                        pressureView.setText(String.format("%.3f", WeatherUtils.metersToKilometers(Double.valueOf(pressure))) + unitPresur);

                    } else if (pressureU.equalsIgnoreCase("cmhg")) {
                        unitPresur = " cmHg";
                        pressureView.setText(String.format("%.2f", WeatherUtils.pressureToMmHgScaled(Double.valueOf(pressure))) + unitPresur);

                    } else if (pressureU.equalsIgnoreCase("mmhg")) {
                        unitPresur = " mmHg";
                        pressureView.setText(String.format("%.1f", WeatherUtils.hectopascalsToMmHg(Double.valueOf(pressure))) + unitPresur);

                    }

                    // Offset from UTC in seconds. Every time shown on this screen is formatted in
                    // the city's offset, not the device's.
                    timezoneOffset = Long.valueOf(json2.getString("timezone"));
                    String format = "";

                    // Only "12" gives the 12-hour format; any other value gives 24-hour.
                    if (t_m.equalsIgnoreCase("12")) {
                        format = "hh:mm a";
                    } else {
                        format = "HH:mm";
                    }

                    sunriseTime = sys.getString("sunrise");
                    sunsetTime = sys.getString("sunset");
                    sunriseView.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timezoneOffset, format));
                    sunsetView.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timezoneOffset, format));


                    // The sun arc always gets 24-hour times, whatever the time-format setting.
                    sunView.setStartTime(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timezoneOffset, "HH:mm"));
                    sunView.setEndTime(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timezoneOffset, "HH:mm"));
                    sunView.setCurrentTime(WeatherUtils.formatTimestamp(System.currentTimeMillis() / 1000, timezoneOffset, "HH:mm"));
                    sunView.setArcSolidColor(Color.parseColor("#20ffffff"));
                    sunView.setArcColor(Color.WHITE);
                    sunView.setBottomLineColor(Color.parseColor("#50FFFFFF"));
                    sunView.setTimeTextColor(Color.WHITE);
                    sunView.setSunColor(Color.parseColor("#e0c818"));

                    // Both times are formatted in the same offset and then parsed back in the
                    // device zone, so the difference is the sunset-to-sunrise span. For example,
                    // 06:12:00 to 18:47:30 is 45,330,000 ms, shown as "12 hrs 35 mins"; seconds
                    // are computed but not shown. On ParseException the previous text stays.
                    SimpleDateFormat format2 = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");

                    try {


                        String finalTime = WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timezoneOffset, "dd/M/yyyy HH:mm:ss");


                        String initialTime = WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timezoneOffset, "dd/M/yyyy HH:mm:ss");


                        Date date1 = format2.parse(finalTime);
                        Date date2 = format2.parse(initialTime);

                        long difference = date1.getTime() - date2.getTime();
                        long days = difference / (1000 * 60 * 60 * 24);
                        long hours = (difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60);
                        long min = (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
                        long sec = (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours) - (1000 * 60 * min)) / (1000);


                        dayLengthView.setText(hours + " " + getString(R.string.hrs) + " " + min + " " + getString(R.string.mins));
                    } catch (ParseException j) {

                    }
                    // The result is unused, but a missing "dt" still throws and skips everything
                    // after this point.
                    json2.getString("dt");
                    String cityName = json2.getString("name");
                    String cityId = json2.getString("id");

                    if (json2.has("clouds")) {

                        JSONObject clouds = json2.getJSONObject("clouds");
                        String allClouds = clouds.getString("all");

                        cloudsView.setText(allClouds + "%");

                    }

                    // An empty language with a country code yields the country's name in the
                    // device language, e.g. "GB" gives "United Kingdom" in English.
                    Locale locale = new Locale("", sys.getString("country"));
                    String country = locale.getDisplayCountry();
                    locationView.setSelected(true);

                    // The geocoder path runs only when latitude is empty and longitude is not.
                    // Every other case shows the response's city and country and calls
                    // fetchForecast, which no other path here calls. cachedPressure keeps the
                    // location label.
                    if (!latitude.equalsIgnoreCase("") || longitude.equalsIgnoreCase("")) {
                        locationView.setText(cityName + ", " + country);
                        fetchForecast();
                        cachedPressure = locationView.getText().toString();

                    } else {

                        Geocoder gcd = new Geocoder(this, Locale.getDefault());
                        List<Address> addresses;


                        // Any failure here goes to the catch, which falls back to city and
                        // country. That includes unparsable coordinates and an empty result list,
                        // since get(0) throws IndexOutOfBoundsException.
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

                            // Each non-null part ends with ", " and the country comes last without
                            // one, giving "sub-locality, locality, admin area, country".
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

                            cachedPressure = locationView.getText().toString();


                            // Without a locality, the label falls back to the response's city
                            // name, followed by the admin area if present and then the country.
                            if (locality.equalsIgnoreCase("")) {

                                locationView.setText(cityName + ", " + stateName + country);
                                cachedPressure = locationView.getText().toString();

                            }

                        } catch (Exception r) {

                            locationView.setText(cityName + ", " + country);
                            cachedPressure = locationView.getText().toString();

                            r.printStackTrace();
                            // Execution continues after this catch, and the code below replaces
                            // the content description and the "updated" text set here.
                            locationView.setContentDescription(cityId);
                            lastUpdateTime = System.currentTimeMillis() / 1000;
                            updatedView.setText(getString(R.string.updated) + ": " + WeatherUtils.formatTimestamp(lastUpdateTime, timezoneOffset, null));
                            currentLayout.setVisibility(View.VISIBLE);
                            locationIcon.setImageResource(R.drawable.location_off);
                            locationIcon.setColorFilter(Color.parseColor("#FF000000"));
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    locationView.setContentDescription(cityId);
                    String timeframe = t_m.equalsIgnoreCase("12") ? "EEE, MMM d, hh:mm a" : "EEE, MMM d, HH:mm";
                    // Device time in Unix seconds, formatted in the city's offset.
                    lastUpdateTime = System.currentTimeMillis() / 1000;
                    updatedView.setText(getString(R.string.updated) + ": " + WeatherUtils.formatTimestamp(lastUpdateTime, timezoneOffset, timeframe));
                    // Both branches show the content. An empty cityIdsCsv also reveals
                    // secondaryLayout.
                    if (!cityIdsCsv.equalsIgnoreCase("")) {
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        contentLayout.setVisibility(View.VISIBLE);
                        secondaryLayout.setVisibility(View.VISIBLE);
                    }
                    currentLayout.setVisibility(View.VISIBLE);
                    locationIcon.setImageResource(R.drawable.location_off);
                    locationIcon.setColorFilter(Color.parseColor("#FF000000"));


                }


                // Reached only when parsing succeeds. On JSONException the spinner was already
                // stopped at the start of this branch.
                refreshLayout.setRefreshing(false);
            } catch (JSONException o) {
                o.printStackTrace();
            }
            // Network available — fetch from API

        } else if (latitude.equalsIgnoreCase("")) {
            // No location data, nothing to show

            refreshLayout.setRefreshing(false);
        } else {
            ij.v_2.a_2 builder = new ij.v_2().b();
            TimeUnit unit = TimeUnit.SECONDS;
            builder.b(100L, unit);
            builder.c(300L, unit);
            ij.v_2 client = builder.a();
            ij.r_2 baseUrl = ij.r_2.g("https://api.openweathermap.org/data/2.5/weather");
            Objects.requireNonNull(baseUrl);
            ij.r_2.a_2 urlBuilder = baseUrl.f();
            urlBuilder.a("lat", latitude);
            urlBuilder.a("lon", longitude);
            // Metric units are what the offline rendering above assumes for temperature, wind
            // speed and visibility.
            urlBuilder.a("units", "metric");
            urlBuilder.a("APPID", "YOUR_API_KEY");
            // Passed as-is; the default is an empty string.
            urlBuilder.a("lang", language);
            ij.x_2.a_2 requestBuilder = new ij.x_2.a_2();
            requestBuilder.e(urlBuilder.b());
            ij.x_2 request = requestBuilder.a();
            // The refresh flag is passed on to CurrentWeatherCallback.
            client.a(request).i(new CurrentWeatherCallback(refresh));

        }
    }

}

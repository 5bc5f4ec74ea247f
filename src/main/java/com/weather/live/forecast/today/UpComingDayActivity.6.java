package com.weather.live.forecast.today;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.weather.live.forecast.today.common.SunView;
import com.weather.live.forecast.today.common.WindView;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import network.RequestCallback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.weather.ui.ForecastItem;
import app.weather.ui.WeatherUtils;

public class UpComingDayActivity extends AppCompatActivity {

    public long timeZoneOffset;
    public ImageView weatherIcon;
    public TextView temperatureText, temperatureUnitView, dewPointText, humidityText, feelsLikeText, cloudCoverText,
            visibilityText, sunriseText, sunsetText, daylightText, pressureText, updatedText, humidityComfortText, fogText;
    public TextView rain1hLabel, rain3hLabel;
    public TextView snow1hLabel, snow3hLabel;
    public LinearLayout alertLayout, cityLayout, contentContainer;
    public LinearLayout rainLayout, snowLayout;
    public ImageView locationIcon;
    public RecyclerView citiesList;
    public AutoScrollTextView locationText;
    public TextView descriptionText, windSpeedText, windDirectionText;
    public WindView windView;
    public SunView sunView;
    public NestedScrollView scrollView;
    public String cityId = "";
    public static String currentCity;
    public static String currentTemp = "";
    public final ArrayList<ForecastItem> hourlyItems = new ArrayList<>();
    public final ArrayList<ForecastItem> dailyItems = new ArrayList<>();
    public final ArrayList<ForecastItem> day2Forecasts = new ArrayList<>();
    public static String longitude = "";
    public static String latitude = "";
    public WeatherListAdapter adapter;
    public final ArrayList<ForecastItem> airQualityItems = new ArrayList<>();
    public final ArrayList<ForecastItem> astroItems = new ArrayList<>();
    public static String cachedCity = "";
    public static String weatherDescription;
    public String cityIdList = "";
    public String windSpeed = "";
    public String dateFormat = "";
    public String snow1hValue = "";
    public String snow3hValue = "";
    public String countryCode = "";
    public String cityLabel = "";
    public String sunriseTime = "";
    public String sunsetTime = "";
    public String iconCode = "";
    public String description = "";
    public long lastUpdatedTime = 0;


    /**
     * Receives a current-weather response and fills the views. A missing required key aborts the
     * update partway.
     */
    public final class ForecastCallback implements RequestCallback {

        public final boolean currentLocation;

        /**
         * The isCurrentLocation argument is the only input besides the JSON text and the stored
         * unit preferences that changes what is shown.
         */
        public final void onWeatherLoaded(String entry, final boolean isCurrentLocation) {
            String formatPattern;
            try {

                // The raw response is saved under "CurrentCity" before any parsing, so even text
                // that fails to parse or lacks "weather" is stored.
                SharedPreferences sharedPreferences = getSharedPreferences("Info", MODE_PRIVATE);
                final SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("CurrentCity", entry);
                editor.apply();

                // A JSONException from any getString or getJSONObject on a missing key jumps to
                // the catch at the end, leaving the remaining views as they were and skipping the
                // cityId update and fetchForecast.
                final JSONObject locationJson = new JSONObject(entry);

                // Without "weather" only a toast is shown, but the code after this if/else still
                // runs, so cityId is read from whatever content description locationText already
                // holds.
                if (locationJson.has("weather")){
                    JSONArray weatherArray = locationJson.getJSONArray("weather");
                    JSONObject main = locationJson.getJSONObject("main");
                    JSONObject sys = locationJson.getJSONObject("sys");
                    JSONObject wind = locationJson.getJSONObject("wind");

                    final SharedPreferences sharedPreferencesLocation = getSharedPreferences("Info", MODE_PRIVATE);

                    if (locationJson.has("rain")) {
                        JSONObject rain = locationJson.getJSONObject("rain");
                        // Rain reads the same "UnitSnowfall" preference as snow, so one setting
                        // controls both. If the value matches none of mm, ft, in or cm (including
                        // the "" default), the label is made visible but its text is left
                        // unchanged.
                        String rainfallUnit = sharedPreferencesLocation.getString("UnitSnowfall", "");

                        rainLayout.setVisibility(View.VISIBLE);
                        if (rain.has("1h")) {

                            dateFormat = rain.getString("1h");
                            rain1hLabel.setVisibility(View.VISIBLE);
                            if (rainfallUnit.equalsIgnoreCase("mm")) {
                                // String.format without a Locale uses the device's default format
                                // locale, so 1.5 shows as "1.50" or "1,50" depending on the
                                // device.
                                rain1hLabel.setText(getString(R.string.rainfall1h) + ": " + (String.format("%.2f", Float.valueOf(rain.getString("1h")))) + " " + getString(R.string.mm));
                            } else if (rainfallUnit.equalsIgnoreCase("ft")) {
                                double feet = WeatherUtils.metersToFeet(Double.valueOf(rain.getString("1h")));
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
                        if (rain.has("3h")) {
                            countryCode = rain.getString("3h");
                            rain3hLabel.setVisibility(View.VISIBLE);
                            if (rainfallUnit.equalsIgnoreCase("mm")) {
                                rain3hLabel.setText(getString(R.string.rainfall3h) + ": " + (String.format("%.2f", Float.valueOf(rain.getString("3h")))) + " " + getString(R.string.mm));
                            } else if (rainfallUnit.equalsIgnoreCase("ft")) {
                                double feet = WeatherUtils.metersToFeet(Double.valueOf(rain.getString("3h")));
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
                                double feet = WeatherUtils.metersToFeet(Double.valueOf(snow.getString("1h")));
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
                                double feet = WeatherUtils.metersToFeet(Double.valueOf(snow.getString("3h")));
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
                        // The static currentCity receives the icon code of the first weather
                        // entry. Any further entries are ignored, and an empty array leaves the
                        // description and icon unchanged.
                        currentCity = weatherArray.getJSONObject(0).getString("icon");
                        descriptionText.setText(WeatherUtils.capitalizeWords(weatherDescription));
                        WeatherUtils.setWeatherIcon(currentCity, weatherIcon);
                    }

                    String temperatureUnit = sharedPreferencesLocation.getString("UnitTemp", "");
                    String temperature = main.getString("temp");
                    // The static currentTemp keeps the value as received, before any Fahrenheit
                    // conversion.
                    currentTemp = temperature;
                    if (temperatureUnit.equalsIgnoreCase("F")) {
                        // From here on, temperature holds the Fahrenheit string when the unit is
                        // F, so the rounding, feels-like and hValue steps below all work in the
                        // selected unit.
                        temperature = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature)));
                        temperatureUnitView.setText("°F");
                    } else {
                        temperatureUnitView.setText("°C");
                    }

                    String temperatureS = temperatureUnitView.getText().toString();
                    if (locationJson.has("visibility")) {
                        cityLabel = locationJson.getString("visibility");
                        String visUnit = sharedPreferencesLocation.getString("VisibilityUnit", "");
                        if (visUnit.equalsIgnoreCase("m")) {
                            visibilityText.setText(locationJson.getString("visibility") + " " + "m");
                        } else {
                            // Meters are shown as kilometers with two decimals, e.g. 8500 becomes
                            // "8.50 km". Any unit other than "m", including "", takes this path.
                            double visValue = Double.valueOf(locationJson.getString("visibility"));
                            double visKm = visValue / 1000;
                            visibilityText.setText(String.format("%.2f", visKm) + " " + "km");
                        }
                        // Check if visibility is less than or equal to 1000 meters (1 km)
                        int vMeters = Integer.valueOf(locationJson.getString("visibility"));
                        // Fog bands in meters: up to 20 dense, 21 to 100 thick, 101 to 200 fog,
                        // 201 to 400 moderate, 401 to 1000 very poor. Above 1000 the fog text is
                        // hidden.
                        if (vMeters <= 1000) {
                            if (vMeters <= 20) {
                                fogText.setText(getString(R.string.denseFog));

                            } else if (vMeters > 20 && vMeters <= 100) {
                                fogText.setText(getString(R.string.thickFog));

                            } else if (vMeters > 100 && vMeters <= 200) {
                                fogText.setText(getString(R.string.fog));

                            } else if (vMeters > 200 && vMeters <= 400) {
                                fogText.setText(getString(R.string.moderateFog));

                            } else if (vMeters > 400 && vMeters <= 1000) {
                                fogText.setText(getString(R.string.veryPoor));
                            }
                            fogText.setVisibility(View.VISIBLE);
                        } else {
                            fogText.setVisibility(View.GONE);
                        }

                    } else {
                        visibilityText.setText("N/A");
                        fogText.setVisibility(View.GONE);
                    }

                    String pressure = main.getString("pressure");
                    String hum = main.getString("humidity");
                    String speed = wind.getString("speed");

                    windSpeed = speed;
                    double tempDouble = Double.parseDouble(temperature);
                    // Math.round rounds halves up, so 21.5 gives 22 and -2.5 gives -2.
                    int roundedTemp = (int) Math.round(tempDouble);
                    temperatureText.setText(String.valueOf(roundedTemp));

                    //Unit suffix and rounded humidity
                    String tempUnit, hValue;
                    // In both branches hValue ends as the rounded humidity string; tempUnit is the
                    // only result that differs by unit.
                    if (temperatureUnit.equalsIgnoreCase("F")) {
                        tempUnit = "F";
                        hValue = (temperature);
                        double fahrenheit = Double.valueOf(hValue);
                        double humidityF = Double.valueOf(hum);
                        double roundedHumidityF = WeatherUtils.round(humidityF);
                        hValue = String.valueOf(roundedHumidityF);
                    } else {
                        tempUnit = "C";
                        double fahrenheit = Double.valueOf(String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature))));
                        double humidityC = Double.valueOf(hum);
                        double roundedHumidityC = WeatherUtils.round(humidityC);
                        hValue = String.valueOf(roundedHumidityC);
                    }

                    //Calculate Feel like Temp
                    double feelLikeTemp;
                    if (temperatureUnit.equalsIgnoreCase("F")) {
                        // The flag is true for Celsius and false for Fahrenheit; temperature is
                        // already in the unit the flag names.
                        feelLikeTemp = WeatherUtils.feelsLikeTemperature(Double.valueOf(temperature), Double.valueOf(hum), false);
                    } else {
                        feelLikeTemp = WeatherUtils.feelsLikeTemperature(Double.valueOf(temperature), Double.valueOf(hum), true);
                    }
                    double t = Double.parseDouble(String.valueOf(feelLikeTemp));
                    //Conver To Int
                    int roundedFeels = (int) Math.round(t);
                    dewPointText.setText(roundedFeels + "°" + tempUnit);

                    if (temperatureUnit.equalsIgnoreCase("F")) {
                        // The value is converted back so the comfort bands below are always
                        // compared in Celsius. The (int) cast truncates toward zero, so 17.9
                        // becomes 17 and -0.5 becomes 0.
                        roundedFeels = (int) WeatherUtils.fahrenheitToCelsius(Double.valueOf(String.valueOf(roundedFeels)));
                    }
                    // Bands on the integer value: below 10, 10 to 16, 17 to 18, 19 to 21, above
                    // 21.
                    if (roundedFeels < 10) {
                        humidityComfortText.setText(getString(R.string.aDry));
                    } else if (roundedFeels >= 10 && roundedFeels <= 16) {
                        humidityComfortText.setText(getString(R.string.dryComfortable));
                    } else if (roundedFeels > 16 && roundedFeels <= 18) {
                        humidityComfortText.setText(getString(R.string.gettingSticky));
                    } else if (roundedFeels > 18 && roundedFeels <= 21) {
                        humidityComfortText.setText(getString(R.string.uncomfortable));
                    } else if (roundedFeels > 21) {
                        humidityComfortText.setText(getString(R.string.veryUncomfortable));
                    }

                    //Set Feel Like Temp
                    if (temperatureUnit.equalsIgnoreCase("F")) {
                        int FlikeV = (int) Math.round(Double.parseDouble(hValue));
                        feelsLikeText.setText(getString(R.string.feelsLike)+" "+FlikeV + "°F");
                    }else{
                        int FlikeV = (int) Math.round(WeatherUtils.fahrenheitToCelsius(Double.valueOf(hValue)));
                        feelsLikeText.setText(getString(R.string.feelsLike) + " " + FlikeV + "°C");
                    }

                    humidityText.setText(hum + "%");
                    description = hum;
                    TextView windCondition = findViewById(R.id.tvWindCondition);
                    //Calculate Wind Speed Condition
                    windCondition.setText(WeatherUtils.beaufortDescription(UpComingDayActivity.this, Double.valueOf(speed)));
                    //Convert Wind Speed Unit
                    String windUnit = sharedPreferencesLocation.getString("UnitWind", "");
                    String speedText;
                    // Only the codes "kh" and "mh" convert. Any other value, including "", shows
                    // the raw speed string with " m/s".
                    if (windUnit.equalsIgnoreCase("kh")) {
                        double kh = WeatherUtils.metersPerSecondToKmh(Float.parseFloat(speed));
                        speedText = (String.format("%.2f", kh));
                        windUnit = " km/h";
                    } else if (windUnit.equalsIgnoreCase("mh")) {
                        // 5 m/s times 2.2369363 is 11.1846815, shown as "11.18 mph".
                        double mph = Double.valueOf(speed) * 2.2369363;
                        speedText = (String.format("%.2f", mph));
                        windUnit = " mph";
                    } else {
                        windUnit = " m/s";
                        speedText = speed;
                    }
                    windSpeedText.setText(speedText + windUnit);

                    if (wind.has("deg")) {
                        windDirectionText.setText(WeatherUtils.degreesToCompass(Double.valueOf(wind.getString("deg"))));
                    } else {
                        windDirectionText.setText("-");
                    }

                    int speedKh;
                    // The (int) cast truncates. Any speed that truncates to 0 is raised to 1, so
                    // windView always gets at least 1.
                    speedKh = (int) WeatherUtils.metersPerSecondToKmh(Float.parseFloat(speed));
                    if (speedKh < 1) {
                        windView.setWindSpeed(1);
                    } else {
                        windView.setWindSpeed(speedKh);
                    }
                    windView.start();
                    iconCode = pressure;
                    //Convert Unit Pressure
                    String pressureUnit = sharedPreferencesLocation.getString("PressureUnit", "");
                    // If the unit matches none of these codes, pressureText keeps its previous
                    // text. "hpa" and "mbar" use the same conversion and differ only in the
                    // suffix.
                    if (pressureUnit.equalsIgnoreCase("hpa")) {
                        pressureText.setText(String.format("%.1f", WeatherUtils.pressureToHectopascals(Double.valueOf(pressure))) + " hPa");
                    } else if (pressureUnit.equalsIgnoreCase("mbar")) {
                        pressureText.setText(String.format("%.1f", WeatherUtils.pressureToHectopascals(Double.valueOf(pressure))) + " mBar");
                    } else if (pressureUnit.equalsIgnoreCase("inhg")) {
                        pressureText.setText(String.format("%.2f", WeatherUtils.pressureToInchesHg(Double.valueOf(pressure))) + " inHg");
                    } else if (pressureUnit.equalsIgnoreCase("psi")) {
                        pressureText.setText(String.format("%.2f", WeatherUtils.hectopascalsToPsi(Double.valueOf(pressure))) + " psi");
                    } else if (pressureUnit.equalsIgnoreCase("bar")) {
                        pressureText.setText(String.format("%.3f", WeatherUtils.metersToKilometers(Double.valueOf(pressure))) + " bar");
                    } else if (pressureUnit.equalsIgnoreCase("cmhg")) {
                        pressureText.setText(String.format("%.2f", WeatherUtils.pressureToMmHgScaled(Double.valueOf(pressure))) + " cmHg");
                    } else if (pressureUnit.equalsIgnoreCase("mmhg")) {
                        pressureText.setText(String.format("%.1f", WeatherUtils.hectopascalsToMmHg(Double.valueOf(pressure))) + " mmHg");
                    }

                    //Pass Time Zone offset
                    timeZoneOffset = Long.valueOf(locationJson.getString("timezone"));

                    // Time format handling
                    String timeFormat = sharedPreferencesLocation.getString("TimeFormat", "12");
                    // A missing preference defaults to "12". Any value other than "12" gives the
                    // 24-hour pattern.
                    formatPattern = timeFormat.equalsIgnoreCase("12") ? "hh:mm a" : "HH:mm";

                    // Parse sunrise and sunset times
                    sunriseTime = sys.getString("sunrise");
                    sunsetTime = sys.getString("sunset");

                    // Format and set sunrise and sunset times
                    sunriseText.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, formatPattern));
                    sunsetText.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, formatPattern));

                    // SunView always gets 24-hour "HH:mm" strings, whatever the user's time
                    // format. The current time comes from the device clock in seconds.
                    sunView.setStartTime(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, "HH:mm"));
                    sunView.setEndTime(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, "HH:mm"));
                    sunView.setCurrentTime(WeatherUtils.formatTimestamp(System.currentTimeMillis() / 1000, timeZoneOffset, "HH:mm"));
                    sunView.setArcSolidColor(Color.parseColor("#20ffffff"));
                    sunView.setArcColor(Color.WHITE);
                    sunView.setBottomLineColor(Color.parseColor("#50FFFFFF"));
                    sunView.setTimeTextColor(Color.TRANSPARENT);
                    sunView.setSunColor(Color.parseColor("#e0c818"));

                    // This pattern must match the one used to format the strings below, or parse
                    // throws; the ParseException is swallowed and daylightText is left unchanged.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
                    try {
                        // Date's
                        String ss = WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, "dd/M/yyyy HH:mm:ss");
                        String sr = WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, "dd/M/yyyy HH:mm:ss");
                        Date d1 = sdf.parse(ss);
                        Date d2 = sdf.parse(sr);

                        // Difference Between Date's
                        long difference_In_Time = d1.getTime() - d2.getTime();
                        // 1000 * 60 * 60 * 24 is 86,400,000, which fits in an int.
                        long difference_In_Days = difference_In_Time / (1000 * 60 * 60 * 24);
                        long difference_In_Hours = (difference_In_Time % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                        long difference_In_Minutes = (difference_In_Time % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60) / (1000 * 60);
                        long difference_In_Seconds = ((difference_In_Time % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60) / 1000;
                        daylightText.setText(difference_In_Hours + " " + getString(R.string.hrs) + " " + difference_In_Minutes + " " + getString(R.string.mins));

                    } catch (ParseException e) {}

                    // The value is discarded, but getString throws JSONException when "dt" is
                    // absent, so a response without "dt" skips the city name, location text, cache
                    // write and fetchForecast below.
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
                    // The country code is turned into a display name in the default locale, e.g.
                    // "DE" gives "Germany" for an English locale.
                    String countryName = new Locale("", location).getDisplayCountry();
                    // Set scrolling on TextView if text is long
                    locationText.setSelected(true);

                    // The static coordinates decide the source of the name. If either is empty,
                    // the name comes from the response; otherwise a Geocoder lookup of the first
                    // address is used.
                    if (latitude.equalsIgnoreCase("") || longitude.equalsIgnoreCase("")) {
                        locationText.setText(name + ", " + countryName);
                        String cacheText = locationText.getText().toString();

                    } else {
                        //Adress Locaton
                        try {
                            Locale initialloc = Locale.getDefault();
                            Geocoder geocoder = new Geocoder(UpComingDayActivity.this, initialloc);
                            // An empty result list makes addresses.get(0) throw, which the outer
                            // catch absorbs.
                            List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
                            String cityNamea = addresses.get(0).getLocality();
                            String stateNameasSublocality = addresses.get(0).getSubLocality();
                            String StateNameasFeatureName = addresses.get(0).getFeatureName();
                            String StateNameasAdminArea = addresses.get(0).getAdminArea();
                            String StateNameasSubAdminArea = addresses.get(0).getSubAdminArea();
                            String address = addresses.get(0).getSubLocality();
                            String countryNamea = addresses.get(0).getCountryName();

                            String cityName = "";
                            String addressCountry = null;
                            String StateName = null;
                            String realName = "";
                            boolean nn = false;

                            // Each non-null part except the country gets a trailing ", ", giving
                            // "subLocality, locality, adminArea, country". Null parts are dropped.
                            if (addresses.get(0).getSubLocality() != null) {
                                cityName = addresses.get(0).getSubLocality() + ", ";

                            }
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
                                locationText.setText(cityName + realName + StateName + addressCountry);
                                String cacheText = locationText.getText().toString();

                                // Without a locality, the geocoded text is replaced by the
                                // response name plus the admin area and the display country.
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
                            // The location text is left unchanged when the address lookup fails
                        }

                    }
                    // The content description carries the city id from this response; it is read
                    // back into cityId after the if/else, so it is the only link between this
                    // parse and fetchForecast.
                    locationText.setContentDescription(id);

                    if (!timeFormat.equalsIgnoreCase("12")) {
                        formatPattern = "EEE, MMM d, HH:mm";
                    } else {
                        formatPattern = "EEE, MMM d, hh:mm a";
                    }

                    String y = getString(R.string.updated);
                    lastUpdatedTime = System.currentTimeMillis() / 1000;
                    updatedText.setText(y + ": " + WeatherUtils.formatTimestamp(lastUpdatedTime, timeZoneOffset, formatPattern));

                    // alertLayout is hidden on both paths. A non-empty cityIdList also hides
                    // cityLayout.
                    if (cityIdList.equalsIgnoreCase("")) {
                        alertLayout.setVisibility(View.GONE);
                    } else {
                        alertLayout.setVisibility(View.GONE);
                        cityLayout.setVisibility(View.GONE);
                    }

                    // The icon follows the isCurrentLocation argument, not the currentLocation
                    // field.
                    if (!isCurrentLocation) {
                        locationIcon.setImageResource(R.drawable.location_off);
                        locationIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                    } else {
                        locationIcon.setImageResource(R.drawable.icon_location_fill);
                        locationIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                    }
                    // The parsed response is cached per city, e.g. id 2643743 is stored under
                    // "Id2643743". The editor is the one already applied above, and it is applied
                    // again here.
                    editor.putString("Id" + id, locationJson.toString());
                    editor.apply();

                    // The content container becomes visible only after a complete parse of a
                    // response that has "weather".
                    contentContainer.setVisibility(View.VISIBLE);
                }else{
                    Toast.makeText(UpComingDayActivity.this, "Internal Server Error, Please Try Again After A Few Moments", Toast.LENGTH_SHORT).show();
                }
                new Handler().postDelayed(() -> {
                }, 200); // Adjust the delay as needed


                // This runs on both the success and the toast path, but not after a JSONException.
                cityId = locationText.getContentDescription().toString();
                //Start Fetching Other Forecast
                fetchForecast();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Private, so only code inside UpComingDayActivity can create it.
         */
        private ForecastCallback(boolean location) {
            this.currentLocation = location;
        }
    }
}

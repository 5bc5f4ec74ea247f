package com.weather.live.forecast.today;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.WeatherResponseListener;
import listeners.ResultListener;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, ResultListener {

    public RecyclerView recyclerView;
    public TextView messageText;
    public LinearLayout searchLayout, weatherLayout, rainLayout, snowLayout;
    public LinearLayout forecastLayout;
    public MaterialSearchView materialSearchView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Seconds east of UTC, taken from the response's "timezone".
     */
    public long timezoneOffset;
    public NestedScrollView scrollView;
    public String searchQuery = "", windSpeedValue = "", snow1hValue = "", rain1hValue = "", snow3hValue = "", rain3hValue = "", visibilityValue = "", sunsetValue = "", pressureValue = "", humidityValue = "";
    /**
     * Static, so these values are shared by all instances and persist across activity recreation
     * within the same process.
     */
    public static String savedInfo, savedSummary, savedDetails, locationLabel, roundedTemperature, weatherDescription, weatherIcon, temperatureUnitText;
    public static String longitude = "", latitude = "", rawTemperature = "";
    /**
     * Epoch seconds of the last successful render.
     */
    public long lastUpdatedSeconds = 0L;
    public String sunriseValue = "";
    public final ArrayList<ForecastItem> dailyItems = new ArrayList<>();
    public final ArrayList<ForecastItem> hourlyItems = new ArrayList<>();
    public String currentCityId = "";
    public SunView sunView;
    public AutoScrollTextView locationText;
    public TextView cloudsText, temperatureUnitView, apparentTemperatureText, comfortText, dayLengthText, feelsLikeText, humidityText, temperatureText, pressureText, sunriseText, sunsetText, updatedText, visibilityText, snow1hText;
    public TextView rain1hText, rain3hText, snow3hText, descriptionText, windSpeedText, windDirectionText;
    public WindView windView;
    public WeatherListAdapter weatherListAdapter;
    public TextView fogText;
    public ImageView locationIcon, weatherIconView;

    /**
     * Receives the current-weather response and the location-permission state and renders them
     * into the activity.
     */
    public final class CurrentWeatherCallback implements WeatherResponseListener {
        public final boolean forceRefresh;

        public CurrentWeatherCallback(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
        }

        @Override
        @SuppressLint({"SetTextI18n", "DefaultLocale"})
        public final void applyWeather(@NonNull String response, boolean hasLocationPermission) {
            try {
                // The raw response is stored under "CurrentCity" before it is parsed. A body
                // without "weather", or one that later fails to parse, is still saved.
                SharedPreferences.Editor edit = getSharedPreferences("Info", 0).edit();

                edit.putString("CurrentCity", response);
                edit.apply();

                String timeFormatString = response;
                JSONObject jSONObject = new JSONObject(timeFormatString);
                // A body without "weather" is treated as a server error: only a toast is shown,
                // and no view is updated.
                if (jSONObject.has("weather")) {
                    String timezoneCountry;
                    String locationName, countryCode;
                    String humidityString;
                    String timeOfDataCalculation;
                    String placeCode;
                    String timeFormat;
                    JSONArray jSONArray = jSONObject.getJSONArray("weather");
                    JSONObject jSONObject2 = jSONObject.getJSONObject("main");
                    JSONObject sys;
                    sys = jSONObject.getJSONObject("sys");
                    JSONObject windObj = jSONObject.getJSONObject("wind");
                    SharedPreferences p = getSharedPreferences("Info", 0);
                    if (jSONObject.has("rain")) {
                        JSONObject rainObj = jSONObject.getJSONObject("rain");
                        // One "UnitSnowfall" preference drives both the rain and the snow rows.
                        // Values are read as millimetres. With an unset preference ("") no branch
                        // matches, so the row is made visible but keeps its previous text.
                        String unit = p.getString("UnitSnowfall", "");
                        rainLayout.setVisibility(View.VISIBLE);
                        if (rainObj.has("1h")) {
                            rain1hValue = rainObj.getString("1h");
                            rain1hText.setVisibility(View.VISIBLE);
                            if (unit.equalsIgnoreCase("mm")) {
                                rain1hText.setText(getString(R.string.rainfall1h) + ": " + (String.format("%.2f", Float.valueOf(rainObj.getString("1h")))) + " " + getString(R.string.mm));
                            } else if (unit.equalsIgnoreCase("ft")) {
                                double rainfall1hInfeet = WeatherUtils.metersToFeet(Double.valueOf(rainObj.getString("1h")));
                                rain1hText.setText(getString(R.string.rainfall1h) + ": " + (String.format("%.2f", rainfall1hInfeet)) + " " + getString(R.string.ft));
                            } else if (unit.equalsIgnoreCase("in")) {
                                double rainfall1hInInches = WeatherUtils.millimetersToInches(Double.valueOf(rainObj.getString("1h")));
                                rain1hText.setText(getString(R.string.rainfall1h) + ": " + (String.format("%.2f", rainfall1hInInches)) + " " + getString(R.string.in));
                            } else if (unit.equalsIgnoreCase("cm")) {
                                double rainfall1hInCm = WeatherUtils.millimetersToCentimeters(Double.valueOf(rainObj.getString("1h")));
                                rain1hText.setText(getString(R.string.rainfall1h) + ": " + String.format("%.2f", rainfall1hInCm) + " " + getString(R.string.cm));
                            }

                        } else {
                            rain1hText.setVisibility(View.GONE);
                        }

                        if (rainObj.has("3h")) {
                            rain3hValue = rainObj.getString("3h");
                            rain3hText.setVisibility(View.VISIBLE);
                            if (unit.equalsIgnoreCase("mm")) {
                                rain3hText.setText(getString(R.string.rainfall3h) + ": " + (String.format("%.2f", Float.valueOf(rainObj.getString("3h")))) + " " + getString(R.string.mm));
                            } else if (unit.equalsIgnoreCase("ft")) {
                                double rainfall3hInFeet = WeatherUtils.metersToFeet(Double.valueOf(rainObj.getString("3h")));
                                rain3hText.setText(getString(R.string.rainfall3h) + ": " + (String.format("%.2f", rainfall3hInFeet)) + " " + getString(R.string.ft));
                            } else if (unit.equalsIgnoreCase("in")) {
                                double rainfall3hInInches = WeatherUtils.millimetersToInches(Double.valueOf(rainObj.getString("3h")));
                                rain3hText.setText(getString(R.string.rainfall3h) + ": " + (String.format("%.2f", rainfall3hInInches)) + " " + getString(R.string.in));
                            } else if (unit.equalsIgnoreCase("cm")) {
                                double rainfall3hInCm = WeatherUtils.millimetersToCentimeters(Double.valueOf(rainObj.getString("3h")));
                                rain3hText.setText(getString(R.string.rainfall3h) + ": " + String.format("%.2f", rainfall3hInCm) + " " + getString(R.string.cm));
                            }
                        } else {
                            rain3hText.setVisibility(View.GONE);
                        }
                    } else
                        rainLayout.setVisibility(View.GONE);


                    if (jSONObject.has("snow"))
                    {
                        JSONObject snowObj = jSONObject.getJSONObject("snow");

                        snowLayout.setVisibility(View.VISIBLE);
                        String unit = p.getString("UnitSnowfall", "");
                        // Same unit rules as the rain block: millimetres in, and an empty
                        // preference leaves the visible text unchanged.
                        if (snowObj.has("1h"))
                        {
                            snow1hValue = snowObj.getString("1h");
                            snow1hText.setVisibility(View.VISIBLE);
                            if (unit.equalsIgnoreCase("mm"))
                            {
                                snow1hText.setText(getString(R.string.snowfall1hmm) + ": " + (String.format("%.2f", Float.valueOf(snowObj.getString("1h")))) + " " + getString(R.string.mm));
                            }
                            else if (unit.equalsIgnoreCase("ft"))
                            {
                                double snowfall1hInFeet = WeatherUtils.metersToFeet(Double.valueOf(snowObj.getString("1h")));
                                snow1hText.setText(getString(R.string.snowfall1hft) + ": " + (String.format("%.2f", snowfall1hInFeet)) + " " + getString(R.string.ft));
                            }
                            else if (unit.equalsIgnoreCase("in"))
                            {
                                double snowfall1hInInches = WeatherUtils.millimetersToInches(Double.valueOf(snowObj.getString("1h")));
                                snow1hText.setText(getString(R.string.snowfall1hft) + ": " + (String.format("%.2f", snowfall1hInInches)) + " " + getString(R.string.in));
                            }
                            else if (unit.equalsIgnoreCase("cm"))
                            {
                                double snowfall1hInCm = WeatherUtils.millimetersToCentimeters(Double.valueOf(snowObj.getString("1h")));
                                snow1hText.setText(getString(R.string.snowfall1hft) + ": " + String.format("%.2f", snowfall1hInCm) + " " + getString(R.string.cm));
                            }

                        }
                        else
                            snow1hText.setVisibility(View.GONE);

                        if (snowObj.has("3h"))
                        {
                            snow3hValue = snowObj.getString("3h");
                            snow3hText.setVisibility(View.VISIBLE);
                            if (unit.equalsIgnoreCase("mm"))
                            {
                                snow3hText.setText(getString(R.string.snowfall3hmm) + ": " + (String.format("%.2f", Float.valueOf(snowObj.getString("3h")))) + " " + getString(R.string.mm));
                            }
                            else if (unit.equalsIgnoreCase("ft"))
                            {
                                double snowfall3hInFeet = WeatherUtils.metersToFeet(Double.valueOf(snowObj.getString("3h")));
                                snow3hText.setText(getString(R.string.snowfall3hft) + ": " + (String.format("%.2f", snowfall3hInFeet)) + " " + getString(R.string.ft));
                            }
                            else if (unit.equalsIgnoreCase("in"))
                            {
                                double snowfall3hInInches = WeatherUtils.millimetersToInches(Double.valueOf(snowObj.getString("3h")));
                                snow3hText.setText(getString(R.string.snowfall3hft) + ": " + (String.format("%.2f", snowfall3hInInches)) + " " + getString(R.string.in));
                            }
                            else if (unit.equalsIgnoreCase("cm"))
                            {
                                double snowfall3hInCm = WeatherUtils.millimetersToCentimeters(Double.valueOf(snowObj.getString("3h")));
                                snow3hText.setText(getString(R.string.snowfall3hft) + ": " + String.format("%.2f", snowfall3hInCm) + " " + getString(R.string.cm));
                            }
                        }
                        else
                            snow3hText.setVisibility(View.GONE);
                    }
                    else
                        snowLayout.setVisibility(View.GONE);

                    // With an empty array, the description, the icon and the two static fields
                    // keep their previous values.
                    if (jSONArray.length() > 0) {
                        weatherDescription = jSONArray.getJSONObject(0).getString("description");
                        weatherIcon = jSONArray.getJSONObject(0).getString("icon");

                        descriptionText.setText(WeatherUtils.capitalizeWords(weatherDescription));
                        WeatherUtils.setWeatherIcon(weatherIcon, weatherIconView);
                    }
                    String unit = p.getString("UnitTemp", "");
                    String temp = jSONObject2.getString("temp");
                    // rawTemperature keeps the value exactly as received, before any Fahrenheit
                    // conversion below.
                    rawTemperature = temp;

                    if (unit.equalsIgnoreCase("F"))
                    {
                        // From here on, temp holds the display-unit value. The rounding at 263 and
                        // the feels-like call at 280 use this converted string.
                        temp = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp)));
                        temperatureUnitView.setText("°F");
                    }
                    else
                        temperatureUnitView.setText("°C");

                    // Copied from the view, so it is exactly "°F" or "°C".
                    temperatureUnitText = temperatureUnitView.getText().toString();

                    if (jSONObject.has("visibility")) {
                        visibilityValue = jSONObject.getString("visibility");
                        String visibilityUnit = p.getString("VisibilityUnit", "");
                        if (visibilityUnit.equalsIgnoreCase("m")) {
                            visibilityText.setText(jSONObject.getString("visibility") + " m");
                        } else {
                            double visibilityInMiles = Double.valueOf(jSONObject.getString("visibility"));
                            // Any unit other than "m", including an unset one, shows kilometres.
                            // For example, 10000 becomes "10.00 km".
                            visibilityText.setText((String.format("%.2f", visibilityInMiles / 1000.0)) + " km");
                        }
                        // Integer.valueOf needs a whole-number string. The fog label uses the raw
                        // metres value, whatever display unit is chosen.
                        int visibility = Integer.valueOf(jSONObject.getString("visibility"));
                        // Fog bands in metres: up to 20 dense, up to 100 thick, up to 200 fog, up
                        // to 400 moderate, up to 1000 very poor. Above 1000 the label is hidden.
                        if (visibility <= 1000) {
                            if (visibility <= 20) {
                                fogText.setText(getString(R.string.denseFog));
                            } else if (visibility > 20 && visibility <= 100) {
                                fogText.setText(getString(R.string.thickFog));
                            } else if (visibility > 100 && visibility <= 200) {
                                fogText.setText(getString(R.string.fog));
                            } else if (visibility > 200 && visibility <= 400) {
                                fogText.setText(getString(R.string.moderateFog));
                            } else if (visibility > 400 && visibility <= 1000) {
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
                    String pressure = jSONObject2.getString("pressure");
                    humidityString = jSONObject2.getString("humidity");
                    timeOfDataCalculation = windObj.getString("speed");
                    windSpeedValue = timeOfDataCalculation;
                    // Rounded to the nearest whole degree, so 21.6 becomes 22.
                    roundedTemperature = String.valueOf((int) Math.round(Double.parseDouble(temp)));
                    temperatureText.setText(String.valueOf((int) Math.round(Double.parseDouble(temp))));
                    double fahrenHeitConverted, feelsLikeTemperature;
                    String convertValueFahrenHeit;
                    String convertValueCelsius;
                    if (unit.equalsIgnoreCase("F")) {
                        fahrenHeitConverted = Double.valueOf(temp);
                        convertValueCelsius = String.valueOf(WeatherUtils.round(Double.valueOf(humidityString)));
                        convertValueFahrenHeit = "F";
                    } else {
                        convertValueFahrenHeit = "C";
                        fahrenHeitConverted = Double.valueOf(String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp))));
                        convertValueCelsius = String.valueOf(WeatherUtils.round(Double.valueOf(humidityString)));
                    }

                    if (unit.equalsIgnoreCase("F")) {

                        // The boolean tells feelsLikeTemperature which scale temp is in: false for
                        // Fahrenheit here, true for Celsius below.
                        feelsLikeTemperature = WeatherUtils.feelsLikeTemperature(Double.valueOf(temp), Double.valueOf(humidityString), false);

                    } else {

                        feelsLikeTemperature = WeatherUtils.feelsLikeTemperature(Double.valueOf(temp), Double.valueOf(humidityString), true);

                    }

                    int feelslikeint = (int) Math.round(Double.parseDouble(String.valueOf(feelsLikeTemperature)));
                    apparentTemperatureText.setText(feelslikeint + "°" + convertValueFahrenHeit);
                    // The comfort bands below are in Celsius. In Fahrenheit mode the rounded
                    // feels-like value is converted back and truncated by the int cast, so 77°F
                    // gives 25 and falls in the top band.
                    if(unit.equalsIgnoreCase("F"))
                        feelslikeint = (int)WeatherUtils.fahrenheitToCelsius(Double.valueOf(String.valueOf(feelslikeint)));
                    // Bands run: below 10, 10 to 16, 17 to 18, 19 to 21, and above 21.
                    if(feelslikeint < 10)
                    {
                        comfortText.setText(getString(R.string.aDry));
                    }
                    else if(feelslikeint >= 10 && feelslikeint <= 16)
                    {
                        comfortText.setText(getString(R.string.dryComfortable));
                    }
                    else if(feelslikeint > 16 && feelslikeint <= 18)
                    {
                        comfortText.setText(getString(R.string.gettingSticky));
                    }
                    else if(feelslikeint > 18 && feelslikeint <= 21)
                    {
                        comfortText.setText(getString(R.string.uncomfortable));
                    }
                    else if(feelslikeint > 21)
                    {
                        comfortText.setText(getString(R.string.veryUncomfortable));
                    }


                    if (unit.equalsIgnoreCase("F")) {
                        int nonConvertedFeelsLikeTemperature = (int) Math.round(Double.parseDouble(convertValueCelsius));

                        feelsLikeText.setText(getString(R.string.feelsLike) + " " + nonConvertedFeelsLikeTemperature + "°" + "F");
                    } else {
                        int feelsLikeTemperaturetoC = (int) Math.round(WeatherUtils.fahrenheitToCelsius(Double.valueOf(convertValueCelsius)));
                        feelsLikeText.setText(getString(R.string.feelsLike) + " " + (feelsLikeTemperaturetoC) + "°" + "C");
                    }

                    humidityText.setText(humidityString + "%");
                    humidityValue = humidityString;
                    ((TextView) findViewById(R.id.tvWindCondition)).setText(WeatherUtils.beaufortDescription(MainActivity.this, Double.valueOf(timeOfDataCalculation)));

                    // unit is reused for the wind preference. "kh" gives km/h and "mh" gives mph.
                    // Anything else shows the raw speed string in m/s.
                    unit = p.getString("UnitWind", "");
                    String windSpeed;
                    String windSpeedUnit;
                    if (unit.equalsIgnoreCase("kh")) {
                        windSpeed = String.format("%.2f", WeatherUtils.metersPerSecondToKmh(Float.parseFloat(timeOfDataCalculation)));
                        windSpeedUnit = " km/h";
                    } else {
                        if (unit.equalsIgnoreCase("mh")) {
                            // For example, 5 m/s × 2.2369363 = 11.18 mph.
                            double milesPerHour = Double.valueOf(timeOfDataCalculation) * 2.2369363;
                            windSpeed = String.format("%.2f", milesPerHour);
                            windSpeedUnit = " mph"; // Miles per hour
                        } else {
                            // Default to meters per second if unit is not recognized
                            windSpeedUnit = " m/s";
                            windSpeed = timeOfDataCalculation;
                        }
                    }

                    windSpeedText.setText(windSpeed + windSpeedUnit);

                    if (windObj.has("deg")) {
                        double windDirectionDegrees = Double.valueOf(windObj.getString("deg"));
                        String windDirection = WeatherUtils.degreesToCompass(windDirectionDegrees);
                        windDirectionText.setText(windDirection);
                    } else {
                        windDirectionText.setText("-");
                    }

                    // The animation speed is the km/h value truncated to an int. Anything that
                    // truncates to 0 is raised to 1, so the view always has a nonzero speed.
                    int windspeedint = (int)WeatherUtils.metersPerSecondToKmh(Float.parseFloat(timeOfDataCalculation));
                    if (windspeedint < 1)
                    {
                        windView.setWindSpeed(1);
                    }
                    else
                    {
                        windView.setWindSpeed((float) windspeedint);
                    }
                    windView.start();
                    pressureValue = pressure;

                    String pressureunit = p.getString("PressureUnit", "");
                    // Pressure is read as hPa. An unset or unknown "PressureUnit" matches no
                    // branch and leaves the previous text.
                    if (pressureunit.equalsIgnoreCase("hpa"))
                    {
                        double PressureHp = WeatherUtils.pressureToHectopascals(Double.valueOf(pressure));
                        pressureText.setText((String.format("%.1f", PressureHp)) + " hPa");
                    }

                    else if (pressureunit.equalsIgnoreCase("mbar"))
                    {
                        double PressureMb = WeatherUtils.pressureToHectopascals(Double.valueOf(pressure));
                        pressureText.setText((String.format("%.1f", PressureMb)) + " mBar");
                    }
                    else if (pressureunit.equalsIgnoreCase("inhg"))
                    {
                        double PressureInHg = WeatherUtils.pressureToInchesHg(Double.valueOf(pressure));
                        pressureText.setText((String.format("%.2f", PressureInHg)) + " inHg");
                    }
                    else if (pressureunit.equalsIgnoreCase("psi"))
                    {
                        double PressureHp = WeatherUtils.hectopascalsToPsi(Double.valueOf(pressure));
                        pressureText.setText((String.format("%.2f", PressureHp)) + " psi");
                    }
                    else if (pressureunit.equalsIgnoreCase("bar"))
                    {
                        double PressureBar = WeatherUtils.metersToKilometers(Double.valueOf(pressure));
                        pressureText.setText((String.format("%.3f", PressureBar)) + " bar");
                    }
                    else if (pressureunit.equalsIgnoreCase("cmhg"))
                    {
                        double PressureInCmHg = WeatherUtils.pressureToMmHgScaled(Double.valueOf(pressure));
                        pressureText.setText((String.format("%.2f", PressureInCmHg)) + " cmHg");
                    }
                    else if (pressureunit.equalsIgnoreCase("mmhg"))
                    {
                        double PressureInMmHg = WeatherUtils.hectopascalsToMmHg(Double.valueOf(pressure));
                        pressureText.setText((String.format("%.1f", PressureInMmHg)) + " mmHg");
                    }

                    // The offset is in seconds from UTC and is applied to every formatted time
                    // below, so times show in the location's local time rather than the device's.
                    timezoneOffset = Long.valueOf(jSONObject.getString("timezone"));

                    // The preference defaults to "12", so the 12-hour clock applies unless "24" or
                    // another value is stored. The same string is checked again at 572.
                    timeFormatString = p.getString("TimeFormat", "12");
                    if (timeFormatString.equalsIgnoreCase("12"))
                    {
                        timeFormat = "hh:mm a";
                    }
                    else
                        timeFormat = "HH:mm";

                    sunriseValue = sys.getString("sunrise");
                    sunsetValue = sys.getString("sunset");

                    String formattedSunriseTime = WeatherUtils.formatTimestamp(Long.parseLong(sunriseValue), timezoneOffset, timeFormat);
                    String formattedSunsetTime = WeatherUtils.formatTimestamp(Long.parseLong(sunsetValue), timezoneOffset, timeFormat);

                    sunriseText.setText(formattedSunriseTime);
                    sunsetText.setText(formattedSunsetTime);

                    // The sun arc always gets 24-hour times, whatever the display preference.
                    sunView.setStartTime(WeatherUtils.formatTimestamp(Long.parseLong(sunriseValue), timezoneOffset, "HH:mm"));
                    sunView.setEndTime(WeatherUtils.formatTimestamp(Long.parseLong(sunsetValue), timezoneOffset,"HH:mm"));

                    // Epoch seconds, to match the unit of sunrise and sunset.
                    long currentTimeValue = System.currentTimeMillis() / 1000;

                    sunView.setCurrentTime(WeatherUtils.formatTimestamp(currentTimeValue,timezoneOffset,"HH:mm"));

                    sunView.setArcSolidColor(Color.parseColor("#20ffffff"));
                    sunView.setArcColor(Color.parseColor("#FFFFFFFF"));
                    sunView.setBottomLineColor(Color.parseColor("#50FFFFFF"));
                    sunView.setTimeTextColor(Color.TRANSPARENT);
                    sunView.setSunColor(Color.parseColor("#e0c818"));
                    SimpleDateFormat seconds = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");

                    try
                    {
                        String formattedSunsetDate = WeatherUtils.formatTimestamp(Long.parseLong(sunsetValue), timezoneOffset, "dd/M/yyyy HH:mm:ss");
                        String formattedSunriseDate = WeatherUtils.formatTimestamp(Long.parseLong(sunriseValue), timezoneOffset, "dd/M/yyyy HH:mm:ss");

                        // Parse the dates into Date objects
                        Date d11 = seconds.parse(formattedSunsetDate);
                        Date d22 = seconds.parse(formattedSunriseDate);

                        // Calculate the difference in milliseconds between sunset and sunrise
                        long diff = d11.getTime() - d22.getTime();

                        // Convert milliseconds to days, hours, minutes, and seconds
                        long diffSeconds = diff / 1000 % 60;
                        long diffMinutes = diff / (60 * 1000) % 60;
                        // Hours are taken modulo 24 and only hours and minutes are shown, so the
                        // text reads as a length within one day.
                        long diffHours = diff / (60 * 60 * 1000) % 24;
                        long diffDays = diff / (24 * 60 * 60 * 1000);

                        // Construct the formatted time difference
                        String formattedTimeDifference = diffHours + " " + getString(R.string.hrs) + " " + diffMinutes + " " + getString(R.string.mins);

                        // Set the text of the appropriate TextView
                        dayLengthText.setText(formattedTimeDifference);
                    }
                    catch (ParseException e2)
                    {
                        // The day length stays unchanged if the dates cannot be parsed
                    }

                    timeOfDataCalculation = jSONObject.getString("dt");
                    locationName = jSONObject.getString("name");
                    placeCode = jSONObject.getString("id");
                    if (jSONObject.has("clouds")) {
                        JSONObject cloudsObj = jSONObject.getJSONObject("clouds");
                        String cloudsString = cloudsObj.getString("all");
                        cloudsText.setText(cloudsString + "%");
                    }
                    countryCode = sys.getString("country");
                    // A Locale with an empty language and only the country code yields the country
                    // name in the default locale's language.
                    Locale loc = new Locale("", countryCode);
                    timezoneCountry = loc.getDisplayCountry();

                    locationText.setSelected(true);

                    boolean geocodeFailed = false;
                    // If either coordinate is empty, the geocoder is skipped and the label is the
                    // response's place name plus the display country.
                    if (latitude.equalsIgnoreCase("") || longitude.equalsIgnoreCase(""))
                    {
                        locationText.setText(locationName + ", " + timezoneCountry);
                        locationLabel = locationText.getText().toString();
                    }
                    else
                    {
                        int isLocalityNull = 0;
                        try {
                            Geocoder geocoder = new Geocoder(MainActivity.this, Locale.getDefault());
                            List<Address> addresses = null;
                            // Only the first address is read. An empty list makes get(0) throw,
                            // and a geocoder I/O failure throws too. Both land in the catch below,
                            // which falls back to the response name and marks the geocode as
                            // failed.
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

                            // Each present part carries a trailing ", " except the country, so
                            // absent parts drop out without leaving empty separators.
                            locationText.setText(cname + lname + admin + countryPart);
                            locationLabel = locationText.getText().toString();

                            // Without a locality, the label is rebuilt from the response name, the
                            // admin area (already suffixed with ", ") and the display country from
                            // the country code.
                            if (isLocalityNull == 1) {

                                locationText.setText(locationName + ", " + admin + timezoneCountry);
                                locationLabel = locationText.getText().toString();


                            }


                        } catch (Exception e) {
                            // This flag makes the search layout visible further down.
                            geocodeFailed = true;
                            locationText.setText(locationName + ", " + timezoneCountry);
                            locationLabel = locationText.getText().toString();
                        }
                    }

                    locationText.setContentDescription(placeCode);
                    String tf;

                    if (!timeFormatString.equalsIgnoreCase("12")) {
                        tf = "EEE, MMM d, HH:mm";
                    } else {
                        tf = "EEE, MMM d, hh:mm a";
                    }
                    String updated = getString(R.string.updated);
                    lastUpdatedSeconds = System.currentTimeMillis() / 1000L;

                    String lastUpdatedTime = updated + ": " + WeatherUtils.formatTimestamp(lastUpdatedSeconds, timezoneOffset, tf);
                    updatedText.setText(lastUpdatedTime);

                    // After a failed reverse geocode the search layout is shown as well
                    if (!geocodeFailed && searchQuery.equalsIgnoreCase("")) {
                        // The forecast layout is shown in both branches. Only the search layout
                        // depends on the condition.
                        forecastLayout.setVisibility(View.VISIBLE);
                    } else {
                        forecastLayout.setVisibility(View.VISIBLE);
                        searchLayout.setVisibility(View.VISIBLE);
                    }
                    if (!hasLocationPermission) {
                        // Without location permission, the icon switches to the off state and is
                        // tinted black.
                        locationIcon.setImageResource(R.drawable.location_off);
                        locationIcon.setColorFilter(Color.parseColor("#FF000000"));
                    } else {
                        locationIcon.setImageResource(R.drawable.icon_location_fill);
                    }

                    String ID = "Id" + placeCode;
                    // The same editor stores the parsed object a second time, under "Id" plus the
                    // place id, next to the raw "CurrentCity" copy.
                    edit.putString(ID, jSONObject.toString());
                    edit.apply();
                    weatherLayout.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(MainActivity.this, "Internal Server Error, Please Try Again After A Few Moments", Toast.LENGTH_SHORT).show();
                }
                // The spinner is stopped after 200 ms on the calling thread's looper. This runs on
                // both the success and the server-error paths.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 200);

                // currentCityId is read back from the content description set at 569, so it holds
                // the id of the last response that parsed. On the server-error branch nothing sets
                // it, and it keeps whatever an earlier call left there.
                currentCityId = locationText.getContentDescription().toString();
                // The forecast is fetched even when the response had no "weather" key.
                fetchForecast();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }
}

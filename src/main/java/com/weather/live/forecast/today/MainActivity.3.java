package com.weather.live.forecast.today;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.weather.live.forecast.today.common.SunView;
import com.weather.live.forecast.today.searchview.MaterialSearchView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import weatherdata.GpsSettingsClickListener;
import app.weather.ui.WeatherUtils;

/**
 * Screen for current conditions. Fields hold the latest readings as strings; onResume converts
 * them into the units chosen in preferences each time the screen returns.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, rh.b_2 {

    public MainAdapter adapter;
    public int attemptCount = 0;

    public NestedScrollView scrollView;
    public TextView temperatureUnitView, temperatureView, feelsLikeView, dewPointView, windSpeedView,
            snowfall1hView, snowfall3hView, rainfall1hView, rainfall3hView, visibilityView,
            sunriseView, sunsetView, pressureView;

    // Weather data
    public String windSpeed = "", snowfall1h = "", snowfall3h = "", rainfall1h = "", rainfall3h = "", visibility = "",
            sunriseTime = "", sunsetTime = "", pressure = "",humidityRaw = "";
    /**
     * Static, so every instance shares it. onResume parses it as Celsius and converts it only when
     * Fahrenheit is selected.
     */
    public static String temperature = "";
    /**
     * lastUpdateTime of 0 means no update has been recorded. timezoneOffset is passed to every
     * formatTimestamp call.
     */
    public long timezoneOffset,lastUpdateTime = 0;
    public MaterialSearchView searchView;
    public Handler handler = new Handler();

    // Static cache
    public static String cachedIcon, temperatureUnit, roundedTemp,
            adminAreaText;

    public SunView sunView;
    public final String locationkey = "", apiKey = "YOUR_API_KEY";

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menus, menu);
        this.searchView.setMenuItem(menu.findItem(R.id.add));
        MenuItem removeAdsItem = menu.findItem(R.id.remove_ads);
        // The item is visible only while that call returns false; invalidateOptionsMenu in
        // onResume makes this run again.
        removeAdsItem.setVisible(!eh.j_2.a_2.a().g());
        return true;
    }

    // Polls until a location key is available, then refreshes the weather views
    public final Runnable locationPollTask = new Runnable() {
        @Override
        public void run() {
            if (locationkey.equalsIgnoreCase("")) {
                handler.postDelayed(locationPollTask, 50L);
            } else {
                updateWeatherViews();
            }
        }
    };

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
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
        // an empty grantResults when the request is interrupted, hence the length check. 0 is
        // PERMISSION_GRANTED, and only the first permission is checked.
        if ((requestCode == 13333) && (grantResults.length > 0) && (grantResults[0] == 0))
            new LocationFetcher(getApplicationContext(), new CurrentLocationCallback(this));
    }

    @Override
    public final void onResume() {
        // Runs on every resume, so the dialog appears again each time the screen returns while GPS
        // is off.
        checkGpsEnabled();
        super.onResume();
        invalidateOptionsMenu();

        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

        // Missing keys read as "" and fall to the final branch of each check: 24-hour time, m/s,
        // °C and km. An unset pressure unit ends the method.
        SharedPreferences prefs = getSharedPreferences("Info", Context.MODE_PRIVATE);
        String tempUnit = prefs.getString("UnitTemp", "");
        String windUnit = prefs.getString("UnitWind", "");
        String snowfallUnit = prefs.getString("UnitSnowfall", "");
        String visibilityUnit = prefs.getString("VisibilityUnit", "");
        String pressureUnit ;
        String timeFormat = prefs.getString("TimeFormat","");

        // sunriseTime and sunsetTime are epoch seconds, matching the currentTimeMillis()/1000
        // below. Long.parseLong throws NumberFormatException on non-numeric text.
        if(!sunriseTime.equalsIgnoreCase(""))
        {
            if(timeFormat.equalsIgnoreCase("12")) {
                // "hh:mm a" gives a 12-hour clock with an AM/PM marker. Any timeFormat other than
                // "12" uses 24-hour.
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

        if(!sunsetTime.equalsIgnoreCase("") && !sunriseTime.equalsIgnoreCase(""))
        {
            // SunView always gets 24-hour strings, whatever timeFormat says.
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

        if (!windSpeed.equalsIgnoreCase("")) {
            String speedStr = windSpeed;
            String unitLabel = " m/s";

            if (windUnit.equalsIgnoreCase("kh")) {
                speedStr = String.format("%.2f", WeatherUtils.metersPerSecondToKmh(Float.parseFloat(windSpeed)));
                unitLabel = " km/h";
            } else if (windUnit.equalsIgnoreCase("mh")) {
                // 1 m/s = 2.2369363 mph, e.g. "10" becomes "22.37 mph". String.format uses the
                // default locale, so the decimal separator may be a comma.
                speedStr = String.format("%.2f", Double.valueOf(windSpeed) * 2.2369363);
                unitLabel = " mph";
            }
            windSpeedView.setText(speedStr + unitLabel);
        }

        if(!temperature.equalsIgnoreCase("")) {
            String tempValue = temperature;

            if (tempUnit.equalsIgnoreCase("F")) {
                temperatureUnitView.setText("°F");
                tempValue = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature)));
            } else {
                temperatureUnitView.setText("°C");
            }

            // Copied from the view so that the static cache matches the symbol just shown.
            temperatureUnit = temperatureUnitView.getText().toString();
            // Math.round rounds halves up: 21.5 gives 22 and -0.5 gives 0.
            roundedTemp = String.valueOf((int) Math.round(Double.parseDouble(tempValue)));
            temperatureView.setText(String.valueOf((int) Math.round(Double.parseDouble(tempValue))));
        }

        if(!temperature.equalsIgnoreCase("") && !humidityRaw.equalsIgnoreCase("")){

            float celsiusTemp = Float.valueOf(temperature);
            double feelsLike;
            double humidityValue;
            String feelsLikeUnit;

            if (tempUnit.equalsIgnoreCase("F")) {
                feelsLike = WeatherUtils.celsiusToFahrenheit(celsiusTemp);
                humidityValue = WeatherUtils.round(Double.valueOf(humidityRaw));
                feelsLikeUnit = "F";
            } else {
                feelsLike = WeatherUtils.celsiusToFahrenheit(celsiusTemp);
                humidityValue = WeatherUtils.round(Double.valueOf(humidityRaw));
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

            // Gets the temperature in the selected unit, the unparsed humidity value and a flag
            // for that unit. The rounded result is written to dewPointView.
            double feelsLikeCelsius = WeatherUtils.feelsLikeTemperature(feelsLikeDouble,humidityValue,isCelsius);

            int displayedFeelsLike = (int) Math.round(Double.parseDouble(String.valueOf(feelsLikeCelsius)));
            dewPointView.setText(displayedFeelsLike + "°" + feelsLikeUnit);
        }

        // visibility is in metres. Every unit other than "m" shows km, e.g. 8500 gives "8.50 km".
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

        // snowfall1h is treated as millimetres, so cm divides by 10, e.g. 12.5 gives "1.25 cm". An
        // unknown unit sets the view to an empty string.
        if(!snowfall1h.equalsIgnoreCase("")){

            String displaySnowfallStr = "";

            if(snowfallUnit.equalsIgnoreCase("mm")){
                displaySnowfallStr = getString(R.string.snowfall1hmm) + ": " + String.format("%.2f", Float.valueOf(snowfall1h)) + " " + getString(R.string.mm);
            }
            else if(snowfallUnit.equalsIgnoreCase("ft")){
                displaySnowfallStr = getString(R.string.snowfall1hft) + ": " + String.format("%.2f", WeatherUtils.metersToFeet(Double.valueOf(snowfall1h))) + " " + getString(R.string.ft);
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
                displaySnowfallStr = getString(R.string.snowfall3hft) + ": " + String.format("%.2f", WeatherUtils.metersToFeet(Double.valueOf(snowfall3h))) + " " + getString(R.string.ft);
            } else if (snowfallUnit.equalsIgnoreCase("in")) {
                displaySnowfallStr = getString(R.string.snowfall3hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(snowfall3h))) + " " + getString(R.string.in);
            } else if (snowfallUnit.equalsIgnoreCase("cm")) {
                displaySnowfallStr = getString(R.string.snowfall3hft) + ": " + String.format("%.2f", Double.valueOf(snowfall3h) / 10) + " " + getString(R.string.cm);
            }
            snowfall3hView.setText(displaySnowfallStr);
        }

        // Rainfall is formatted with the snowfall unit preference, not a unit of its own.
        if(!rainfall1h.equalsIgnoreCase("")) {
            String displaySnowfallStr = "";

            if (snowfallUnit.equalsIgnoreCase("mm")) {
                displaySnowfallStr = getString(R.string.rainfall1h) + ": " + String.format("%.2f", Float.valueOf(rainfall1h)) + " " + getString(R.string.mm);
            } else if (snowfallUnit.equalsIgnoreCase("ft")) {
                displaySnowfallStr = getString(R.string.rainfall1h) + ": " + String.format("%.2f", WeatherUtils.metersToFeet(Double.valueOf(rainfall1h))) + " " + getString(R.string.ft);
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
                displaySnowfallStr = getString(R.string.rainfall3h) + ": " + String.format("%.2f", WeatherUtils.metersToFeet(Double.valueOf(rainfall3h))) + " " + getString(R.string.ft);
            } else if (snowfallUnit.equalsIgnoreCase("in")) {
                displaySnowfallStr = getString(R.string.rainfall3h) + ": " + String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(rainfall3h))) + " " + getString(R.string.in);
            } else if (snowfallUnit.equalsIgnoreCase("cm")) {
                displaySnowfallStr = getString(R.string.rainfall3h) + ": " + String.format("%.2f", Double.valueOf(rainfall3h) / 10) + " " + getString(R.string.cm);
            }
            rainfall3hView.setText(displaySnowfallStr);
        }

        if(!pressure.equalsIgnoreCase("")) {
            String formattedPressure;
            String unitLabel;

            // Read only when a pressure value exists.
            pressureUnit = prefs.getString("PressureUnit", "");

            if (pressureUnit.equalsIgnoreCase("hpa")) {
                unitLabel = " hPa";
                // hPa and mbar are numerically equal, so both show the raw value with one decimal.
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
                formattedPressure = String.format("%.3f", WeatherUtils.metersToKilometers(Double.valueOf(pressure)));
            } else if (pressureUnit.equalsIgnoreCase("cmhg")) {
                unitLabel = " cmHg";
                formattedPressure = String.format("%.2f", WeatherUtils.pressureToMmHgScaled(Double.valueOf(pressure)));
            } else if (pressureUnit.equalsIgnoreCase("mmhg")) {
                unitLabel = " mmHg";
                formattedPressure = String.format("%.1f", WeatherUtils.hectopascalsToMmHg(Double.valueOf(pressure)));
            } else {
                // An unrecognised or unset unit leaves pressureView unchanged. This is the last
                // block, so no other view is skipped.
                return;
            }
            pressureView.setText(formattedPressure + unitLabel);
        }

    }

    /**
     * Returns today plus plusDays as "EEE, MMM d", in English whatever the device locale.
     */
    public static String formatDateInZone(int plusDays,long timezoneOffset) {
        // Negative offsets get the bare "GMT" prefix, so formatOffset must supply the minus sign.
        // TimeZone.getTimeZone falls back to GMT for an ID it cannot parse.
        String formattedOffset = (timezoneOffset >= 0 ? "GMT+" : "GMT") + WeatherUtils.formatGmtOffset(timezoneOffset);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d", new Locale("en"));
        sdf.setTimeZone(TimeZone.getTimeZone(formattedOffset));
        // Days are added in the device zone and formatted in the target zone. DAY_OF_YEAR carries
        // into the next year, e.g. Dec 31 plus 1 gives Jan 1.
        calendar.add(Calendar.DAY_OF_YEAR, plusDays);
        return sdf.format(new Date(calendar.getTimeInMillis()));
    }

    /**
     * Checks only the GPS provider, so the dialog appears even when network location is available.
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
}

package com.weather.live.forecast.today;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.weather.ui.WeatherUtils;
import com.weather.live.forecast.today.common.SunView;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shows current conditions. Each raw value is held as text, and an empty string means it has not
 * loaded yet. onResume reformats every loaded value using the unit choices stored in the "Info"
 * preferences.
 */
public class UpComingDayActivity extends AppCompatActivity {
    public static String currentTemp = "";
    public final String cityHint;
    public Handler handler;
    public WeatherListAdapter adapter;
    public TextView temperatureText, temperatureUnitView, windSpeedText, pressureText, visibilityText, dewPointText, feelsLikeText, sunriseText, sunsetText;
    public SunView sunView;
    public LinearLayout cityLayout;
    public final String[] permissions;
    public TextView snow1hLabel, snow3hLabel, rain1hLabel, rain3hLabel;
    public int counter = 0;
    public String windSpeed = "", snow1hValue = "", dateFormat = "", snow3hValue = "",
            countryCode = "", cityLabel = "", sunriseTime = "", sunsetTime = "";
    public long timeZoneOffset;
    public String iconCode = "", description = "";
    public long lastUpdatedTime = 0;
    public final Runnable pollRunnable;

    @Override
    public final void onResume() {
        // A new location lookup starts on every resume, before super.onResume, so returning to the
        // screen fetches a fresh position.
        new LocationFetcher(getApplicationContext(), new LocationCallback(this));
        super.onResume();
        // The adapter is null until the list is set up. Refreshing it lets a unit change made
        // elsewhere show up in the list.
        if (adapter != null) adapter.notifyDataSetChanged();
        SharedPreferences prefs = getSharedPreferences("Info", Context.MODE_PRIVATE);
        String unitTemp = prefs.getString("UnitTemp", "");
        String unitWind = prefs.getString("UnitWind", "");
        String snowFall = prefs.getString("UnitSnowfall", "");
        String visibilityUnit = prefs.getString("VisibilityUnit", "");
        String presetTime = prefs.getString("TimeFormat", "");

        // sunriseTime holds Unix seconds as text. Long.parseLong throws NumberFormatException if
        // the text is not a whole number.
        if (!sunriseTime.equalsIgnoreCase("")) {
            // Only "12" selects the 12-hour clock with AM/PM. Any other value, including a missing
            // key, gives "HH:mm".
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
        // The arc needs both ends, so it is drawn only when sunrise and sunset are both known. It
        // is always given 24-hour times, whatever the preference.
        if (!sunsetTime.equalsIgnoreCase("") && !sunriseTime.equalsIgnoreCase("")) {
            sunView.setStartTime(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, "HH:mm"));
            sunView.setEndTime(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, "HH:mm"));
            // The current time is divided by 1000 so it is in seconds, the same unit as the
            // sunrise and sunset values.
            sunView.setCurrentTime(WeatherUtils.formatTimestamp(System.currentTimeMillis() / 1000, timeZoneOffset, "HH:mm"));
            // These are ARGB strings. "#20ffffff" is white with alpha 0x20, so the arc fill is
            // mostly transparent.
            sunView.setArcSolidColor(Color.parseColor("#20ffffff"));
            sunView.setArcColor(Color.parseColor("#FFFFFFFF"));
            sunView.setBottomLineColor(Color.parseColor("#50FFFFFF"));
            sunView.setTimeTextColor(Color.parseColor("#FFFFFFFF"));
            sunView.setSunColor(Color.parseColor("#e0c818"));
        }
        if (lastUpdatedTime > 0) {
            presetTime.equalsIgnoreCase("12");
        }
        // Wind is stored in m/s. For "mh", 10 m/s × 2.2369363 prints "22.37 mph". Any unit other
        // than "kh" or "mh" shows the raw m/s value.
        if (!windSpeed.equalsIgnoreCase("")) {
            String windSpeedVal = windSpeed;
            String unit = " m/s";
            if (unitWind.equalsIgnoreCase("kh")) {
                // String.format uses the default locale, so the decimal separator may be a comma.
                windSpeedVal = String.format("%.2f", WeatherUtils.metersPerSecondToKmh(Float.parseFloat(windSpeed)));
                unit = " km/h";
            } else if (unitWind.equalsIgnoreCase("mh")) {
                windSpeedVal = String.format("%.2f", Double.valueOf(windSpeed) * 2.2369363);
                unit = " mph";
            }
            windSpeedText.setText(windSpeedVal + unit);
        }
        // currentTemp is static and holds Celsius text. It is shared by every instance and
        // survives the activity being recreated.
        if (!currentTemp.equalsIgnoreCase("")) {
            String temp = currentTemp;
            if (unitTemp.equalsIgnoreCase("F")) {
                temperatureUnitView.setText("°F");
                temp = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(currentTemp)));
            } else {
                temperatureUnitView.setText("°C");
            }
            temperatureUnitView.getText().toString();
            // Rounds to a whole degree. For example, 21.6 °C shows "22", and in Fahrenheit 21.6 →
            // 70.88 shows "71".
            temp = String.valueOf((int) Math.round(Double.parseDouble(temp)));
            temperatureText.setText(String.valueOf((int) Math.round(Double.parseDouble(temp))));
        }
        if (!currentTemp.equalsIgnoreCase("") && !description.equalsIgnoreCase("")) {
            //Use C
            String unit = "C";
            double tempC = Double.valueOf(String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(currentTemp))));
            String tempC_str = String.valueOf(WeatherUtils.round(Double.valueOf(description)));
            if (unitTemp.equalsIgnoreCase("F")) {
                unit = "F";
                tempC = Double.valueOf(String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(currentTemp))));
                tempC_str = String.valueOf(WeatherUtils.round(Double.valueOf(description)));
            }
            if (unitTemp.equalsIgnoreCase("F"))
                feelsLikeText.setText(getString(R.string.feelsLike) + " " + (int) Math.round(Double.parseDouble(tempC_str)) + "°" + unit);
            else
                feelsLikeText.setText(getString(R.string.feelsLike) + " " + (int) Math.round(WeatherUtils.fahrenheitToCelsius(Double.valueOf(tempC_str))) + "°" + unit);

            String temp = currentTemp;
            if (unitTemp.equalsIgnoreCase("F")) temp = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(currentTemp)));

            // The flag passed to feelsLikeTemperature is false when temp was converted to
            // Fahrenheit and true when it is still Celsius.
            int dewpoint = 0;
            if (unitTemp.equalsIgnoreCase("F"))
                dewpoint = (int) Math.round(Double.parseDouble(String.valueOf(WeatherUtils.feelsLikeTemperature(Double.valueOf(temp), Double.valueOf(description), false))));
            else
                dewpoint = (int) Math.round(Double.parseDouble(String.valueOf(WeatherUtils.feelsLikeTemperature(Double.valueOf(temp), Double.valueOf(description), true))));
            dewPointText.setText(dewpoint + "°" + unit);
        }
        // cityLabel holds visibility in metres. Only "m" shows the raw value. Any other setting
        // divides by 1000, so 10000 shows "10.00 km".
        if (!cityLabel.equalsIgnoreCase("")) {
            String visiblity = "";
            String unit = " m";
            if (visibilityUnit.equalsIgnoreCase("m")) {
                visiblity = cityLabel;
                unit = " m";
            } else {
                visiblity = String.format("%.2f", Double.valueOf(cityLabel) / 1000);
                unit = " km";
            }
            visibilityText.setText(visiblity + unit);
        }
        // Amounts are stored in millimetres. For "cm", 2.5 mm shows "0.25 cm". If the preference
        // matches none of the four units, the label is cleared to an empty string.
        if (!snow1hValue.equalsIgnoreCase("")) {
            String snowfall = "";
            if (snowFall.equalsIgnoreCase("mm")) {
                snowfall = getString(R.string.snowfall1hmm) + ": " + String.format("%.2f", Float.valueOf(snow1hValue)) + " " + getString(R.string.mm);
            } else if (snowFall.equalsIgnoreCase("ft")) {
                snowfall = getString(R.string.snowfall1hft) + ": " + String.format("%.2f", WeatherUtils.metersToFeet(Double.valueOf(snow1hValue))) + " " + getString(R.string.ft);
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
                snowfall = getString(R.string.snowfall3hft) + ": " + String.format("%.2f", WeatherUtils.metersToFeet(Double.valueOf(snow3hValue))) + " " + getString(R.string.ft);
            } else if (snowFall.equalsIgnoreCase("in")) {
                snowfall = getString(R.string.snowfall3hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(snow3hValue))) + " " + getString(R.string.in);
            } else if (snowFall.equalsIgnoreCase("cm")) {
                snowfall = getString(R.string.snowfall3hft) + ": " + String.format("%.2f", Double.valueOf(snow3hValue) / 10) + " " + getString(R.string.cm);
            }
            snow3hLabel.setText(snowfall);
        }
        // dateFormat holds the one-hour rainfall text. It is formatted with the same snowfall unit
        // preference.
        if (!dateFormat.equalsIgnoreCase("")) {
            String snowfall = "";
            if (snowFall.equalsIgnoreCase("mm")) {
                snowfall = getString(R.string.rainfall1h) + ": " + String.format("%.2f", Float.valueOf(dateFormat)) + " " + getString(R.string.mm);
            } else if (snowFall.equalsIgnoreCase("ft")) {
                snowfall = getString(R.string.rainfall1h) + ": " + String.format("%.2f", WeatherUtils.metersToFeet(Double.valueOf(dateFormat))) + " " + getString(R.string.ft);
            } else if (snowFall.equalsIgnoreCase("in")) {
                snowfall = getString(R.string.rainfall1h) + ": " + String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(dateFormat))) + " " + getString(R.string.in);
            } else if (snowFall.equalsIgnoreCase("cm")) {
                snowfall = getString(R.string.rainfall1h) + ": " + String.format("%.2f", Double.valueOf(dateFormat) / 10) + " " + getString(R.string.cm);
            }
            rain1hLabel.setText(snowfall);
        }
        // countryCode holds the three-hour rainfall text, handled the same way as the one-hour
        // value.
        if (!countryCode.equalsIgnoreCase("")) {
            String snowfall = "";
            if (snowFall.equalsIgnoreCase("mm")) {
                snowfall = getString(R.string.rainfall3h) + ": " + String.format("%.2f", Float.valueOf(countryCode)) + " " + getString(R.string.mm);
            } else if (snowFall.equalsIgnoreCase("ft")) {
                snowfall = getString(R.string.rainfall3h) + ": " + String.format("%.2f", WeatherUtils.metersToFeet(Double.valueOf(countryCode))) + " " + getString(R.string.ft);
            } else if (snowFall.equalsIgnoreCase("in")) {
                snowfall = getString(R.string.rainfall3h) + ": " + String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(countryCode))) + " " + getString(R.string.in);
            } else if (snowFall.equalsIgnoreCase("cm")) {
                snowfall = getString(R.string.rainfall3h) + ": " + String.format("%.2f", Double.valueOf(countryCode) / 10) + " " + getString(R.string.cm);
            }
            rain3hLabel.setText(snowfall);
        }
        // iconCode holds pressure in hPa. If PressureUnit matches none of these branches, setText
        // is never called and the previous text stays.
        if (!iconCode.equalsIgnoreCase("")) {
            String tempTemp = iconCode;
            String unit = " hPa";
            String pressureUnit = prefs.getString("PressureUnit", "");
            // hPa and mbar are equal in size, so both branches only reformat the value to one
            // decimal.
            if (pressureUnit.equalsIgnoreCase("hpa")) {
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
                tempTemp = String.format("%.3f", WeatherUtils.metersToKilometers(Double.valueOf(tempTemp)));
                unit = " bar";
                pressureText.setText(tempTemp + unit);
            } else if (pressureUnit.equalsIgnoreCase("cmhg")) {
                tempTemp = String.format("%.2f", WeatherUtils.pressureToMmHgScaled(Double.valueOf(tempTemp)));
                unit = " cmHg";
                pressureText.setText(tempTemp + unit);
            } else if (pressureUnit.equalsIgnoreCase("mmhg")) {
                tempTemp = String.format("%.1f", WeatherUtils.hectopascalsToMmHg(Double.valueOf(tempTemp)));
                unit = " mmHg";
                pressureText.setText(tempTemp + unit);
            }
        }
    }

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
                    // handler must already be set when this first runs. The runnable reposts
                    // itself every 50 ms for as long as cityHint is empty.
                    handler.postDelayed(UpComingDayActivity.this.pollRunnable, 50);
                } else {
                    bindWeatherData();
                }
            }
        };
    }

    /**
     * Returns the date pos days from now, as in "Mon, Jan 5", shown in the zone given by the
     * timeZone offset. A pos of 0 gives today.
     */
    public static String getTodayDayOfWeek(int pos, long timeZone) {
        String timeZoneID = "GMT";
        // The "+" is added only for zero or positive offsets. A negative offset gets no sign here,
        // so its sign must come from the formatted offset.
        if (timeZone >= 0) timeZoneID = "GMT+";
        timeZoneID += WeatherUtils.formatGmtOffset(timeZone);

        Calendar calendar = Calendar.getInstance();
        // The English locale keeps day and month names the same whatever the device language is.
        DateFormat format = new SimpleDateFormat("EEE, MMM d", new Locale("en"));
        // TimeZone.getTimeZone returns GMT for an ID it cannot parse, so a malformed offset shows
        // the GMT date.
        TimeZone tz = TimeZone.getTimeZone(timeZoneID);
        format.setTimeZone(tz);
        // The days are added on a calendar in the device zone, but only the resulting instant is
        // used. The date printed is that instant seen in the target zone.
        calendar.add(Calendar.DAY_OF_YEAR, pos);
        String result = format.format(new Date(calendar.getTimeInMillis()));

        return result;
    }
}

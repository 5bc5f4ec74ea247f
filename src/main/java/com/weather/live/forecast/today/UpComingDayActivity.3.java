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

import app.weather.ui.WeatherUtils;
import com.weather.live.forecast.today.common.SunView;
import com.weather.live.forecast.today.common.WindView;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one location's current conditions from a JSON response, converted to the units stored in
 * the "Info" preferences.
 */
public class UpComingDayActivity extends AppCompatActivity {


    /**
     * Static fields are shared by every instance of this activity within the process.
     */
    public static String longitude = "";
    public static String latitude = "";
    public LinearLayout groundLevelLayout;
    public TextView rain1hLabel;
    public TextView snow1hLabel;
    public TextView rain3hLabel;
    public TextView snow3hLabel;
    public AutoScrollTextView locationText;
    public TextView cloudCoverText;
    public TextView temperatureUnitView;
    public TextView dewPointText;
    public TextView humidityComfortText;
    public TextView daylightText;
    public TextView feelsLikeText;
    public TextView humidityText;
    public TextView pressureText;
    public TextView sunriseText;
    public TextView sunsetText;
    public TextView temperatureText;
    public TextView updatedText;
    public TextView visibilityText;
    public TextView fogText;
    public TextView descriptionText;
    public ImageView weatherIcon;
    public TextView windSpeedText;
    public long timeZoneOffset;
    public TextView windDirectionText;
    public LinearLayout descriptionWeatherLayout;
    public WindView windView;
    public LinearLayout contentContainer;
    public LinearLayout rainLayout;
    public LinearLayout snowLayout;
    public LinearLayout cityLayout;
    public SunView sunView;
    public TextView groundLevelText;
    public int counter = 0;
    public String sunriseTime = "";
    public String sunsetTime = "";
    /**
     * The raw weather JSON that bindWeatherData parses.
     */
    public final String cityHint;

    /**
     * Fills every view from cityHint. Missing optional entries hide their rows, and required ones
     * abort the binding through JSONException.
     */
    public final void bindWeatherData() {
        try {
            // cityHint must hold a JSON object with "weather", "main", "sys" and "wind" entries;
            // if any is missing, getJSONArray or getJSONObject throws and every view below keeps
            // its previous state.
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
                    // For example, 8500 becomes "8.50 km". String.format uses the default locale,
                    // so the decimal separator may be a comma.
                    visibilityText.setText(String.format("%.2f", (visibilityKm / 1000.0)) + " km");
                }
                // Integer.valueOf requires an integer string here, while the km branch above
                // accepts decimals; a NumberFormatException is not caught by the JSONException
                // handler.
                int visibilityNumber = Integer.valueOf(jsonWeatherObject.getString("visibility"));

                // Fog bands in metres: up to 20 dense, 21 to 100 thick, 101 to 200 fog, 201 to 400
                // moderate, 401 to 1000 very poor; above 1000 the label is hidden. Zero and
                // negative values fall into the dense band.
                if (visibilityNumber <= 1000) {
                    if (visibilityNumber <= 20) {
                        fogText.setText((getString(R.string.denseFog)));
                    } else if (visibilityNumber > 20 && visibilityNumber <= 100) {
                        fogText.setText((getString(R.string.thickFog)));
                    } else if (visibilityNumber > 100 && visibilityNumber <= 200) {
                        fogText.setText((getString(R.string.fog)));
                    } else if (visibilityNumber > 200 && visibilityNumber <= 400) {
                        fogText.setText((getString(R.string.moderateFog)));
                    } else if (visibilityNumber > 400 && visibilityNumber <= 1000) {
                        fogText.setText((getString(R.string.veryPoor)));
                    }
                    fogText.setVisibility(View.VISIBLE);
                } else {
                    fogText.setVisibility(View.GONE);
                }

            } else {
                visibilityText.setText("N/A");
                fogText.setVisibility(View.GONE);
            }

            if (jsonWeatherObject.has("rain")) {
                JSONObject jsonRainObject = jsonWeatherObject.getJSONObject("rain");
                // Rain and snow sections both read the "UnitSnowfall" preference. An empty or
                // unrecognised unit leaves a shown label with whatever text it already had.
                String snowfallUnit = preferences.getString("UnitSnowfall", "");
                rainLayout.setVisibility(View.VISIBLE);
                if (jsonRainObject.has("1h")) {
                    rain1hLabel.setVisibility(View.VISIBLE);
                    if (snowfallUnit.equalsIgnoreCase("mm")) {
                        // The mm branch prints the value as received, rounded to two places, so
                        // 0.254 shows as "0.25".
                        rain1hLabel.setText(getString(R.string.rainfall1h) + ": " + (String.format("%.2f", Float.valueOf(jsonRainObject.getString("1h")))) + " " + getString(R.string.mm));

                    } else if (snowfallUnit.equalsIgnoreCase("ft")) {
                        rain1hLabel.setText(getString(R.string.rainfall1h) + ": " + (String.format("%.2f", (WeatherUtils.metersToFeet(Double.valueOf(jsonRainObject.getString("1h"))))) + " " + getString(R.string.ft)));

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
                        rain3hLabel.setText(getString(R.string.rainfall3h) + ": " + String.format("%.2f", WeatherUtils.metersToFeet(Double.valueOf(jsonRainObject.getString("3h")))) + " " + getString(R.string.ft));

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
                String rainfallUnit = preferences.getString("UnitSnowfall", "");
                if (jsonSnowObject.has("1h")) {
                    snow1hLabel.setVisibility(View.VISIBLE);
                    if (rainfallUnit.equalsIgnoreCase("mm")) {
                        // Only the mm branch uses the snowfall1hmm label; ft, in and cm all use
                        // snowfall1hft.
                        snow1hLabel.setText(getString(R.string.snowfall1hmm) + ": " + (String.format("%.2f", Float.valueOf(jsonSnowObject.getString("1h")))) + " " + getString(R.string.mm));

                    } else if (rainfallUnit.equalsIgnoreCase("ft")) {
                        snow1hLabel.setText(getString(R.string.snowfall1hft) + ": " + String.format("%.2f", (WeatherUtils.metersToFeet(Double.valueOf(jsonSnowObject.getString("1h"))))) + " " + getString(R.string.ft));

                    } else if (rainfallUnit.equalsIgnoreCase("in")) {
                        snow1hLabel.setText(getString(R.string.snowfall1hft) + ": " + (String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(jsonSnowObject.getString("1h")))) + " " + getString(R.string.in)));

                    } else if (rainfallUnit.equalsIgnoreCase("cm")) {
                        snow1hLabel.setText(getString(R.string.snowfall1hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToCentimeters(Double.valueOf(jsonSnowObject.getString("1h")))) + " " + getString(R.string.cm));

                    }
                } else {
                    snow1hLabel.setVisibility(View.GONE);
                }
                if (jsonSnowObject.has("3h")) {
                    snow3hLabel.setVisibility(View.VISIBLE);

                    if (rainfallUnit.equalsIgnoreCase("mm")) {
                        snow3hLabel.setText(getString(R.string.snowfall3hmm) + ": " + String.format("%.2f", Float.valueOf(jsonSnowObject.getString("3h"))) + " " + getString(R.string.mm));

                    } else if (rainfallUnit.equalsIgnoreCase("ft")) {
                        snow3hLabel.setText(getString(R.string.snowfall3hft) + ": " + String.format("%.2f", WeatherUtils.metersToFeet(Double.valueOf(jsonSnowObject.getString("3h")))) + " " + getString(R.string.ft));

                    } else if (rainfallUnit.equalsIgnoreCase("in")) {
                        snow3hLabel.setText(getString(R.string.snowfall3hft) + ": "
                                + String.format("%.2f", WeatherUtils.millimetersToInches(Double.valueOf(jsonSnowObject.getString("3h")))) + " " + getString(R.string.in));

                    } else if (rainfallUnit.equalsIgnoreCase("cm")) {
                        snow3hLabel.setText(getString(R.string.snowfall3hft) + ": " + String.format("%.2f", WeatherUtils.millimetersToCentimeters(Double.valueOf(jsonSnowObject.getString("3h")))) + " " + getString(R.string.cm));

                    }
                } else {
                    snow3hLabel.setVisibility(View.GONE);
                }
            } else {
                snowLayout.setVisibility(View.GONE);
            }

            // Only the first weather entry is shown. An empty array leaves the description and
            // icon unchanged.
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

            // The unit list matches the main pressure block below; an unrecognised unit shows the
            // layout with its old text.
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
                    groundLevelText.setText(getString(R.string.groundLevel) + " " + String.format("%.3f", (WeatherUtils.metersToKilometers(Double.valueOf(mainJson.getString("grnd_level"))))) + " bar");
                } else if (pressureUnit.equalsIgnoreCase("cmhg")) {
                    groundLevelText.setText(getString(R.string.groundLevel) + " " + String.format("%.2f", (WeatherUtils.pressureToMmHgScaled(Double.valueOf(mainJson.getString("grnd_level"))))) + " cmHg");
                } else if (pressureUnit.equalsIgnoreCase("mmhg")) {
                    groundLevelText.setText(getString(R.string.groundLevel) + " " + String.format("%.1f", (WeatherUtils.hectopascalsToMmHg(Double.valueOf(mainJson.getString("grnd_level"))))) + " mmHg");
                }
            } else {
                groundLevelLayout.setVisibility(View.GONE);
            }

            // The speed is converted to km/h and truncated, then raised to at least 1 so the wind
            // view always gets a non-zero speed: 0.2 m/s gives 0.72 km/h, which truncates to 0 and
            // is drawn as 1.
            int windSpeedInt = (int)WeatherUtils.metersPerSecondToKmh(Float.parseFloat(windSpeed));
            if(windSpeedInt < 1)
                windView.setWindSpeed(1);
            else
                windView.setWindSpeed(windSpeedInt);
            // "-" is shown when the response has no "deg" entry.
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
                // This overwrites temperature itself, so in F mode every later use of temperature
                // sees Fahrenheit.
                temperature = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature)));

                degreeWeatherString = "F";
            }
            // Rounded to the nearest whole degree, so 21.6 shows as 22.
            temperatureText.setText(String.valueOf((int) Math.round(Double.parseDouble(temperature))));
            temperatureUnitView.setText("\u00B0" + degreeWeatherString);
            double dewPointCal = tempUnitPref.equalsIgnoreCase("F") ? Double.valueOf(temperature) : Double.valueOf(String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature)))) ;
            String db = String.valueOf(WeatherUtils.round(Double.valueOf(humidity)));
            boolean isCel = tempUnitPref.equalsIgnoreCase("F") ? false : true;
            double dodo = tempUnitPref.equalsIgnoreCase("F") ? Double.valueOf(temperature) : Double.valueOf(temperature);
            // The result is in the display unit, because isCel and the input temperature both
            // follow the "UnitTemp" preference.
            double dewPOint = WeatherUtils.feelsLikeTemperature(dodo, Double.valueOf(humidity), isCel);
            int dewPointResult = (int) Math.round(Double.parseDouble(String.valueOf(dewPOint)));
            dewPointText.setText(dewPointResult + "\u00B0" + degreeWeatherString);
            // The comfort bands below are in Celsius, so an F value is converted back first. The
            // (int) cast truncates toward zero.
            if (tempUnitPref.equalsIgnoreCase("F")) {
                dewPointResult = (int) WeatherUtils.fahrenheitToCelsius(Double.valueOf(String.valueOf(dewPointResult)));
            }
            // Bands in whole degrees Celsius: below 10, 10 to 16, 17 to 18, 19 to 21, above 21.
            if (dewPointResult < 10) {
                humidityComfortText.setText(getString(R.string.aDry));
            } else if (dewPointResult >= 10 && dewPointResult <= 16) {
                humidityComfortText.setText(getString(R.string.dryComfortable));
            } else if (dewPointResult > 16 && dewPointResult <= 18) {
                humidityComfortText.setText(getString(R.string.gettingSticky));
            } else if (dewPointResult > 18 && dewPointResult <= 21) {
                humidityComfortText.setText(getString(R.string.uncomfortable));
            } else if (dewPointResult > 21) {
                humidityComfortText.setText(getString(R.string.veryUncomfortable));
            }
            if (tempUnitPref.equalsIgnoreCase("F")) {
                int res = (int) Math.round(Double.parseDouble(db));
                feelsLikeText.setText(getString(R.string.feelsLike) + " " + res + "\u00B0" + degreeWeatherString);
            } else {
                int res = (int) Math.round(WeatherUtils.fahrenheitToCelsius(Double.valueOf(db)));
                feelsLikeText.setText(getString(R.string.feelsLike) + " " + res + "\u00B0" + degreeWeatherString);
            }
            humidityText.setText(humidity + "%");

            TextView tvWindCondition = findViewById(R.id.tvWindCondition);
            // The Beaufort description is taken from the raw speed in m/s, not from the display
            // unit.
            tvWindCondition.setText(WeatherUtils.beaufortDescription(this, Double.valueOf(windSpeed)));
            String windSpeedUnit = preferences.getString("UnitWind", "");
            // "kh" gives km/h and "mh" gives mph, using 2.2369363 mph per m/s, so 5 m/s shows
            // "11.18 mph". Any other value, including empty, prints the raw string with "m/s".
            if (windSpeedUnit.equalsIgnoreCase("kh")) {
                windSpeedText.setText(String.format("%.2f", WeatherUtils.metersPerSecondToKmh(Float.parseFloat(windSpeed))) + " km/h");
            } else if (windSpeedUnit.equalsIgnoreCase("mh")) {
                windSpeedText.setText(String.format("%.2f", (Double.valueOf(windSpeed) * 2.2369363)) + " mph");
            } else {
                windSpeedText.setText((windSpeed) + " m/s");
            }
            // The response's offset is used only when the intent has no "TimeZone" extra;
            // otherwise the field's current value is used as is.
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
                pressureText.setText(String.format("%.3f", (WeatherUtils.metersToKilometers(Double.valueOf(pressure)))) + " bar");
            } else if (pressureUnit.equalsIgnoreCase("cmhg")) {
                pressureText.setText(String.format("%.2f", (WeatherUtils.pressureToMmHgScaled(Double.valueOf(pressure)))) + " cmHg");
            } else if (pressureUnit.equalsIgnoreCase("mmhg")) {
                pressureText.setText(String.format("%.1f", (WeatherUtils.hectopascalsToMmHg(Double.valueOf(pressure)))) + " mmHg");
            }

            String timeFormat = preferences.getString("TimeFormat", "");
            String sunriseSunsetTimeFormat;
            // Only "12" selects 12-hour times; anything else, including an empty preference, gives
            // 24-hour.
            if (timeFormat.equalsIgnoreCase("12")) {
                sunriseSunsetTimeFormat = "hh:mm a";
            } else {
                sunriseSunsetTimeFormat = "HH:mm";
            }
            sunriseTime = sysJson.getString("sunrise");
            sunsetTime = sysJson.getString("sunset");
            sunriseText.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, sunriseSunsetTimeFormat));
            sunsetText.setText(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, sunriseSunsetTimeFormat));
            long unixTime = System.currentTimeMillis() / 1000L;
            // The sun arc is always fed 24-hour HH:mm strings, whatever the time-format
            // preference.
            sunView.setStartTime(WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, "HH:mm"));
            sunView.setEndTime(WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, "HH:mm"));
            // The current time is in epoch seconds, matching sunrise and sunset, and is shifted by
            // the same offset.
            sunView.setCurrentTime(WeatherUtils.formatTimestamp(unixTime, timeZoneOffset, "HH:mm"));

            sunView.setArcSolidColor(Color.parseColor("#20FFFFFF"));
            // -1 is the ARGB int 0xFFFFFFFF, opaque white. The "#20" and "#50" prefixes are alpha,
            // making those colours translucent white.
            sunView.setArcColor(-1);
            sunView.setBottomLineColor(Color.parseColor("#50FFFFFF"));
            sunView.setTimeTextColor(-1);
            sunView.setSunColor(Color.parseColor("#e0c818"));

            // Both timestamps are formatted and parsed back with this same pattern in the default
            // zone, so the offset cancels in the difference. The day part is left out of the text
            // and sec is not shown. For example, 06:12 to 18:47 shows "12 hrs 35 mins".
            SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
            try {
                String tempDateSunset = WeatherUtils.formatTimestamp(Long.parseLong(sunsetTime), timeZoneOffset, "dd/M/yyyy HH:mm:ss");
                String tempDateSunrise = WeatherUtils.formatTimestamp(Long.parseLong(sunriseTime), timeZoneOffset, "dd/M/yyyy HH:mm:ss");

                Date date1 = format.parse(tempDateSunset);
                Date date2 = format.parse(tempDateSunrise);

                String diff;
                long difference = (date1.getTime() - date2.getTime());
                long days = difference / (1000 * 60 * 60 * 24);
                long hours = (difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60);
                long min = (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
                long sec = (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours) - (1000 * 60 * min)) / 1000;
                diff = String.valueOf(hours) + " " + getString(R.string.hrs) + " " + String.valueOf(min) + " " + getString(R.string.mins);
                daylightText.setText(diff);
            } catch (ParseException pe) {

            }
            // The result is discarded, but getString still throws when "dt" is absent, which
            // aborts the rest of the binding.
            jsonWeatherObject.getString("dt");
            String cityValue = jsonWeatherObject.getString("name");


            if (jsonWeatherObject.has("clouds")) {
                 // Without "clouds" the cloud cover text keeps its previous value.
                 String cloudsStringA = jsonWeatherObject.getJSONObject("clouds").getString("all");
                cloudCoverText.setText(cloudsStringA + "%");
            }
            // An empty language with the country code builds a region-only locale.
            // getDisplayCountry names it in the device language, for example "GB" as "United
            // Kingdom" in English.
            Locale loc = new Locale("", sysJson.getString("country"));

            String countryValue = loc.getDisplayCountry();

            locationText.setSelected(true);
            if (latitude.equalsIgnoreCase("") && !longitude.equalsIgnoreCase("")) {
                String state = "";
                String country = null;
                String city = null;
                String aid = null;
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
                    // Each part carries its own trailing ", " so that plain concatenation joins
                    // them. A null part becomes an empty string, and the country comes last
                    // without a separator.
                    aid = listAddress.get(0).getSubLocality() != null ? listAddress.get(0).getSubLocality() + ", " : "";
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
                    // keep whatever parts of the address were resolved
                }

                try {
                    String locationName = aid + city + state + country;
                    // With a "Location" extra the full geocoded name is shown. Otherwise the
                    // "CityName" extra is combined with the geocoded state and country.
                    if (getIntent().hasExtra("Location")) {
                        locationText.setText(locationName);
                    } else {
                        locationText.setText(getIntent().getStringExtra("CityName") + ", " + state + country);
                    }
                    // When the geocoder has no locality, the response's city name and country name
                    // replace the text set just above.
                    if (noLocality) {
                        locationText.setText(cityValue + ", " + state + countryValue);
                    }
                } catch (Exception e) {
                    // Fallback to the city and country names from the response.
                    locationText.setText(cityValue + ", " + countryValue);
                    e.printStackTrace();
                    timeFormat.equalsIgnoreCase("12");
                    Date updDate = new Date(unixTime * 1000);
                    SimpleDateFormat sdfDate = new SimpleDateFormat(null, Locale.getDefault());
                    updatedText.setText(getString(R.string.updated) + ": " + sdfDate.format(updDate));
                    cityLayout.setVisibility(View.VISIBLE);
                    descriptionWeatherLayout.setVisibility(View.GONE);
                    contentContainer.setVisibility(View.VISIBLE);
                }

            } else {
                // Without the geocoder lookup, the location comes only from the response's "name"
                // and country code.
                locationText.setText(cityValue + ", " + countryValue);
            }

            // The update time is formatted in the device's default zone, not with timeZoneOffset,
            // and uses the same 12/24-hour rule as sunrise and sunset.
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

            // The three containers are only revealed here, after every field is bound, so a
            // JSONException anywhere above leaves them hidden or as they were.
            cityLayout.setVisibility(View.VISIBLE);
            descriptionWeatherLayout.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            // Only JSONException is handled here; it is logged, and the views bound before the
            // failure keep their new values.
            e.printStackTrace();
        }
    }
}

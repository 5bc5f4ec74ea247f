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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callback.ActivityCallback;
import com.weather.live.forecast.today.common.SunView;
import com.weather.live.forecast.today.common.WindView;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.weather.ui.WeatherUtils;

/**
 * This activity shows current conditions from one stored weather response, converted to the units
 * chosen in the "Info" preferences.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, ActivityCallback {
    /**
     * An empty string means no coordinates are set. The location line compares against "", not
     * null.
     */
    public static String latitude = "";
    public static String icon;
    public static String adminArea;
    public static String longitude = "";
    public TextView groundLevelText;
    public LinearLayout groundLevelLayout;
    public TextView rainfall1hView;
    public TextView snowfall1hView;
    public TextView rainfall3hView;
    public TextView snowfall3hView;
    public AutoScrollTextView locationview;
    public TextView cloudsView;
    public TextView umView;
    public TextView dewPointView;
    public TextView comfortView;
    public TextView dayLengthView;
    public TextView FeelLikeView;
    public TextView humidityView;
    public TextView pressureView;
    public TextView sunriseView;
    public TextView sunsetView;
    public TextView tempView;
    public ImageView weatherIcon;
    public TextView updateView;
    /**
     * This is the location's offset in seconds, added to the Unix-second sunrise, sunset and
     * current times when they are formatted.
     */
    public long timezone;
    public TextView visibilityView;
    public LinearLayout cloudsLayout;
    public TextView fogView;
    public LinearLayout currentLayout;
    public TextView descriptionView;
    public LinearLayout rainLayout;
    public TextView windSpeedView;
    public LinearLayout snowLayout;
    public TextView windDirectionView;
    public LinearLayout layoutContent;
    public WindView windView;
    public NestedScrollView layoutScroll;
    public SunView sunView;
    public SwipeRefreshLayout srlMain;
    public int checkService = 0;
    /**
     * These hold the raw Unix-second strings from "sys", reused for the labels, the sun arc and
     * the day length.
     */
    public String sunriseTime = "";
    public String sunsetTime = "";
    /**
     * This holds the whole weather response as JSON text and is parsed again on every refresh.
     */
    public final String locationKey;

    // Fills the current-conditions views from the weather JSON held in locationKey.
    public final void updateWeatherViews() {
        // Only JSONException is caught, so a missing "weather", "main", "sys" or "wind" object
        // stops the method before any view changes. A failure further down leaves the earlier
        // views updated, the content layouts hidden and the refresh indicator running, because
        // those are only reset at the end.
        try {
            JSONObject response = new JSONObject(this.locationKey);
            JSONArray weatherArray = response.getJSONArray("weather");
            JSONObject main = response.getJSONObject("main");
            JSONObject sys = response.getJSONObject("sys");
            JSONObject wind = response.getJSONObject("wind");
            // Mode 0 is MODE_PRIVATE. All unit keys default to "", which matches none of the unit
            // branches.
            SharedPreferences sharedPreferences = getSharedPreferences("Info", 0);
            if (response.has("visibility")) {
                // Visibility arrives in metres. Any setting other than "m", including an unset
                // one, shows kilometres, so 8500 becomes "8.50 km". String.format uses the default
                // locale, so the decimal separator can be a comma.
                if (sharedPreferences.getString("VisibilityUnit", "").equalsIgnoreCase("m")) {
                    this.visibilityView.setText(response.getString("visibility") + " m");
                } else {
                    this.visibilityView.setText(String.format("%.2f", new Object[]{Double.valueOf(Double.valueOf(String.valueOf(Double.valueOf(response.getString("visibility")))).doubleValue() / 1000.0d)}) + " km");
                }
                // The visibility string must be an integer here. A decimal value such as "8500.5"
                // makes Integer.valueOf throw.
                int intValue = Integer.valueOf(response.getString("visibility")).intValue();
                // Fog bands in metres: up to 20 is dense, 21–100 thick, 101–200 fog, 201–400
                // moderate and 401–1000 very poor. Above 1000 the label is hidden. For example,
                // 150 shows "fog".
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
                    this.fogView.setVisibility(0);
                } else {
                    this.fogView.setVisibility(8);
                }
            } else {
                this.visibilityView.setText("N/A");
                this.fogView.setVisibility(8);
            }
            if (response.has("rain")) {
                JSONObject rain = response.getJSONObject("rain");
                // Rain and snow both read the "UnitSnowfall" setting.
                String rainUnit = sharedPreferences.getString("UnitSnowfall", "");
                this.rainLayout.setVisibility(0);
                if (rain.has("1h")) {
                    this.rainfall1hView.setVisibility(0);
                    // A unit setting outside mm, ft, in and cm leaves this view visible with its
                    // previous text.
                    if (rainUnit.equalsIgnoreCase("mm")) {
                        this.rainfall1hView.setText(getString(R.string.rainfall1h) + ": " + String.format("%.2f", new Object[]{Float.valueOf(Float.valueOf(String.valueOf(Float.valueOf(rain.getString("1h")))).floatValue())}) + " " + getString(R.string.mm));
                    } else if (rainUnit.equalsIgnoreCase("ft")) {
                        this.rainfall1hView.setText(getString(R.string.rainfall1h) + ": " + String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.metersToFeet(Double.valueOf(String.valueOf(Double.valueOf(rain.getString("1h")))).doubleValue()))}) + " " + getString(R.string.ft));
                    } else if (rainUnit.equalsIgnoreCase("in")) {
                        this.rainfall1hView.setText(getString(R.string.rainfall1h) + ": " + String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.millimetersToInches(Double.valueOf(String.valueOf(Double.valueOf(rain.getString("1h")))).doubleValue()))}) + " " + getString(R.string.in));
                    } else if (rainUnit.equalsIgnoreCase("cm")) {
                        this.rainfall1hView.setText(getString(R.string.rainfall1h) + ": " + String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.millimetersToCentimeters(Double.valueOf(String.valueOf(Double.valueOf(rain.getString("1h")))).doubleValue()))}) + " " + getString(R.string.cm));
                    }
                } else {
                    this.rainfall1hView.setVisibility(8);
                }
                if (rain.has("3h")) {
                    this.rainfall3hView.setVisibility(0);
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
                        sb2.append(String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.metersToFeet(Double.valueOf(String.valueOf(Double.valueOf(rain.getString("3h")))).doubleValue()))}));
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
                    this.rainfall3hView.setVisibility(8);
                }
            } else {
                this.rainLayout.setVisibility(8);
            }
            if (response.has("snow")) {
                JSONObject snow = response.getJSONObject("snow");
                this.snowLayout.setVisibility(0);
                String snowUnit = sharedPreferences.getString("UnitSnowfall", "");
                if (snow.has("1h")) {
                    this.snowfall1hView.setVisibility(0);
                    if (snowUnit.equalsIgnoreCase("mm")) {
                        this.snowfall1hView.setText(getString(R.string.snowfall1hmm) + ": " + String.format("%.2f", new Object[]{Float.valueOf(Float.valueOf(String.valueOf(Float.valueOf(snow.getString("1h")))).floatValue())}) + " " + getString(R.string.mm));
                    } else if (snowUnit.equalsIgnoreCase("ft")) {
                        this.snowfall1hView.setText(getString(R.string.snowfall1hft) + ": " + String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.metersToFeet(Double.valueOf(String.valueOf(Double.valueOf(snow.getString("1h")))).doubleValue()))}) + " " + getString(R.string.ft));
                    } else if (snowUnit.equalsIgnoreCase("in")) {
                        this.snowfall1hView.setText(getString(R.string.snowfall1hft) + ": " + String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.millimetersToInches(Double.valueOf(String.valueOf(Double.valueOf(snow.getString("1h")))).doubleValue()))}) + " " + getString(R.string.in));
                    } else if (snowUnit.equalsIgnoreCase("cm")) {
                        this.snowfall1hView.setText(getString(R.string.snowfall1hft) + ": " + String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.millimetersToCentimeters(Double.valueOf(String.valueOf(Double.valueOf(snow.getString("1h")))).doubleValue()))}) + " " + getString(R.string.cm));
                    }
                } else {
                    this.snowfall1hView.setVisibility(8);
                }
                if (snow.has("3h")) {
                    this.snowfall3hView.setVisibility(0);
                    if (snowUnit.equalsIgnoreCase("mm")) {
                        this.snowfall3hView.setText(getString(R.string.snowfall3hmm) + ": " + String.format("%.2f", new Object[]{Float.valueOf(Float.valueOf(String.valueOf(Float.valueOf(snow.getString("3h")))).floatValue())}) + " " + getString(R.string.mm));
                    } else if (snowUnit.equalsIgnoreCase("ft")) {
                        this.snowfall3hView.setText(getString(R.string.snowfall3hft) + ": " + String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.metersToFeet(Double.valueOf(String.valueOf(Double.valueOf(snow.getString("3h")))).doubleValue()))}) + " " + getString(R.string.ft));
                    } else if (snowUnit.equalsIgnoreCase("in")) {
                        this.snowfall3hView.setText(getString(R.string.snowfall3hft) + ": " + String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.millimetersToInches(Double.valueOf(String.valueOf(Double.valueOf(snow.getString("3h")))).doubleValue()))}) + " " + getString(R.string.in));
                    } else if (snowUnit.equalsIgnoreCase("cm")) {
                        this.snowfall3hView.setText(getString(R.string.snowfall3hft) + ": " + String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.millimetersToCentimeters(Double.valueOf(String.valueOf(Double.valueOf(snow.getString("3h")))).doubleValue()))}) + " " + getString(R.string.cm));
                    }
                } else {
                    this.snowfall3hView.setVisibility(8);
                }
            } else {
                this.snowLayout.setVisibility(8);
            }
            // Only the first weather entry is shown. An empty array keeps the previous description
            // and icon.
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
            // This is cleared on every call so an admin area from an earlier geocode cannot appear
            // in this location line unless the geocoder sets it again.
            adminArea = "";
            String pressureUnit = sharedPreferences.getString("PressureUnit", "");
            if (main.has("grnd_level")) {
                this.groundLevelLayout.setVisibility(0);
                // A pressure setting that matches no branch leaves the ground-level view visible
                // with its previous text.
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
                        this.groundLevelText.setText(getString(R.string.groundLevel) + " " + String.format("%.3f", new Object[]{Double.valueOf(WeatherUtils.metersToKilometers(Double.valueOf(String.valueOf(Double.valueOf(main.getString("grnd_level")))).doubleValue()))}) + " bar");
                    } else if (pressureUnit.equalsIgnoreCase("cmhg")) {
                        sb5.append(String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.pressureToMmHgScaled(Double.valueOf(main.getString("grnd_level")).doubleValue()))}));
                        sb5.append(" cmHg");
                        this.groundLevelText.setText(sb5.toString());
                    } else if (pressureUnit.equalsIgnoreCase("mmhg")) {
                        sb5.append(String.format("%.1f", new Object[]{Double.valueOf(WeatherUtils.hectopascalsToMmHg(Double.valueOf(String.valueOf(Double.valueOf(main.getString("grnd_level")))).doubleValue()))}));
                        sb5.append(" mmHg");
                        this.groundLevelText.setText(sb5.toString());
                    }
                }
            } else {
                this.groundLevelLayout.setVisibility(8);
            }
            // The wind view gets whole km/h, truncated by the int cast, and never less than 1. A
            // speed that converts to 0.72 becomes 0 and is then raised to 1.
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
            // The response temperature is taken as Celsius. Only the "F" setting converts it, and
            // anything else, including an unset value, shows °C.
            if (tempUnitSetting.equalsIgnoreCase("F")) {
                temp = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp).floatValue()));
                tempUnit = "F";
            } else {
                tempUnit = "C";
            }
            // Math.round rounds halves upward, so 21.5 shows 22 and -0.5 shows 0.
            this.tempView.setText(String.valueOf((int) Math.round(Double.parseDouble(temp))));
            this.umView.setText("°" + tempUnit);
            double humidityValue;
            if (tempUnitSetting.equalsIgnoreCase("F")) {
                Double.valueOf(temp).doubleValue();
                humidityValue = Double.valueOf(humidity);
            } else {
                Double.valueOf(String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp).floatValue()))).doubleValue();
                humidityValue = Double.valueOf(humidity);
            }
            String feelsLike = String.valueOf(WeatherUtils.round(humidityValue));
            int dewPoint = (int) Math.round(Double.parseDouble(String.valueOf(WeatherUtils.feelsLikeTemperature(Double.valueOf(temp), Double.valueOf(humidity), !tempUnitSetting.equalsIgnoreCase("F")))));
            this.dewPointView.setText(dewPoint + "°" + tempUnit);
            // The comfort levels are given in Celsius.
            if (tempUnitSetting.equalsIgnoreCase("F")) {
                // The int cast truncates toward zero, so 16.9 becomes 16 before the bands are
                // checked.
                dewPoint = (int) WeatherUtils.fahrenheitToCelsius(Double.valueOf(String.valueOf(dewPoint)));
            }
            // Comfort bands in °C: below 10 is dry, 10–16 comfortable, 17–18 getting sticky, 19–21
            // uncomfortable and above 21 very uncomfortable. For example, 17 shows "getting
            // sticky".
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
                this.FeelLikeView.setText(getString(R.string.feelsLike) + " " + ((int) Math.round(Double.parseDouble(feelsLike))) + "°" + tempUnit);
            } else {
                this.FeelLikeView.setText(getString(R.string.feelsLike) + " " + ((int) Math.round(WeatherUtils.fahrenheitToCelsius(Double.valueOf(feelsLike).doubleValue()))) + "°" + tempUnit);
            }
            this.humidityView.setText(humidity + "%");
            ((TextView) findViewById(R.id.tvWindCondition)).setText(WeatherUtils.beaufortDescription(this, Double.valueOf(windSpeed).doubleValue()));
            String windUnitSetting = sharedPreferences.getString("UnitWind", "");
            String windUnit;
            // The wind settings "kh" and "mh" convert the speed. Anything else shows the raw m/s
            // value. For example, 10 m/s times 2.2369363 shows "22.37 mph".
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
            // A "TimeZone" extra on the launching intent takes precedence, and the field keeps its
            // current value. Otherwise the offset comes from "sys" and is passed to every
            // formatTimestamp call below.
            if (!getIntent().hasExtra("TimeZone")) {
                this.timezone = Long.valueOf(sys.getString("timezone")).longValue();
            }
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
                sb10.append(String.format("%.3f", new Object[]{Double.valueOf(WeatherUtils.metersToKilometers(Double.valueOf(String.valueOf(Double.valueOf(pressure))).doubleValue()))}));
                sb10.append(" bar");
                this.pressureView.setText(sb10.toString());
            } else if (pressureUnit.equalsIgnoreCase("cmhg")) {
                StringBuilder sb11 = new StringBuilder();
                sb11.append(String.format("%.2f", new Object[]{Double.valueOf(WeatherUtils.pressureToMmHgScaled(Double.valueOf(String.valueOf(Double.valueOf(pressure))).doubleValue()))}));
                sb11.append(" cmHg");
                this.pressureView.setText(sb11.toString());
            } else if (pressureUnit.equalsIgnoreCase("mmhg")) {
                StringBuilder sb12 = new StringBuilder();
                sb12.append(String.format("%.1f", new Object[]{Double.valueOf(WeatherUtils.hectopascalsToMmHg(Double.valueOf(String.valueOf(Double.valueOf(pressure))).doubleValue()))}));
                sb12.append(" mmHg");
                this.pressureView.setText(sb12.toString());
            }
            String timeFormat = sharedPreferences.getString("TimeFormat", "");
            // Only the "12" setting gives 12-hour times. An unset or other value gives 24-hour
            // times.
            String timePattern = timeFormat.equalsIgnoreCase("12") ? "hh:mm a" : "HH:mm";
            this.sunriseTime = sys.getString("sunrise");
            this.sunsetTime = sys.getString("sunset");
            this.sunriseView.setText(WeatherUtils.formatTimestamp(Long.parseLong(this.sunriseTime), this.timezone, timePattern));
            this.sunsetView.setText(WeatherUtils.formatTimestamp(Long.parseLong(this.sunsetTime), this.timezone, timePattern));
            long currentSeconds = System.currentTimeMillis() / 1000;
            // The sun arc always gets 24-hour strings, whatever the user's time format setting is.
            this.sunView.setStartTime(WeatherUtils.formatTimestamp(Long.parseLong(this.sunriseTime), this.timezone, "HH:mm"));
            this.sunView.setEndTime(WeatherUtils.formatTimestamp(Long.parseLong(this.sunsetTime), this.timezone, "HH:mm"));
            this.sunView.setCurrentTime(WeatherUtils.formatTimestamp(currentSeconds, this.timezone, "HH:mm"));
            // These colours are #AARRGGBB, so 0x20 alpha is white at about 12.5% opacity and 0x50
            // is about 31%.
            this.sunView.setArcSolidColor(Color.parseColor("#20FFFFFF"));
            this.sunView.setArcColor(Color.parseColor("#FFFFFF"));
            this.sunView.setBottomLineColor(Color.parseColor("#50FFFFFF"));
            this.sunView.setTimeTextColor(Color.parseColor("#FFFFFF"));
            this.sunView.setSunColor(Color.parseColor("#e0c818"));
            // Sunrise and sunset are formatted with the zone offset and then parsed back with this
            // same pattern, so the offset cancels out. dayLength is sunset minus sunrise in
            // milliseconds.
            DateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
            try {
                String sunsetText = WeatherUtils.formatTimestamp(Long.parseLong(this.sunsetTime), this.timezone, "dd/M/yyyy HH:mm:ss");
                String sunriseText = WeatherUtils.formatTimestamp(Long.parseLong(this.sunriseTime), this.timezone, "dd/M/yyyy HH:mm:ss");
                long dayLength = dateFormat.parse(sunsetText).getTime() - dateFormat.parse(sunriseText).getTime();
                long days = dayLength / 86400000;
                long dayRemainder = dayLength % 86400000;
                long hours = dayRemainder / 3600000;
                long hourRemainder = dayRemainder % 3600000;
                long minutes = hourRemainder / 60000;
                long seconds = (hourRemainder % 60000) / 1000;
                // Only hours and minutes are shown, taken from the part left after whole days. For
                // example, 48,300,000 ms is 13 h with 1,500,000 ms left, which is 25 min, so it
                // shows "13 hrs 25 mins".
                this.dayLengthView.setText(hours + " " + getString(R.string.hrs) + " " + minutes + " " + getString(R.string.mins));
            } catch (ParseException ignored) {
            }
            // The result is not used, but a response without "dt" throws here and stops the
            // remaining updates.
            response.getString("dt");
            String cityName = response.getString("name");
            // When "clouds" is absent, the clouds view keeps its previous text.
            if (response.has("clouds")) {
                this.cloudsView.setText(response.getJSONObject("clouds").getString("all") + "%");
            }
            // This turns the country code into its name in the device language, for example "FR"
            // into "France" under an English locale.
            String displayCountry = new Locale("", sys.getString("country")).getDisplayCountry();
            this.locationview.setSelected(true);
            if (!latitude.equalsIgnoreCase("") || longitude.equalsIgnoreCase("")) {
                this.locationview.setText(cityName + ", " + displayCountry);
            } else {
                // Build the location line from the reverse-geocoded address.
                String subLocality = null;
                String locality;
                String countryName;
                boolean noLocality;
                try {
                    // This asks for at most one address, on the calling thread. An empty result
                    // makes get(0) throw, which the outer catch turns into null parts.
                    List<Address> fromLocation = new Geocoder(this, Locale.getDefault()).getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
                    fromLocation.get(0).getLocality();
                    fromLocation.get(0).getSubLocality();
                    fromLocation.get(0).getFeatureName();
                    fromLocation.get(0).getAdminArea();
                    fromLocation.get(0).getSubAdminArea();
                    fromLocation.get(0).getSubLocality();
                    fromLocation.get(0).getCountryName();
                    // Each part carries its own trailing ", ", so a null part drops out without
                    // leaving a doubled separator.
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
                    // A failed lookup leaves noLocality false, so the override further down does
                    // not apply.
                    countryName = null;
                    locality = null;
                    noLocality = false;
                }
                try {
                    // With a "Location" extra the line is built from geocoded parts. Otherwise it
                    // uses the "CityName" extra plus the admin area and the country.
                    if (getIntent().hasExtra("Location")) {
                        this.locationview.setText(subLocality + locality + adminArea + countryName);
                    } else {
                        this.locationview.setText(getIntent().getStringExtra("CityName") + ", " + adminArea + countryName);
                    }
                    // When the geocoder found no locality, this replaces the text set just above
                    // with the response city name, the admin area and the localized country.
                    if (noLocality) {
                        this.locationview.setText(cityName + ", " + adminArea + displayCountry);
                    }
                } catch (Exception e) {
                    this.locationview.setText(cityName + ", " + displayCountry);
                    e.printStackTrace();
                }
            }
            String updatedPattern = timeFormat.equalsIgnoreCase("12") ? "EEE, MMM d, hh:mm a" : "EEE, MMM d, HH:mm";
            // "Updated" shows the device clock at render time, to the second, in the device time
            // zone. It is not the response "dt" and does not use the location offset.
            Date date = new Date(currentSeconds * 1000);
            DateFormat updatedFormat = new SimpleDateFormat(updatedPattern, Locale.getDefault());
            this.updateView.setText(getString(R.string.updated) + ": " + updatedFormat.format(date));
            // The content is revealed only after every field above has been filled without a
            // JSONException.
            this.layoutContent.setVisibility(0);
            this.cloudsLayout.setVisibility(0);
            this.currentLayout.setVisibility(0);
            this.srlMain.setRefreshing(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

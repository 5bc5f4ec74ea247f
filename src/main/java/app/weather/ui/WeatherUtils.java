/*
 * Stateless static helpers shared by the weather screens. Times are rendered by building a
 * "GMT±H:MM" zone id from an offset in seconds and formatting epoch seconds with it. The other
 * helpers convert units and derive dew point, heat index, compass direction and Beaufort labels.
 * They also map icon codes to drawables, check device location and network state, and show short
 * toasts.
 */
package app.weather.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.weather.live.forecast.today.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class WeatherUtils
{
    // Formats an offset in seconds as "H:MM" for a GMT time zone id
    public static String formatGmtOffset(long offsetSeconds)
    {
        // Division truncates toward zero. So 19800 s gives 330 min and "5:30", while -12600 s
        // gives -210 min, -3 hours and a remainder of -30 made positive, "-3:30".
        int minutes = (int) (offsetSeconds / 60L);
        StringBuilder stringbuilder = (new StringBuilder()).append(minutes / 60).append(":");
        int minuteOfHour = Math.abs(minutes % 60);
        return stringbuilder.append(minuteOfHour >= 10 ? String.valueOf(minuteOfHour) : "0" + minuteOfHour).toString();
    }

    public static String capitalizeWords(String s)
    {
        String words[] = s.split(" ");
        StringBuilder stringbuilder = new StringBuilder();
        for(String word : words)
        {
            // Every word, the last included, gets a trailing space, so "light rain" becomes "Light
            // Rain ". An empty word from doubled or leading spaces makes substring(0, 1) throw.
            stringbuilder.append(word.substring(0, 1).toUpperCase() + word.substring(1) + " ");
        }

        return stringbuilder.toString();
    }

    public static String formatTimestamp(long timestamp, long offset, String pattern)
    {
        // Uses the default locale for day and month names. Epoch seconds become milliseconds for
        // Date, e.g. timestamp 0 with offset 19800 and "HH:mm" gives "05:30".
        DateFormat dateformat = new SimpleDateFormat(pattern);
        StringBuilder stringbuilder;
        String prefix;
        // The minus sign comes from formatGmtOffset, so only non-negative offsets need an explicit
        // "+".
        if(offset >= 0L)
            prefix = "GMT+";
        else
            prefix = "GMT";
        stringbuilder = new StringBuilder(prefix);
        dateformat.setTimeZone(TimeZone.getTimeZone(stringbuilder.append(formatGmtOffset(offset)).toString()));
        return dateformat.format(new Date(1000L * timestamp));
    }

    public static String formatTimestampEn(long timestamp, long offset, String pattern)
    {
        Date date = new Date(timestamp * 1000L);
        // Same as formatTimestamp but with English names, so "EEE" yields text like "Mon" whatever
        // the device language.
        Locale locale = new Locale("en");
        DateFormat dateformat = new SimpleDateFormat(pattern, locale);
        String prefix;
        if(offset >= 0L)
            prefix = "GMT+";
        else
            prefix = "GMT";
        StringBuilder stringbuilder = new StringBuilder(prefix);
        dateformat.setTimeZone(TimeZone.getTimeZone(stringbuilder.append(formatGmtOffset(offset)).toString()));
        return dateformat.format(date);
    }

    public static float celsiusToFahrenheit(float celsius)
    {
        // Multiplies before dividing: 25 °C gives 45 + 32 = 77 °F.
        return (9.0F * celsius) / 5F + 32.0F;
    }

    public static double fahrenheitToCelsius(double fahrenheit)
    {
        // 212 °F gives 180 × 5 / 9 = 100 °C.
        return ((fahrenheit - 32D) * 5D) / 9D;
    }

    public static double millimetersToCentimeters(double millimeters)
    {
        return millimeters / 10D;
    }

    /**
     * 1 mm gives 0.0033 ft.
     */
    public static double millimetersToFeet(double millimeters)
    {
        return 0.0032808399D * millimeters;
    }

    public static double millimetersToInches(double millimeters)
    {
        // Divides by 25.4 mm to the inch, so 50.8 mm gives 2.
        return millimeters / 25.399999999999999D;
    }

    public static float metersPerSecondToKmh(float metersPerSecond)
    {
        // 18/5 is the 3.6 factor from m/s to km/h, so 10 m/s gives 36.
        return (18F * metersPerSecond) / 5F;
    }

    public static String degreesToCompass(double degrees)
    {
        String direction;
        // Eight 45° sectors, each centred on its direction. Bounds are strict, so 22.5 stays "N"
        // while 22.6 is "NE". Values above 337.5 and at or below 22.5, negatives included, all
        // give "N".
        if(degrees > 337.5D)
            direction = "N";
        else
        if(degrees > 292.5D)
            direction = "NW";
        else
        if(degrees > 247.5D)
            direction = "W";
        else
        if(degrees > 202.5D)
            direction = "SW";
        else
        if(degrees > 157.5D)
            direction = "S";
        else
        if(degrees > 112.5D)
            direction = "SE";
        else
        if(degrees > 67.5D)
            direction = "E";
        else
        if(degrees > 22.5D)
            direction = "NE";
        else
            direction = "N";
        return direction;
    }

    public static double hectopascalsToBar(double hectopascals)
    {
        // 1 bar is 1000 hPa, so 1013.25 hPa gives 1.01325.
        return hectopascals * 0.001D;
    }

    public static double hectopascalsToCmHg(double hectopascals)
    {
        // 1013.25 hPa gives about 76 cmHg.
        return hectopascals * 0.075006375499999997D;
    }

    public static double pressureToInchesHg(double hectopascals)
    {
        // 1013.25 hPa gives about 29.92 inHg.
        return hectopascals * 0.029529983071445D;
    }

    public static double pressureToHectopascals(double hectopascals)
    {
        // Returns the value unchanged, as hectopascals to hectopascals.
        return 1.0D * hectopascals;
    }

    public static double hectopascalsToMmHg(double hectopascals)
    {
        // 1013.25 hPa gives about 760 mmHg.
        return hectopascals * 0.75006375539999999D;
    }

    public static double hectopascalsToPsi(double hectopascals)
    {
        // 1013.25 hPa gives about 14.70 psi.
        return hectopascals * 0.014503773773D;
    }

    public static double dewPoint(double temperature, double humidity, boolean celsius)
    {
        // Fahrenheit input is turned into Celsius before the formula, and the result is converted
        // back at the end.
        if(!celsius)
            temperature = (temperature - 32D) / 1.8D;
        // Humidity is a percentage; dryness is its complement as a fraction, e.g. 60 % gives 0.4.
        double dryness = 1.0D - humidity * 0.01D;
        // At 100 % humidity dryness is 0, so every correction term vanishes and the dew point
        // equals the temperature, e.g. 20 °C.
        double result = temperature - (0.114D * temperature + 14.55D) * dryness - Math.pow((0.007D * temperature + 2.5D) * dryness, 3D) - Math.pow(dryness, 14D) * (temperature * 0.117D + 15.9D);
        if(!celsius)
            result = result * 1.8D + 32D;
        return result;
    }

    /**
     * The feels-like temperature (heat index) in °F for a temperature in °F and a humidity
     * percentage: Steadman's simple formula, and the Rothfusz regression from 80 °F up. For
     * example, 90 °F at 70 % gives about 106 °F, and 52.7 °F at 82 % about 51.5 °F.
     */
    public static double heatIndex(double f, double humidity)
    {
        double index = 0.5D * (f + 61D + (f - 68D) * 1.2D + humidity * 0.094D);
        // The branch tests the mean of the simple estimate and the input. For example, 90 °F at 70
        // % gives 91.99, a mean near 91, and so takes the regression.
        if((index + f) / 2D < 80D)
            return index;
        return -42.379D + 2.04901523D * f + 10.14333127D * humidity - 0.22475541D * f * humidity - 0.00683783D * f * f
                - 0.05481717D * humidity * humidity + 0.00122874D * f * f * humidity + 0.00085282D * f * humidity * humidity
                - 0.00000199D * f * f * humidity * humidity;
    }

    public static void setWeatherIcon(String iconCode, ImageView imageView)
    {
        int drawableId;
        if(iconCode.equalsIgnoreCase("01d"))
            drawableId = R.drawable.icon_sun_2;
        else
        if(iconCode.equalsIgnoreCase("01n"))
            drawableId = R.drawable.icon_moon_2;
        else
        if(iconCode.equalsIgnoreCase("02d"))
            drawableId = R.drawable.icon_sun_cloud_2;
        else
        if(iconCode.equalsIgnoreCase("02n"))
            drawableId = R.drawable.icon_moon_cloud_2;
        else
        if(iconCode.equalsIgnoreCase("03d") || iconCode.equalsIgnoreCase("03n") || iconCode.equalsIgnoreCase("04d") || iconCode.equalsIgnoreCase("04n"))
            drawableId = R.drawable.icon_clouds_2;
        else
        if(iconCode.equalsIgnoreCase("09d") || iconCode.equalsIgnoreCase("09n"))
            drawableId = R.drawable.icon_shower_rain_2;
        else
        if(iconCode.equalsIgnoreCase("10d"))
            drawableId = R.drawable.icon_rain_d_2;
        else
        if(iconCode.equalsIgnoreCase("10n"))
            drawableId = R.drawable.icon_rain_n_2;
        else
        if(iconCode.equalsIgnoreCase("11d"))
            drawableId = R.drawable.icon_thunderstorm_cloud_d_2;
        else
        if(iconCode.equalsIgnoreCase("11n"))
            drawableId = R.drawable.icon_thunderstorm_cloud_n_2;
        else
        if(iconCode.equalsIgnoreCase("13d") || iconCode.equalsIgnoreCase("13n"))
            drawableId = R.drawable.icon_snow_2;
        else
        if(iconCode.equalsIgnoreCase("50d") || iconCode.equalsIgnoreCase("50n"))
        {
            drawableId = R.drawable.icon_mist_2;
        } else
        {
            // An unmatched code returns without touching the view, so a reused view keeps its
            // previous image.
            return;
        }
        imageView.setImageResource(drawableId);
    }

    public static String beaufortDescription(AppCompatActivity activity, double speed)
    {
        String description = "";
        // Upper bounds are inclusive: 1.5 gives lightAir and 1.51 gives lightBreeze. Anything at
        // or below 0.2, negatives included, is calm.
        if(speed <= 0.20000000000000001D)
            description = activity.getString(R.string.calm);
        else
        if(speed > 0.20000000000000001D && speed <= 1.5D)
            description = activity.getString(R.string.lightAir);
        else
        if(speed > 1.5D && speed <= 3.2999999999999998D)
            description = activity.getString(R.string.lightBreeze);
        else
        if(speed > 3.2999999999999998D && speed <= 5.4000000000000004D)
            description = activity.getString(R.string.gentleBreeze);
        else
        if(speed > 5.4000000000000004D && speed <= 7.9000000000000004D)
            description = activity.getString(R.string.moderateBreeze);
        else
        if(speed > 7.9000000000000004D && speed <= 10.699999999999999D)
            description = activity.getString(R.string.freshBreeze);
        else
        if(speed > 10.699999999999999D && speed <= 13.800000000000001D)
            description = activity.getString(R.string.strongBreeze);
        else
        if(speed > 13.800000000000001D && speed <= 17.100000000000001D)
            description = activity.getString(R.string.moderateGale);
        else
        if(speed > 17.100000000000001D && speed <= 20.699999999999999D)
            description = activity.getString(R.string.freshGale);
        else
        if(speed > 20.699999999999999D && speed <= 24.399999999999999D)
            description = activity.getString(R.string.strongGale);
        else
        if(speed > 24.399999999999999D && speed <= 28.399999999999999D)
            description = activity.getString(R.string.strongStorm);
        else
        if(speed > 28.399999999999999D && speed <= 32.600000000000001D)
            description = activity.getString(R.string.violentStorm);
        else
        if(speed > 32.600000000000001D)
            description = activity.getString(R.string.hurricane);
        // NaN fails every comparison and comes back as the initial empty string.
        return description;
    }

    public static double round(double value)
    {
        // Math.round returns a long, widened here to double. Halves round up, so 2.5 gives 3.0 and
        // -2.5 gives -2.0.
        return Math.round(value);
    }

    public static boolean isLocationEnabled(Context context)
    {
        try
        {
            // Any non-zero location_mode counts as enabled. A missing setting is logged and
            // rethrown unchecked, so callers never get a false result for it.
            return Settings.Secure.getInt(context.getContentResolver(), "location_mode") != 0;
        }
        catch(Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
            throw new RuntimeException("This is a crash");
        }
    }

    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService("connectivity");
        // True only when an active network exists and reports itself both available and connected;
        // no active network gives false.
        return connectivitymanager.getActiveNetworkInfo() != null && connectivitymanager.getActiveNetworkInfo().isAvailable() && connectivitymanager.getActiveNetworkInfo().isConnected();
    }

    public static void showToast(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}

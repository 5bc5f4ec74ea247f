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

/**
 * Stateless helpers for unit conversion, time formatting and weather labels.
 */
public final class WeatherUtils
{
    // Formats an offset in seconds as "H:MM" for a GMT time zone id
    public static String formatGmtOffset(long offsetSeconds)
    {
        long seconds = offsetSeconds % 60L;
        // Integer division truncates toward zero, and the minute part is made positive. So 19800
        // gives "5:30", -12600 gives "-3:30", and leftover seconds are dropped.
        int minutes = (int) (offsetSeconds / 60L);
        StringBuilder stringbuilder = (new StringBuilder()).append(minutes / 60).append(":");
        int minuteOfHour = Math.abs(minutes % 60);
        return stringbuilder.append(minuteOfHour >= 10 ? String.valueOf(minuteOfHour) : "0" + minuteOfHour).toString();
    }

    /**
     * Splits on single spaces and upper-cases each word's first letter. Every word is followed by
     * a space, so the result ends with one.
     */
    public static String capitalizeWords(String s)
    {
        String words[] = s.split(" ");
        StringBuilder stringbuilder = new StringBuilder();
        for(String word : words)
        {
            stringbuilder.append(word.substring(0, 1).toUpperCase() + word.substring(1) + " ");
        }

        return stringbuilder.toString();
    }

    /**
     * The timestamp and offset are both in seconds. Negative offsets already carry a minus sign
     * from formatGmtOffset, so only non-negative ones need "GMT+". For example, 3600 becomes
     * "GMT+1:00". The pattern uses the default locale.
     */
    public static String formatTimestamp(long l, long offset, String s)
    {
        DateFormat dateformat = new SimpleDateFormat(s);
        StringBuilder stringbuilder;
        if(offset >= 0L)
            s = "GMT+";
        else
            s = "GMT";
        stringbuilder = new StringBuilder(s);
        dateformat.setTimeZone(TimeZone.getTimeZone(stringbuilder.append(formatGmtOffset(offset)).toString()));
        return dateformat.format(new Date(1000L * l));
    }

    /**
     * Same as formatTimestamp, but the English locale keeps day and month names in English on any
     * device.
     */
    public static String formatTimestampEn(long l, long offset, String s)
    {
        Date date = new Date(l * 1000L);
        Locale locale = new Locale("en");
        DateFormat dateformat = new SimpleDateFormat(s, locale);
        if(offset >= 0L)
            s = "GMT+";
        else
            s = "GMT";
        StringBuilder stringbuilder = new StringBuilder(s);
        dateformat.setTimeZone(TimeZone.getTimeZone(stringbuilder.append(formatGmtOffset(offset)).toString()));
        return dateformat.format(date);
    }

    /**
     * For example, 20 °C gives 68 °F.
     */
    public static float celsiusToFahrenheit(float f)
    {
        return (9.0F * f) / 5F + 32.0F;
    }

    public static double fahrenheitToCelsius(double d)
    {
        return ((d - 32D) * 5D) / 9D;
    }

    public static double millimetersToCentimeters(double d)
    {
        return d / 10D;
    }

    /**
     * Takes millimetres, as every caller passes rain and snow amounts: 1 mm gives 0.0033 ft.
     */
    public static double metersToFeet(double d)
    {
        return 0.0032808399D * d;
    }

    public static double millimetersToInches(double d)
    {
        return d / 25.399999999999999D;
    }

    /**
     * Multiplies by 3.6, so 10 m/s gives 36 km/h.
     */
    public static float metersPerSecondToKmh(float f)
    {
        return (18F * f) / 5F;
    }

    /**
     * Each bound is exclusive, so exactly 22.5 gives "N" and 22.6 gives "NE". Input is not
     * wrapped: negative values and values above 337.5, including those over 360, give "N".
     */
    public static String degreesToCompass(double d)
    {
        String s;
        if(d > 337.5D)
            s = "N";
        else
        if(d > 292.5D)
            s = "NW";
        else
        if(d > 247.5D)
            s = "W";
        else
        if(d > 202.5D)
            s = "SW";
        else
        if(d > 157.5D)
            s = "S";
        else
        if(d > 112.5D)
            s = "SE";
        else
        if(d > 67.5D)
            s = "E";
        else
        if(d > 22.5D)
            s = "NE";
        else
            s = "N";
        return s;
    }

    public static double metersToKilometers(double d)
    {
        return d * 0.001D;
    }

    /**
     * The factor is one tenth of the one in hectopascalsToMmHg.
     */
    public static double pressureToMmHgScaled(double d)
    {
        return d * 0.075006375499999997D;
    }

    public static double pressureToInchesHg(double d)
    {
        return d * 0.029529983071445D;
    }

    public static double pressureToHectopascals(double d)
    {
        return 1.0D * d;
    }

    public static double hectopascalsToMmHg(double d)
    {
        return d * 0.75006375539999999D;
    }

    public static double hectopascalsToPsi(double d)
    {
        return d * 0.014503773773D;
    }

    /**
     * The formula works in Celsius, so Fahrenheit input is converted in and the result converted
     * back. Humidity is a percentage. At 100% the dryness term is 0 and the input comes back
     * unchanged.
     */
    public static double feelsLikeTemperature(double d, double humidity, boolean celsius)
    {
        if(!celsius)
            d = (d - 32D) / 1.8D;
        double dryness = 1.0D - humidity * 0.01D;
        double result = d - (0.114D * d + 14.55D) * dryness - Math.pow((0.007D * d + 2.5D) * dryness, 3D) - Math.pow(dryness, 14D) * (d * 0.117D + 15.9D);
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
        if((index + f) / 2D < 80D)
            return index;
        return -42.379D + 2.04901523D * f + 10.14333127D * humidity - 0.22475541D * f * humidity - 0.00683783D * f * f
                - 0.05481717D * humidity * humidity + 0.00122874D * f * f * humidity + 0.00085282D * f * humidity * humidity
                - 0.00000199D * f * f * humidity * humidity;
    }

    /**
     * Matches icon codes case-insensitively. An unknown code returns without touching the image.
     */
    public static void setWeatherIcon(String s, ImageView imageview)
    {
        int i;
        if(s.equalsIgnoreCase("01d"))
            i = R.drawable.icon_sun_2;
        else
        if(s.equalsIgnoreCase("01n"))
            i = R.drawable.icon_moon_2;
        else
        if(s.equalsIgnoreCase("02d"))
            i = R.drawable.icon_sun_cloud_2;
        else
        if(s.equalsIgnoreCase("02n"))
            i = R.drawable.icon_moon_cloud_2;
        else
        if(s.equalsIgnoreCase("03d") || s.equalsIgnoreCase("03n") || s.equalsIgnoreCase("04d") || s.equalsIgnoreCase("04n"))
            i = R.drawable.icon_clouds_2;
        else
        if(s.equalsIgnoreCase("09d") || s.equalsIgnoreCase("09n"))
            i = R.drawable.icon_shower_rain_2;
        else
        if(s.equalsIgnoreCase("10d"))
            i = R.drawable.icon_rain_d_2;
        else
        if(s.equalsIgnoreCase("10n"))
            i = R.drawable.icon_rain_n_2;
        else
        if(s.equalsIgnoreCase("11d"))
            i = R.drawable.icon_thunderstorm_cloud_d_2;
        else
        if(s.equalsIgnoreCase("11n"))
            i = R.drawable.icon_thunderstorm_cloud_n_2;
        else
        if(s.equalsIgnoreCase("13d") || s.equalsIgnoreCase("13n"))
            i = R.drawable.icon_snow_2;
        else
        if(s.equalsIgnoreCase("50d") || s.equalsIgnoreCase("50n"))
        {
            i = R.drawable.icon_mist_2;
        } else
        {
            return;
        }
        imageview.setImageResource(i);
    }

    /**
     * Speed is in m/s. Each Beaufort band includes its upper bound, so 1.5 is light air and 1.51
     * is a light breeze. NaN matches no band and gives "".
     */
    public static String beaufortDescription(AppCompatActivity appcompatactivity, double d)
    {
        String s = "";
        if(d <= 0.20000000000000001D)
            s = appcompatactivity.getString(R.string.calm);
        else
        if(d > 0.20000000000000001D && d <= 1.5D)
            s = appcompatactivity.getString(R.string.lightAir);
        else
        if(d > 1.5D && d <= 3.2999999999999998D)
            s = appcompatactivity.getString(R.string.lightBreeze);
        else
        if(d > 3.2999999999999998D && d <= 5.4000000000000004D)
            s = appcompatactivity.getString(R.string.gentleBreeze);
        else
        if(d > 5.4000000000000004D && d <= 7.9000000000000004D)
            s = appcompatactivity.getString(R.string.moderateBreeze);
        else
        if(d > 7.9000000000000004D && d <= 10.699999999999999D)
            s = appcompatactivity.getString(R.string.freshBreeze);
        else
        if(d > 10.699999999999999D && d <= 13.800000000000001D)
            s = appcompatactivity.getString(R.string.strongBreeze);
        else
        if(d > 13.800000000000001D && d <= 17.100000000000001D)
            s = appcompatactivity.getString(R.string.moderateGale);
        else
        if(d > 17.100000000000001D && d <= 20.699999999999999D)
            s = appcompatactivity.getString(R.string.freshGale);
        else
        if(d > 20.699999999999999D && d <= 24.399999999999999D)
            s = appcompatactivity.getString(R.string.strongGale);
        else
        if(d > 24.399999999999999D && d <= 28.399999999999999D)
            s = appcompatactivity.getString(R.string.strongStorm);
        else
        if(d > 28.399999999999999D && d <= 32.600000000000001D)
            s = appcompatactivity.getString(R.string.violentStorm);
        else
        if(d > 32.600000000000001D)
            s = appcompatactivity.getString(R.string.hurricane);
        return s;
    }

    public static double round(double d)
    {
        return Math.round(d);
    }

    public static boolean isLocationEnabled(Context context)
    {
        try
        {
            // Any non-zero location mode counts as enabled.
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
        // True only when an active network exists and reports itself both available and connected.
        ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService("connectivity");
        return connectivitymanager.getActiveNetworkInfo() != null && connectivitymanager.getActiveNetworkInfo().isAvailable() && connectivitymanager.getActiveNetworkInfo().isConnected();
    }

    public static void showToast(Context context, String s)
    {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context, s, 0).show();
    }

}

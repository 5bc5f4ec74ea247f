package com.weather.live.forecast.today;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callbacks.ActivityCallback;
import com.weather.live.forecast.today.common.SunView;
import com.weather.live.forecast.today.searchview.MaterialSearchView;
import http.HttpCallback;
import http.HttpResponse;
import transport.HttpCall;
import app.weather.ui.ForecastItem;
import app.weather.ui.HourlyBottomSheet;
import app.weather.ui.NoOpDismissListener;
import app.weather.ui.WeatherUtils;
import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, ActivityCallback {

    public static String language = "", cachedCity, cachedIcon, cachedUnits, cachedLanguage, cachedPressure, adminAreaText;

    public TextView locationText;
    public ImageView headerIcon;
    public ImageView actionIcon;
    public long lastActionTime;
    public LinearLayout currentSection;
    public LinearLayout hourlySection;
    public LinearLayout dailySection;
    public LinearLayout detailsSection;
    public LinearLayout sunSection;
    public MaterialSearchView searchView;
    public SunView sunView;
    public SwipeRefreshLayout swipeRefreshLayout;

    public final String apiKey;
    public String cityIds = "";

    /**
     * Hourly lists opened by tapping upcoming-day rows 0 to 5, in field order.
     * UpcomingDayViewHolder.onClick picks them by position.
     */
    public final ArrayList<ForecastItem> dayZeroForecasts = new ArrayList<>();
    public final ArrayList<ForecastItem> dailyItems = new ArrayList<>();
    public final ArrayList<ForecastItem> dayTwoForecasts = new ArrayList<>();
    public final ArrayList<ForecastItem> alertItems = new ArrayList<>();
    public final ArrayList<ForecastItem> airQualityItems = new ArrayList<>();
    public final ArrayList<ForecastItem> dayFiveForecasts = new ArrayList<>();

    /**
     * Afternoon and night temperatures for upcoming-day rows 0 to 5, read by row position in
     * UpcomingDaysAdapter. They start at 0 until set.
     */
    public int dayZeroTempAfternoon = 0;
    public int dayZeroTempNight = 0;
    public int dayOneTempAfternoon = 0;
    public int dayOneTempNight = 0;
    public int dayTwoTempAfternoon = 0;
    public int dayTwoTempNight = 0;
    public int dayThreeTempAfternoon = 0;
    public int dayThreeTempNight = 0;
    public int dayFourTempAfternoon = 0;
    public int dayFourTempNight = 0;
    public int dayFiveTempAfternoon = 0;
    public int dayFiveTempNight = 0;

    /**
     * Binds one row per entry of days. Date and day name are formatted with each item's own
     * timezone offset, so they follow the forecast location rather than the device zone.
     */
    public final class UpcomingDaysAdapter extends RecyclerView.Adapter {

        public final Activity activity;
        public final LayoutInflater inflater;
        public final ArrayList<ForecastItem> days;

        public UpcomingDaysAdapter(MainActivity activity, ArrayList<ForecastItem> days) {
            this.activity = activity;
            this.days = days;
            this.inflater = LayoutInflater.from(this.activity);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View inflate = this.inflater.inflate(R.layout.upcoming_days_model, viewGroup, false);
            return new UpcomingDayViewHolder(inflate, activity);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            UpcomingDayViewHolder upcomingDayViewHolder = (UpcomingDayViewHolder) holder;
            upcomingDayViewHolder.dayText.setText(WeatherUtils.formatTimestamp(Long.valueOf(days.get(position).timestamp), Long.valueOf(days.get(position).timezone), "EEE"));
            String date = WeatherUtils.formatTimestamp(Long.valueOf(days.get(position).timestamp), Long.valueOf(days.get(position).timezone), "MM/d");
            upcomingDayViewHolder.dateText.setText(date);
            String localDate = upcomingDayViewHolder.dayText.getText().toString();
            String currentLanguage = language;
            WeatherUtils.setWeatherIcon(days.get(position).icon, upcomingDayViewHolder.weatherIcon);
            String clouds = days.get(position).clouds + "%";
            upcomingDayViewHolder.cloudsText.setText(clouds);
            String humidity = days.get(position).humidity + "%";
            upcomingDayViewHolder.humidityText.setText(humidity);

            // Read on every bind, so a changed unit shows on the next rebind without rebuilding
            // the adapter. Anything but "F" in any case, including a missing key, gives "C".
            String unit = MainActivity.this.getSharedPreferences("Info", MODE_PRIVATE).getString("UnitTemp", "");
            if (unit.equalsIgnoreCase("F")) {
                unit = "F";
            } else {
                unit = "C";
            }

            // Temperatures come from the per-day fields, not from the list items, and are printed
            // as stored; only the suffix follows the unit setting. Rows above 5 set neither text,
            // so a recycled holder keeps the values of the row it last showed.
            if (position == 0) {
                String upAfternoon = MainActivity.this.dayZeroTempAfternoon + "\u00B0" + unit;
                upcomingDayViewHolder.tempUpText.setText(upAfternoon);
                String downNight = MainActivity.this.dayZeroTempNight + "\u00B0" + unit;
                upcomingDayViewHolder.tempDownText.setText(downNight);
            } else if (position == 1) {
                String upAfternoon = MainActivity.this.dayOneTempAfternoon + "\u00B0" + unit;
                upcomingDayViewHolder.tempUpText.setText(upAfternoon);
                String downNight = MainActivity.this.dayOneTempNight + "\u00B0" + unit;
                upcomingDayViewHolder.tempDownText.setText(downNight);
            } else if (position == 2) {
                String upAfternoon = MainActivity.this.dayTwoTempAfternoon + "\u00B0" + unit;
                upcomingDayViewHolder.tempUpText.setText(upAfternoon);
                String downNight = MainActivity.this.dayTwoTempNight + "\u00B0" + unit;
                upcomingDayViewHolder.tempDownText.setText(downNight);
            } else if (position == 3) {
                String upAfternoon = MainActivity.this.dayThreeTempAfternoon + "\u00B0" + unit;
                upcomingDayViewHolder.tempUpText.setText(upAfternoon);
                String downNight = MainActivity.this.dayThreeTempNight + "\u00B0" + unit;
                upcomingDayViewHolder.tempDownText.setText(downNight);
            } else if (position == 4) {
                String upAfternoon = MainActivity.this.dayFourTempAfternoon + "\u00B0" + unit;
                upcomingDayViewHolder.tempUpText.setText(upAfternoon);
                String downNight = MainActivity.this.dayFourTempNight + "\u00B0" + unit;
                upcomingDayViewHolder.tempDownText.setText(downNight);
            } else if (position == 5) {
                String upAfternoon = MainActivity.this.dayFiveTempAfternoon + "\u00B0" + unit;
                upcomingDayViewHolder.tempUpText.setText(upAfternoon);
                String downNight = MainActivity.this.dayFiveTempNight + "\u00B0" + unit;
                upcomingDayViewHolder.tempDownText.setText(downNight);
            }
        }

        @Override
        public int getItemCount() {
            return days.size();
        }

        public final class UpcomingDayViewHolder extends RecyclerView.ViewHolder

                implements View.OnClickListener {

            public final TextView cloudsText;
            public final TextView humidityText;
            public final TextView dateText;
            public final TextView dayText;
            public final TextView tempUpText;
            public final TextView tempDownText;
            public final Activity activity;
            public final ImageView weatherIcon;


            public UpcomingDayViewHolder(View itemView, Activity activity) {
                super(itemView);
                this.activity = activity;
                cloudsText = itemView.findViewById(R.id.tvClouds);
                humidityText = itemView.findViewById(R.id.tvHumidity);
                dateText = itemView.findViewById(R.id.tvDate);
                dayText = itemView.findViewById(R.id.tvDay);
                tempUpText = itemView.findViewById(R.id.tvTempUp);
                tempDownText = itemView.findViewById(R.id.tvTempDown);
                weatherIcon = itemView.findViewById(R.id.ivWeatherIcon);
                ImageView ivIconUp = itemView.findViewById(R.id.ivIconUp);
                ImageView ivIconDown = itemView.findViewById(R.id.ivIconDown);
                LinearLayout llArrow = itemView.findViewById(R.id.llArrow);
                ImageView ivArrow = itemView.findViewById(R.id.ivArrow);
                ImageView ivClouds = itemView.findViewById(R.id.ivClouds);

                // The arrow and up/down icons are tinted white once per holder. Recycling keeps
                // the tint.
                ivArrow.setColorFilter(Color.parseColor("#FFFFFF"));
                ivIconDown.setColorFilter(Color.parseColor("#FFFFFF"));
                ivIconUp.setColorFilter(Color.parseColor("#FFFFFF"));

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int pos = getAdapterPosition();
                ArrayList<ForecastItem> item = new ArrayList<>();

                // Each row opens a fixed list, in this order: dayZeroForecasts, dailyItems,
                // dayTwoForecasts, alertItems, airQualityItems, dayFiveForecasts. Any other
                // position, including the -1 that getAdapterPosition gives for a detached holder,
                // opens the sheet with a new empty list.
                if (pos == 0) {
                    item = MainActivity.this.dayZeroForecasts;
                } else if (pos == 1) {
                    item = MainActivity.this.dailyItems;
                } else if (pos == 2) {
                    item = MainActivity.this.dayTwoForecasts;
                } else if (pos == 3) {
                    item = MainActivity.this.alertItems;
                } else if (pos == 4) {
                    item = MainActivity.this.airQualityItems;
                } else if (pos == 5) {
                    item = MainActivity.this.dayFiveForecasts;
                }

                // The sheet gets the list itself, so changes to the same list later are seen by a
                // sheet that is still open.
                HourlyBottomSheet upcomingDayBottomSheet = new HourlyBottomSheet(activity, item);
                upcomingDayBottomSheet.setCanceledOnTouchOutside(true);
                upcomingDayBottomSheet.setOnDismissListener(NoOpDismissListener.INSTANCE);
                upcomingDayBottomSheet.show();
            }

        }
    }

    /**
     * Binds one row per forecast hour. Unit and time-format settings are re-read on each bind, so
     * changes show on the next rebind.
     */
    public final class HourlyAdapter extends RecyclerView.Adapter {

        public final Context context;
        public final LayoutInflater inflater;
        public final ArrayList<ForecastItem> hours;

        public HourlyAdapter(MainActivity context, ArrayList<ForecastItem> hours) {
            this.context = context;
            this.hours = hours;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View inflate = this.inflater.inflate(R.layout.rv_hourly_model, viewGroup, false);
            return new HourlyViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            HourlyViewHolder hourlyViewHolder = (HourlyViewHolder) holder;

            SharedPreferences settings = MainActivity.this.getSharedPreferences("Info", MODE_PRIVATE);
            // Only the value "12" selects the 12-hour clock. Anything else, including a missing
            // key, uses 24-hour time.
            String time = settings.getString("TimeFormat", "").equalsIgnoreCase("12") ? "hh:mm a" : "HH:mm";
            hourlyViewHolder.timeText.setText(WeatherUtils.formatTimestamp(Long.valueOf(hours.get(position).timestamp), Long.valueOf(hours.get(position).timezone), time));

            // Matching ignores case. A value outside this set sets no text, so the view keeps the
            // condition from its previous bind. A null main throws NullPointerException.
            if (hours.get(position).condition.equalsIgnoreCase("Thunderstorm")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.thunderstorm));
            } else if (hours.get(position).condition.equalsIgnoreCase("Drizzle")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.drizzle));
            } else if (hours.get(position).condition.equalsIgnoreCase("Rain")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.rain));
            } else if (hours.get(position).condition.equalsIgnoreCase("Snow")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.snow));
            } else if (hours.get(position).condition.equalsIgnoreCase("Mist")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.mist));
            } else if (hours.get(position).condition.equalsIgnoreCase("Smoke")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.smoke));
            } else if (hours.get(position).condition.equalsIgnoreCase("Haze")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.haze));
            } else if (hours.get(position).condition.equalsIgnoreCase("Dust")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.dust));
            } else if (hours.get(position).condition.equalsIgnoreCase("Fog")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.fog));
            } else if (hours.get(position).condition.equalsIgnoreCase("Sand")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.sand));
            } else if (hours.get(position).condition.equalsIgnoreCase("Ash")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.ash));
            } else if (hours.get(position).condition.equalsIgnoreCase("Squall")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.squall));
            } else if (hours.get(position).condition.equalsIgnoreCase("Tornado")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.tornado));
            } else if (hours.get(position).condition.equalsIgnoreCase("Clear")) {
                hourlyViewHolder.conditionText.setText(MainActivity.this.getString(R.string.clear));
            } else if (hours.get(position).condition.equalsIgnoreCase("Clouds")) {
                hourlyViewHolder.conditionText.setText(context.getString(R.string.clouds));
            }

            WeatherUtils.setWeatherIcon(hours.get(position).icon, hourlyViewHolder.weatherIcon);

            String clouds = hours.get(position).clouds + "%";
            hourlyViewHolder.cloudsText.setText(clouds);

            // The stored temperature is taken as Celsius. It is converted only when UnitTemp is
            // "F" in any case. A missing key reads as "" and shows Celsius.
            String unitTemp = settings.getString("UnitTemp", "");
            String temp = hours.get(position).temperature;
            String unit;
            if (unitTemp.equalsIgnoreCase("F")) {
                unit = "F";
                temp = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.parseFloat(temp)));
            } else {
                unit = "C";
            }
            // Math.round rounds half up on a double and returns a long, cast back to int. For
            // example, "21.5" gives 22°C and "-0.5" gives 0°C. A null or non-numeric temp string
            // throws here or in parseFloat above.
            temp = (int) (Math.round(Double.parseDouble(temp))) + "\u00B0" + unit;
            hourlyViewHolder.tempText.setText(temp);

            String humidity = hours.get(position).humidity + "%";
            hourlyViewHolder.humidityText.setText(humidity);

            // Wind is stored in m/s. "kh" and "mh" convert and keep one decimal. Any other value,
            // including a missing key, shows the raw string, for example "3.6 m/s".
            String WindUnit = settings.getString("UnitWind", "");
            String wind;
            String unitWind;
            if (WindUnit.equalsIgnoreCase("kh")) {
                unitWind = " km/h";
                // String.format uses the default locale, so the decimal separator may be a comma.
                wind = String.format("%.1f", WeatherUtils.metersPerSecondToKmh(Float.parseFloat(hours.get(position).windSpeed)));
            } else if (WindUnit.equalsIgnoreCase("mh")) {
                unitWind = " mph";
                double windValue = Double.valueOf(hours.get(position).windSpeed);
                // m/s to mph
                wind = String.format("%.1f", windValue * 2.2369363);
            } else {
                unitWind = " m/s";
                wind = hours.get(position).windSpeed;
            }
            wind = wind + unitWind;
            hourlyViewHolder.windText.setText(wind);

        }

        @Override
        public int getItemCount() {
            return hours.size();
        }

        public final class HourlyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public final TextView cloudsText;
            public final TextView timeText;
            public final TextView conditionText;
            public final ImageView weatherIcon;
            public final TextView tempText;
            public final TextView humidityText;
            public final TextView windText;

            public HourlyViewHolder(View itemView) {
                super(itemView);
                cloudsText = itemView.findViewById(R.id.tvClouds);
                timeText = itemView.findViewById(R.id.tvTime);
                conditionText = itemView.findViewById(R.id.tvWeatherCondition);
                weatherIcon = itemView.findViewById(R.id.ivWeatherIcon);
                tempText = itemView.findViewById(R.id.tvTemp);
                ImageView ivCloudIcon = itemView.findViewById(R.id.ivCloudIcon);
                ImageView ivWind = itemView.findViewById(R.id.ivWind);
                humidityText = itemView.findViewById(R.id.tvHumidity);
                windText = itemView.findViewById(R.id.tvWind);

                ivWind.setColorFilter(Color.parseColor("#FFFFFF"));

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

            }
        }
    }

    /**
     * Handles the city lookup request. Both outcomes hand their work to the UI thread with
     * runOnUiThread, so views are only touched there.
     */
    public final class CitiesCallback implements HttpCallback {

        public final ArrayList forcast;

        public CitiesCallback(ArrayList forcasts) {
            this.forcast = forcasts;
        }

        @Override
        public void onFailure(HttpCall call, IOException e) {
            // The call is cancelled before the error toast is posted.
            call.cancel();
            Runnable mMyRunnable = new MainNetworkErrorToast(this);
            runOnUiThread(mMyRunnable);
        }

        @Override
        public void onResponse(HttpResponse response) throws IOException {
            // The body is read as text on the callback's thread, before the switch. The UI thread
            // then only parses a string. An IOException from reading goes to the caller, and
            // nothing is posted.
            String mMessage = response.body.string();
            Runnable mMyRunnable = new GeoSuggestionParseTask(this, mMessage, forcast);
            runOnUiThread(mMyRunnable);
        }
    }
}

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
import app.weather.ui.ForecastItem;
import app.weather.ui.HourlyBottomSheet;
import app.weather.ui.NoOpDismissListener;
import app.weather.ui.WeatherUtils;
import java.io.IOException;
import java.util.ArrayList;

// Holds the forecast response callback and the two list adapters, with their view
// holders, that fill the daily and hourly forecast lists on screen.
public class UpComingDayActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance of this activity.
     */
    public static String cachedCity = "";
    public ImageView locationIcon, weatherIcon;
    public TextView titleText;
    public LinearLayout contentContainer, cityLayout, alertLayout, rainLayout, snowLayout;
    public String cityId = "";

    /**
     * One hourly list per daily row: position N of the daily list opens dayNForecasts.
     */
    public final ArrayList<ForecastItem> day0Forecasts = new ArrayList<>(), day1Forecasts = new ArrayList<>(), day2Forecasts = new ArrayList<>(),
            day3Forecasts = new ArrayList<>(), day4Forecasts = new ArrayList<>(), day5Forecasts = new ArrayList<>();
    /**
     * High and low per daily row, read by DailyAdapter by position 0 to 5.
     */
    public int day0TempUp = 0, day0TempDown = 0, day1TempUp = 0, day1TempDown = 0, day2TempUp = 0, day2TempDown = 0, day3TempUp = 0,
            day3TempDown = 0, day4TempUp = 0, day4TempDown = 0, day5TempUp = 0, day5TempDown = 0;
    public long timeZoneOffset;

    /**
     * Network callback that carries the daily list and a second list through to the parser.
     */
    public final class ForecastCallback2 implements ij.e_2 {
        public final ArrayList dailyItems;
        public final ArrayList extraItems;

        public ForecastCallback2(ArrayList dailyItems, ArrayList extraItems) {
            this.dailyItems = dailyItems;
            this.extraItems = extraItems;
        }

        @Override
        public final void a(mj.e_2 call, IOException ignored) {
            // The call is cancelled before the failure handler is posted, and the handler runs on
            // the UI thread because it may touch views.
            call.cancel();
            UpComingDayActivity.this.runOnUiThread(new LocationsFailureHandler(this));
        }

        @Override
        public final void b(ij.b0_2 response) throws IOException {
            String responseJson = response.i.d();
            // Parsing is posted to the UI thread, and the two lists given at construction go with
            // it.
            UpComingDayActivity.this.runOnUiThread(new ForecastResponseParser(this, responseJson, this.dailyItems, extraItems));
        }
    }
    /**
     * Hourly rows: time, condition, icon, clouds, temperature, humidity and wind, each converted
     * to the units in the "Info" preferences.
     */
    public final class HourlyAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;
        public final Context context;
        public final ArrayList<ForecastItem> items;

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int itemIndex) {
            HourlyViewHolder holder = (HourlyViewHolder) viewHolder;
            Context outerContext = UpComingDayActivity.this;
            // Preferences are read on every bind, so a unit or time-format change shows up the
            // next time a row is bound. Mode 0 is MODE_PRIVATE.
            SharedPreferences sharedPreferences = outerContext.getSharedPreferences("Info", 0);
            String timeFormat = sharedPreferences.getString("TimeFormat", "");
            // Only "12" gives the 12-hour pattern, so 14:05 shows as "02:05 PM"; any other value,
            // including the empty default, shows "14:05".
            timeFormat = timeFormat.equalsIgnoreCase("12") ? "hh:mm a" : "HH:mm";
            holder.timeText.setText(WeatherUtils.formatTimestamp(Long.valueOf(this.items.get(itemIndex).timestamp), Long.valueOf(this.items.get(itemIndex).timezone), timeFormat));
            // Conditions are matched case-insensitively against fixed names; a condition not
            // listed leaves the text view unchanged, and a null condition throws.
            if (this.items.get(itemIndex).condition.equalsIgnoreCase("Thunderstorm"))
                holder.conditionText.setText(outerContext.getString(R.string.thunderstorm));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Drizzle"))
                holder.conditionText.setText(outerContext.getString(R.string.drizzle));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Rain"))
                holder.conditionText.setText(outerContext.getString(R.string.rain));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Snow"))
                holder.conditionText.setText(outerContext.getString(R.string.snow));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Mist"))
                holder.conditionText.setText(outerContext.getString(R.string.mist));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Smoke"))
                holder.conditionText.setText(outerContext.getString(R.string.smoke));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Haze"))
                holder.conditionText.setText(outerContext.getString(R.string.haze));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Dust"))
                holder.conditionText.setText(outerContext.getString(R.string.dust));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Fog"))
                holder.conditionText.setText(outerContext.getString(R.string.fog));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Sand"))
                holder.conditionText.setText(outerContext.getString(R.string.sand));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Ash"))
                holder.conditionText.setText(outerContext.getString(R.string.ash));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Squall"))
                holder.conditionText.setText(outerContext.getString(R.string.squall));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Tornado"))
                holder.conditionText.setText(outerContext.getString(R.string.tornado));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Clear"))
                holder.conditionText.setText(outerContext.getString(R.string.clear));
            else if (this.items.get(itemIndex).condition.equalsIgnoreCase("Clouds"))
                holder.conditionText.setText(context.getString(R.string.clouds));
            WeatherUtils.setWeatherIcon(this.items.get(itemIndex).icon, holder.weatherIcon);
            holder.cloudsText.setText(this.items.get(itemIndex).clouds + "%");
            String temperatureUnit = sharedPreferences.getString("UnitTemp", "");
            String temperatureValue = this.items.get(itemIndex).temperature;
            String temperatureSymbol = "C";
            // The stored temp is treated as Celsius and converted only for "F"; any other or empty
            // preference shows it unchanged with a "C" symbol. A non-numeric temp throws
            // NumberFormatException in either branch.
            if (temperatureUnit.equalsIgnoreCase("F")) {
                temperatureSymbol = "F";
                float celsius = Float.valueOf(temperatureValue);
                temperatureValue = String.valueOf(WeatherUtils.celsiusToFahrenheit(celsius));
            }
            // Math.round rounds half up, so 21.5 shows as 22 and -0.5 as 0; the long result is
            // cast to int.
            int temperature = (int) Math.round(Double.parseDouble(temperatureValue));
            holder.tempText.setText(temperature + "°" + temperatureSymbol);
            holder.humidityText.setText(this.items.get(itemIndex).humidity + "%");
            String windSpeed = sharedPreferences.getString("UnitWind", "");
            String windSpeedValue = this.items.get(itemIndex).windSpeed;
            String unit;
            // Units are matched case-insensitively; anything other than "kh" or "mh", including
            // the empty default, shows the stored value as m/s, unrounded.
            if (windSpeed.equalsIgnoreCase("kh")) {
                unit = "km/h";
                float windSpeedAsFloat = Float.parseFloat(windSpeedValue);
                windSpeedValue = String.format("%.1f", WeatherUtils.metersPerSecondToKmh(windSpeedAsFloat));
            } else if (windSpeed.equalsIgnoreCase("mh")) {
                unit = "mph";
                double windSpeedAsDouble = Double.valueOf(windSpeedValue);
                // 2.2369363 converts m/s to mph, so 5 m/s shows as "11.2 mph". String.format uses
                // the default locale, so the decimal separator may be a comma.
                windSpeedValue = String.format("%.1f", 2.2369363 * windSpeedAsDouble);
            } else
                unit = "m/s";
            holder.windText.setText(windSpeedValue + " " + unit);
        }
        /**
         * The list is kept by reference, so the caller changing it must notify the adapter.
         */
        public HourlyAdapter(UpComingDayActivity upComingDayActivity, ArrayList<ForecastItem> data) {
            this.items = data;
            this.context = upComingDayActivity;
            this.inflater = LayoutInflater.from(upComingDayActivity);
        }

        @Override
        public final int getItemCount() {
            return this.items.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView, int itemType) {
            View view = this.inflater.inflate(R.layout.rv_hourly_model, parentView, false);
            return new HourlyViewHolder(view);
        }

        public final class HourlyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView cloudsText, timeText, humidityText, windText, tempText, conditionText;
            public final ImageView weatherIcon;

            public HourlyViewHolder(View itemView) {
                super(itemView);
                cloudsText = itemView.findViewById(R.id.tvClouds);
                timeText = itemView.findViewById(R.id.tvTime);
                conditionText = itemView.findViewById(R.id.tvWeatherCondition);
                weatherIcon = itemView.findViewById(R.id.ivWeatherIcon);
                tempText = itemView.findViewById(R.id.tvTemp);
                ImageView iCloudIcon = itemView.findViewById(R.id.ivCloudIcon);
                ImageView iWind = itemView.findViewById(R.id.ivWind);
                humidityText = itemView.findViewById(R.id.tvHumidity);
                windText = itemView.findViewById(R.id.tvWind);
                // Tints the wind icon white; the cloud icon keeps its own color.
                iWind.setColorFilter(Color.parseColor("#FFFFFF"));
                itemView.setOnClickListener(this);
            }

            @Override
            public final void onClick(View view) {
            }
        }
    }
    /**
     * Daily rows, one per forecast day; tapping a row opens that day's hourly forecast.
     */
    public final class DailyAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;
        public final Activity activity;
        public final ArrayList<ForecastItem> items;

        /**
         * The list is kept by reference; the activity also becomes the host of the bottom sheet
         * that each holder opens.
         */
        public DailyAdapter(UpComingDayActivity context, ArrayList<ForecastItem> list) {
            this.activity = context;
            this.items = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public final int getItemCount() {
            return this.items.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView, int itemType) {
            View view = this.inflater.inflate(R.layout.upcoming_days_model, parentView, false);
            return new DailyViewHolder(view, this.activity);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int itemIndex) {
            DailyViewHolder holder = (DailyViewHolder) viewHolder;
            TextView dayText = holder.dayText;
            String dateFormat = "EEE";
            // Weekday ("EEE", e.g. "Mon") and date ("MM/d", e.g. "03/7") are formatted from the
            // same timestamp and offset.
            Long l1 = Long.valueOf(this.items.get(itemIndex).timestamp);
            long dateTimestamp = l1;
            Long l2 = Long.valueOf(this.items.get(itemIndex).timezone);
            long timeZoneOffset = l2;
            String day = WeatherUtils.formatTimestamp(dateTimestamp, timeZoneOffset, dateFormat);
            dayText.setText(day);
            dateFormat = "MM/d";
            l1 = Long.valueOf(this.items.get(itemIndex).timestamp);
            dateTimestamp = l1;
            l2 = Long.valueOf(this.items.get(itemIndex).timezone);
            timeZoneOffset = l2;
            String dateDisplay = WeatherUtils.formatTimestamp(dateTimestamp, timeZoneOffset, dateFormat);
            holder.dateText.setText(dateDisplay);
            String currentDayText = holder.dayText.getText().toString();
            String currentCity = UpComingDayActivity.cachedCity;
            WeatherUtils.setWeatherIcon(this.items.get(itemIndex).icon, holder.weatherIcon);
            holder.cloudsText.setText(this.items.get(itemIndex).clouds + "%");
            holder.humidityText.setText(this.items.get(itemIndex).humidity + "%");
            UpComingDayActivity upComingDayActivity = UpComingDayActivity.this;
            SharedPreferences sharedPreferences = upComingDayActivity.getSharedPreferences("Info", 0);
            String temperatureUnit = sharedPreferences.getString("UnitTemp", "");
            // Only the symbol follows the unit preference; the dayN numbers are shown as stored,
            // with no conversion here.
            String tempUnitSymbol = temperatureUnit.equalsIgnoreCase("F") ? "F" : "C";
            // High and low come from the activity's per-day fields, not from the item, and only
            // positions 0 through 5 are written; a row at any other position keeps whatever text
            // its holder already had.
            if (itemIndex == 0) {
                holder.tempUpText.setText(upComingDayActivity.day0TempUp + "°" + tempUnitSymbol);
                holder.tempDownText.setText(upComingDayActivity.day0TempDown + "°" + tempUnitSymbol);
            } else if (itemIndex == 1) {
                holder.tempUpText.setText(upComingDayActivity.day1TempUp + "°" + tempUnitSymbol);
                holder.tempDownText.setText(upComingDayActivity.day1TempDown + "°" + tempUnitSymbol);
            } else if (itemIndex == 2) {
                holder.tempUpText.setText(upComingDayActivity.day2TempUp + "°" + tempUnitSymbol);
                holder.tempDownText.setText(upComingDayActivity.day2TempDown + "°" + tempUnitSymbol);
            } else if (itemIndex == 3) {
                holder.tempUpText.setText(upComingDayActivity.day3TempUp + "°" + tempUnitSymbol);
                holder.tempDownText.setText(upComingDayActivity.day3TempDown + "°" + tempUnitSymbol);
            } else if (itemIndex == 4) {
                holder.tempUpText.setText(upComingDayActivity.day4TempUp + "°" + tempUnitSymbol);
                holder.tempDownText.setText(upComingDayActivity.day4TempDown + "°" + tempUnitSymbol);
            } else if (itemIndex == 5) {
                holder.tempUpText.setText(upComingDayActivity.day5TempUp + "°" + tempUnitSymbol);
                holder.tempDownText.setText(upComingDayActivity.day5TempDown + "°" + tempUnitSymbol);
            }
        }
        public final class DailyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final Activity activity;
            public final TextView cloudsText, humidityText, dateText, dayText, tempUpText, tempDownText;
            public final ImageView weatherIcon;

            public DailyViewHolder(View v, Activity hostActivity) {
                super(v);
                this.activity = hostActivity;
                this.cloudsText = v.findViewById(R.id.tvClouds);
                this.humidityText = v.findViewById(R.id.tvHumidity);
                this.dateText = v.findViewById(R.id.tvDate);
                this.dayText = v.findViewById(R.id.tvDay);
                this.tempUpText = v.findViewById(R.id.tvTempUp);
                this.tempDownText = v.findViewById(R.id.tvTempDown);
                this.weatherIcon = v.findViewById(R.id.ivWeatherIcon);
                ImageView iIconUp = v.findViewById(R.id.ivIconUp);
                ImageView iIconDown = v.findViewById(R.id.ivIconDown);
                LinearLayout iLayoutArrow = v.findViewById(R.id.llArrow);
                ImageView iArrow = v.findViewById(R.id.ivArrow);
                ImageView iClouds = v.findViewById(R.id.ivClouds);
                // The arrow and the up and down icons are tinted white to match the row.
                iArrow.setColorFilter(Color.parseColor("#FFFFFF"));
                iIconDown.setColorFilter(Color.parseColor("#FFFFFF"));
                iIconUp.setColorFilter(Color.parseColor("#FFFFFF"));
                v.setOnClickListener(this);
            }

            // Opens the hourly forecast of the tapped day.
            @Override
            public final void onClick(View view) {
                int adapterPosition = getAdapterPosition();
                ArrayList<ForecastItem> items = new ArrayList<>();
                // getAdapterPosition() returns -1 while the row is not bound to a position, and
                // any position outside 0 to 5 also matches no branch, so the sheet then opens with
                // a new empty list.
                if (adapterPosition == 0) {
                    items = DailyAdapter.this.outerActivity().day0Forecasts;
                } else if (adapterPosition == 1) {
                    items = DailyAdapter.this.outerActivity().day1Forecasts;
                } else if (adapterPosition == 2) {
                    items = DailyAdapter.this.outerActivity().day2Forecasts;
                } else if (adapterPosition == 3) {
                    items = DailyAdapter.this.outerActivity().day3Forecasts;
                } else if (adapterPosition == 4) {
                    items = DailyAdapter.this.outerActivity().day4Forecasts;
                } else if (adapterPosition == 5) {
                    items = DailyAdapter.this.outerActivity().day5Forecasts;
                }
                HourlyBottomSheet hourlyBottomSheet = new HourlyBottomSheet(this.activity, items);
                // A touch outside the sheet dismisses it; the dismiss listener does nothing.
                hourlyBottomSheet.setCanceledOnTouchOutside(true);
                hourlyBottomSheet.setOnDismissListener(NoOpDismissListener.INSTANCE);
                hourlyBottomSheet.show();
            }
        }

        /**
         * Lets the view holder reach the activity's per-day lists.
         */
        final UpComingDayActivity outerActivity() {
            return UpComingDayActivity.this;
        }
    }
}

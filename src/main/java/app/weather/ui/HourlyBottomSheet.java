/*
 * Bottom sheet dialog that shows a horizontal, scrollable list of hourly forecasts for an
 * activity. The constructor stores the items and the activity, then builds the content at once. It
 * inflates the sheet layout, clears the background of the container holding it, and attaches an
 * HourlyAdapter to the RecyclerView. The adapter binds one forecast per row and reads the time,
 * temperature and wind unit choices from the "Info" shared preferences on each bind. It also
 * writes into a date TextView that sits outside the list.
 */
package app.weather.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.weather.live.forecast.today.R;

import java.util.ArrayList;

public final class HourlyBottomSheet extends BottomSheetDialog {
    public final Activity activity;

    /**
     * The constructor replaces this with the caller's list. The adapter keeps that same reference,
     * so later changes to the caller's list appear only after the adapter is told to refresh.
     */
    public ArrayList<ForecastItem> forecasts = new ArrayList<>();

    public HourlyBottomSheet(Activity activity, ArrayList<ForecastItem> forecasts) {
        super(activity);
        this.forecasts = forecasts;
        this.activity = activity;
        // This call comes last because the build hands activity and forecasts to the adapter; run
        // before these assignments, it would find them unset.
        create();
    }

    @Override
    public final void create() {
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        setContentView(sheetView);
        BottomSheetBehavior.from((View) sheetView.getParent());
        new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int state) {}

            @Override
            public void onSlide(View view, float offset) {}
        };

        ((CoordinatorLayout.LayoutParams) ((View) sheetView.getParent()).getLayoutParams()).getClass();
        ((View) sheetView.getParent()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((View) sheetView.getParent()).setBackgroundColor(Color.TRANSPARENT);
        // Both views come from the sheet layout; tvDate is a header outside the list that the
        // adapter keeps updating.
        final RecyclerView rvDays = sheetView.findViewById(R.id.rvDays);
        TextView tvDate = sheetView.findViewById(R.id.tvDate);
        // The layout is horizontal and not reversed, so the first item in forecasts appears at the
        // start edge.
        rvDays.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rvDays.setAdapter(new HourlyAdapter(activity, forecasts, tvDate));
    }

    /**
     * Holds the caller's list and the header view. It has no view types, so every row uses the
     * rv_hourly_model_bottomsheet layout.
     */
    public final class HourlyAdapter extends RecyclerView.Adapter<HourlyAdapter.HourlyViewHolder> {
        public final Context context;
        public final ArrayList<ForecastItem> forecasts;
        public final LayoutInflater inflater;
        public final TextView dateText;

        /**
         * Looks up each row's views once, at creation, so every later bind reuses them.
         */
        public final class HourlyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView cloudsText;
            public final ImageView iconView;
            public final TextView tempText;
            public final TextView humidityText;
            public final TextView windText;
            public final TextView timeText;
            public final TextView conditionText;

            public HourlyViewHolder(View view) {
                super(view);
                conditionText = view.findViewById(R.id.tvWeatherCondition);
                iconView = view.findViewById(R.id.ivWeatherIcon);
                timeText = view.findViewById(R.id.tvTime);
                tempText = view.findViewById(R.id.tvTemp);
                cloudsText = view.findViewById(R.id.tvClouds);
                ImageView cloudsIcon = view.findViewById(R.id.ivCloudIcon);
                ImageView windIcon = view.findViewById(R.id.ivWind);
                humidityText = view.findViewById(R.id.tvHumidity);
                windText = view.findViewById(R.id.tvWind);
                // Only the wind icon is tinted white; the cloud icon keeps its drawable colours.
                windIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

            }

        }

        public HourlyAdapter(Activity activity, ArrayList<ForecastItem> forecasts, TextView dateText) {
            this.context = activity;
            this.forecasts = forecasts;
            this.inflater = LayoutInflater.from(activity);
            this.dateText = dateText;
        }

        @Override
        public int getItemCount() {
            return forecasts.size();
        }

        @Override
        public HourlyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // passed so the row's layout parameters resolve.
            return new HourlyViewHolder(this.inflater.inflate(R.layout.rv_hourly_model_bottomsheet, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(HourlyViewHolder holder, int position) {
            // Preferences are read on every bind, so a unit change shows up as soon as rows are
            // rebound.
            SharedPreferences sharedPref = context.getSharedPreferences("Info", Context.MODE_PRIVATE);
            TextView textTime = holder.timeText;
            ArrayList<ForecastItem> list = forecasts;
            // Timestamps are epoch seconds and offsets are seconds from GMT, as formatTimestamp
            // expects.
            long timestamp = Long.valueOf(list.get(position).timestamp);
            // Only a stored "12", in any case, selects the 12-hour pattern with an AM/PM marker. A
            // missing or other value gives 24-hour time, e.g. 14:05 instead of 02:05 PM.
            String timeFormat = sharedPref.getString("TimeFormat", "").equalsIgnoreCase("12") ? "hh:mm a" : "HH:mm";
            textTime.setText(WeatherUtils.formatTimestamp(timestamp, Long.valueOf(list.get(position).timezone), timeFormat));
            String condition;
            // Matching ignores case and maps each known condition name to its localized string
            // resource.
            if (list.get(position).condition.equalsIgnoreCase("Thunderstorm")) {
                condition = context.getString(R.string.thunderstorm);
            } else if (list.get(position).condition.equalsIgnoreCase("Drizzle")) {
                condition = context.getString(R.string.drizzle);
            } else if (list.get(position).condition.equalsIgnoreCase("Rain")) {
                condition = context.getString(R.string.rain);
            } else if (list.get(position).condition.equalsIgnoreCase("Snow")) {
                condition = context.getString(R.string.snow);
            } else if (list.get(position).condition.equalsIgnoreCase("Mist")) {
                condition = context.getString(R.string.mist);
            } else if (list.get(position).condition.equalsIgnoreCase("Smoke")) {
                condition = context.getString(R.string.smoke);
            } else if (list.get(position).condition.equalsIgnoreCase("Haze")) {
                condition = context.getString(R.string.haze);
            } else if (list.get(position).condition.equalsIgnoreCase("Dust")) {
                condition = context.getString(R.string.dust);
            } else if (list.get(position).condition.equalsIgnoreCase("Fog")) {
                condition = context.getString(R.string.fog);
            } else if (list.get(position).condition.equalsIgnoreCase("Sand")) {
                condition = context.getString(R.string.sand);
            } else if (list.get(position).condition.equalsIgnoreCase("Ash")) {
                condition = context.getString(R.string.ash);
            } else if (list.get(position).condition.equalsIgnoreCase("Squall")) {
                condition = context.getString(R.string.squall);
            } else if (list.get(position).condition.equalsIgnoreCase("Tornado")) {
                condition = context.getString(R.string.tornado);
            } else if (list.get(position).condition.equalsIgnoreCase("Clear")) {
                condition = context.getString(R.string.clear);
            } else if (list.get(position).condition.equalsIgnoreCase("Clouds")) {
                condition = context.getString(R.string.clouds);
            } else {
                condition = null;
            }
            // An unknown condition leaves the previous text in place
            if (condition != null) {
                holder.conditionText.setText(condition);
            }
            // An unknown icon code leaves the recycled row's previous image in place.
            WeatherUtils.setWeatherIcon(list.get(position).icon, holder.iconView);
            String textClouds = list.get(position).clouds + "%";
            holder.cloudsText.setText(textClouds);
            String unit = sharedPref.getString("UnitTemp", "");
            // The stored temperature is a Celsius string; it is converted only when the unit
            // preference is "F", in any case.
            String value = list.get(position).temperature;
            if (unit.equalsIgnoreCase("F")) {
                unit = "F";
                value = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(value).floatValue()));
            } else {
                unit = "C";
            }
            // The value is rounded to the nearest whole degree: "21.4" shows 21°C, or with
            // Fahrenheit 70.52 and so 71°F.
            holder.tempText.setText((int) Math.round(Double.parseDouble(value)) + "°" + unit);
            // Every bind overwrites the shared header, so it shows the date of whichever row was
            // bound last, formatted in that item's own offset.
            dateText.setText(WeatherUtils.formatTimestamp(Long.valueOf(list.get(position).timestamp), Long.valueOf(list.get(position).timezone), "EEE, MMM d"));
            holder.humidityText.setText(list.get(position).humidity + "%");
            unit = sharedPref.getString("UnitWind", "");
            if (unit.equalsIgnoreCase("kh")) {
                // Wind speed is stored in m/s. "kh" multiplies it by 3.6 and "mh" by about 2.237,
                // both shown to one decimal, so "5" gives 18.0 km/h or 11.2 mph. Any other setting
                // shows the raw string.
                value = String.format("%.1f", Float.valueOf(WeatherUtils.metersPerSecondToKmh(Float.parseFloat(list.get(position).windSpeed))));
                unit = " km/h";
            } else if (unit.equalsIgnoreCase("mh")) {
                // String.format uses the default locale, so the decimal separator follows the
                // device language.
                value = String.format("%.1f", Double.valueOf(Double.valueOf(list.get(position).windSpeed).doubleValue() * 2.2369363d));
                unit = " mph";
            } else {
                value = list.get(position).windSpeed;
                unit = " m/s";
            }
            holder.windText.setText(value + unit);
        }
    }
}

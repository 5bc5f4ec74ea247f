/*
 * Binds each saved city's ForecastItem to one row: city name, rounded temperature with unit,
 * description and icon. The Celsius value in the item is converted for display only when the
 * "Info" preferences say "F". The adapter reads the caller's list on every bind, so the caller
 * must call the notify methods after changing it.
 */
package com.weather.live.forecast.today;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.weather.ui.ForecastItem;
import app.weather.ui.WeatherUtils;

/**
 * One row per saved city with its current weather: name, temperature in the chosen unit (items
 * keep Celsius), description and icon. The list is kept by reference.
 */
public final class WeatherListAdapter extends RecyclerView.Adapter<WeatherListAdapter.ViewHolder> {
    public final Context context;
    public final ArrayList<ForecastItem> items;

    public WeatherListAdapter(Context context, ArrayList<ForecastItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_cities_model, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes the shared list directly, so it must still match what the RecyclerView
        // was last told.
        ForecastItem item = items.get(position);
        holder.cityText.setText(item.city);
        String temperature = item.temperature;
        String unit = "C";
        // A missing "UnitTemp" preference reads as "", which is not "F", so Celsius is the
        // default; "f" also counts because the match ignores case.
        if (context.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("UnitTemp", "").equalsIgnoreCase("F")) {
            // The stored temperature must be a number string, or parseFloat throws while the row
            // is bound.
            temperature = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.parseFloat(temperature)));
            unit = "F";
        }
        // Rounds to a whole degree before adding the degree sign, so "21.6" shows as "22°C".
        holder.temperatureText.setText((int) Math.round(Double.parseDouble(temperature)) + "\u00B0" + unit);
        holder.descriptionText.setText(item.description);
        WeatherUtils.setWeatherIcon(item.icon, holder.weatherIcon);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView cityText;
        public final TextView temperatureText;
        public final TextView descriptionText;
        public final ImageView weatherIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            cityText = itemView.findViewById(R.id.tvCity);
            temperatureText = itemView.findViewById(R.id.tvTemp);
            descriptionText = itemView.findViewById(R.id.tvWeatherDescription);
            weatherIcon = itemView.findViewById(R.id.ivWeatherIcon);
        }
    }
}

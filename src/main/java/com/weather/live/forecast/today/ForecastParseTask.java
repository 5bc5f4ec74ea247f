/*
 * Turns one forecast body into the detail screen's hourly and daily views. Entries become
 * ForecastItem objects in the caller's list and are sorted by time. Each sorted entry is then
 * copied once and filed by comparing its formatted date with today's date and with six static day
 * labels, so those labels must be set before the bucketing loop runs. The copies feed the static
 * cachedDays list, a local todayHours list and the activity's dayHours0 to dayHours5 lists, whose
 * rounded temperatures set the per-day min and max. Finally the hourly adapter gets todayHours and
 * the daily adapter gets cachedDays.
 */
package com.weather.live.forecast.today;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.weather.ui.ForecastItem;
import app.weather.ui.ForecastTimeComparator;
import app.weather.ui.WeatherUtils;

/**
 * Parses a forecast response, caches it per city, splits the entries into today plus the six
 * following days, and fills the hourly and daily lists. forecastItems, dayLabels and the
 * activity's day lists are only appended to here, never cleared.
 */
public final class ForecastParseTask implements Runnable {
    /**
     * Supplies the LocationDetailActivity whose views, preferences, cityId and lists this task
     * reads and writes.
     */
    public final LocationDetailActivity.ForecastCallback handler;
    public final String responseBody;
    /**
     * This is the caller's list: entries are appended and then sorted in place, so any earlier
     * contents are sorted and bucketed along with the new ones.
     */
    public final ArrayList forecastItems;
    public final ArrayList dayLabels;

    public ForecastParseTask(LocationDetailActivity.ForecastCallback callback, String body, ArrayList items, ArrayList labels) {
        handler = callback;
        responseBody = body;
        forecastItems = items;
        dayLabels = labels;
    }

    @Override
    public final void run() {
        String responseBody = this.responseBody;
        ArrayList dayLabels = this.dayLabels;
        LocationDetailActivity.ForecastCallback handler = this.handler;
        try {
            // A body that is not valid JSON throws JSONException here, before anything is cached
            // or shown.
            JSONObject forecastJson = new JSONObject(responseBody);
            LocationDetailActivity activity = handler.activity;
            // Without a list key the body is treated as an error reply: nothing is cached and the
            // screen content stays as it was.
            if (!forecastJson.has("list")) {
                WeatherUtils.showToast(activity, "Internal Server Error, Please Try Again After A Few Moments");
                activity.swipeRefresh.setRefreshing(false);
                return;
            }
            // The whole raw body is saved under ResponseDetail plus the city id before any entry
            // is parsed, so it is stored even if a later entry fails; apply() writes the
            // preferences asynchronously.
            SharedPreferences.Editor cacheEditor = activity.getSharedPreferences("Info", Context.MODE_PRIVATE).edit();
            cacheEditor.putString("ResponseDetail" + activity.cityId, responseBody);
            cacheEditor.apply();

            // The sections are switched on ahead of parsing, so they stay visible even when
            // parsing stops part way.
            activity.loadMoreText.setVisibility(View.GONE);
            activity.findViewById(R.id.tvDays).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.tvHours).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.llUpcoming).setVisibility(View.VISIBLE);

            JSONObject cityInfo = forecastJson.getJSONObject("city");
            // The offset is read as a string and parsed; a non-numeric value throws
            // NumberFormatException, which neither JSONException handler catches.
            long timezone = Long.parseLong(cityInfo.getString("timezone"));
            JSONArray entries = forecastJson.getJSONArray("list");

            for (int n = 0; n < entries.length(); n++) {
                // A JSONException in any entry returns from run at once: items already added stay
                // in forecastItems, and no sorting, adapter setup or refresh-indicator reset
                // happens.
                try {
                    String timestamp = entries.getJSONObject(n).getString("dt");
                    JSONObject mainInfo = entries.getJSONObject(n).getJSONObject("main");
                    String temperature = mainInfo.getString("temp");
                    String humidity = mainInfo.getString("humidity");
                    String weatherDesc = "", weatherIcon = "", weatherCondition = "";
                    // The weather field is read back as JSON text and re-parsed. Only its first
                    // element is used, and an empty array leaves description, icon and condition
                    // as empty strings.
                    JSONArray weatherList = new JSONArray(entries.getJSONObject(n).getString("weather"));
                    if (weatherList.length() > 0) {
                        weatherDesc = weatherList.getJSONObject(0).getString("description");
                        weatherIcon = weatherList.getJSONObject(0).getString("icon");
                        weatherCondition = weatherList.getJSONObject(0).getString("main");
                    }
                    // clouds is optional and becomes an empty string when absent, while main,
                    // temp, humidity and wind.speed are required.
                    String cloudCover = entries.getJSONObject(n).has("clouds")
                            ? entries.getJSONObject(n).getJSONObject("clouds").getString("all") : "";
                    String windSpeed = entries.getJSONObject(n).getJSONObject("wind").getString("speed");

                    ForecastItem item = new ForecastItem();
                    item.humidity = humidity; item.timestamp = timestamp; item.temperature = temperature;
                    item.description = weatherDesc; item.icon = weatherIcon; item.clouds = cloudCover;
                    // Every item stores the same city offset, as a decimal string.
                    item.windSpeed = windSpeed; item.condition = weatherCondition; item.timezone = String.valueOf(timezone);
                    forecastItems.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }

            // Sorting comes first so that dayLabels and every day bucket below are in time order.
            Collections.sort(forecastItems, ForecastTimeComparator.INSTANCE);
            for (int n = 0; n < forecastItems.size(); n++) {
                // dayLabels gets one "EEE, MMM d" label per sorted entry, parallel to
                // forecastItems. Repeated dates are kept.
                dayLabels.add(WeatherUtils.formatTimestamp(Long.parseLong(((ForecastItem) forecastItems.get(n)).timestamp), timezone, "EEE, MMM d"));
            }

            // Today is the current Unix time in seconds formatted with the city offset; every
            // bucket test below compares these formatted strings case-insensitively.
            String todayDate = WeatherUtils.formatTimestampEn(System.currentTimeMillis() / 1000, timezone, "EEE, MMM d");
            ArrayList todayHours = new ArrayList();
            // cachedDays is a static list that is replaced with a new empty one on each run,
            // unlike the activity's dayHours lists.
            LocationDetailActivity.cachedDays = new ArrayList();

            // Date labels of the following six days
            LocationDetailActivity.day1Label = LocationDetailActivity.getDayLabel(1, timezone);
            LocationDetailActivity.day2Label = LocationDetailActivity.getDayLabel(2, timezone);
            LocationDetailActivity.day3Label = LocationDetailActivity.getDayLabel(3, timezone);
            LocationDetailActivity.day4Label = LocationDetailActivity.getDayLabel(4, timezone);
            LocationDetailActivity.day5Label = LocationDetailActivity.getDayLabel(5, timezone);
            LocationDetailActivity.day6Label = LocationDetailActivity.getDayLabel(6, timezone);

            for (int n = 0; n < forecastItems.size(); n++) {
                String rawTimestamp = ((ForecastItem) forecastItems.get(n)).timestamp;
                // Both labels come from the same timestamp and offset: dateLabel drives the
                // buckets and timeLabel picks the daily rows.
                String dateLabel = WeatherUtils.formatTimestampEn(Long.valueOf(rawTimestamp), timezone, "EEE, MMM d");
                String timeLabel = WeatherUtils.formatTimestampEn(Long.valueOf(rawTimestamp), timezone, "h a");

                // This is one copy per entry, separate from the object in forecastItems; the same
                // copy can sit in cachedDays and in one dayHours list at once.
                ForecastItem copy = new ForecastItem();
                copy.humidity = ((ForecastItem) forecastItems.get(n)).humidity;
                copy.timestamp = ((ForecastItem) forecastItems.get(n)).timestamp;
                copy.temperature = ((ForecastItem) forecastItems.get(n)).temperature;
                copy.description = ((ForecastItem) forecastItems.get(n)).description;
                copy.icon = ((ForecastItem) forecastItems.get(n)).icon;
                copy.clouds = ((ForecastItem) forecastItems.get(n)).clouds;
                copy.windSpeed = ((ForecastItem) forecastItems.get(n)).windSpeed;
                copy.condition = ((ForecastItem) forecastItems.get(n)).condition;
                copy.timezone = ((ForecastItem) forecastItems.get(n)).timezone;

                if (timeLabel.equalsIgnoreCase("2 AM") && !dateLabel.equalsIgnoreCase(todayDate)) {
                }
                if (timeLabel.equalsIgnoreCase("11 PM") && !dateLabel.equalsIgnoreCase(todayDate)) {
                }
                // Non-today entries at 12 PM, 1 PM or 2 PM go to the daily list without any check
                // against the six day labels, and a date with two of these hours adds two rows.
                // Example: tomorrow's entries at 12 PM and 3 PM give one row, from the 12 PM
                // entry.
                if ((timeLabel.equalsIgnoreCase("2 PM") || timeLabel.equalsIgnoreCase("1 PM") || timeLabel.equalsIgnoreCase("12 PM"))
                        && !dateLabel.equalsIgnoreCase(todayDate)) {
                    LocationDetailActivity.cachedDays.add(copy);
                }
                // Today's entries go to the local list. activity.dayHours0 holds day 1
                // (day1Label), and dayHours1 to dayHours5 hold days 2 to 6. Dates beyond day 6
                // land in no bucket.
                if (dateLabel.equalsIgnoreCase(todayDate)) todayHours.add(copy);
                if (dateLabel.equalsIgnoreCase(LocationDetailActivity.day1Label)) activity.dayHours0.add(copy);
                if (dateLabel.equalsIgnoreCase(LocationDetailActivity.day2Label)) activity.dayHours1.add(copy);
                if (dateLabel.equalsIgnoreCase(LocationDetailActivity.day3Label)) activity.dayHours2.add(copy);
                if (dateLabel.equalsIgnoreCase(LocationDetailActivity.day4Label)) activity.dayHours3.add(copy);
                if (dateLabel.equalsIgnoreCase(LocationDetailActivity.day5Label)) activity.dayHours4.add(copy);
                if (dateLabel.equalsIgnoreCase(LocationDetailActivity.day6Label)) activity.dayHours5.add(copy);
            }

            // Top up today's hours with the next day's entries
            for (int n = 0; n < activity.dayHours0.size(); n++) {
                // todayHours is filled up to 9 entries from day 1's sorted hours and is never
                // trimmed. Example: 3 entries today and 8 on day 1 adds the first 6 of day 1,
                // giving 9; with 9 or more entries today, nothing is added.
                if (todayHours.size() < 9) {
                    // New objects are made here, so the hourly list shares no items with
                    // dayHours0.
                    ForecastItem hour = new ForecastItem();
                    hour.humidity = activity.dayHours0.get(n).humidity;
                    hour.timestamp = activity.dayHours0.get(n).timestamp;
                    hour.temperature = activity.dayHours0.get(n).temperature;
                    hour.description = activity.dayHours0.get(n).description;
                    hour.icon = activity.dayHours0.get(n).icon;
                    hour.clouds = activity.dayHours0.get(n).clouds;
                    hour.windSpeed = activity.dayHours0.get(n).windSpeed;
                    hour.condition = activity.dayHours0.get(n).condition;
                    hour.timezone = activity.dayHours0.get(n).timezone;
                    todayHours.add(hour);
                }
            }

            ArrayList day0Temps = new ArrayList();
            ArrayList day1Temps = new ArrayList();
            ArrayList day2Temps = new ArrayList();
            ArrayList day3Temps = new ArrayList();
            ArrayList day4Temps = new ArrayList();
            ArrayList day5Temps = new ArrayList();

            for (int n = 0; n < todayHours.size(); n++) {
            }

            // day0Temps comes from activity.dayHours0, which is day 1, not today. The unit is
            // re-read per entry, and only "F" converts; any other value keeps the raw temperature.
            for (int n = 0; n < activity.dayHours0.size(); n++) {
                String unit = activity.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("UnitTemp", "");
                String temperature = activity.dayHours0.get(n).temperature;
                if (unit.equalsIgnoreCase("F")) {
                    // With F, the float result is turned back into a string so that both paths
                    // share the parse below.
                    temperature = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature).floatValue()));
                }
                // Math.round rounds halves up before the int cast. Example: 21.5 becomes 22 and
                // -2.5 becomes -2.
                day0Temps.add(Integer.valueOf((int) Math.round(Double.parseDouble(temperature))));
            }

            for (int n = 0; n < LocationDetailActivity.cachedDays.size(); n++) {
            }

            for (int n = 0; n < activity.dayHours1.size(); n++) {
                String unit = activity.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("UnitTemp", "");
                String temperature = activity.dayHours1.get(n).temperature;
                if (unit.equalsIgnoreCase("F")) {
                    temperature = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature).floatValue()));
                }
                day1Temps.add(Integer.valueOf((int) Math.round(Double.parseDouble(temperature))));
            }
            for (int n = 0; n < activity.dayHours2.size(); n++) {
                String unit = activity.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("UnitTemp", "");
                String temperature = activity.dayHours2.get(n).temperature;
                if (unit.equalsIgnoreCase("F")) {
                    temperature = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature).floatValue()));
                }
                day2Temps.add(Integer.valueOf((int) Math.round(Double.parseDouble(temperature))));
            }
            for (int n = 0; n < activity.dayHours3.size(); n++) {
                String unit = activity.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("UnitTemp", "");
                String temperature = activity.dayHours3.get(n).temperature;
                if (unit.equalsIgnoreCase("F")) {
                    temperature = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature).floatValue()));
                }
                day3Temps.add(Integer.valueOf((int) Math.round(Double.parseDouble(temperature))));
            }
            for (int n = 0; n < activity.dayHours4.size(); n++) {
                String unit = activity.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("UnitTemp", "");
                String temperature = activity.dayHours4.get(n).temperature;
                if (unit.equalsIgnoreCase("F")) {
                    temperature = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature).floatValue()));
                }
                day4Temps.add(Integer.valueOf((int) Math.round(Double.parseDouble(temperature))));
            }
            for (int n = 0; n < activity.dayHours5.size(); n++) {
                String unit = activity.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("UnitTemp", "");
                String temperature = activity.dayHours5.get(n).temperature;
                if (unit.equalsIgnoreCase("F")) {
                    temperature = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature).floatValue()));
                }
                day5Temps.add(Integer.valueOf((int) Math.round(Double.parseDouble(temperature))));
            }

            // A day with no entries leaves its max and min fields on the activity unchanged.
            if (day0Temps.size() > 0) {
                activity.day0MaxTemp = (Integer) Collections.max(day0Temps);
                activity.day0MinTemp = (Integer) Collections.min(day0Temps);
            }
            if (day1Temps.size() > 0) {
                activity.day1MaxTemp = (Integer) Collections.max(day1Temps);
                activity.day1MinTemp = (Integer) Collections.min(day1Temps);
            }
            if (day2Temps.size() > 0) {
                activity.day2MaxTemp = (Integer) Collections.max(day2Temps);
                activity.day2MinTemp = (Integer) Collections.min(day2Temps);
            }
            if (day3Temps.size() > 0) {
                activity.day3MaxTemp = (Integer) Collections.max(day3Temps);
                activity.day3MinTemp = (Integer) Collections.min(day3Temps);
            }
            if (day4Temps.size() > 0) {
                activity.day4MaxTemp = (Integer) Collections.max(day4Temps);
                activity.day4MinTemp = (Integer) Collections.min(day4Temps);
            }
            if (day5Temps.size() > 0) {
                activity.day5MaxTemp = (Integer) Collections.max(day5Temps);
                activity.day5MinTemp = (Integer) Collections.min(day5Temps);
            }

            // HourlyAdapter is an inner class of the activity, so it is created through the
            // activity instance.
            LocationDetailActivity.HourlyAdapter hourlyAdapter = activity.new HourlyAdapter(activity, todayHours);
            activity.hoursRecycler.setAdapter(hourlyAdapter);
            // The daily adapter receives the static cachedDays list built in this run.
            LocationDetailActivity.DailyAdapter dailyAdapter = activity.new DailyAdapter(activity, LocationDetailActivity.cachedDays);
            activity.daysRecycler.setAdapter(dailyAdapter);
            activity.daysRecycler.setNestedScrollingEnabled(false);

            // The per-entry return above skips this reset.
            activity.swipeRefresh.setRefreshing(false);
        } catch (JSONException e) {
            // A malformed response stops the refresh indicator too
            handler.activity.swipeRefresh.setRefreshing(false);
        }
    }
}

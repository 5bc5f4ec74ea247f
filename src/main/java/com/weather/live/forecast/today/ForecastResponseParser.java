/*
 * Turns a forecast response with timed entries into today's hourly list, per-day lists and a daily
 * summary for UpComingDayActivity. run() caches the raw body under "ResponseDetail" plus the
 * location view's content description and switches the visible sections. It then parses every
 * "list" entry into weatherItems, sorts them by time and appends one day label per item to
 * dayLabels. The items are copied into today's list, the activity's six per-day lists and the
 * static middayForecasts, and rounded per-day highs and lows are stored on the activity. Fresh
 * HourlyAdapter and DailyAdapter instances go on hoursList and daysList, while the static day
 * labels and middayForecasts are shared by the whole class and overwritten on each run.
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
 * Parses the forecast JSON response and fills the upcoming-day lists and adapters.
 */
public final class ForecastResponseParser implements Runnable {
    public final UpComingDayActivity.ForecastCallback2 callback;
    public final String response;
    /**
     * Gets one ForecastItem per parsed entry and is then sorted in place. It is not cleared here,
     * so items from an earlier call stay and are grouped again unless the caller passes an empty
     * list.
     */
    public final ArrayList weatherItems;
    /**
     * Gets one label per weatherItems element, in sorted order, made with formatTimestamp. The
     * grouping below compares labels made with formatTimestampEn instead.
     */
    public final ArrayList dayLabels;

    public ForecastResponseParser(UpComingDayActivity.ForecastCallback2 callback, String response, ArrayList weatherItems, ArrayList dayLabels) {
        this.callback = callback;
        this.response = response;
        this.weatherItems = weatherItems;
        this.dayLabels = dayLabels;
    }

    @Override
    public final void run() {
        JSONObject json;
        boolean hasList;
        // A body that is not a JSON object ends the run with no message and no change to views or
        // lists.
        try {
            json = new JSONObject(response);
            hasList = json.has("list");
        } catch (JSONException e) {
            return;
        }
        UpComingDayActivity activity = callback.activity;
        long timezone;
        JSONArray list;
        try {
            // Valid JSON without "list" shows the toast and returns before anything is cached or
            // any view changes.
            if (!hasList) {
                WeatherUtils.showToast(activity, "Internal Server Error, Please Try Again After A Few Moments");
                return;
            }
            SharedPreferences.Editor editor = activity.getSharedPreferences("Info", Context.MODE_PRIVATE).edit();
            // The cache key uses the location view's content description, which must be set
            // because toString() is called on it. A later response for the same description
            // overwrites the earlier one.
            editor.putString("ResponseDetail" + activity.locationText.getContentDescription().toString(), response);
            editor.apply();
            // Load-more and hours are hidden, days and the
            // upcoming section are shown.
            activity.loadMoreText.setVisibility(View.GONE);
            activity.findViewById(R.id.tvDays).setVisibility(View.VISIBLE);
            activity.daysText.setOnClickListener(new DaysClickListener(callback));
            activity.findViewById(R.id.tvHours).setVisibility(View.GONE);
            activity.findViewById(R.id.llUpcoming).setVisibility(View.VISIBLE);
            // The views are already switched when a missing "city" or "timezone" returns through
            // the catch below, so the screen changes without new data.
            timezone = Long.parseLong(json.getJSONObject("city").getString("timezone"));
            list = json.getJSONArray("list");
        } catch (JSONException e) {
            return;
        }

        // The first entry missing dt, main, temp, humidity, weather or wind ends the whole run.
        // Items added so far stay in weatherItems, but nothing is sorted, labelled, grouped or
        // shown.
        for (int i = 0; i < list.length(); i++) {
            try {
                String dt = list.getJSONObject(i).getString("dt");
                String temp = list.getJSONObject(i).getJSONObject("main").getString("temp");
                String humidity = list.getJSONObject(i).getJSONObject("main").getString("humidity");
                JSONArray weather = new JSONArray(list.getJSONObject(i).getString("weather"));
                String description;
                String icon;
                String main;
                // Only the first element of "weather" is used. An empty array leaves description,
                // icon and condition empty rather than failing.
                if (weather.length() > 0) {
                    description = weather.getJSONObject(0).getString("description");
                    icon = weather.getJSONObject(0).getString("icon");
                    main = weather.getJSONObject(0).getString("main");
                } else {
                    description = "";
                    icon = "";
                    main = "";
                }
                String clouds = list.getJSONObject(i).has("clouds")
                        ? list.getJSONObject(i).getJSONObject("clouds").getString("all") : "";
                String windSpeed = list.getJSONObject(i).getJSONObject("wind").getString("speed");
                ForecastItem item = new ForecastItem();
                item.humidity = humidity;
                item.timestamp = dt;
                item.temperature = temp;
                item.description = description;
                item.icon = icon;
                item.clouds = clouds;
                item.windSpeed = windSpeed;
                item.condition = main;
                item.timezone = String.valueOf(timezone);
                weatherItems.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }

        // Sorting comes before the label loop, so dayLabels lines up index for index with
        // weatherItems.
        Collections.sort(weatherItems, ForecastTimeComparator.INSTANCE);
        for (int i = 0; i < weatherItems.size(); i++) {
            dayLabels.add(WeatherUtils.formatTimestamp(Long.parseLong(((ForecastItem) weatherItems.get(i)).timestamp), timezone, "EEE, MMM d"));
        }
        // Today's label uses the same helper, pattern and timezone as each entry's dayLabel below,
        // so an equal string means the entry falls on today's date. The pattern has no year, so
        // only weekday, month and day are compared.
        String today = WeatherUtils.formatTimestampEn(System.currentTimeMillis() / 1000L, timezone, "EEE, MMM d");
        ArrayList<ForecastItem> todayItems = new ArrayList<>();
        // A new list replaces middayForecasts instead of clearing it. An adapter built in an
        // earlier run therefore keeps the old list until the new DailyAdapter is set at the end.
        UpComingDayActivity.middayForecasts = new ArrayList<>();
        // Each dayNLabel is recomputed for this timezone. Below, an entry goes to a day's list
        // only when its label equals that day's label, ignoring case.
        UpComingDayActivity.day1Label = UpComingDayActivity.formatDayLabel(1, timezone);
        UpComingDayActivity.day2Label = UpComingDayActivity.formatDayLabel(2, timezone);
        UpComingDayActivity.day3Label = UpComingDayActivity.formatDayLabel(3, timezone);
        UpComingDayActivity.day4Label = UpComingDayActivity.formatDayLabel(4, timezone);
        UpComingDayActivity.day5Label = UpComingDayActivity.formatDayLabel(5, timezone);
        UpComingDayActivity.day6Label = UpComingDayActivity.formatDayLabel(6, timezone);

        // These are the activity's own lists. Like middayForecasts, they hold only this response,
        // also when two requests were under way at once.
        ArrayList<ForecastItem> day1Forecasts = activity.day0Forecasts;
        ArrayList<ForecastItem> day2Forecasts = activity.day1Forecasts;
        ArrayList<ForecastItem> day3Forecasts = activity.day2Forecasts;
        ArrayList<ForecastItem> day4Forecasts = activity.day3Forecasts;
        ArrayList<ForecastItem> day5Forecasts = activity.day4Forecasts;
        ArrayList<ForecastItem> day6Forecasts = activity.day5Forecasts;
        // The local names run one ahead of the activity fields: local dayN is
        // activity.day(N-1)Forecasts, and its high and low go to day(N-1)TempUp and
        // day(N-1)TempDown. Clearing first makes each list hold only this run's entries.
        day1Forecasts.clear();
        day2Forecasts.clear();
        day3Forecasts.clear();
        day4Forecasts.clear();
        day5Forecasts.clear();
        day6Forecasts.clear();

        // Sort every forecast entry into today's list and the lists of the following days
        for (int i = 0; i < weatherItems.size(); i++) {
            ForecastItem source = (ForecastItem) weatherItems.get(i);
            String dayLabel = WeatherUtils.formatTimestampEn(Long.valueOf(source.timestamp), timezone, "EEE, MMM d");
            String hour = WeatherUtils.formatTimestampEn(Long.valueOf(source.timestamp), timezone, "h a");
            // One copy is made per entry, and that same object is added to every list it matches.
            // middayForecasts, todayItems and a day list may therefore share it, while
            // weatherItems keeps the original.
            ForecastItem copy = new ForecastItem();
            copy.humidity = source.humidity;
            copy.timestamp = source.timestamp;
            copy.temperature = source.temperature;
            copy.description = source.description;
            copy.icon = source.icon;
            copy.clouds = source.clouds;
            copy.windSpeed = source.windSpeed;
            copy.condition = source.condition;
            copy.timezone = source.timezone;
            // Entries around midday of later days make up the daily list
            if ((hour.equalsIgnoreCase("2 PM") || hour.equalsIgnoreCase("1 PM")
                    || hour.equalsIgnoreCase("12 PM")) && !dayLabel.equalsIgnoreCase(today)) {
                UpComingDayActivity.middayForecasts.add(copy);
            }
            if (dayLabel.equalsIgnoreCase(today)) {
                todayItems.add(copy);
            }
            if (dayLabel.equalsIgnoreCase(UpComingDayActivity.day1Label)) {
                day1Forecasts.add(copy);
            }
            if (dayLabel.equalsIgnoreCase(UpComingDayActivity.day2Label)) {
                day2Forecasts.add(copy);
            }
            if (dayLabel.equalsIgnoreCase(UpComingDayActivity.day3Label)) {
                day3Forecasts.add(copy);
            }
            if (dayLabel.equalsIgnoreCase(UpComingDayActivity.day4Label)) {
                day4Forecasts.add(copy);
            }
            if (dayLabel.equalsIgnoreCase(UpComingDayActivity.day5Label)) {
                day5Forecasts.add(copy);
            }
            if (dayLabel.equalsIgnoreCase(UpComingDayActivity.day6Label)) {
                day6Forecasts.add(copy);
            }
        }

        // Top up today's list with entries of the next day, up to nine entries
        for (int i = 0; i < day1Forecasts.size(); i++) {
            // The limit of nine only stops the top-up; today's own entries are never trimmed.
            // Example: with 3 entries today and 8 for day one, 6 of them are added in order, for
            // 9. With 10 entries today nothing is added and the list stays at 10. Each added item
            // is a new copy, not the object held in day1Forecasts.
            if (todayItems.size() < 9) {
                ForecastItem copy = new ForecastItem();
                copy.humidity = day1Forecasts.get(i).humidity;
                copy.timestamp = day1Forecasts.get(i).timestamp;
                copy.temperature = day1Forecasts.get(i).temperature;
                copy.description = day1Forecasts.get(i).description;
                copy.icon = day1Forecasts.get(i).icon;
                copy.clouds = day1Forecasts.get(i).clouds;
                copy.windSpeed = day1Forecasts.get(i).windSpeed;
                copy.condition = day1Forecasts.get(i).condition;
                copy.timezone = day1Forecasts.get(i).timezone;
                todayItems.add(copy);
            }
        }

        ArrayList<Integer> day1Temps = new ArrayList<>();
        ArrayList<Integer> day2Temps = new ArrayList<>();
        ArrayList<Integer> day3Temps = new ArrayList<>();
        ArrayList<Integer> day4Temps = new ArrayList<>();
        ArrayList<Integer> day5Temps = new ArrayList<>();
        ArrayList<Integer> day6Temps = new ArrayList<>();
        for (int i = 0; i < day1Forecasts.size(); i++) {
            // "F" in any case converts the value with celsiusToFahrenheit. Any other value,
            // including the "" default, uses the temperature as sent. Math.round rounds half up,
            // so "21.5" becomes 22 and "-0.5" becomes 0. The other five loops repeat this for
            // their own days.
            String unitTemp = activity.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("UnitTemp", "");
            String temp = day1Forecasts.get(i).temperature;
            if (unitTemp.equalsIgnoreCase("F")) {
                temp = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp).floatValue()));
            }
            day1Temps.add(Integer.valueOf((int) Math.round(Double.parseDouble(temp))));
        }
        for (int i = 0; i < day2Forecasts.size(); i++) {
            String unitTemp = activity.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("UnitTemp", "");
            String temp = day2Forecasts.get(i).temperature;
            if (unitTemp.equalsIgnoreCase("F")) {
                temp = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp).floatValue()));
            }
            day2Temps.add(Integer.valueOf((int) Math.round(Double.parseDouble(temp))));
        }
        for (int i = 0; i < day3Forecasts.size(); i++) {
            String unitTemp = activity.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("UnitTemp", "");
            String temp = day3Forecasts.get(i).temperature;
            if (unitTemp.equalsIgnoreCase("F")) {
                temp = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp).floatValue()));
            }
            day3Temps.add(Integer.valueOf((int) Math.round(Double.parseDouble(temp))));
        }
        for (int i = 0; i < day4Forecasts.size(); i++) {
            String unitTemp = activity.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("UnitTemp", "");
            String temp = day4Forecasts.get(i).temperature;
            if (unitTemp.equalsIgnoreCase("F")) {
                temp = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp).floatValue()));
            }
            day4Temps.add(Integer.valueOf((int) Math.round(Double.parseDouble(temp))));
        }
        for (int i = 0; i < day5Forecasts.size(); i++) {
            String unitTemp = activity.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("UnitTemp", "");
            String temp = day5Forecasts.get(i).temperature;
            if (unitTemp.equalsIgnoreCase("F")) {
                temp = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp).floatValue()));
            }
            day5Temps.add(Integer.valueOf((int) Math.round(Double.parseDouble(temp))));
        }
        for (int i = 0; i < day6Forecasts.size(); i++) {
            String unitTemp = activity.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("UnitTemp", "");
            String temp = day6Forecasts.get(i).temperature;
            if (unitTemp.equalsIgnoreCase("F")) {
                temp = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp).floatValue()));
            }
            day6Temps.add(Integer.valueOf((int) Math.round(Double.parseDouble(temp))));
        }
        // A day with no entries keeps whatever high and low the activity already held, from an
        // earlier run or from its initial values.
        if (day1Temps.size() > 0) {
            activity.day0TempUp = Collections.max(day1Temps);
            activity.day0TempDown = Collections.min(day1Temps);
        }
        if (day2Temps.size() > 0) {
            activity.day1TempUp = Collections.max(day2Temps);
            activity.day1TempDown = Collections.min(day2Temps);
        }
        if (day3Temps.size() > 0) {
            activity.day2TempUp = Collections.max(day3Temps);
            activity.day2TempDown = Collections.min(day3Temps);
        }
        if (day4Temps.size() > 0) {
            activity.day3TempUp = Collections.max(day4Temps);
            activity.day3TempDown = Collections.min(day4Temps);
        }
        if (day5Temps.size() > 0) {
            activity.day4TempUp = Collections.max(day5Temps);
            activity.day4TempDown = Collections.min(day5Temps);
        }
        if (day6Temps.size() > 0) {
            activity.day5TempUp = Collections.max(day6Temps);
            activity.day5TempDown = Collections.min(day6Temps);
        }
        // New adapters are built on every run and replace the previous ones. The hourly one gets
        // todayItems including the top-up, and the daily one gets the new middayForecasts list.
        UpComingDayActivity.HourlyAdapter hourlyAdapter = activity.new HourlyAdapter(activity, todayItems);
        activity.hoursList.setAdapter(hourlyAdapter);
        UpComingDayActivity.DailyAdapter dailyAdapter = activity.new DailyAdapter(activity, UpComingDayActivity.middayForecasts);
        activity.daysList.setAdapter(dailyAdapter);
        activity.daysList.setNestedScrollingEnabled(false);
    }
}

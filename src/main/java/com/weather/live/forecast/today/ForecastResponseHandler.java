/*
 * Turns a forecast response into the main activity's hourly list, daily list and per-day
 * temperature ranges. run parses the body and caches it under a key built from the location view's
 * content description. It shows the day and hour sections, appends one ForecastItem per entry to
 * the caller's forecastItems, sorts them and adds a date label per item to dayLabels. It then
 * sorts copies by English date and hour label into today's list, MainActivity's static
 * locationList and the activity's six day lists. From these it derives each day's highest and
 * lowest temperature and installs both adapters, all on the UI thread since it touches views.
 */
package com.weather.live.forecast.today;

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
import com.bumptech.glide.Glide;

public final class ForecastResponseHandler implements Runnable {
   public final MainActivity.AirQualityCallback owner;
   public final String responseJson;
   /**
    * Both lists belong to the caller; this method appends to them and never clears them.
    */
   public final ArrayList<ForecastItem> forecastItems;
   public final ArrayList<String> dayLabels;

   public ForecastResponseHandler(MainActivity.AirQualityCallback handler, String json, ArrayList<ForecastItem> items, ArrayList<String> labels) {
      this.owner = handler;
      this.responseJson = json;
      this.forecastItems = items;
      this.dayLabels = labels;
   }

   @Override
   public final void run() {
      final String response = this.responseJson;
      final ArrayList<String> dayLabels = this.dayLabels;
      final ArrayList<ForecastItem> forecastItems = this.forecastItems;
      final MainActivity.AirQualityCallback handler = this.owner;

      JSONObject responseObject;
      boolean hasList;
      try {
         // A body that is not valid JSON returns silently, with no toast and no change to the
         // refresh indicator.
         responseObject = new JSONObject(response);
         hasList = responseObject.has("list");
      } catch (JSONException e) {
         return;
      }

      final MainActivity activity = handler.activity;

      if (hasList) {
         long timezoneOffset;
         JSONArray forecastArray;
         try {
            SharedPreferences.Editor editor = activity.getSharedPreferences("Info", 0).edit();
            // The cache key depends on the location view; for example, a content description of
            // "London" gives the key "ResponseDetailLondon".
            editor.putString("ResponseDetail" + activity.locationView.getContentDescription().toString(), response);
            editor.apply();
            activity.loadMoreIcon.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.tvDays).setVisibility(View.VISIBLE);
            Glide.with(activity.getApplicationContext()).asDrawable().load(R.drawable.maincard).into(activity.daysIcon);
            activity.daysIcon.setOnClickListener(new UpcomingDayClickListener(handler));
            activity.findViewById(R.id.tvHours).setVisibility(View.VISIBLE);
            // The "city" timezone string becomes the offset used for every label below and is
            // stored as text on each item.
            timezoneOffset = Long.parseLong(responseObject.getJSONObject("city").getString("timezone"));
            forecastArray = responseObject.getJSONArray("list");
         } catch (JSONException e) {
            return;
         }

         for(int index = 0; index < forecastArray.length(); ++index) {
            try {
               String timestamp = forecastArray.getJSONObject(index).getString("dt");
               String temperature = forecastArray.getJSONObject(index).getJSONObject("main").getString("temp");
               String humidity = forecastArray.getJSONObject(index).getJSONObject("main").getString("humidity");
               // "weather" is read as text and parsed again into an array; only its first element
               // is used, and an empty array leaves description, icon and main as "".
               JSONArray weatherArray = new JSONArray(forecastArray.getJSONObject(index).getString("weather"));
               String description = "";
               String icon = "";
               String main = "";
               if (weatherArray.length() > 0) {
                  description = weatherArray.getJSONObject(0).getString("description");
                  icon = weatherArray.getJSONObject(0).getString("icon");
                  main = weatherArray.getJSONObject(0).getString("main");
               }

               String clouds;
               if (forecastArray.getJSONObject(index).has("clouds")) {
                  clouds = forecastArray.getJSONObject(index).getJSONObject("clouds").getString("all");
               } else {
                  clouds = "";
               }

               String windSpeed = forecastArray.getJSONObject(index).getJSONObject("wind").getString("speed");
               ForecastItem item = new ForecastItem();
               item.humidity = humidity;
               item.timestamp = timestamp;
               item.temperature = temperature;
               item.description = description;
               item.icon = icon;
               item.clouds = clouds;
               item.windSpeed = windSpeed;
               item.condition = main;
               item.timezone = String.valueOf(timezoneOffset);
               forecastItems.add(item);
            } catch (JSONException e) {
               e.printStackTrace();
               return;
            }
         }

         // Sorting comes before the labels are built, so when dayLabels starts empty the i-th
         // label belongs to the i-th sorted item.
         Collections.sort(forecastItems, ForecastTimeComparator.INSTANCE);

         for(int index = 0; index < forecastItems.size(); ++index) {
            // This uses formatTimestamp rather than the formatTimestampEn used for the date
            // comparisons below.
            String dayLabel = WeatherUtils.formatTimestamp(Long.parseLong(forecastItems.get(index).timestamp), timezoneOffset, "EEE, MMM d");
            dayLabels.add(dayLabel);
         }

         // Today's label in the forecast's zone, such as "Mon, Jan 6", in English like the entry
         // labels it is compared with. Entries with this label feed the hourly list.
         final String todayLabel = WeatherUtils.formatTimestampEn(System.currentTimeMillis() / 1000L, timezoneOffset, "EEE, MMM d");
         ArrayList<ForecastItem> todayForecasts = new ArrayList<>();
         // locationList is replaced on each run, so the daily adapter only ever shows entries from
         // this response.
         MainActivity.locationList = new ArrayList<>();
         // The six labels come from formatDateInZone with 1 to 6 and the forecast offset, and they
         // are matched against each entry's English date label. day1Label fills dayZeroForecasts,
         // and so on up to day6Label, which fills dayFiveForecasts.
         MainActivity.day1Label = MainActivity.formatDateInZone(1, timezoneOffset);
         MainActivity.day2Label = MainActivity.formatDateInZone(2, timezoneOffset);
         MainActivity.day3Label = MainActivity.formatDateInZone(3, timezoneOffset);
         MainActivity.day4Label = MainActivity.formatDateInZone(4, timezoneOffset);
         MainActivity.day5Label = MainActivity.formatDateInZone(5, timezoneOffset);
         MainActivity.day6Label = MainActivity.formatDateInZone(6, timezoneOffset);

         for(int index = 0; index < forecastItems.size(); ++index) {
            final String timestamp = forecastItems.get(index).timestamp;
            final String dateLabel = WeatherUtils.formatTimestampEn(Long.valueOf(timestamp), timezoneOffset, "EEE, MMM d");
            final String hourLabel = WeatherUtils.formatTimestampEn(Long.valueOf(timestamp), timezoneOffset, "h a");
            // The copy keeps the lists below apart from forecastItems, but one copy can sit in
            // several lists; for example, a 1 PM entry on a later day goes into locationList and
            // also into the day list whose label matches its date.
            final ForecastItem copy = new ForecastItem();
            copy.humidity = forecastItems.get(index).humidity;
            copy.timestamp = forecastItems.get(index).timestamp;
            copy.temperature = forecastItems.get(index).temperature;
            copy.description = forecastItems.get(index).description;
            copy.icon = forecastItems.get(index).icon;
            copy.clouds = forecastItems.get(index).clouds;
            copy.windSpeed = forecastItems.get(index).windSpeed;
            copy.condition = forecastItems.get(index).condition;
            copy.timezone = forecastItems.get(index).timezone;
            if (hourLabel.equalsIgnoreCase("2 AM") && !dateLabel.equalsIgnoreCase(todayLabel)) {
            }

            if (hourLabel.equalsIgnoreCase("11 PM") && !dateLabel.equalsIgnoreCase(todayLabel)) {
            }

            // one midday entry per upcoming day goes to the daily list
            if ((hourLabel.equalsIgnoreCase("2 PM") || hourLabel.equalsIgnoreCase("1 PM") || hourLabel.equalsIgnoreCase("12 PM")) && !dateLabel.equalsIgnoreCase(todayLabel)) {
               MainActivity.locationList.add(copy);
            }

            if (dateLabel.equalsIgnoreCase(todayLabel)) {
               todayForecasts.add(copy);
            }

            // The activity's day lists are only appended to in this method, so their contents
            // depend on their state before run.
            if (dateLabel.equalsIgnoreCase(MainActivity.day1Label)) {
               activity.dayZeroForecasts.add(copy);
            }

            if (dateLabel.equalsIgnoreCase(MainActivity.day2Label)) {
               activity.dayOneForecasts.add(copy);
            }

            if (dateLabel.equalsIgnoreCase(MainActivity.day3Label)) {
               MainActivity.day1Label = MainActivity.day1Label;
               activity.dayTwoForecasts.add(copy);
            } else {
               MainActivity.day1Label = MainActivity.day1Label;
            }

            if (dateLabel.equalsIgnoreCase(MainActivity.day4Label)) {
               MainActivity.day4Label = MainActivity.day4Label;
               activity.dayThreeForecasts.add(copy);
            } else {
               MainActivity.day4Label = MainActivity.day4Label;
            }

            if (dateLabel.equalsIgnoreCase(MainActivity.day5Label)) {
               MainActivity.day5Label = MainActivity.day5Label;
               activity.dayFourForecasts.add(copy);
            } else {
               MainActivity.day5Label = MainActivity.day5Label;
            }

            if (dateLabel.equalsIgnoreCase(MainActivity.day6Label)) {
               activity.dayFiveForecasts.add(copy);
            }

            MainActivity.day6Label = MainActivity.day6Label;
            MainActivity.day3Label = MainActivity.day3Label;
         }

         // fill the hourly list up with the next day's entries
         for(int index = 0; index < activity.dayZeroForecasts.size(); ++index) {
            // This caps how far the hourly list is filled, not its final size. For example, with 3
            // entries for today and 8 in dayZeroForecasts, the first 6 are appended for a total of
            // 9. With 9 or more for today, nothing is appended.
            if (todayForecasts.size() < 9) {
               ForecastItem copy = new ForecastItem();
               copy.humidity = activity.dayZeroForecasts.get(index).humidity;
               copy.timestamp = activity.dayZeroForecasts.get(index).timestamp;
               copy.temperature = activity.dayZeroForecasts.get(index).temperature;
               copy.description = activity.dayZeroForecasts.get(index).description;
               copy.icon = activity.dayZeroForecasts.get(index).icon;
               copy.clouds = activity.dayZeroForecasts.get(index).clouds;
               copy.windSpeed = activity.dayZeroForecasts.get(index).windSpeed;
               copy.condition = activity.dayZeroForecasts.get(index).condition;
               copy.timezone = activity.dayZeroForecasts.get(index).timezone;
               todayForecasts.add(copy);
            }
         }

         ArrayList<Integer> dayZeroTemps = new ArrayList<>();
         ArrayList<Integer> dayOneTemps = new ArrayList<>();
         ArrayList<Integer> dayTwoTemps = new ArrayList<>();
         ArrayList<Integer> dayThreeTemps = new ArrayList<>();
         ArrayList<Integer> dayFourTemps = new ArrayList<>();
         ArrayList<Integer> dayFiveTemps = new ArrayList<>();

         for(int index = 0; index < todayForecasts.size(); ++index) {
         }

         // Each day list is turned into whole-degree temperatures, converted first when the unit
         // is "F". Math.round rounds halves up, so 21.5 becomes 22 and -2.5 becomes -2. day1Temp
         // is overwritten on each pass and keeps the last entry's value.
         for(int index = 0; index < activity.dayZeroForecasts.size(); ++index) {
            String unit = activity.getSharedPreferences("Info", 0).getString("UnitTemp", "");
            String temperature = activity.dayZeroForecasts.get(index).temperature;
            if (unit.equalsIgnoreCase("F")) {
               temperature = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature)));
            }

            dayZeroTemps.add((int)Math.round(Double.parseDouble(temperature)));
            MainActivity.day1Temp = String.valueOf((int)Math.round(Double.parseDouble(temperature)));
         }

         for(int index = 0; index < MainActivity.locationList.size(); ++index) {
            MainActivity.locationList = MainActivity.locationList;
         }

         // Same conversion for the second day list; day2Temp ends with its last entry's value.
         for(int index = 0; index < activity.dayOneForecasts.size(); ++index) {
            String unit = activity.getSharedPreferences("Info", 0).getString("UnitTemp", "");
            String temperature = activity.dayOneForecasts.get(index).temperature;
            if (unit.equalsIgnoreCase("F")) {
               temperature = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature)));
            }

            dayOneTemps.add((int)Math.round(Double.parseDouble(temperature)));
            MainActivity.day2Temp = String.valueOf((int)Math.round(Double.parseDouble(temperature)));
         }

         // Same for the third day list, feeding day3Temp.
         for(int index = 0; index < activity.dayTwoForecasts.size(); ++index) {
            String unit = activity.getSharedPreferences("Info", 0).getString("UnitTemp", "");
            String temperature = activity.dayTwoForecasts.get(index).temperature;
            if (unit.equalsIgnoreCase("F")) {
               temperature = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature)));
            }

            dayTwoTemps.add((int)Math.round(Double.parseDouble(temperature)));
            MainActivity.day3Temp = String.valueOf((int)Math.round(Double.parseDouble(temperature)));
         }

         // Same for the fourth day list, feeding day4Temp.
         for(int index = 0; index < activity.dayThreeForecasts.size(); ++index) {
            String unit = activity.getSharedPreferences("Info", 0).getString("UnitTemp", "");
            String temperature = activity.dayThreeForecasts.get(index).temperature;
            if (unit.equalsIgnoreCase("F")) {
               temperature = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature)));
            }

            dayThreeTemps.add((int)Math.round(Double.parseDouble(temperature)));
            MainActivity.day4Temp = String.valueOf((int)Math.round(Double.parseDouble(temperature)));
         }

         // Same for the fifth day list, feeding day5Temp.
         for(int index = 0; index < activity.dayFourForecasts.size(); ++index) {
            String unit = activity.getSharedPreferences("Info", 0).getString("UnitTemp", "");
            String temperature = activity.dayFourForecasts.get(index).temperature;
            if (unit.equalsIgnoreCase("F")) {
               temperature = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature)));
            }

            dayFourTemps.add((int)Math.round(Double.parseDouble(temperature)));
            MainActivity.day5Temp = String.valueOf((int)Math.round(Double.parseDouble(temperature)));
         }

         // Same for the sixth day list, which feeds only dayFiveTemps and no static field.
         for(int index = 0; index < activity.dayFiveForecasts.size(); ++index) {
            String unit = activity.getSharedPreferences("Info", 0).getString("UnitTemp", "");
            String temperature = activity.dayFiveForecasts.get(index).temperature;
            if (unit.equalsIgnoreCase("F")) {
               temperature = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature)));
            }

            dayFiveTemps.add((int)Math.round(Double.parseDouble(temperature)));
            String.valueOf((int)Math.round(Double.parseDouble(temperature)));
            String cachedLabel = MainActivity.cachedLabel;
         }

         // The highest value becomes the afternoon figure and the lowest the night figure; for
         // example, 19, 26 and 21 give 26 and 19. An empty day list leaves both fields as they
         // were.
         if (dayZeroTemps.size() > 0) {
            activity.dayZeroTempAfternoon = Collections.max(dayZeroTemps);
            activity.dayZeroTempNight = Collections.min(dayZeroTemps);
         }

         if (dayOneTemps.size() > 0) {
            activity.dayOneTempAfternoon = Collections.max(dayOneTemps);
            activity.dayOneTempNight = Collections.min(dayOneTemps);
         }

         if (dayTwoTemps.size() > 0) {
            activity.dayTwoTempAfternoon = Collections.max(dayTwoTemps);
            activity.dayTwoTempNight = Collections.min(dayTwoTemps);
         }

         if (dayThreeTemps.size() > 0) {
            activity.dayThreeTempAfternoon = Collections.max(dayThreeTemps);
            activity.dayThreeTempNight = Collections.min(dayThreeTemps);
         }

         if (dayFourTemps.size() > 0) {
            activity.dayFourTempAfternoon = Collections.max(dayFourTemps);
            activity.dayFourTempNight = Collections.min(dayFourTemps);
         }

         if (dayFiveTemps.size() > 0) {
            activity.dayFiveTempAfternoon = Collections.max(dayFiveTemps);
            activity.dayFiveTempNight = Collections.min(dayFiveTemps);
         }

         // The hourly list shows todayForecasts and the daily list shows locationList. Nested
         // scrolling is turned off so the daily list moves with the enclosing scroll view instead
         // of scrolling on its own.
         MainActivity.HourlyAdapter adapter = activity.new HourlyAdapter(activity, todayForecasts);
         activity.hourlyList.setAdapter(adapter);
         MainActivity.UpcomingDaysAdapter adapter2 = activity.new UpcomingDaysAdapter(activity, MainActivity.locationList);
         activity.dailyList.setAdapter(adapter2);
         activity.dailyList.setNestedScrollingEnabled(false);
      } else {
         // Without "list", nothing is cached or shown beyond this toast.
         WeatherUtils.showToast(activity, "Internal Server Error, Please Try Again After A Few Moments");
      }

      // Reached on both branches; the early returns above skip it.
      activity.refreshLayout.setRefreshing(false);
   }
}

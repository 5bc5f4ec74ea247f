/*
 * Applies a multi-city weather response to the main activity: it caches the raw body and each city
 * entry in the "Info" preferences, rebuilds savedLocationList with one ForecastItem per entry,
 * then scrolls, opens the detail screen or shows an error toast. The constructor captures the
 * callback and the request's id, coordinates and name so that run can act on them later. run reads
 * the activity's savedLocations to name each entry and touches views, so it has to run on the UI
 * thread. It ends by stopping the refresh indicator unless a JSONException returns early.
 */
package com.weather.live.forecast.today;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.weather.ui.ForecastItem;
import app.weather.ui.WeatherUtils;

public final class CitiesListUpdater implements Runnable {
   public final MainActivity.ForecastCallback owner;
   public final String citiesJson;
   public final boolean showDetail;
   /**
    * Captured from the request that produced citiesJson; cityId, latitude, longitude and cityName
    * go to LocationDetailActivity as extras, and cityId also goes to removeLocation.
    */
   public final String cityId;
   public final String latitude;
   public final String longitude;
   public final String cityName;

   public CitiesListUpdater(MainActivity.ForecastCallback callback, String json, boolean detail, String id, String lat, String lon, String name) {
      this.owner = callback;
      this.citiesJson = json;
      this.showDetail = detail;
      this.cityId = id;
      this.latitude = lat;
      this.longitude = lon;
      this.cityName = name;
   }

   @Override
   public final void run() {
      final String citiesJson = this.citiesJson;
      final String latitude = this.latitude;
      final String longitude = this.longitude;
      final String cityName = this.cityName;
      final MainActivity.ForecastCallback callback = this.owner;
      MainActivity activity = callback.activity;

      SharedPreferences.Editor editor;
      JSONObject responseObject;
      boolean hasList;
      try {
         // The response is stored under "CitiesList" only when it parses and holds "list", so an
         // error body never replaces the cached list.
         editor = activity.getSharedPreferences("Info", Context.MODE_PRIVATE).edit();
         // A body that is not a JSON object throws here, and run returns without touching the list
         // or the refresh indicator.
         responseObject = new JSONObject(citiesJson);
         hasList = responseObject.has("list");
         if (hasList) {
            editor.putString("CitiesList", citiesJson);
            editor.apply();
         }
      } catch (JSONException e) {
         e.printStackTrace();
         return;
      }

      final String cityId = this.cityId;

      try {
         if (hasList) {
            JSONArray cityArray = responseObject.getJSONArray("list");
            ArrayList<ForecastItem> savedLocationList = activity.savedLocationList;
            // Cleared before parsing, so the list reflects only this response. With an empty
            // "list" array it stays empty, contentLayout keeps its current visibility and the
            // adapter below is still notified.
            savedLocationList.clear();
            if (cityArray.length() > 0) {
               activity.contentLayout.setVisibility(View.VISIBLE);

               for(int index = 0; index < cityArray.length(); ++index) {
                  JSONArray weatherArray = cityArray.getJSONObject(index).getJSONArray("weather");
                  JSONObject mainObject = cityArray.getJSONObject(index).getJSONObject("main");
                  JSONObject sysObject = cityArray.getJSONObject(index).getJSONObject("sys");
                  JSONObject coordObject = cityArray.getJSONObject(index).getJSONObject("coord");
                  JSONObject windObject = cityArray.getJSONObject(index).getJSONObject("wind");
                  String description;
                  String icon;
                  // Only the first weather condition is used; an empty array leaves icon and
                  // description as empty strings.
                  if (weatherArray.length() > 0) {
                     description = weatherArray.getJSONObject(0).getString("description");
                     icon = weatherArray.getJSONObject(0).getString("icon");
                  } else {
                     icon = "";
                     description = "";
                  }

                  // The unit is read again for each entry. "F", in any case, converts "temp" with
                  // celsiusToFahrenheit; any other value, including the default "", keeps the
                  // value as received.
                  String unit = activity.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("UnitTemp", "");
                  String temperature = mainObject.getString("temp");
                  String savedName = "";
                  if (unit.equalsIgnoreCase("F")) {
                     temperature = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temperature)));
                  }

                  String pressure = mainObject.getString("pressure");
                  String humidity = mainObject.getString("humidity");
                  // Each getString throws JSONException when its key is missing, which ends run
                  // through the catch below and leaves the entries added so far in
                  // savedLocationList.
                  windObject.getString("speed");
                  Math.round(Double.parseDouble(temperature));
                  Math.round(Double.parseDouble(pressure));
                  sysObject.getString("sunrise");
                  sysObject.getString("sunset");
                  cityArray.getJSONObject(index).getString("dt");
                  String id = cityArray.getJSONObject(index).getString("id");
                  cityArray.getJSONObject(index).getString("name");
                  // "clouds" is optional per entry; without it the item gets "".
                  String clouds = cityArray.getJSONObject(index).has("clouds")
                        ? cityArray.getJSONObject(index).getJSONObject("clouds").getString("all") : "";

                  // Each entry is cached on its own under "Id" plus its id; for example, id
                  // 2643743 is stored under "Id2643743". The editor is shared with the
                  // "CitiesList" write above.
                  editor.putString("Id" + id, cityArray.getJSONObject(index).toString());
                  editor.apply();

                  // take the city name of the saved entry with the same id
                  ArrayList<ForecastItem> savedItems = activity.savedLocations;
                  // If no saved id matches, savedName stays "".
                  for(int savedIndex = 0; savedIndex < savedItems.size(); ++savedIndex) {
                     String savedId = savedItems.get(savedIndex).locationId;
                     if (savedId.equalsIgnoreCase(id)) {
                        savedName = savedItems.get(savedIndex).city;
                        break;
                     }
                  }

                  ForecastItem item = new ForecastItem();
                  item.rawJson = cityArray.getJSONObject(index).toString();
                  item.city = savedName;
                  item.icon = icon;
                  item.humidity = humidity;
                  item.description = description;
                  // The item holds the "temp" string as received, not the Fahrenheit value
                  // computed above.
                  item.temperature = mainObject.getString("temp");
                  item.clouds = clouds;
                  item.locationId = id;
                  item.latitude = coordObject.getString("lat");
                  item.longitude = coordObject.getString("lon");
                  savedLocationList.add(item);
               }
            }

            // A missing "FirstTime" key defaults to "YES", so in that state the view scrolls to
            // the bottom and the detail screen is not opened even when showDetail is set.
            if (activity.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("FirstTime", "YES").equalsIgnoreCase("YES")) {
               activity.scrollView.post(new ScrollOffsetRunnable(callback));
            } else if (this.showDetail) {
               Intent intent = new Intent(activity, LocationDetailActivity.class);
               intent.putExtra("id", cityId);
               intent.putExtra("lat", latitude);
               intent.putExtra("lon", longitude);
               intent.putExtra("CityName", cityName);
               activity.startActivity(intent);
            }

            // The adapter can be null if the list has not been set up yet; then only the data list
            // changes.
            RecyclerView.Adapter adapter = activity.adapter;
            if (adapter != null) {
               adapter.notifyDataSetChanged();
            }
         } else if (responseObject.getString("cod").equalsIgnoreCase("500")) {
            activity.removeLocation(cityId);
            Toast.makeText(activity, "Weather Data Not Found For The Selected Location", Toast.LENGTH_SHORT).show();
         } else {
            Toast.makeText(activity, "Internal Server Error, Please Try Again After A Few Moments", Toast.LENGTH_SHORT).show();
         }
      } catch (JSONException e) {
         e.printStackTrace();
         return;
      }

      // Reached after all three branches; only the JSONException returns skip it.
      activity.refreshLayout.setRefreshing(false);
   }
}

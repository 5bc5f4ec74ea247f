/*
 * Handles a JSON response that lists the current weather for several cities and rebuilds the
 * activity's city list from it. When the body has "list", the raw text is cached as "CitiesList"
 * in the "Info" preferences, and each city object is cached as "Id" plus its id.
 * activity.forecastItems is then rebuilt with one ForecastItem per entry, with names taken from
 * activity.cityList. After that it either posts a DeferredScrollRunnable or opens
 * LocationDetailActivity, and then notifies activity.adapter. A body without "list" leads to a
 * toast chosen by its "cod". It sets view visibility, shows toasts and starts activities, so
 * Android requires it to run on the main thread.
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

public final class CityListResponseHandler implements Runnable {
    public final UpComingDayActivity.CitiesCallback owner;
    public final String response;
    /**
     * Used only after a successful parse. When true and "FirstTime" is not "YES", cityId,
     * latitude, longitude and cityName become the extras of the detail intent. cityId is also what
     * removeLocation receives on cod "500".
     */
    public final boolean openDetail;
    public final String cityId;
    public final String latitude;
    public final String longitude;
    public final String cityName;

    public CityListResponseHandler(UpComingDayActivity.CitiesCallback citiesCallback, String response, boolean openDetail, String cityId, String latitude, String longitude, String cityName) {
        this.owner = citiesCallback;
        this.response = response;
        this.openDetail = openDetail;
        this.cityId = cityId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.cityName = cityName;
    }

    @Override
    public final void run() {
        UpComingDayActivity activity = owner.activity;
        // The raw response replaces the cached "CitiesList" only when it parses and holds "list",
        // so an error body never replaces the cached list.
        SharedPreferences.Editor editor = activity.getSharedPreferences("Info", Context.MODE_PRIVATE).edit();
        // A missing required key in any entry (weather, main, sys, coord, wind, temp, pressure,
        // humidity, id and the others read below) throws JSONException. run() then stops with the
        // entries parsed so far left in forecastItems, and there is no adapter notification, no
        // navigation and no toast.
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("list")) {
                editor.putString("CitiesList", response);
                editor.apply();
                JSONArray list = json.getJSONArray("list");
                ArrayList<ForecastItem> forecastItems = activity.forecastItems;
                // The list is cleared whenever "list" exists, so an empty "list" leaves it empty.
                // cityLayout is hidden only when at least one city came back.
                forecastItems.clear();
                if (list.length() > 0) {
                    activity.cityLayout.setVisibility(View.GONE);
                    for (int i = 0; i < list.length(); i++) {
                        JSONArray weather = list.getJSONObject(i).getJSONArray("weather");
                        JSONObject main = list.getJSONObject(i).getJSONObject("main");
                        JSONObject sys = list.getJSONObject(i).getJSONObject("sys");
                        JSONObject coord = list.getJSONObject(i).getJSONObject("coord");
                        JSONObject wind = list.getJSONObject(i).getJSONObject("wind");
                        String description;
                        String icon;
                        if (weather.length() > 0) {
                            description = weather.getJSONObject(0).getString("description");
                            icon = weather.getJSONObject(0).getString("icon");
                        } else {
                            icon = "";
                            description = "";
                        }
                        String unitTemp = activity.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("UnitTemp", "");
                        String temp = main.getString("temp");
                        String name = "";
                        if (unitTemp.equalsIgnoreCase("F")) {
                            temp = String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp).floatValue()));
                        }
                        String pressure = main.getString("pressure");
                        String humidity = main.getString("humidity");
                        wind.getString("speed");
                        Math.round(Double.parseDouble(temp));
                        Math.round(Double.parseDouble(pressure));
                        sys.getString("sunrise");
                        sys.getString("sunset");
                        list.getJSONObject(i).getString("dt");
                        String id = list.getJSONObject(i).getString("id");
                        list.getJSONObject(i).getString("name");
                        // A missing "clouds" object gives "". A "clouds" object without "all"
                        // throws and ends the whole run.
                        String clouds = list.getJSONObject(i).has("clouds")
                                ? list.getJSONObject(i).getJSONObject("clouds").getString("all") : "";
                        // Each city's JSON is cached under "Id" + id, e.g. "Id123" for id 123,
                        // before the name lookup, so it is stored even when no matching city
                        // exists. apply() writes asynchronously, and this editor is the same one
                        // used for the "CitiesList" write.
                        editor.putString("Id" + id, list.getJSONObject(i).toString());
                        editor.apply();
                        // Take the stored name of the city with this id
                        for (int j = 0; j < activity.cityList.size(); j++) {
                            String storedId = activity.cityList.get(j).locationId;
                            if (storedId.equalsIgnoreCase(id)) {
                                name = activity.cityList.get(j).city;
                                break;
                            }
                        }
                        ForecastItem item = new ForecastItem();
                        item.rawJson = list.getJSONObject(i).toString();
                        item.city = name;
                        item.icon = icon;
                        item.humidity = humidity;
                        item.description = description;
                        // item.temperature keeps the value from the response, not the F-converted one.
                        item.temperature = main.getString("temp");
                        item.clouds = clouds;
                        item.locationId = id;
                        item.latitude = coord.getString("lat");
                        item.longitude = coord.getString("lon");
                        forecastItems.add(item);
                    }
                }
                // If "FirstTime" is absent, its "YES" default applies, so on that path the detail
                // screen is never opened even when openDetail is true. post() queues the scroll on
                // the view's message queue instead of scrolling inside this method.
                if (activity.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("FirstTime", "YES").equalsIgnoreCase("YES")) {
                    activity.scrollView.post(new DeferredScrollRunnable(owner));
                } else if (openDetail) {
                    Intent intent = new Intent(activity, LocationDetailActivity.class);
                    intent.putExtra("id", cityId);
                    intent.putExtra("lat", latitude);
                    intent.putExtra("lon", longitude);
                    intent.putExtra("CityName", cityName);
                    activity.startActivity(intent);
                }
                // Reached only on the "list" path, after the rebuild and any navigation. It is
                // skipped when no adapter has been set yet.
                RecyclerView.Adapter adapter = activity.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                String message;
                // A missing "cod" throws and ends up in the catch below. "500" removes cityId's
                // weather; any other code shows the generic message.
                if (json.getString("cod").equalsIgnoreCase("500")) {
                    activity.removeLocation(cityId);
                    message = "Weather Data Not Found For The Selected Location";
                } else {
                    message = "Internal Server Error, Please Try Again After A Few Moments";
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Parse failures are only logged. The user sees no message, and any preferences
            // already written before the failure stay written.
            e.printStackTrace();
        }
    }
}

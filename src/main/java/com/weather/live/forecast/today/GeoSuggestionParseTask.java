/*
 * Turns a place-search JSON reply with a geonames array into ForecastItem suggestions for the main
 * screen's search view. Each element must carry name, countryName, adminName1, lat, lng and
 * geonameId. These strings go into the city, country, province, coordinate and locationId fields.
 * The items are appended to the caller's list, which is not cleared first.
 */
package com.weather.live.forecast.today;

import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.weather.ui.ForecastItem;

public final class GeoSuggestionParseTask implements Runnable {
    public final MainActivity.CitiesCallback owner;
    public final String json;
    public final ArrayList suggestions;

    public GeoSuggestionParseTask(MainActivity.CitiesCallback callback, String rawJson, ArrayList list) {
        owner = callback;
        json = rawJson;
        suggestions = list;
    }

    @Override
    public final void run() {
        String json = this.json;
        MainActivity activity = owner.activity;
        try {
            JSONObject root = new JSONObject(json);
            // A missing geonames key, or any element lacking one of the six keys, jumps to the
            // catch: the items added so far stay in the list, and the views are neither hidden nor
            // updated.
            JSONArray geonames = root.getJSONArray("geonames");
            for (int n = 0; n < geonames.length(); n++) {
                String cityName = geonames.getJSONObject(n).getString("name");
                String countryName = geonames.getJSONObject(n).getString("countryName");
                String adminName1 = geonames.getJSONObject(n).getString("adminName1");
                String lat = geonames.getJSONObject(n).getString("lat");
                String lng = geonames.getJSONObject(n).getString("lng");
                String geonameId = geonames.getJSONObject(n).getString("geonameId");

                ForecastItem item = new ForecastItem();
                item.city = cityName;
                item.locationId = geonameId;
                item.country = countryName;
                item.province = adminName1;
                item.latitude = lat;
                item.longitude = lng;
                suggestions.add(item);
            }
            activity.searchView.progressView.setVisibility(View.GONE);
            activity.searchView.suggestionList.setVisibility(View.GONE);
            activity.searchView.setSuggestions(suggestions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

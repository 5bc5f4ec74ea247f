/*
 * Turns a JSON reply holding a geonames array into ForecastItem suggestions for the widget config
 * activity's search view. run appends one item per array entry to the caller's list, then hides
 * the progress and suggestion views and hands the list to setSuggestions. A JSONException instead
 * runs SearchErrorRunnable directly on the same thread.
 */
package com.weather.live.forecast.today.widgets;

import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.weather.ui.ForecastItem;

public final class GeoNamesParser implements Runnable {
    public final WidgetConfigActivity.SearchCallback owner;
    public final ArrayList suggestions;
    public final String json;

    public GeoNamesParser(WidgetConfigActivity.SearchCallback searchCallback, String json, ArrayList suggestions) {
        this.owner = searchCallback;
        this.json = json;
        this.suggestions = suggestions;
    }

    @Override
    public final void run() {
        WidgetConfigActivity activity = this.owner.activity;
        try {
            JSONArray geonames = new JSONObject(json).getJSONArray("geonames");
            int i = 0;
            while (i < geonames.length()) {
                // getString turns numeric values such as lat and lng into text but throws on a
                // missing key. One entry lacking adminName1 therefore aborts the parse, and
                // entries read before it stay in the list.
                String name = geonames.getJSONObject(i).getString("name");
                String countryName = geonames.getJSONObject(i).getString("countryName");
                String adminName = geonames.getJSONObject(i).getString("adminName1");
                String latitude = geonames.getJSONObject(i).getString("lat");
                String longitude = geonames.getJSONObject(i).getString("lng");
                String geonameId = geonames.getJSONObject(i).getString("geonameId");
                ForecastItem item = new ForecastItem();
                item.city = name;
                item.locationId = geonameId;
                item.country = countryName;
                item.province = adminName;
                item.latitude = latitude;
                item.longitude = longitude;
                // The list is appended to, never cleared, so a reply with two entries adds two
                // items to whatever the list already held.
                suggestions.add(item);
                i += 1;
            }
            activity.searchView.progressView.setVisibility(View.GONE);
            activity.searchView.suggestionList.setVisibility(View.GONE);
            activity.searchView.setSuggestions(this.suggestions);
        } catch (JSONException e) {
            e.printStackTrace();
            new SearchErrorRunnable(this.owner).run();
        }
    }
}

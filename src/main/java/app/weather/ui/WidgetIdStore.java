/*
 * Keeps widget settings per widget id in the default SharedPreferences through one editor that all
 * calls share. putString and remove only stage changes, and nothing is stored until save() commits
 * them. Reads go straight to prefs, so getString, contains and usesGps do not see staged values
 * that have not been saved.
 */
package app.weather.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The daily weather widgets' settings, kept in the default preferences under "<key>-<widget id>"
 * as text ("configured", "GPS", "city_id", "city_name", "latitude", "longitude", "response").
 * Changes are written by save().
 */
public final class WidgetIdStore {
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    public WidgetIdStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    public static String prefKey(int appWidgetId, String key) {
        // Example: widget 42 and key "city_id" give "city_id-42".
        return key + "-" + appWidgetId;
    }

    /** A widget is held here once its configuration screen has finished ("configured" is "true"). */
    public boolean contains(int appWidgetId) {
        // Any value other than "true" (case ignored by parseBoolean), including a missing key,
        // counts as not configured.
        return Boolean.parseBoolean(getString(appWidgetId, "configured", "false"));
    }

    public boolean usesGps(int appWidgetId) {
        return Boolean.parseBoolean(getString(appWidgetId, "GPS", "false"));
    }

    public String getString(int appWidgetId, String key, String def) {
        return prefs.getString(prefKey(appWidgetId, key), def);
    }

    public void putString(int appWidgetId, String key, String value) {
        editor.putString(prefKey(appWidgetId, key), value);
    }

    /** Drops every setting of the widget. */
    public void remove(int appWidgetId) {
        for (String key : prefs.getAll().keySet()) {
            // The dash is part of the suffix, so widget 7 removes "GPS-7" but not "GPS-17".
            if (key.endsWith("-" + appWidgetId)) {
                editor.remove(key);
            }
        }
    }

    public void save() {
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }
}

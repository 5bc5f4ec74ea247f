/*
 * Runs as a short-lived foreground service that refreshes home-screen weather widgets, using the
 * widget ids, city and GPS choices carried by each start intent. onStartCommand stores those
 * choices per widget. With network, it refreshes non-GPS widgets by city id and GPS widgets by a
 * fresh or last stored location, through updateWidgetLocation and refreshWidget; without network
 * it redraws each widget from its stored response. refreshWidget shows progress and hands query
 * parameters to WeatherFetchTask, while renderWeather and renderWeatherWithLocation parse a JSON
 * response into a fresh RemoteViews, wire taps through setClickIntents and push it. The fields
 * widgetIds, language and refreshing are shared across starts, and a 15-second timer posted on
 * every start stops the service.
 */
package com.weather.live.forecast.today.widgets;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.weather.live.forecast.today.LocationDetailActivity;
import com.weather.live.forecast.today.LocationFetcher;
import com.weather.live.forecast.today.MainActivity;
import com.weather.live.forecast.today.R;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tasks.RefreshTimeout;
import tasks.WeatherFetchTask;
import app.weather.ui.WeatherUtils;
import app.weather.ui.WidgetIdStore;

public class DailyWeatherWidgetService extends Service {
    /**
     * Replaced on every start; later callbacks read whatever the latest start stored.
     */
    public int[] widgetIds;
    /**
     * Sent as the lang query parameter by refreshWidget. It stays empty until a start carries a
     * "lang" extra, and later starts without that extra keep the last value.
     */
    public String language = "";
    /**
     * Chooses between the progress bar and the refresh icon in refreshWidget. It is set only when
     * a start carries "refresh" and is cleared after a render completes or when refreshWidget
     * finds no network.
     */
    public boolean refreshing = false;

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; it cannot be bound.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A stop is posted on every start, including one with a null intent, and stopSelf()
        // without a start id stops the service even if newer starts arrived in the meantime. So
        // any work still pending 15 seconds after some start can be cut off.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stop the service
                stopSelf();
            }
        }, 15000);
        // A null intent is returned on before startForeground is called, so no notification is
        // shown for that start.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        // The channel must exist before either builder below uses the same channel id. Creating it
        // again on later starts with the same id updates it rather than duplicating it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "Hotspot Modify";
            String channelName = "Foreground Service Channel";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            channel.setShowBadge(false);
            channel.setImportance(NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.enableVibration(false);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
        // Request code 0 with a plain activity intent; tapping the status notification opens
        // MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, new Intent(this, MainActivity.class), PendingIntent.FLAG_MUTABLE);
        // Low-priority status notification for the foreground service
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Hotspot Modify");
        notificationBuilder.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name));
        notificationBuilder.setSmallIcon(R.drawable.app_icon);
        notificationBuilder.setContentText(this.getString(R.string.updateWeather));
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
        notificationBuilder.setSound(null);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        notificationBuilder.setProgress(0, 0, true);
        Notification notification = notificationBuilder.build();
        // The strict > O test means API 26 itself takes the else branch and its two-argument
        // startForeground. Above it, the ongoing notification is used only if all nine permissions
        // below are granted; otherwise the service goes foreground with the status notification.
        if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O) {

            // Stays true only if every permission in the list is granted; the loop breaks at the
            // first one that is missing.
            boolean permissionsGranted = true;
            List<String> requiredPermissions = Arrays.asList("android.permission.BLUETOOTH_ADVERTISE",
                    "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN",
                    "android.permission.CHANGE_NETWORK_STATE", "android.permission.CHANGE_WIFI_STATE",
                    "android.permission.CHANGE_WIFI_MULTICAST_STATE","android.permission.NFC",
                    "android.permission.TRANSMIT_IR", "android.permission.UWB_RANGING");

            for (String permission : requiredPermissions) {
                if (!(ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)) {
                    permissionsGranted = false;
                    break;
                }
            }

            if (permissionsGranted) {
                // Request code 1 wraps the very intent that started the service, and
                // FLAG_UPDATE_CURRENT replaces its extras on each start.
                PendingIntent ongoingIntent = PendingIntent.getActivity(this, 1, intent,
                        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder ongoingBuilder = new NotificationCompat.Builder(this, "Hotspot Modify");
                // Ongoing notification
                ongoingBuilder.setOngoing(true);
                ongoingBuilder.setSmallIcon(R.drawable.app_icon);
                ongoingBuilder.setContentText(getString(R.string.updateWeather));
                ongoingBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
                // Not auto-cancelled, alerts only once
                ongoingBuilder.setAutoCancel(false);
                ongoingBuilder.setOnlyAlertOnce(true);
                ongoingBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
                ongoingBuilder.setSound(null);
                ongoingBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
                ongoingBuilder.setProgress(0, 0, true);
                ongoingBuilder.setContentIntent(ongoingIntent);
                ongoingBuilder.setCategory("service");
                Notification ongoingNotification = ongoingBuilder.build();
                // Only this branch passes a foreground service type, the location type; both other
                // branches use the two-argument form with the status notification.
                startForeground(1, ongoingNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(1, notification);
            }
        } else {
            startForeground(1, notification);
        }


        // Null when the extra is absent; every loop below checks for null before iterating.
        widgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        // A start without this extra keeps the flag from the previous start on this service
        // instance; lang below works the same way.
        if (intent.hasExtra("refresh")) {
            refreshing = intent.getBooleanExtra("refresh", false);
        }
        if (intent.hasExtra("lang")) {
            language = intent.getStringExtra("lang");
        }
        // With network, everything through the return at the end of this block runs, and the
        // offline redraw further down is skipped.
        if (WeatherUtils.isNetworkAvailable(getApplicationContext())) {
            if (intent.hasExtra("GPS")) {
                boolean useGps = intent.getBooleanExtra("GPS", false);
                if (widgetIds != null) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // Each widget's key is written and committed synchronously, one editor per
                    // widget, so the value is in place before WidgetIdStore reads it below. For
                    // example, ids {7, 9} with GPS=false write "GPS-7" and "GPS-9" as "false".
                    for (int appWidgetId : widgetIds) {
                        String pref = "GPS-" + appWidgetId;
                        String value = Boolean.toString(useGps);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(pref, value);
                        editor.commit();
                    }
                }
            }
            if (intent.hasExtra("CityId")) {
                String cityId = intent.getStringExtra("CityId");
                if (widgetIds != null) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    for (int appWidgetId : widgetIds) {
                        String pref = "city_id-" + appWidgetId;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(pref, cityId);
                        editor.commit();
                    }
                }
            }
            if (intent.hasExtra("CityName")) {
                String cityName = intent.getStringExtra("CityName");
                if (widgetIds != null) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    for (int appWidgetId : widgetIds) {
                        String pref = "city_name-" + appWidgetId;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(pref, cityName);
                        editor.commit();
                    }
                }
            }
            // Non-GPS widgets that WidgetIdStore already knows are refreshed here by city id,
            // whatever the device's location setting is.
            if (widgetIds != null) {
                WidgetIdStore widgetPref = new WidgetIdStore(getApplicationContext());
                for (int appWidgetId : widgetIds) {
                    if (widgetPref.contains(appWidgetId)) {
                        boolean useGps = widgetPref.usesGps(appWidgetId);
                        String cityId = widgetPref.getString(appWidgetId, "city_id", null);
                        if (!useGps) {
                            // Empty coordinates are stored for this widget, which is refreshed
                            // with its own cityId.
                            updateWidgetLocation(appWidgetId, "", "", cityId, useGps);
                        }
                    }
                }
            }
            // With location services off, every stored widget, GPS or not, is refreshed from the
            // coordinates last stored for it, with no new location lookup.
            if (!WeatherUtils.isLocationEnabled(getApplicationContext())) {
                if (widgetIds == null) {
                    return START_NOT_STICKY;
                }
                WidgetIdStore widgetPref = new WidgetIdStore(getApplicationContext());
                for (int widgetId : widgetIds) {
                    if (widgetPref.contains(widgetId)) {
                        boolean useLocation = widgetPref.usesGps(widgetId);
                        String lastLatitude = widgetPref.getString(widgetId, "latitude", null);
                        String lastLongitude = widgetPref.getString(widgetId, "longitude", null);
                        String cityId = widgetPref.getString(widgetId, "city_id", null);
                        refreshWidget(widgetId, lastLatitude, lastLongitude, useLocation, cityId);
                    }
                }

            } else if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                // Reached only when location services are on and coarse location is granted; if
                // location is on without that permission, GPS widgets get no refresh on this
                // start.
                if (widgetIds != null) {
                    // Перебираем все идентификаторы виджетов
                    WidgetIdStore widgetPref = new WidgetIdStore(getApplicationContext());
                    for (int appWidgetId : widgetIds) {
                        if (widgetPref.contains(appWidgetId)) {
                            boolean useGps = widgetPref.usesGps(appWidgetId);
                            String cityId = widgetPref.getString(appWidgetId, "city_id", null);
                            if (useGps) {
                                // Each GPS widget gets its own fetcher. The listener captures that
                                // widget's id, city id and flag, so a callback that arrives later
                                // still updates the right widget.
                                new LocationFetcher(getApplicationContext(), new LocationFetcher.Listener() {
                                    @Override
                                    public void onLocationReceived(Location location) {
                                        double latitude = location.getLatitude();
                                        double longitude = location.getLongitude();
                                        updateWidgetLocation(appWidgetId, String.valueOf(latitude), String.valueOf(longitude), cityId, useGps);
                                    }

                                    @Override
                                    public void onLocationUnavailable() {
                                        // Fall back to the last stored coordinates
                                        String latitude = String.valueOf(widgetPref.getString(appWidgetId, "latitude", null));
                                        // String.valueOf turns a missing stored coordinate into
                                        // the text "null". renderWeatherWithLocation then fails to
                                        // parse it in the Geocoder step and falls back to the
                                        // response's name.
                                        String longitude = String.valueOf(widgetPref.getString(appWidgetId, "longitude", null));
                                        updateWidgetLocation(appWidgetId, latitude, longitude, cityId, useGps);
                                    }
                                });
                            }
                        }
                    }
                }
            }

            return START_NOT_STICKY;
        }
        // From here on there is no network: widgets are redrawn from what was stored earlier, with
        // no fetch.
        if (widgetIds == null) {
            return START_NOT_STICKY;
        }
        WidgetIdStore widgetPref = new WidgetIdStore(getApplicationContext());

        for (int appWidgetId : widgetIds) {
            // Each widget gets a fresh layout with only the refresh tap wired, so it stays
            // tappable even if no stored response exists.
            RemoteViews remoteViews = createRemoteViews();

            Intent refreshIntent = new Intent(getApplicationContext(), DailyWeatherWidgetProvider.class);
            refreshIntent.setAction("com.weather.live.forecast.today.ACTION_APPWIDGET_REFRESH");
            refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            // The per-widget data URI, together with the widget id as request code, keeps each
            // widget's broadcast PendingIntent distinct instead of overwriting another widget's.
            refreshIntent.setData(Uri.withAppendedPath(Uri.parse("customuri://widget/id/"), String.valueOf(appWidgetId)));
            PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), appWidgetId, refreshIntent,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.llUpdate, refreshPendingIntent);
            pushWidgetUpdate(appWidgetId, remoteViews);

            // Offline: redraw from the stored response and coordinates without fetching.
            // A widget with no stored response yet keeps the layout just pushed.
            if (widgetPref.getString(appWidgetId, "response", null) == null) continue;
            // GPS widgets are redrawn through renderWeatherWithLocation with their stored
            // coordinates, and the others through renderWeather. Both calls save the response
            // again and call stopSelf when done.
            boolean useLocation = widgetPref.usesGps(appWidgetId);
            if (useLocation) {
                String response = widgetPref.getString(appWidgetId, "response", null);
                boolean showLocation = widgetPref.usesGps(appWidgetId);
                String lat = widgetPref.getString(appWidgetId, "latitude", null);
                String lon = widgetPref.getString(appWidgetId, "longitude", null);
                renderWeatherWithLocation(response, appWidgetId, showLocation, lat, lon);
            } else {
                String response = widgetPref.getString(appWidgetId, "response", null);
                boolean showLocation = widgetPref.usesGps(appWidgetId);
                renderWeather(response, appWidgetId, showLocation);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores the widget's coordinates and, when it is configured, refreshes it with its own place.
     */
    public final void updateWidgetLocation(int appWidgetId, String latitude, String longitude, String cityId, boolean useGPS) {
        // The coordinates are written to the default preferences under WidgetIdStore.prefKey keys;
        // the configured flag is read below from those same preferences.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // One editor, committed after both coordinates, so the widget's latitude and longitude
        // are written together.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(WidgetIdStore.prefKey(appWidgetId, "latitude"), latitude);
        editor.putString(WidgetIdStore.prefKey(appWidgetId, "longitude"), longitude);
        editor.commit();

        // A widget with no configured entry reads as "false". Boolean.valueOf is true only for
        // "true" in any letter case, so any other stored text also counts as not configured.
        String notConfigured = Boolean.FALSE.toString();
        boolean isConfigured = Boolean.valueOf(prefs.getString(WidgetIdStore.prefKey(appWidgetId,
                "configured"), notConfigured));

        if (isConfigured) {
            // Unconfigured widgets still get their coordinates stored but are not refreshed.
            refreshWidget(appWidgetId, latitude, longitude, useGPS, cityId);
        }
    }

    /**
     * Wires the widget's two tap targets: llUpdate sends a refresh broadcast for this one widget
     * to DailyWeatherWidgetProvider, and llCurrent opens LocationDetailActivity carrying the
     * response, time zone, coordinates and stored city name. Both PendingIntents use the widget id
     * as request code and a per-widget data URI, so each widget keeps its own intents, and
     * FLAG_UPDATE_CURRENT refreshes their extras on every render. A non-empty location argument
     * adds the "Location" extra; an empty one leaves it out.
     */
    public final void setClickIntents(int appWidgetId, RemoteViews remoteViews, String cityId, String response, long timeZone, String location, String lat, String lon) {

        Context context = getApplicationContext();
        Intent intent = new Intent(getApplicationContext(), DailyWeatherWidgetProvider.class);
        intent.setAction("com.weather.live.forecast.today.ACTION_APPWIDGET_REFRESH");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
        intent.setData(Uri.withAppendedPath(Uri.parse("customuri://widget/id/"), String.valueOf(appWidgetId)));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), appWidgetId, intent,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.llUpdate, pendingIntent);

        WidgetIdStore widgetPref = new WidgetIdStore(this);
        Intent detailIntent = new Intent(context, LocationDetailActivity.class);
        detailIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        detailIntent.putExtra("id", cityId);
        detailIntent.putExtra("Check", "Check");
        detailIntent.putExtra("Response", response);
        // The time zone is sent as its decimal text, e.g. 3600 becomes "3600".
        detailIntent.putExtra("TimeZone", timeZone + "");
        detailIntent.putExtra("Widget", "Widget");
        detailIntent.putExtra("lat", lat);
        detailIntent.putExtra("lon", lon);
        // The city name comes from WidgetIdStore, not from the response, and is null if none was
        // stored for this widget.
        String cityName = widgetPref.getString(appWidgetId, "city_name", null);
        detailIntent.putExtra("CityName", cityName);
        // Only an exactly empty location string leaves out the Location marker; any other text,
        // such as "Location", adds it.
        if (!location.equalsIgnoreCase("")) {
            detailIntent.putExtra("Location", "Location");
        }
        // Without this URI, detail intents for different widgets would compare equal and share one
        // PendingIntent.
        detailIntent.setData(Uri.withAppendedPath(Uri.parse("customuri://widget/id/"), String.valueOf(appWidgetId)));
        PendingIntent detailPendingIntent = PendingIntent.getActivity(context, appWidgetId, detailIntent,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.llCurrent, detailPendingIntent);
    }

    /**
     * Render UI with weather information
     *
     * @param appWidgetId   id of the app widget
     * @param showLocation  whether to show current location icon
     */
    public final void renderWeather(String response, int appWidgetId, boolean showLocation) {
        // The response is stored before it is parsed, so even a response that fails to parse
        // replaces the widget's stored one and is used again by the offline redraw in
        // onStartCommand.
        WidgetIdStore widgetPref = new WidgetIdStore(getApplicationContext());
        widgetPref.putString(appWidgetId, "response", response);
        widgetPref.save();
        RemoteViews remoteViews = createRemoteViews();
        try {
            // Any JSONException from parsing, or a missing main, sys, coord or wind object, jumps
            // to the outer catch, which stops the service and returns without pushing a layout.
            JSONObject responseObj = new JSONObject(response);
            // A response without "weather" skips all field updates, yet still reaches the final
            // section that hides the progress bar and pushes the otherwise unfilled layout.
            if (responseObj.has("weather")) {

                JSONArray weatherArr = responseObj.getJSONArray("weather");
                JSONObject mainObj = responseObj.getJSONObject("main");
                JSONObject sysObj = responseObj.getJSONObject("sys");
                JSONObject coordObj = responseObj.getJSONObject("coord");
                JSONObject windObj = responseObj.getJSONObject("wind");
                SharedPreferences sp = getSharedPreferences("Info", Context.MODE_PRIVATE);
                // An unset unit reads as "", which is treated like any value other than "F": the
                // temperature is shown as received.
                String tempUnit = sp.getString("UnitTemp", "");

                String temp = mainObj.getString("temp");
                String humidity = mainObj.getString("humidity");
                String name = responseObj.getString("name");
                String cityId = responseObj.getString("id");
                Long timezone = Long.valueOf(responseObj.getString("timezone"));

                // Get clouds
                if (responseObj.has("clouds")) {
                    // Without a "clouds" object the whole clouds row is hidden rather than left
                    // showing a default value.
                    JSONObject cloudObj = responseObj.getJSONObject("clouds");
                    String clouds = cloudObj.getString("all");
                    remoteViews.setTextViewText(R.id.tvClouds, clouds + "%");
                    remoteViews.setViewVisibility(R.id.llClouds, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.llClouds, View.GONE);
                }
                // Get weather data
                String weatherDescription = null;
                // An empty weather array leaves the layout's default description text and icon in
                // place.
                if (weatherArr.length() > 0) {
                    String weather = weatherArr.getJSONObject(0).getString("main");
                    String iconName = weatherArr.getJSONObject(0).getString("icon");
                    // The first weather entry's "main" text is matched case-insensitively against
                    // fixed names; any other value sets no description.
                    if (weather.equalsIgnoreCase("Thunderstorm")) {
                        weatherDescription = getString(R.string.thunderstorm);
                    } else if (weather.equalsIgnoreCase("Drizzle")) {
                        weatherDescription = getString(R.string.drizzle);
                    } else if (weather.equalsIgnoreCase("Rain")) {
                        weatherDescription = getString(R.string.rain);
                    } else if (weather.equalsIgnoreCase("Snow")) {
                        weatherDescription = getString(R.string.snow);
                    } else if (weather.equalsIgnoreCase("Mist")) {
                        weatherDescription = getString(R.string.mist);
                    } else if (weather.equalsIgnoreCase("Smoke")) {
                        weatherDescription = getString(R.string.smoke);
                    } else if (weather.equalsIgnoreCase("Haze")) {
                        weatherDescription = getString(R.string.haze);
                    } else if (weather.equalsIgnoreCase("Dust")) {
                        weatherDescription = getString(R.string.dust);
                    } else if (weather.equalsIgnoreCase("Fog")) {
                        weatherDescription = getString(R.string.fog);
                    } else if (weather.equalsIgnoreCase("Sand")) {
                        weatherDescription = getString(R.string.sand);
                    } else if (weather.equalsIgnoreCase("Ash")) {
                        weatherDescription = getString(R.string.ash);
                    } else if (weather.equalsIgnoreCase("Squall")) {
                        weatherDescription = getString(R.string.squall);
                    } else if (weather.equalsIgnoreCase("Tornado")) {
                        weatherDescription = getString(R.string.tornado);
                    } else if (weather.equalsIgnoreCase("Clear")) {
                        weatherDescription = getString(R.string.clear);
                    } else if (weather.equalsIgnoreCase("Clouds")) {
                        weatherDescription = getString(R.string.clouds);
                    }
                    // Unknown conditions leave the text as it is
                    if (weatherDescription != null) {
                        remoteViews.setTextViewText(R.id.tvWeather, weatherDescription);
                    }

                    // The icon code is matched case-insensitively, and several codes share one
                    // drawable. Any code not listed leaves the layout's default icon.
                    if (iconName.equalsIgnoreCase("01d")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_sun);
                    } else if (iconName.equalsIgnoreCase("01n")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_moon);
                    } else if (iconName.equalsIgnoreCase("02d")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_sun_cloud);
                    } else if (iconName.equalsIgnoreCase("02n")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_moon_cloud);
                    } else if (iconName.equalsIgnoreCase("03d")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_clouds);
                    } else if (iconName.equalsIgnoreCase("03n")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_clouds);
                    } else if (iconName.equalsIgnoreCase("04d")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_clouds);
                    } else if (iconName.equalsIgnoreCase("04n")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_clouds);
                    } else if (iconName.equalsIgnoreCase("09d")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_shower_rain);
                    } else if (iconName.equalsIgnoreCase("09n")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_shower_rain);
                    } else if (iconName.equalsIgnoreCase("10d")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_rain_d);
                    } else if (iconName.equalsIgnoreCase("10n")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_rain_n);
                    } else if (iconName.equalsIgnoreCase("11d")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_thunderstorm_cloud_d);
                    } else if (iconName.equalsIgnoreCase("11n")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_thunderstorm_cloud_n);
                    } else if (iconName.equalsIgnoreCase("13d")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_snow);
                    } else if (iconName.equalsIgnoreCase("13n")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_snow);
                    } else if (iconName.equalsIgnoreCase("50d")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_mist);
                    } else if (iconName.equalsIgnoreCase("50n")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_mist);
                    }
                }

                // Set UI components
                // Show current location icon if needed
                if (!WeatherUtils.isLocationEnabled(getApplicationContext())) {
                    // The icon follows the device's location setting; whether it is visible at all
                    // depends only on showLocation below.
                    remoteViews.setImageViewResource(R.id.ivLocation, R.drawable.location_off);
                } else {
                    remoteViews.setImageViewResource(R.id.ivLocation, R.drawable.icon_location_fill);
                }
                if (showLocation) {
                    remoteViews.setViewVisibility(R.id.ivLocation, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.ivLocation, View.GONE);
                }

                // RemoteViews calls setColorFilter on the ImageView by method name, tinting the
                // icon white.
                remoteViews.setInt(R.id.ivLocation, "setColorFilter", Color.WHITE);

                String dateFormat = sp.getString("TimeFormat", "");
                String pattern = "MMM d, HH:mm";
                // A "TimeFormat" of "12" switches to a 12-hour clock with an AM/PM marker;
                // anything else, including unset, keeps the 24-hour pattern.
                if (dateFormat.equalsIgnoreCase("12")) {
                    pattern = "MMM d, hh:mm a";

                }
                // Integer division drops the milliseconds, e.g. 1234567 ms becomes 1234000 ms, so
                // the shown time is cut down to whole seconds.
                Date date = new Date(System.currentTimeMillis() / 1000 * 1000);
                DateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
                remoteViews.setTextViewText(R.id.tvUpdated, getString(R.string.updated) + ": " + formatter.format(date));
                // The request asks for metric units, so temp is converted only when the stored
                // unit is "F". Math.round rounds halves upward: "21.5" shows as 22° and "-3.5" as
                // -3°.
                int temperature = (int) Math.round(Double.parseDouble(tempUnit.equalsIgnoreCase("F") ? String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp))) : temp));
                remoteViews.setTextViewText(R.id.tvTemperature, temperature + "°");
                remoteViews.setTextViewText(R.id.tvHumidity, humidity + "%");
                // The city id goes into the city view's content description, not its text.
                remoteViews.setContentDescription(R.id.tvCity, cityId);
                String lat = responseObj.getJSONObject("coord").getString("lat");
                String lon = responseObj.getJSONObject("coord").getString("lon");
                // The city text is set from the widget's stored city_name in every branch, not
                // from the response's name.
                if (lat.equalsIgnoreCase("") || lon.equalsIgnoreCase("")) {
                    String cityName = widgetPref.getString(appWidgetId, "city_name", null);
                    remoteViews.setTextViewText(R.id.tvCity, cityName);
                } else {
                    try {
                        Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
                        List<Address> addresses = gcd.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lon), 1);
                        if (addresses.get(0).getLocality() != null) {
                            String city = addresses.get(0).getLocality();
                        }
                    } catch (Exception ignored) {

                    }
                    try {
                        String cityName = widgetPref.getString(appWidgetId, "city_name", null);
                        remoteViews.setTextViewText(R.id.tvCity, cityName);
                    } catch (Exception e) {
                        String cityName = widgetPref.getString(appWidgetId, "city_name", null);
                        remoteViews.setTextViewText(R.id.tvCity, cityName);
                        e.printStackTrace();
                    }
                }
                // setClickIntents adds the Location extra for any non-empty value.
                String location = "";
                if (!showLocation) {
                    location = "Location";
                }
                try {
                    setClickIntents(appWidgetId, remoteViews, cityId, response, timezone, location, coordObj.getString("lat"), coordObj.getString("lon"));
                } catch (JSONException e) {
                    stopSelf();
                    return;
                }
            }
        } catch (JSONException e) {
            // A parse failure stops the service without touching refreshing, so the flag keeps its
            // value for the next start.
            stopSelf();
            return;
        }
        // Make the progress bar invisible and stop the service
        refreshing = false;
        // The progress bar is swapped back for the refresh icon, and the current-weather area is
        // made visible, before the single full update below.
        remoteViews.setViewVisibility(R.id.progressBar, View.GONE);
        remoteViews.setViewVisibility(R.id.ivRefresh, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.llCurrent, View.VISIBLE);

        // Update app widget
        pushWidgetUpdate(appWidgetId, remoteViews);
        // The service stops once this widget has been drawn, even if other widgets of the same
        // start are still being handled.
        stopSelf();

    }

    /**
     * Render UI with weather information
     *
     * @param appWidgetId   id of the app widget
     * @param showLocation  whether to show current location icon
     */
    public final void renderWeatherWithLocation(String response, int appWidgetId, boolean showLocation, String lat, String lon) {
        // The response is stored before parsing, exactly as in renderWeather, so a response that
        // fails to parse still replaces the stored one.
        WidgetIdStore widgetPref = new WidgetIdStore(getApplicationContext());
        widgetPref.putString(appWidgetId, "response", response);
        widgetPref.save();
        RemoteViews remoteViews = createRemoteViews();
        try {
            JSONObject responseObj = new JSONObject(response);
            if (responseObj.has("weather")) {
                // Get weather info
                JSONArray weatherArr = responseObj.getJSONArray("weather");
                JSONObject mainObj = responseObj.getJSONObject("main");
                JSONObject sysObj = responseObj.getJSONObject("sys");
                JSONObject coordObj = responseObj.getJSONObject("coord");
                JSONObject windObj = responseObj.getJSONObject("wind");
                SharedPreferences sp = getSharedPreferences("Info", Context.MODE_PRIVATE);
                // An unset unit reads as "", which shows the temperature as received, without
                // conversion.
                String tempUnit = sp.getString("UnitTemp", "");

                String temp = mainObj.getString("temp");
                String humidity = mainObj.getString("humidity");
                String name = responseObj.getString("name");
                String cityId = responseObj.getString("id");
                Long timeZone = Long.valueOf(responseObj.getString("timezone"));
                // Get clouds
                if (responseObj.has("clouds")) {
                    JSONObject cloudObj = responseObj.getJSONObject("clouds");
                    String clouds = cloudObj.getString("all");
                    remoteViews.setTextViewText(R.id.tvClouds, clouds + "%");
                    remoteViews.setViewVisibility(R.id.llClouds, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.llClouds, View.GONE);
                }
                // Get weather data
                String weatherDescription = null;
                // An empty weather array leaves the layout's default description and icon.
                if (weatherArr.length() > 0) {
                    String weather = weatherArr.getJSONObject(0).getString("main");
                    String iconName = weatherArr.getJSONObject(0).getString("icon");
                    if (weather.equalsIgnoreCase("Thunderstorm")) {
                        weatherDescription = getString(R.string.thunderstorm);
                    } else if (weather.equalsIgnoreCase("Drizzle")) {
                        weatherDescription = getString(R.string.drizzle);
                    } else if (weather.equalsIgnoreCase("Rain")) {
                        weatherDescription = getString(R.string.rain);
                    } else if (weather.equalsIgnoreCase("Snow")) {
                        weatherDescription = getString(R.string.snow);
                    } else if (weather.equalsIgnoreCase("Mist")) {
                        weatherDescription = getString(R.string.mist);
                    } else if (weather.equalsIgnoreCase("Smoke")) {
                        weatherDescription = getString(R.string.smoke);
                    } else if (weather.equalsIgnoreCase("Haze")) {
                        weatherDescription = getString(R.string.haze);
                    } else if (weather.equalsIgnoreCase("Dust")) {
                        weatherDescription = getString(R.string.dust);
                    } else if (weather.equalsIgnoreCase("Fog")) {
                        weatherDescription = getString(R.string.fog);
                    } else if (weather.equalsIgnoreCase("Sand")) {
                        weatherDescription = getString(R.string.sand);
                    } else if (weather.equalsIgnoreCase("Ash")) {
                        weatherDescription = getString(R.string.ash);
                    } else if (weather.equalsIgnoreCase("Squall")) {
                        weatherDescription = getString(R.string.squall);
                    } else if (weather.equalsIgnoreCase("Tornado")) {
                        weatherDescription = getString(R.string.tornado);
                    } else if (weather.equalsIgnoreCase("Clear")) {
                        weatherDescription = getString(R.string.clear);
                    } else if (weather.equalsIgnoreCase("Clouds")) {
                        weatherDescription = getString(R.string.clouds);
                    }
                    // Unknown conditions leave the text as it is
                    if (weatherDescription != null) {
                        remoteViews.setTextViewText(R.id.tvWeather, weatherDescription);
                    }

                    if (iconName.equalsIgnoreCase("01d")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_sun);
                    } else if (iconName.equalsIgnoreCase("01n")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_moon);
                    } else if (iconName.equalsIgnoreCase("02d")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_sun_cloud);
                    } else if (iconName.equalsIgnoreCase("02n")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_moon_cloud);
                    } else if (iconName.equalsIgnoreCase("03d")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_clouds);
                    } else if (iconName.equalsIgnoreCase("03n")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_clouds);
                    } else if (iconName.equalsIgnoreCase("04d")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_clouds);
                    } else if (iconName.equalsIgnoreCase("04n")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_clouds);
                    } else if (iconName.equalsIgnoreCase("09d")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_shower_rain);
                    } else if (iconName.equalsIgnoreCase("09n")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_shower_rain);
                    } else if (iconName.equalsIgnoreCase("10d")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_rain_d);
                    } else if (iconName.equalsIgnoreCase("10n")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_rain_n);
                    } else if (iconName.equalsIgnoreCase("11d")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_thunderstorm_cloud_d);
                    } else if (iconName.equalsIgnoreCase("11n")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_thunderstorm_cloud_n);
                    } else if (iconName.equalsIgnoreCase("13d")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_snow);
                    } else if (iconName.equalsIgnoreCase("13n")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_snow);
                    } else if (iconName.equalsIgnoreCase("50d")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_mist);
                    } else if (iconName.equalsIgnoreCase("50n")) {
                        remoteViews.setImageViewResource(R.id.ivWeatherIcon, R.drawable.icon_mist);
                    }
                }

                // Set UI components
                // Show current location icon if needed
                if (!WeatherUtils.isLocationEnabled(getApplicationContext())) {
                    // The icon choice follows the device's location setting, while showLocation
                    // alone decides its visibility.
                    remoteViews.setImageViewResource(R.id.ivLocation, R.drawable.location_off);
                } else {
                    remoteViews.setImageViewResource(R.id.ivLocation, R.drawable.icon_location_fill);
                }
                if (showLocation) {
                    remoteViews.setViewVisibility(R.id.ivLocation, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.ivLocation, View.GONE);
                }

                remoteViews.setInt(R.id.ivLocation, "setColorFilter", Color.WHITE);

                String dateFormat = sp.getString("TimeFormat", "");
                String pattern = "MMM d, HH:mm";

                if (dateFormat.equalsIgnoreCase("12")) {
                    pattern = "MMM d, hh:mm a";

                }
                // Milliseconds are dropped, e.g. 1234567 ms becomes 1234000 ms.
                Date date = new Date(System.currentTimeMillis() / 1000 * 1000);
                SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
                remoteViews.setTextViewText(R.id.tvUpdated, getString(R.string.updated) + ": " + formatter.format(date));
                // Only a unit of "F" converts; halves round upward, so "-3.5" shows as -3°.
                int temperature = (int) Math.round(Double.parseDouble(tempUnit.equalsIgnoreCase("F") ? String.valueOf(WeatherUtils.celsiusToFahrenheit(Float.valueOf(temp))) : temp));
                remoteViews.setTextViewText(R.id.tvTemperature, temperature + "°");
                remoteViews.setTextViewText(R.id.tvHumidity, humidity + "%");
                remoteViews.setContentDescription(R.id.tvCity, cityId);
                // Here the coordinates are the ones passed in, not the response's coord. If either
                // is empty, the response's own name is shown instead of a geocoded one.
                if (lat.equalsIgnoreCase("") || lon.equalsIgnoreCase("")) {
                    remoteViews.setTextViewText(R.id.tvCity, name);
                } else {
                    String city;
                    try {
                        Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
                        // Only the first address is requested. An empty list makes get(0) throw,
                        // and unparsable text such as "null" makes parseDouble throw; both land in
                        // the catch, which shows the response's name.
                        List<Address> addresses = gcd.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lon), 1);
                        boolean noLocality = false;
                        if (addresses.get(0).getLocality() != null) {
                            city = addresses.get(0).getLocality();
                        } else {
                            noLocality = true;
                            city = "";
                        }
                        remoteViews.setTextViewText(R.id.tvCity, city);
                        // A result without a locality briefly sets the empty string, which is then
                        // replaced by the response's name.
                        if (noLocality)
                            remoteViews.setTextViewText(R.id.tvCity, name);
                    } catch (Exception e) {
                        remoteViews.setTextViewText(R.id.tvCity, name);
                        e.printStackTrace();
                    }
                }
                // The detail activity gets the Location extra only when showLocation is true,
                // since setClickIntents adds it for any non-empty value.
                String location = "Location";
                if (!showLocation) {
                    location = "";
                }
                try {
                    // The click intents use the response's coord values, which may differ from the
                    // lat and lon passed in.
                    setClickIntents(appWidgetId, remoteViews, cityId, response, timeZone, location, coordObj.getString("lat"), coordObj.getString("lon"));
                } catch (JSONException e) {
                    stopSelf();
                    return;
                }
            }
        } catch (JSONException e) {
            stopSelf();
            return;
        }
        // Cleared here so that the next refreshWidget call, unless a start sets the flag again,
        // shows the refresh icon instead of the progress bar.
        refreshing = false;

        remoteViews.setViewVisibility(R.id.progressBar, View.GONE);
        remoteViews.setViewVisibility(R.id.ivRefresh, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.llCurrent, View.VISIBLE);
        // Update app widget
        pushWidgetUpdate(appWidgetId, remoteViews);
        // Like renderWeather, this stops the whole service after drawing one widget.
        stopSelf();
    }

    public final RemoteViews createRemoteViews() {
        // A new RemoteViews is built on every call. updateAppWidget replaces the widget's whole
        // layout, so each push must set every view it cares about.
        return new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_today);
    }

    public final void pushWidgetUpdate(int appWidgetId, RemoteViews views) {
        // This is a full update for the one widget id, not a partial one, so any earlier pushed
        // state is replaced.
        AppWidgetManager.getInstance(getApplicationContext()).updateAppWidget(appWidgetId, views);
    }

    /**
     * cityId is sent as the "id" query parameter when not using location.
     */
    public final void refreshWidget(int appWidgetId, String lat, String lon, boolean useLocation, String cityId) {
        RemoteViews remoteViews = createRemoteViews();
        // Without network the service is asked to stop and refreshing is cleared, so the layout
        // below shows the refresh icon; the steps after this still run.
        if (!WeatherUtils.isNetworkAvailable(getApplicationContext())) {
            stopSelf();
            refreshing = false;
        }
        // Get UI components to show progress bar and hide refresh button

        if (refreshing) {
            remoteViews.setViewVisibility(R.id.progressBar, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.ivRefresh, View.GONE);

        } else {
            remoteViews.setViewVisibility(R.id.progressBar, View.GONE);
            remoteViews.setViewVisibility(R.id.ivRefresh, View.VISIBLE);
        }
        //Start a Handler
        new Handler().postDelayed(new RefreshTimeout(this, remoteViews, appWidgetId), 15 * 1000);

        //Init params
        SharedPreferences sp = getSharedPreferences("Info", Context.MODE_PRIVATE);
        ContentValues params = new ContentValues();
        // GPS widgets are queried by coordinates and the others by city id, never both. For
        // example, a non-GPS widget with city id "42" sends id=42 together with lang, units and
        // APPID.
        if (useLocation) {
            params.put("lat", lat);
            params.put("lon", lon);
        } else {
            params.put("id", cityId);
        }
        // language may still be empty if no start has carried "lang".
        params.put("lang", language);
        params.put("units", "metric");
        // The key comes from the "Info" preferences and is sent as an empty string when none is
        // stored.
        String apiKey = sp.getString("WeatherKey", "");
        params.put("APPID", apiKey);
        WeatherFetchTask weatherTask = new WeatherFetchTask(this, appWidgetId, params, useLocation, remoteViews, lat, lon);
        // The layout with the progress state is pushed after the task is started, using the same
        // RemoteViews object that was handed to the task and to RefreshTimeout.
        weatherTask.execute();

        // Update app widget
        pushWidgetUpdate(appWidgetId, remoteViews);
    }
}

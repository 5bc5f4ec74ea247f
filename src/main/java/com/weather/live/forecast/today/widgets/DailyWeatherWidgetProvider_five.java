/*
 * Keeps a home-screen weather widget current by starting DailyWeatherWidgetService with widget ids
 * and a fresh-data flag. onUpdate starts it only for ids found in WidgetIdStore, onDeleted removes
 * deleted ids from that store, and onReceive handles a custom refresh broadcast that also sets a
 * refresh flag. Every start is preceded by creating the notification channel.
 */
package com.weather.live.forecast.today.widgets;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.weather.ui.WidgetIdStore;

import androidx.core.content.ContextCompat;

public class DailyWeatherWidgetProvider_five extends AppWidgetProvider {

    /**
     * Creates the low-importance WEATHERAPP channel only on API 26 and later. Creating an already
     * registered channel id again does not produce a duplicate channel.
     */
    public static void ensureNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel("WEATHERAPP",
                    "WEATHER",
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("DESCRIPTION");
            channel.enableLights(true);
            channel.setShowBadge(true);
            final NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public final void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public final void onDeleted(final Context context, final int[] appWidgetIds) {
        final WidgetIdStore store = new WidgetIdStore(context);
        for (int id : appWidgetIds) {
            store.remove(id);
        }
        // Written once, after all deleted ids are removed.
        store.save();
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public final void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        final WidgetIdStore store = new WidgetIdStore(context);
        if (appWidgetIds != null) {
            for (int id : appWidgetIds) {
                // Every stored id starts the service again with the full array, so two stored ids
                // mean two starts carrying the same ids. Unknown ids are skipped.
                if (store.contains(id)) {
                    ensureNotificationChannel(context);
                    Intent svcIntent = new Intent(context.getApplicationContext(), DailyWeatherWidgetService.class);
                    svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                    svcIntent.putExtra("com.weather.live.forecast.today.fetchFreshClientRaw", true);
                    try {
                        context.startService(svcIntent);
                    } catch (IllegalStateException e) {
                        // Used when the plain start throws IllegalStateException, as it does for
                        // background apps on API 26 and later. ContextCompat falls back to
                        // startService on older versions.
                        ContextCompat.startForegroundService(context, svcIntent);
                    }
                }
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Standard widget broadcasts were already routed by super.onReceive. Ids come from the
        // incoming intent and are null when the sender set none.
        if ("com.weather.live.forecast.today.ACTION_APPWIDGET_REFRESH".equals(intent.getAction())) {
            ensureNotificationChannel(context);
            Intent svcIntent = new Intent(context.getApplicationContext(), DailyWeatherWidgetService.class);
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
            svcIntent.putExtra("com.weather.live.forecast.today.fetchFreshClientRaw", true);
            svcIntent.putExtra("refresh", true);
            try {
                context.startService(svcIntent);
            } catch (IllegalStateException e) {
                ContextCompat.startForegroundService(context, svcIntent);
            }
        }
    }
}

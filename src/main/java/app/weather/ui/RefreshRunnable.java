/*
 * Restores the notification after a refresh by working on NotificationService's shared
 * remoteViews, builder and notificationManager fields, so those must be set before this runs.
 */
package app.weather.ui;

import android.app.PendingIntent;
import android.view.View;

import com.weather.live.forecast.today.NotificationService;
import com.weather.live.forecast.today.R;

/**
 * Runs 2 s after a refresh tap on NotificationService's notification: the spinner gives way to the
 * refresh icon again, the update button keeps its PendingIntent, and the notification is re-posted.
 */
public final class RefreshRunnable implements Runnable {
    private final NotificationService service;
    private final PendingIntent updateService;

    public RefreshRunnable(NotificationService service, PendingIntent updateService) {
        this.service = service;
        this.updateService = updateService;
    }

    @Override
    public void run() {
        // The view changes go into remoteViews before build(), so the posted notification includes
        // them.
        service.remoteViews.setViewVisibility(R.id.progressBar, View.GONE);
        service.remoteViews.setViewVisibility(R.id.ivRefresh, View.VISIBLE);
        service.remoteViews.setOnClickPendingIntent(R.id.llUpdate, updateService);
        // Posting again with the same id, 1234, replaces the existing notification instead of
        // adding a second one.
        service.notificationManager.notify(1234, service.builder.build());
    }
}

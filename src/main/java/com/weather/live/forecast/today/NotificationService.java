/*
 * Runs a foreground service that keeps an ongoing, silent notification with a custom layout on
 * screen. Every start rebuilds the channel, the RemoteViews and the builder, then posts under id
 * 1234. Tapping the layout's update area restarts the service with a "refresh" extra. That pass
 * swaps the refresh icon for a progress bar, reposts, and two seconds later hands the service and
 * an update PendingIntent to RefreshRunnable. onBind returns null, so clients cannot bind.
 */
package com.weather.live.forecast.today;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import androidx.core.app.NotificationCompat;
import app.weather.ui.RefreshRunnable;

public class NotificationService extends Service {
    /**
     * Built in the setup block and edited again by the refresh block in the same call, so they are
     * already set whenever the refresh block reads them.
     */
    public RemoteViews remoteViews;
    public NotificationCompat.Builder builder;
    public NotificationManager notificationManager;

    public NotificationService() {
    }


    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        {
            // Notification channels exist only from API 26, and recreating an existing channel on
            // each start does not reset settings the user changed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel serviceChannel = new NotificationChannel(
                        "ForegroundServiceChannel1",
                        "Foreground Service Channel",
                        NotificationManager.IMPORTANCE_LOW
                );


                serviceChannel.setSound(null, null);
                serviceChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
                serviceChannel.enableLights(false);
                serviceChannel.setShowBadge(false);
                serviceChannel.enableVibration(false);

                NotificationManager manager = getSystemService(NotificationManager.class);
                manager.createNotificationChannel(serviceChannel);

            }

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(this, MainActivity.class);

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A tap on the notification body reuses a MainActivity already in the task and clears
            // activities above it, instead of stacking a new one.
            PendingIntent contentIntent = PendingIntent.getActivity(this,
                    0,
                    notificationIntent,
                    PendingIntent.FLAG_MUTABLE);

            // The update tap sends this service its own intent with refresh=true, which comes back
            // through onStartCommand.
            Intent updateIntent = new Intent(this, NotificationService.class);
            updateIntent.putExtra("refresh", true);

            PendingIntent updatePendingIntent = PendingIntent.getService(this,
                    0, updateIntent, PendingIntent.FLAG_MUTABLE);


            remoteViews = new RemoteViews(getPackageName(),
                    R.layout.custom_notification);
            remoteViews.setOnClickPendingIntent(R.id.llUpdate,
                    updatePendingIntent);

            remoteViews.setInt(R.id.ivLocation, "setColorFilter", Color.WHITE);

            builder = new NotificationCompat.Builder(this, "ForegroundServiceChannel1");
            builder.setSmallIcon(R.drawable.t3);
            builder.setOngoing(true);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setSound(null);
            builder.setAutoCancel(false);
            builder.setContentIntent(contentIntent);
            builder.setContent(remoteViews);
            builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);

            // notify and startForeground use the same id, so they refer to one notification that
            // is replaced, not duplicated.
            notificationManager.notify(1234, builder.build());
            startForeground(1234, builder.build());


        }

        // A sticky restart delivers a null intent
        if (intent != null && intent.hasExtra("refresh")) {
            // Example: a tap on llUpdate gives refresh=true, so the progress bar shows and the
            // refresh icon hides, while refresh=false shows the icon again.
            boolean refresh = intent.getBooleanExtra("refresh", false);

            Intent updateIntent2 = new Intent(this, NotificationService.class);
            updateIntent2.putExtra("refresh", true);

            PendingIntent updateService = PendingIntent.getService(this,
                    0, updateIntent2, PendingIntent.FLAG_MUTABLE);

            if (refresh == true) {
                remoteViews.setViewVisibility(R.id.progressBar, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.ivRefresh, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.progressBar, View.GONE);
                remoteViews.setViewVisibility(R.id.ivRefresh, View.VISIBLE);
            }

            remoteViews.setOnClickPendingIntent(R.id.llUpdate, updateService);
            notificationManager.notify(1234, builder.build());
            // Handler() binds to the calling thread's looper, which is the main thread for
            // onStartCommand, so RefreshRunnable runs there after 2000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new RefreshRunnable(NotificationService.this, updateService), 2000);

        }

        // START_STICKY asks the system to recreate the service if its process is killed. The setup
        // block then reposts the notification even though no intent arrives.
        return START_STICKY;
    }

}

/*
 * Screen with one switch that turns the ongoing weather notification on or off. When it opens, it
 * checks the active notifications to set the switch. Afterwards, changes to the switch start
 * Service as a foreground service or stop it.
 */
package com.weather.live.forecast.today.Widgets_app;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.weather.live.forecast.today.R;

/**
 * The ongoing-notification screen, opened from the settings: one switch, on while Service's
 * ongoing weather notification is shown. On starts Service with the one action it acts on; off
 * stops it.
 */
public class NotificationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        CompoundButton ongoing = findViewById(R.id.switchNotification);
        // Service posts its notification on the "app_channel_01" channel, which exists from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (StatusBarNotification shown : ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).getActiveNotifications()) {
                // The OR keeps the switch on once any active notification on that channel is
                // found; below API 26 nothing is checked and the switch starts off.
                ongoing.setChecked(ongoing.isChecked() || "app_channel_01".equals(shown.getNotification().getChannelId()));
            }
        }
        // The listener is attached only after the initial state is set, so restoring the switch
        // does not start or stop the service.
        ongoing.setOnCheckedChangeListener((button, on) -> {
            // The same intent is used both ways; stopService identifies the service by its
            // component, so the action matters only when starting.
            Intent service = new Intent(this, Service.class).setAction("ACTION_START_FOREGROUND_SERVICE");
            if (on) {
                ContextCompat.startForegroundService(this, service);
            } else {
                stopService(service);
            }
        });
    }
}

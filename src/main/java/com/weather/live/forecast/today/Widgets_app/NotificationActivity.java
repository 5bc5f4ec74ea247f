package com.weather.live.forecast.today.Widgets_app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * The ongoing-notification screen, opened from the settings. It starts Service with the one
 * action Service acts on, which posts the ongoing weather notification.
 */
public class NotificationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextCompat.startForegroundService(this, new Intent(this, Service.class).setAction("ACTION_START_FOREGROUND_SERVICE"));
    }
}

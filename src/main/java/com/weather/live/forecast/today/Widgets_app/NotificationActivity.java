package com.weather.live.forecast.today.Widgets_app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The ongoing-notification screen, opened from the settings. What it shows comes with the
 * notification's own issue; here it only opens.
 */
public class NotificationActivity extends AppCompatActivity {
}

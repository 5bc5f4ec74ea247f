package com.weather.live.forecast.today.Widgets_app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The home-screen widgets screen, opened from the settings. What it shows comes with the widgets'
 * own issue; here it only opens.
 */
public class Widget_Noti_Activity extends AppCompatActivity {
}

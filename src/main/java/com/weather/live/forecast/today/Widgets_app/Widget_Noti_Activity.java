/*
 * Screen that only shows the widget instructions layout; it has no logic of its own.
 */
package com.weather.live.forecast.today.Widgets_app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.weather.live.forecast.today.R;

/**
 * The home-screen widgets screen, opened from the settings: how to place the app's widgets.
 */
public class Widget_Noti_Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_noti);
    }
}

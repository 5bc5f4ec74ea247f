/*
 * Shows the settings screen. It sets the resources' locale to Russian, French or German when the
 * device uses one of them, and to English otherwise, then inflates the layout and places a
 * SettingsFragment built from a SettingsParams bundle. Eight SwitchMultiButton controls are set
 * from strings saved in the "Info" preferences file. Each switch then gets a listener that writes
 * its chosen tab's string back. The widget and notification rows open their own screens and close
 * this one.
 */
package com.weather.live.forecast.today;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import appsettings.AppSettings;
import config.ConfigHolder;
import com.weather.live.forecast.today.Widgets_app.NotificationActivity;
import com.weather.live.forecast.today.Widgets_app.Widget_Noti_Activity;
import com.weather.live.forecast.today.common.SwitchMultiButton;
import prefs.PrefsUtil;
import settings.SettingsFragment;
import settings.SettingsParams;

import java.util.Locale;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Offset every unit listener compares against. At 0, tab n of a switch matches the case
     * DEFAULT_INDEX + n.
     */
    public static final int DEFAULT_INDEX = 0;

    public ImageView backButton;
    public SwitchMultiButton temperatureSwitch, windSwitch, snowfallSwitch, visibilitySwitch, timeSwitch, dateSwitch, pressureSwitch, rainSwitch;
    public LinearLayout widgetLayout, notificationLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();


        // Keep ru, fr or de; fall back to English otherwise
        String language = Locale.getDefault().getLanguage();
        language = language.toLowerCase();
        if (language.equalsIgnoreCase("ru") || language.equalsIgnoreCase("fr") || language.equalsIgnoreCase("de")) {
            // Example: a device language of "fr" is kept, while "es" takes the else branch and the
            // screen uses English resources.
            Locale locale = new Locale(language);
            configuration.setLocale(locale);
        } else {
            configuration.setLocale(new Locale("en"));
        }
        // Must run before setContentView, so the inflated layout and the getString calls below
        // resolve against the chosen locale.
        resources.updateConfiguration(configuration, displayMetrics);


        setContentView(R.layout.activity_settings);


        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        ConfigHolder config = AppSettings.getConfig();
        String supportEmail = getString(R.string.ph_support_email);
        String supportEmailVip = getString(R.string.ph_support_email_vip);
        // Only the two support addresses and one true flag are filled in, and every other
        // SettingsParams argument is null.
        SettingsParams params = new SettingsParams(supportEmail, supportEmailVip, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, true, null);
        Fragment fragment = new SettingsFragment();
        fragment.setArguments(params.toBundle());
        // replace removes any fragment already in settingsContainer, so a recreated activity does
        // not end up with two SettingsFragments there.
        transaction.replace(R.id.settingsContainer, fragment);
        transaction.commit();


        Handler handler = new Handler();
        Dialog dialog = new Dialog(this);

        backButton = findViewById(R.id.iv_back);

        TextView titleText = findViewById(R.id.tv_title);

        titleText.setText("Settings");


        temperatureSwitch = findViewById(R.id.smbTemperature);
        windSwitch = findViewById(R.id.smbWind);
        snowfallSwitch = findViewById(R.id.smbSnow);
        visibilitySwitch = findViewById(R.id.smbVisibility);
        timeSwitch = findViewById(R.id.smbTime);
        dateSwitch = findViewById(R.id.smbdate);
        pressureSwitch = findViewById(R.id.smbPressure);
        rainSwitch = findViewById(R.id.smbrain);
        widgetLayout = findViewById(R.id.widget);
        notificationLayout = findViewById(R.id.notification);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow acts like the system back key.
                onBackPressed();
            }
        });


        widgetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, Widget_Noti_Activity.class));
                // Starting the widget screen with no transition and finishing here takes this
                // activity off the back stack.
                overridePendingTransition(0, 0);
                finish();
            }
        });

        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, NotificationActivity.class));
                // Same hand-off as the widget row, but to the notification screen.
                overridePendingTransition(0, 0);
                finish();
            }
        });

        // This one editor is shared by every listener below, and each
        // listener's apply commits whatever is pending on it.
        SharedPreferences.Editor prefsEditor = getSharedPreferences("Info", MODE_PRIVATE).edit();
        // Reads the same "Info" file the editor writes to. Each block below checks the stored
        // string through PrefsUtil.stringEquals and selects the matching tab, and a switch keeps
        // its own default tab when nothing matches.
        SharedPreferences prefs = getSharedPreferences("Info", MODE_PRIVATE);

        if (PrefsUtil.stringEquals(prefs, "date", "dd/mm/yyy", "dd/mm/yyy")) {
            dateSwitch.setSelectedTab(0);
        } else if (PrefsUtil.stringEquals(prefs, "date", "mm/dd/yyy", "mm/dd/yyy")) {
            dateSwitch.setSelectedTab(1);
        } else if (PrefsUtil.stringEquals(prefs, "date", "yyy/mm/dd", "yyy/mm/dd")) {
            dateSwitch.setSelectedTab(2);
        }


        // These string-to-tab pairs must match the ones in the listener for the same switch, for
        // example "kh" on tab 2 for wind, or a saved choice reopens on the wrong tab.
        if (PrefsUtil.stringEquals(prefs, "UnitWind", "ms", "ms")) {
            windSwitch.setSelectedTab(0);
        } else if (PrefsUtil.stringEquals(prefs, "UnitWind", "ms", "mh")) {
            windSwitch.setSelectedTab(1);
        } else if (PrefsUtil.stringEquals(prefs, "UnitWind", "ms", "kh")) {
            windSwitch.setSelectedTab(2);
        }

        if (PrefsUtil.stringEquals(prefs, "UnitTemp", "C", "C")) {
            temperatureSwitch.setSelectedTab(0);
        } else if (PrefsUtil.stringEquals(prefs, "UnitTemp", "C", "F")) {
            temperatureSwitch.setSelectedTab(1);
        }


        // Snowfall has four tabs, 0 to 3, in the order SnowfallUnitListener writes mm, cm, in, ft.
        if (PrefsUtil.stringEquals(prefs, "UnitSnowfall", "mm", "mm")) {
            snowfallSwitch.setSelectedTab(0);
        } else if (PrefsUtil.stringEquals(prefs, "UnitSnowfall", "cm", "cm")) {
            snowfallSwitch.setSelectedTab(1);
        } else if (PrefsUtil.stringEquals(prefs, "UnitSnowfall", "in", "in")) {
            snowfallSwitch.setSelectedTab(2);
        } else if (PrefsUtil.stringEquals(prefs, "UnitSnowfall", "ft", "ft")) {
            snowfallSwitch.setSelectedTab(3);
        }


        if (PrefsUtil.stringEquals(prefs, "VisibilityUnit", "m", "m")) {
            visibilitySwitch.setSelectedTab(0);
        } else if (PrefsUtil.stringEquals(prefs, "VisibilityUnit", "km", "km")) {
            visibilitySwitch.setSelectedTab(1);
        }


        if (PrefsUtil.stringEquals(prefs, "TimeFormat", "12", "12")) {
            timeSwitch.setSelectedTab(0);
        } else if (PrefsUtil.stringEquals(prefs, "TimeFormat", "24", "24")) {
            timeSwitch.setSelectedTab(1);
        }

        if (PrefsUtil.stringEquals(prefs, "rain", "mm", "mm")) {
            rainSwitch.setSelectedTab(0);
        } else if (PrefsUtil.stringEquals(prefs, "rain", "in", "in")) {
            rainSwitch.setSelectedTab(1);
        }


        // Pressure has seven tabs, 0 to 6, in the order PressureUnitListener writes them.
        if (PrefsUtil.stringEquals(prefs, "PressureUnit", "hpa", "hpa")) {
            pressureSwitch.setSelectedTab(0);
        } else if (PrefsUtil.stringEquals(prefs, "PressureUnit", "mbar", "mbar")) {
            pressureSwitch.setSelectedTab(1);
        } else if (PrefsUtil.stringEquals(prefs, "PressureUnit", "inhg", "inhg")) {
            pressureSwitch.setSelectedTab(2);
        } else if (PrefsUtil.stringEquals(prefs, "PressureUnit", "psi", "psi")) {
            pressureSwitch.setSelectedTab(3);
        } else if (PrefsUtil.stringEquals(prefs, "PressureUnit", "bar", "bar")) {
            pressureSwitch.setSelectedTab(4);
        } else if (PrefsUtil.stringEquals(prefs, "PressureUnit", "cmhg", "cmhg")) {
            pressureSwitch.setSelectedTab(5);
        }else if (PrefsUtil.stringEquals(prefs, "PressureUnit", "mmhg", "mmhg")) {
            pressureSwitch.setSelectedTab(6);
        }


        // Listeners are attached only after every tab is restored, so restoring the saved tabs
        // cannot reach them and write back to preferences.
        windSwitch.onValueChangeListener = new WindUnitListener(prefsEditor);
        temperatureSwitch.onValueChangeListener= new TemperatureUnitListener(prefsEditor);
        snowfallSwitch.onValueChangeListener= new SnowfallUnitListener(prefsEditor);
        visibilitySwitch.onValueChangeListener= new VisibilityUnitListener(prefsEditor);
        timeSwitch.onValueChangeListener= new TimeFormatListener(prefsEditor);
        dateSwitch.onValueChangeListener= new DateFormatListener(prefsEditor);
        rainSwitch.onValueChangeListener= new RainUnitListener(prefsEditor);
        pressureSwitch.onValueChangeListener= new PressureUnitListener(prefsEditor);

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The action-bar home button goes straight to the base back handling and reports the item
        // as consumed. Other items fall through to default handling.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}

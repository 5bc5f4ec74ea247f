/*
 * Toolbar navigation click that calls the activity's onBackPressed, so it behaves like the system
 * back button.
 */
package helpers;

import android.view.View;

import com.weather.live.forecast.today.MainActivity;

/**
 * The toolbar's up arrow while fragments are on the back stack: goes back one step.
 */
public final class NavigateBackClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public NavigateBackClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}

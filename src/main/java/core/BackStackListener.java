/*
 * Listens for fragment back-stack changes and shows the action bar's up arrow only while the stack
 * has entries.
 */
package core;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Shows the action bar's up arrow while fragments are on the activity's back stack.
 */
public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final Activity activity;

    public BackStackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackStackChanged() {
        // The activity must be an AppCompatActivity, or this cast throws.
        AppCompatActivity host = (AppCompatActivity) activity;
        ActionBar actionBar = host.getSupportActionBar();
        // An activity without an action bar is left alone.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(host.getSupportFragmentManager().getBackStackEntryCount() > 0);
        }
    }
}

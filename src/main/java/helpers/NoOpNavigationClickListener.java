/*
 * Toolbar navigation click that is deliberately ignored.
 */
package helpers;

import android.view.View;

/**
 * The toolbar's navigation click when there is nothing to go back to: does nothing.
 */
public final class NoOpNavigationClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}

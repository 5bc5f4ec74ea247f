/*
 * Dismiss listener that does nothing, shared as one stateless instance wherever a listener is
 * required.
 */
package app.weather.ui;

import android.content.DialogInterface;

public final class NoOpDismissListener implements DialogInterface.OnDismissListener {
    public static final NoOpDismissListener INSTANCE = new NoOpDismissListener();

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}

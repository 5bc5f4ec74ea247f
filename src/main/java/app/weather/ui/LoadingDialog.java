/*
 * Dialog subclass with no behaviour of its own; callers set its content view and call show and
 * dismiss themselves.
 */
package app.weather.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * The loading indicator of a screen: a plain dialog whose content the caller adds, such as a
 * ProgressBar.
 */
public final class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
    }
}

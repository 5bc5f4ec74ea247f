/*
 * Click listener that cancels the bottom sheet it was built with; cancel, unlike dismiss, also
 * notifies any cancel listener on the dialog.
 */
package app.weather.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class CancelSheetClickListener implements View.OnClickListener {
    public final BottomSheetDialog bottomSheet;

    public CancelSheetClickListener(BottomSheetDialog bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    @Override
    public final void onClick(View v) {
        bottomSheet.cancel();
    }
}

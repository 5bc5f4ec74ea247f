/*
 * Click listener that cancels the given bottom sheet; cancel, unlike dismiss, also notifies any
 * cancel listener set on that dialog.
 */
package app.weather.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class CloseSheetClickListener implements View.OnClickListener {
    public final BottomSheetDialog bottomSheet;

    public CloseSheetClickListener(BottomSheetDialog bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    @Override
    public final void onClick(View v) {
        bottomSheet.cancel();
    }
}

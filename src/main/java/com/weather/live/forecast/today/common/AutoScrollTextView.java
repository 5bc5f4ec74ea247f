/*
 * One-line text view whose marquee scrolls without needing real focus, because it always reports
 * itself as focused.
 */
package com.weather.live.forecast.today.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line TextView whose marquee runs once it is selected, because it always counts as focused.
 */
public class AutoScrollTextView extends AppCompatTextView {

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * The marquee only runs on a focused view, so this override lets it scroll even when another
     * view holds focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}

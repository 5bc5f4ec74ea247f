/*
 * Holds the paint built from a LabelStyle and the current text with its measured centre offsets,
 * which TextDrawable reads when it draws.
 */
package label;

import android.graphics.Paint;
import android.graphics.Rect;

import theme.LabelStyle;

public final class TextLabelState {

    public final LabelStyle style;

    public final Paint paint;

    public final Rect bounds = new Rect();

    public String text;
    /**
     * Offsets from the text origin to the text's centre, with the Y offset negated; both stay 0
     * until setText runs.
     */
    public float textX;
    public float textY;

    public TextLabelState(LabelStyle style) {
        this.style = style;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(style.textSizePx);
        paint.setColor(style.textColor);
        paint.setTypeface(style.fontFamily);
        paint.setStyle(Paint.Style.FILL);
        this.paint = paint;
    }

    /**
     * Sets the text and measures it, so that the drawable centres it in its bounds.
     */
    public void setText(String text) {
        this.text = text;
        // The text must not be null. Example: measured bounds with top -30 and bottom 6 give
        // exactCenterY -12, so textY is 12.
        paint.getTextBounds(text, 0, text.length(), bounds);
        textX = bounds.exactCenterX();
        textY = -bounds.exactCenterY();
    }
}

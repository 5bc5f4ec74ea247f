/*
 * Draws one line of text centred in its bounds, using the paint and measured offsets of a
 * TextLabelState built from the same LabelStyle; draw paints nothing while the state's text is
 * null.
 */
package label;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import theme.LabelStyle;

public final class TextDrawable extends Drawable {

    /**
     * Reused by every draw and also read by getIntrinsicWidth, which sees zero width here until
     * the first draw.
     */
    public final RectF bounds;

    public final LabelStyle style;

    public final TextLabelState state;

    @Override
    public final int getOpacity() {
        // Only the text is drawn, the rest shows through.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    public TextDrawable(LabelStyle labelStyle) {
        this.style = labelStyle;
        this.state = new TextLabelState(labelStyle);
        this.bounds = new RectF();
    }

    @Override
    public final void draw(Canvas canvas) {
        RectF rectF = this.bounds;
        rectF.set(getBounds());
        float centerX = rectF.centerX();
        float centerY = rectF.centerY();
        TextLabelState labelState = this.state;
        String text = labelState.text;
        if (text != null) {
            LabelStyle labelStyle = labelState.style;
            // Example: bounds 100 wide and a measured centre X of 20 put the text at 50 - 20 +
            // paddingStart; adding textY lowers the baseline so the text's vertical centre lands
            // on centerY.
            canvas.drawText(text, centerX - labelState.textX + labelStyle.paddingStart, centerY + labelState.textY + labelStyle.verticalOffset, labelState.paint);
        }
    }

    @Override
    public final int getIntrinsicHeight() {
        return (int) (Math.abs(this.style.verticalOffset) + this.style.textSizePx);
    }

    @Override
    public final int getIntrinsicWidth() {
        return (int) (this.bounds.width() + Math.abs(this.style.paddingStart));
    }
}

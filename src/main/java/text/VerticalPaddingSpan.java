/*
 * Line height span that sets every line lying fully inside the span to a fixed height, reusing the
 * first line's font metrics for the lines after it, and adds top padding to the line where the
 * span starts. The anchored flag and the saved metrics persist between chooseHeight calls and are
 * reset when a line ends with a newline.
 */
package text;

import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.LineHeightSpan;

import kotlin.math.MathKt;

import kotlin.text.StringsKt;

public final class VerticalPaddingSpan implements LineHeightSpan {
    public boolean anchored;
    public final int lineHeight;
    public final int paddingTop;
    public int savedAscent;
    public int savedDescent;
    public int savedTop;

    public VerticalPaddingSpan(int paddingTop, int lineHeight) {
        this.paddingTop = paddingTop;
        this.lineHeight = lineHeight;
        // -1 marks metrics that have not been saved yet.
        this.savedAscent = -1;
        this.savedDescent = -1;
        this.savedTop = -1;
    }

    @Override // android.text.style.LineHeightSpan
    public final void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        Spanned spanned = null;
        if (text instanceof Spanned) {
            spanned = (Spanned) text;
        }
        // Span bounds can only be looked up in Spanned text, so plain text keeps its metrics
        // unchanged.
        if (spanned == null) {
            return;
        }
        int spanStart = spanned.getSpanStart(this);
        int spanEnd = spanned.getSpanEnd(this);
        // Lines after the first one inside the span reuse the metrics saved from that first line.
        if (this.anchored) {
            fm.ascent = this.savedAscent;
            fm.descent = this.savedDescent;
            fm.top = this.savedTop;
        } else if (start >= spanStart) {
            this.anchored = true;
            this.savedAscent = fm.ascent;
            this.savedDescent = fm.descent;
            this.savedTop = fm.top;
        }
        if (start >= spanStart && end <= spanEnd) {
            int targetHeight = this.lineHeight;
            if (targetHeight > 0) {
                // Example: ascent -20, descent 5 and target 50 give a height of 25, so descent
                // becomes round(5 * 2) = 10 and ascent 10 - 50 = -40.
                int currentHeight = fm.descent - fm.ascent;
                if (currentHeight >= 0) {
                    // Scale the descent to the target height and place the ascent above it.
                    int descent = fm.descent;
                    fm.descent = MathKt.roundToInt(descent * ((targetHeight * 1.0f) / currentHeight));
                    fm.ascent = fm.descent - targetHeight;
                }
            }
        }
        // Padding goes only to the line that contains the span start, raising both its ascent and
        // its top.
        if (start <= spanStart && spanStart <= end && this.paddingTop > 0) {
            fm.ascent -= this.paddingTop;
            fm.top -= this.paddingTop;
        }
        // A line ending in a newline clears the anchor, so the next paragraph saves its own
        // metrics.
        if (StringsKt.endsWith(text.subSequence(start, end).toString(), "\n", false)) {
            this.anchored = false;
        }
    }
}

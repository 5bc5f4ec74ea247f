/*
 * Calls VerticalPaddingSpan.chooseHeight for the lines of "ab\nc" with chosen font metrics and
 * checks the rewritten metrics.
 */
package text;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerticalPaddingSpanTest {
    /**
     * top is set 4 px above ascent so the test can see how far it moves. The two zeros are
     * chooseHeight's spanstartv and lineHeight.
     */
    private static Paint.FontMetricsInt line(VerticalPaddingSpan span, CharSequence text, int start, int end, int ascent, int descent) {
        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
        fm.ascent = ascent;
        fm.top = ascent - 4;
        fm.descent = descent;
        span.chooseHeight(text, start, end, 0, 0, fm);
        return fm;
    }

    @Test
    public void linesGetOneHeightAndPaddingOnlyAboveTheFirst() {
        SpannableString text = new SpannableString("ab\nc");
        VerticalPaddingSpan span = new VerticalPaddingSpan(5, 60);
        text.setSpan(span, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The test expects -40..10 (50 px) to be stretched to 60 in proportion, giving ascent -48
        // and descent 12. Then 5 px of padding go above: ascent -53, and top moves from -44 to
        // -49.
        Paint.FontMetricsInt first = line(span, text, 0, 1, -40, 10);
        assertEquals(12, first.descent);
        assertEquals(-53, first.ascent);
        assertEquals(-49, first.top);
        // a later line of the paragraph reuses the first line's metrics
        Paint.FontMetricsInt second = line(span, text, 1, 3, -20, 5);
        assertEquals(12, second.descent);
        assertEquals(-48, second.ascent);
        // after the newline fresh metrics are taken
        Paint.FontMetricsInt third = line(span, text, 3, 4, -30, 10);
        // The test expects -30..10 (40 px) to be stretched to 60 the same way, 15 above and 5
        // below, with no padding.
        assertEquals(15, third.descent);
        assertEquals(-45, third.ascent);
    }
}

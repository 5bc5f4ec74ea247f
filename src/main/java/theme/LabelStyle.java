/*
 * Plain mutable holder with no methods; callers set and read each field directly, and nothing
 * checks any range.
 */
package theme;

import android.graphics.Typeface;

/**
 * How a label's text looks: size in pixels, colour and typeface, and how far it is shifted from
 * the centre of its bounds.
 */
public final class LabelStyle {
    public float textSizePx;
    public int textColor;
    public Typeface fontFamily;
    public float paddingStart;
    public float verticalOffset;
}

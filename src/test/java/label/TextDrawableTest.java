/*
 * Checks that TextDrawable draws the text set on its state. draw is handed a Canvas subclass that
 * keeps the string of the last drawText(String, float, float, Paint) call; other overloads are not
 * captured.
 */
package label;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import theme.LabelStyle;

@RunWith(RobolectricTestRunner.class)
public class TextDrawableTest {
    @Test
    public void drawsItsLabelText() {
        LabelStyle style = new LabelStyle();
        style.textSizePx = 14f;
        TextDrawable drawable = new TextDrawable(style);
        drawable.state.setText("21°");
        drawable.setBounds(0, 0, 100, 40);
        String[] drawn = new String[1];
        drawable.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn[0] = text;
            }
        });
        assertEquals("21°", drawn[0]);
    }
}

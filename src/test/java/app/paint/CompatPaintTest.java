/*
 * Checks that CompatPaint keeps alpha within 0 to 255: larger values become 255, negative ones 0,
 * and values in between are kept.
 */
package app.paint;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompatPaintTest {
    @Test
    public void alphaIsClampedToAByte() {
        CompatPaint paint = new CompatPaint();
        paint.setAlpha(300);
        assertEquals(255, paint.getAlpha());
        paint.setAlpha(-20);
        assertEquals(0, paint.getAlpha());
        paint.setAlpha(128);
        assertEquals(128, paint.getAlpha());
    }
}

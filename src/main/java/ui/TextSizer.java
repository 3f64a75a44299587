/*
 * Works out a text size that makes a string span a TextView's inner width. It measures the string
 * at the current size and scales linearly. The size is returned, not applied.
 */
package ui;

import android.text.TextPaint;
import android.widget.TextView;

public class TextSizer {
    public enum Mode {
        // The text fills the view's width, shrinking or growing as needed.
        FIT
    }

    /**
     * Returns the text size in pixels at which the text fills the view's inner width. Text width
     * grows with the size, so a text measuring 300 px at 20 px in a 450 px space gets 30 px. Before
     * layout, or for empty text, the current size is returned.
     */
    public static float measure(TextView view, String text, Mode mode) {
        float size = view.getTextSize();
        int available = view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight();
        // A copy of the view's paint, so changing its size for measuring leaves the view as it
        // was.
        TextPaint paint = new TextPaint(view.getPaint());
        paint.setTextSize(size);
        float width = paint.measureText(text);
        // available is 0 or less before layout or when paddings fill the view; width is 0 for an
        // empty string.
        if (available <= 0 || width <= 0) {
            return size;
        }
        return size * available / width;
    }
}

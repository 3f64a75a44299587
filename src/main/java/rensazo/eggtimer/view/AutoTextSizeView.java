/*
 * Shows text whose width hugs the text when it fits, and shrinks the font when it does not. After
 * the normal measure it compares the text's pixel width plus paddings with the measured width. A
 * narrower result replaces the measured width, and a wider one turns on uniform auto-sizing capped
 * at the current text size.
 */
package rensazo.eggtimer.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoTextSizeView extends AppCompatTextView {
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        TextPaint textPaint = getPaint();
        String text = getText().toString();
        // Compound drawable padding counts too, since it sits between the text and any drawable.
        int paddings = getTotalPaddingLeft() + getTotalPaddingRight() + getCompoundDrawablePadding();
        int expectedTextWidth = ((int) textPaint.measureText(text)) + paddings;
        // Worked number: measured width 300, text 180 plus paddings 20 gives 200, so the view is
        // measured 200 wide. At 300 or more, auto-sizing is enabled instead.
        if (expectedTextWidth < width) {
            setMeasuredDimension(expectedTextWidth, getMeasuredHeight());
        } else {
            // The current size in pixels is the maximum, so auto-sizing can only shrink the text.
            setAutoSizeTextTypeUniformWithConfiguration(1, (int) getTextSize(), 1, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    public AutoTextSizeView(Context context) {
        super(context);
    }

    public AutoTextSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoTextSizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

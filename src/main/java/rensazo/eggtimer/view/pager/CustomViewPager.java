/*
 * Extends ViewPager with a switch that stops all touch handling and a callback for taps. A tap's x
 * is turned into a page index relative to the current page. Events reach the gesture detector only
 * through onTouchEvent while paging is on, and single taps go to onTap, which tells the listener.
 * Tap detection runs alongside the pager's own swipe handling, not instead of it.
 */
package rensazo.eggtimer.view.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose paging can be switched off, and that reports a tap with the position of the page
 * under the finger, the side pages included.
 */
public class CustomViewPager extends ViewPager {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private boolean pagingEnabled = true;
    private OnItemClickListener onItemClickListener;
    /**
     * Built in the two-argument constructor, which the one-argument constructor also goes through,
     * so it is never null.
     */
    private final GestureDetector tapDetector;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX());
                // The return value is not read in onTouchEvent, where every event goes on to the
                // pager anyway.
                return true;
            }
        });
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    // The centre page spans the width between the paddings; each page width further left or right
    // is one page further. Example: width 1000, paddings 340, current page 3: x 100 gives page 2.
    private void onTap(float x) {
        int pageWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // No listener means nothing to report; a width of 0 or less, before layout or when the
        // paddings fill the view, would break the division below.
        if (onItemClickListener == null || pageWidth <= 0) {
            return;
        }
        // floor, not a plain cast, so a tap just left of the centre page gives -1 rather than 0.
        int offset = (int) Math.floor((x - getPaddingLeft()) / pageWidth);
        // The index can be below 0 or past the last page; the listener gets it as computed.
        onItemClickListener.onItemClick(getCurrentItem() + offset);
    }

    // With paging off, neither swipes nor taps change the page.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pagingEnabled) {
            // Returning false here also keeps the detector from seeing events, so no tap is
            // reported while paging is off.
            return false;
        }
        // The detector only watches the event; super still scrolls the pager with it.
        tapDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}

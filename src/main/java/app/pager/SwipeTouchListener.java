/*
 * Filters touch events down to single-pointer ones and passes them to a GestureDetector, whose
 * inner listener calls the overridable hooks. The outer onTouch and the inner listener share
 * pointerCount and scrollAxis. onTouch records the pointer count of each event. onDown clears the
 * axis, so each gesture locks its axis on its first scroll.
 */
package app.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports single-finger taps, double taps, long presses and
 * scrolls along the dominant axis. Subclasses override the callbacks they need.
 */
public class SwipeTouchListener implements View.OnTouchListener {
    /**
     * Pointer count of the last event seen by onTouch; onLongPress reads it later.
     */
    private int pointerCount;
    private final GestureDetector gestureDetector;
    /**
     * Null until the first scroll of a gesture, then fixed for the rest of that gesture.
     */
    private ScrollAxis scrollAxis;
    private boolean touchBlocked;

    public SwipeTouchListener(final Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    public void onDoubleTapped() {
    }

    public void onTouchDown() {
    }

    public void onHorizontalScroll(float dX, final MotionEvent e2) {
    }

    public void onLongPressed() {
    }

    public void onSingleTap(float x, float y) {
    }

    public void onTouchEnd() {
    }

    public void onVerticalScroll(float dY, final MotionEvent e2) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (touchBlocked) {
            return false;
        }

        pointerCount = event.getPointerCount();

        // onTouchEnd runs before the pointer-count check, so lifting a finger is reported even for
        // multi-pointer events.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onTouchEnd();
        }

        // Events with more than one pointer never reach the detector and are reported as
        // unhandled.
        if (pointerCount != 1) {
            return false;
        }

        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            onDoubleTapped();
            return true;
        }

        @Override
        public boolean onDown(final MotionEvent e) {
            onTouchDown();

            scrollAxis = null;

            // Returning true makes onTouch report the down event as handled, so the view keeps
            // delivering the rest of the gesture.
            return true;
        }

        @Override
        public void onLongPress(final MotionEvent e) {

            if (pointerCount != 1) {
                return;
            }

            onLongPressed();
        }

        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {

            if (scrollAxis == null) {
                float difY = e2.getY() - e1.getY();
                float difX = e2.getX() - e1.getX();

                // Compares the total displacement from the gesture start, and a tie picks the
                // vertical axis. Example: dx 30 and dy -30 lock the Y axis.
                scrollAxis = Math.abs(difX) > Math.abs(difY) ? ScrollAxis.X_AXIS : ScrollAxis.Y_AXIS;
            }

            if (scrollAxis == ScrollAxis.Y_AXIS) {
                // The vertical delta is start minus current, positive when the finger moves up.
                // The horizontal delta is current minus start, positive when it moves right. Both
                // are totals since the gesture began, not per-event distances.
                onVerticalScroll(e1.getY() - e2.getY(), e2);
            } else {
                onHorizontalScroll(e2.getX() - e1.getX(), e2);
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            onSingleTap(e.getX(), e.getY());
            return true;
        }
    }

    private enum ScrollAxis {
        X_AXIS,
        Y_AXIS
    }
}

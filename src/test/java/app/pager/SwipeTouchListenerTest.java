/*
 * Drives a SwipeTouchListener with a down and two moves along one axis. It then checks that the
 * callback for that axis was handed the move event itself. Each swipe starts at (100, 100) and
 * steps twice by the given amount.
 */
package app.pager;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipeTouchListenerTest {
    private MotionEvent verticalEvent;
    private MotionEvent horizontalEvent;

    private void swipe(SwipeTouchListener listener, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        View view = new View(RuntimeEnvironment.getApplication());
        // Every event shares the down time now, so the three belong to one gesture.
        listener.onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        listener.onTouch(view, MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        // The second move is the last event sent, so it is the one the callbacks should hold.
        listener.onTouch(view, MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 100 + 2 * dx, 100 + 2 * dy, 0));
    }

    @Test
    public void scrollsHandOnTheCurrentEventOnEitherAxis() {
        SwipeTouchListener listener = new SwipeTouchListener(RuntimeEnvironment.getApplication()) {
            @Override
            public void onVerticalScroll(float dY, MotionEvent e2) {
                verticalEvent = e2;
            }

            @Override
            public void onHorizontalScroll(float dX, MotionEvent e2) {
                horizontalEvent = e2;
            }
        };
        // Purely vertical movement, 60 px up per step.
        swipe(listener, 0, -60);
        assertEquals(MotionEvent.ACTION_MOVE, verticalEvent.getAction());
        // A step of -60 ends at y 100 - 120 = -20, the position of the second move.
        assertEquals(-20f, verticalEvent.getY(), 0.01f);
        swipe(listener, 60, 0);
        assertEquals(MotionEvent.ACTION_MOVE, horizontalEvent.getAction());
        // A step of 60 ends at x 100 + 120 = 220.
        assertEquals(220f, horizontalEvent.getX(), 0.01f);
    }
}

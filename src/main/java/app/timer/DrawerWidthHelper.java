/*
 * Resizes the drawer from a one-shot global layout listener, because the parent's width is only
 * known after it has been laid out.
 */
package app.timer;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerWidthHelper {
    // Sizes the drawer child to three quarters of the layout's width after the first layout pass.
    public static void adjustDrawerWidth(final ViewGroup viewGroup) {
        // Assumes the drawer is the second child, after the main content view; its layout params
        // must be DrawerLayout.LayoutParams, or the cast fails.
        final View drawer = viewGroup.getChildAt(1);
        drawer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = viewGroup.getWidth();
                // The listener is removed at once, so the resize, which itself causes another
                // layout pass, runs only once. For example, a width of 1080 px gives an 810 px
                // drawer.
                drawer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) drawer.getLayoutParams();
                layoutParams.width = (int) (width * 0.75d);
                drawer.setLayoutParams(layoutParams);
            }
        });
    }
}

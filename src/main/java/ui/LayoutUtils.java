/*
 * Delays an action until the view's tree has finished its next layout pass, using a global layout
 * listener that removes itself.
 */
package ui;

import android.view.View;
import android.view.ViewTreeObserver;

public class LayoutUtils {
    /**
     * Runs the action once, after the next layout pass of the view's tree, when sizes are known.
     */
    public static void runOnLayout(final View view, final Runnable action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before the action runs, so later layout passes, including one the action
                // itself causes, do not run it again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }
}

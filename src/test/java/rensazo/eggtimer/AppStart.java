/*
 * Launches the app off-device and records what appears. It prints the visible non-empty texts of
 * the window and of any showing dialog. It then draws both into one bitmap, the dialog centred
 * over a dimmed screen, and saves that bitmap. Nothing is asserted, so only an error while
 * starting, drawing or writing fails the run.
 */
package rensazo.eggtimer;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric creates TimerApplication, then MainActivity goes through create, start
 * and resume, as on a first run. Prints the texts on the screen and writes the window to
 * target/screen.png. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // setup runs create, start, post-create and resume and makes the window visible, so its
        // views are measured and laid out.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The info dialog opens 500 ms after a first start; the time animation settles too.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        View screen = activity.getWindow().getDecorView();
        System.out.println("Main screen:");
        printTexts(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so it counts only while it is showing.
        View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogView != null) {
            System.out.println("Info dialog:");
            printTexts(dialogView);
        }

        // Sized to the window, which the qualifiers set to 360 by 640 dp at 2 px per dp.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialogView != null) {
            // Half-transparent black over the screen dims it the way a dialog's backdrop does.
            canvas.drawARGB(0x80, 0, 0, 0);
            // Centres the dialog: e.g. a 600 px wide dialog on a 720 px screen moves 60 px right.
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // A relative path, resolved against the working directory, whose target folder must
        // already exist.
        File file = new File("target/screen.png");
        // try-with-resources closes the stream even when compressing fails.
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses are printed too, each under its own class name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // Depth-first in child order, so texts print in the order the views appear in the tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

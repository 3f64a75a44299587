/*
 * Tests the info dialog that MainActivity opens on a first start and from the info button. They
 * page through it, check its page indicator, texts and pictures, and check that closing it the
 * first time opens the panel. The helpers find the dialog fragment by its tag, its views through
 * requireView, and each page fragment by its "num" argument. A helper fails if the dialog has not
 * been created yet.
 */
package rensazo.eggtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.timer.SettingsPrefs;

import rensazo.eggtimer.view.InfoDialog;
import rensazo.steaktimer.R;

public class InfoDialogTest extends AppTest {
    private InfoDialog dialog() {
        return (InfoDialog) activity.getSupportFragmentManager().findFragmentByTag("INFO_DIALOG_TAG");
    }

    private boolean showing() {
        return dialog() != null && dialog().getDialog() != null && dialog().getDialog().isShowing();
    }

    private <T extends View> T dialogView(int id) {
        // requireView throws if the dialog's view has not been created yet.
        return dialog().requireView().findViewById(id);
    }

    private String description() {
        return ((TextView) dialogView(R.id.description)).getText().toString();
    }

    private String text(int array, int index) {
        return app.getResources().getStringArray(array)[index];
    }

    private void tap(int id) {
        dialogView(id).performClick();
        idle(500);
    }

    /** Taps next; the pager's scroller only moves when drawn, so it is stepped by hand. */
    private void next() {
        tap(R.id.next);
        for (int i = 0; i < 60; i++) {
            idle(16);
            // Sixty 16 ms frames, as in settlePanel.
            dialogView(R.id.info_view_pager).computeScroll();
        }
    }

    private View page(int number) {
        for (Fragment page : dialog().getChildFragmentManager().getFragments()) {
            // Only pages the pager has created are found; null is returned for any other number.
            if (page.requireArguments().getInt("num") == number) {
                return page.requireView();
            }
        }
        return null;
    }

    private static int colour(View v) {
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    /** Whether dot i alone has its colour. */
    private boolean marked(int i) {
        ViewGroup dots = dialogView(R.id.viewPagerIndicator);
        int same = 0;
        for (int j = 0; j < dots.getChildCount(); j++) {
            same += colour(dots.getChildAt(j)) == colour(dots.getChildAt(i)) ? 1 : 0;
        }
        return same == 1;
    }

    /** Waits for Glide; its request's model is the drawable the page gave it. */
    private static void assertShowsPicture(View page, int drawable) throws Exception {
        ImageView picture = page.findViewById(R.id.drawable);
        // Up to 150 tries of 20 ms. The sleep gives Glide's own threads real time, and idle lets
        // its result post back on the main thread.
        for (int i = 0; i < 150 && picture.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertNotNull(picture.getDrawable());
        assertEquals(View.VISIBLE, picture.getVisibility());
        // Glide keeps its request on the image view under this tag; the request's private model is
        // the drawable the page passed in, and its shadow gives the resource it was made from.
        Object request = picture.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertEquals(drawable, shadowOf((Drawable) getField(request, "model")).getCreatedFromResId());
    }

    @Test
    public void firstRunWalksThroughThePagesAndLetsGoOpensThePanel() {
        start();
        assertTrue(showing());
        // A first run has five pages, one more than later runs.
        assertEquals(5, ((ViewGroup) dialogView(R.id.viewPagerIndicator)).getChildCount());
        assertTrue(marked(0));
        for (int i = 1; i < 5; i++) {
            next();
            assertTrue(marked(i));
            assertEquals(text(R.array.info_text_full_array, i), description());
        }
        // Opening the dialog logs page 0 and each page reached logs its number, in order.
        assertEquals(Arrays.asList("InfoDialog {PageNumber=0}", "InfoDialog {PageNumber=1}", "InfoDialog {PageNumber=2}",
                "InfoDialog {PageNumber=3}", "InfoDialog {PageNumber=4}"), events());

        // On the last page the skip button is "Let's go".
        tap(R.id.skip);
        settlePanel();
        assertFalse(showing());
        assertEquals(PanelState.EXPANDED, panel().getPanelState());
        // Closing after a first start stores true under first_start_timer.
        assertTrue(SettingsPrefs.getBoolean(app, "first_start_timer"));
    }

    @Test
    public void opensHalfASecondAfterTheFirstStart() {
        long created = SystemClock.uptimeMillis();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the looper up to 490 ms after creation; the dialog is not yet made, and 20 ms
        // later, at 510 ms, it shows.
        idle(created + 490 - SystemClock.uptimeMillis());
        assertNull(dialog());
        idle(20);
        assertTrue(showing());
    }

    @Test
    public void infoButtonOpensItOneAtATime() {
        startAgain();
        assertNull(dialog());
        click(R.id.info_button);
        assertTrue(showing());
        // A second click while it is showing adds no second InfoDialog fragment.
        click(R.id.info_button);
        int dialogs = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            dialogs += f instanceof InfoDialog ? 1 : 0;
        }
        assertEquals(1, dialogs);

        tap(R.id.skip);
        assertFalse(showing());
        click(R.id.info_button);
        assertTrue(showing());
    }

    @Test
    public void firstRunOpensOnAWelcomePage() throws Exception {
        start();
        assertEquals(text(R.array.info_text_full_array, 0), description());
        TextView appName = page(0).findViewById(R.id.app_name);
        TextView welcomeTo = page(0).findViewById(R.id.welcome_to);
        // On the welcome page the app name and "welcome to" texts have the same size, and the page
        // has no picture view.
        assertEquals(appName.getTextSize(), welcomeTo.getTextSize(), 0.01f);
        assertNull(page(0).findViewById(R.id.drawable));
        View animation = dialogView(R.id.animation);
        assertEquals(View.GONE, animation.getVisibility());
        assertEquals(R.raw.hot_pan, getField(animation, "animationResId"));
        // On a first run the second page shows info_0.
        assertShowsPicture(page(1), R.drawable.info_0);
    }

    @Test
    public void laterRunsShowTheShortTextsWithoutWelcome() throws Exception {
        startAgain();
        click(R.id.info_button);
        assertEquals(4, ((ViewGroup) dialogView(R.id.viewPagerIndicator)).getChildCount());
        assertEquals(text(R.array.info_text_array, 0), description());
        assertNull(page(0).findViewById(R.id.app_name));
        // Later runs have no welcome page. Page 0 keeps a picture view but hides it, the animation
        // shows, and the second page shows info_1.
        assertEquals(View.GONE, page(0).findViewById(R.id.drawable).getVisibility());
        assertEquals(View.VISIBLE, dialogView(R.id.animation).getVisibility());
        assertShowsPicture(page(1), R.drawable.info_1);
    }

    @Test
    public void swipeFadesTheTextAndBringsInTheAnimation() {
        start();
        ViewPager pager = dialogView(R.id.info_view_pager);
        TextView description = dialogView(R.id.description);
        View animation = dialogView(R.id.animation);
        // The pager is 300 px wide.
        pager.beginFakeDrag();
        // 15 px of 300 is 5% of the way to page 1, and the text's alpha drops to 0.9.
        pager.fakeDragBy(-15);
        assertEquals(View.GONE, animation.getVisibility());
        assertEquals(0.9f, description.getAlpha(), 0.01f);
        // 120 px is 40% of the way: the animation now shows and the text is at 0.2 but still page
        // 0's.
        pager.fakeDragBy(-105);
        assertEquals(View.VISIBLE, animation.getVisibility());
        assertEquals(0.2f, description.getAlpha(), 0.01f);
        assertEquals(text(R.array.info_text_full_array, 0), description.getText().toString());
        // At 180 px, 60% of the way, the text has switched to page 1's and is again at 0.2, while
        // page 0 itself is at 0.4.
        pager.fakeDragBy(-60);
        assertEquals(0.2f, description.getAlpha(), 0.01f);
        assertEquals(text(R.array.info_text_full_array, 1), description.getText().toString());
        assertEquals(0.4f, page(0).getAlpha(), 0.01f);
        // Dragged back to the start, the first page shows in full again.
        pager.fakeDragBy(180);
        assertEquals(1f, page(0).getAlpha(), 0.01f);
        pager.endFakeDrag();
    }

    @Test
    public void lastPageHasOnlyLetsGoUntilLeft() {
        startAgain();
        click(R.id.info_button);
        Button skip = dialogView(R.id.skip);
        LinearLayout buttons = dialogView(R.id.buttons_container);
        int skipText = skip.getCurrentTextColor();
        int skipBackground = colour(skip);
        for (int i = 0; i < 3; i++) {
            // Three steps from page 0 of the four reach the last page.
            next();
        }
        assertEquals(app.getString(R.string.lets_go), skip.getText().toString());
        assertEquals(app.getColor(R.color.info_dialog_button_letsgo_text_color), skip.getCurrentTextColor());
        assertTrue(colour(skip) != skipBackground);
        assertEquals(View.GONE, dialogView(R.id.next).getVisibility());
        // With next gone, the button row's weight sum is 1, so the one button fills it; with next
        // shown it is 2.
        assertEquals(1f, buttons.getWeightSum(), 0f);

        ((ViewPager) dialogView(R.id.info_view_pager)).setCurrentItem(2);
        idle(500);
        assertEquals(app.getString(R.string.skip), skip.getText().toString());
        assertEquals(skipText, skip.getCurrentTextColor());
        assertEquals(skipBackground, colour(skip));
        assertEquals(View.VISIBLE, dialogView(R.id.next).getVisibility());
        assertEquals(2f, buttons.getWeightSum(), 0f);
    }

    @Test
    public void onlyTheFirstClosingOpensThePanel() {
        start();
        // Skip on the first page of a first run also opens the panel, not only Let's go on the
        // last page.
        tap(R.id.skip);
        settlePanel();
        assertEquals(PanelState.EXPANDED, panel().getPanelState());
        panel().setPanelState(PanelState.COLLAPSED);
        settlePanel();

        click(R.id.info_button);
        tap(R.id.skip);
        settlePanel();
        assertFalse(showing());
        // Closing a later opening leaves the collapsed panel as it is.
        assertEquals(PanelState.COLLAPSED, panel().getPanelState());
    }
}

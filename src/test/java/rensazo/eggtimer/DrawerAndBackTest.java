/*
 * Covers the navigation drawer and the back key: the drawer's width, the vibration switch, the
 * feedback and cross-promotion links, the order in which back closes the panel, then the drawer,
 * then leaves, and the rating prompt on a later exit. Links are checked through the next intent
 * Robolectric records. The installer name is set ahead of start because it shows up as utm_source
 * in the store links. Preferences are not cleared between the several startAgain calls within one
 * test, so counts and choices carry across those starts.
 */
package rensazo.eggtimer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.timer.SettingsPrefs;
import app.timer.VibrationHelper;

import rensazo.steaktimer.R;

public class DrawerAndBackTest extends AppTest {
    private DrawerLayout drawer() {
        return view(R.id.drawer_layout);
    }

    /** The drawer slides by a scroller too: step it by hand. */
    private void settleDrawer() {
        // Sixty 16 ms frames, as in settlePanel.
        for (int i = 0; i < 60; i++) {
            idle(16);
            drawer().computeScroll();
        }
    }

    private void openDrawer() {
        click(R.id.drawer_button);
        settleDrawer();
    }

    private Intent nextStarted() {
        // Takes the oldest intent this activity has started and not yet consumed, so each link is
        // read only once.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void setInstaller(String installer) {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), installer);
    }

    @Test
    public void drawerButtonOpensDrawerAtThreeQuartersOfTheWidth() {
        startAgain();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        openDrawer();
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
        // The drawer's second child is the sliding menu; the first is the main content.
        View menu = drawer().getChildAt(1);
        assertEquals((int) (drawer().getWidth() * 0.75), menu.getLayoutParams().width);
        assertEquals((int) (drawer().getWidth() * 0.75), menu.getWidth());
    }

    @Test
    public void vibrationSwitchAndRowTurnAPendingAlarmOffAndOn() {
        startAgain();
        SwitchCompat toggle = view(R.id.vibration_menu_item);
        assertTrue(toggle.isChecked());
        // A vibration is started first so the test can see the switch cancel it and then start it
        // again.
        VibrationHelper.getInstance().startVibration(1);
        assertTrue(vibrator().isVibrating());

        click(R.id.vibration_menu_item);
        assertFalse(toggle.isChecked());
        assertFalse(SettingsPrefs.getBooleanOrTrue(app, "vibration_on"));
        // Turning the switch off cancels the running vibration at once, and the choice is stored
        // as false.
        assertTrue(vibrator().isCancelled());
        assertFalse(vibrator().isVibrating());

        // A tap on the row toggles the switch the same way a tap on the switch does.
        click(R.id.vibration_menu_item_container);
        assertTrue(toggle.isChecked());
        assertTrue(SettingsPrefs.getBooleanOrTrue(app, "vibration_on"));
        assertTrue(vibrator().isVibrating());
        // Turning the switch back on restarts the vibration with repeat index 0, so the pattern
        // loops from its start.
        assertEquals(0, vibrator().getRepeat());
        assertArrayEquals(new long[]{0, 45, 300, 45, 300, 45, 300, 0, 300, 0, 300}, vibrator().getPattern());

        // Off again by the row; the next start shows the saved choice.
        click(R.id.vibration_menu_item_container);
        assertFalse(vibrator().isVibrating());
        // A new activity reads the saved off state from preferences.
        startAgain();
        assertFalse(((SwitchCompat) view(R.id.vibration_menu_item)).isChecked());
    }

    @Test
    public void feedbackOpensAnEmailToTheMaker() {
        startAgain();
        click(R.id.feedback);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(activity.getString(R.string.email), mail.getData().getSchemeSpecificPart());
        assertEquals(activity.getString(R.string.send_feedback), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void crossPromotionOpensTheStoreUnlessTheAppIsInstalled() {
        setInstaller("com.android.vending");
        startAgain();
        click(R.id.cross_promotion_app);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The referrer is URL-encoded: %3D stands for "=" and %26 for "&". It carries the
        // installer, this app's package and the campaign name.
        assertEquals("market://details?id=rensazo.eggtimer&referrer=utm_source%3Dcom.android.vending"
                + "%26utm_medium%3Drensazo.steaktimer%26utm_campaign%3DCrossPromotionDrawer", store.getDataString());

        PackageInfo eggTimer = new PackageInfo();
        eggTimer.packageName = "rensazo.eggtimer";
        ComponentName launcher = new ComponentName("rensazo.eggtimer", "rensazo.eggtimer.MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers the other app as installed with a launcher activity. The next click must then
        // start that activity directly rather than open the store.
        shadowOf(app.getPackageManager()).installPackage(eggTimer);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        click(R.id.cross_promotion_app);
        assertEquals(launcher, nextStarted().getComponent());
    }

    @Test
    public void backClosesThePanelThenTheDrawerThenLeaves() {
        startAgain();
        openDrawer();
        panel().setPanelState(PanelState.EXPANDED);
        settlePanel();

        // The first back collapses only the expanded panel and leaves the drawer open.
        activity.onBackPressed();
        settlePanel();
        assertEquals(PanelState.COLLAPSED, panel().getPanelState());
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));

        activity.onBackPressed();
        settleDrawer();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With nothing left open, back finishes the activity.
        activity.onBackPressed();
        idle(1000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingPromptShowsOnTheThirdExitOnly() {
        setInstaller("com.android.vending");
        // Each pass creates a new activity. The first two exits finish at once and no dialog is
        // made.
        for (int exit = 1; exit <= 2; exit++) {
            startAgain();
            activity.onBackPressed();
            idle(1000);
            assertTrue("exit " + exit, activity.isFinishing());
        }
        assertNull(ShadowDialog.getLatestDialog());

        startAgain();
        activity.onBackPressed();
        idle(1000);
        // On the third exit back does not finish; the rating dialog is shown instead.
        assertFalse(activity.isFinishing());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(activity.getString(R.string.rating_title), ((TextView) prompt.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.rating_later), prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button opens the store page of this app, with RatingScreen as the campaign.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertEquals("market://details?id=rensazo.steaktimer&referrer=utm_source%3Dcom.android.vending"
                + "%26utm_medium%3Drensazo.steaktimer%26utm_campaign%3DRatingScreen", nextStarted().getDataString());

        // Asked once: the fourth exit leaves.
        startAgain();
        activity.onBackPressed();
        idle(1000);
        assertTrue(activity.isFinishing());
        // Only the one prompt from the third exit has ever been shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}

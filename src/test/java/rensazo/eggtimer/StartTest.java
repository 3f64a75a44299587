/*
 * Checks what the main screen shows after starting: the default page, time, temperature and button
 * text, the styling of the pages around the centre name, the loaded picture, and the notification
 * permission request. The first test uses start, so the first-run defaults from the en-US locale
 * apply; the others use startAgain.
 */
package rensazo.eggtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.zenrolio.foundation.android.ApplicationDelegateBase;

import org.junit.Test;

import app.pager.PageFragment;

import rensazo.eggtimer.view.pager.CustomViewPager;
import rensazo.steaktimer.R;

public class StartTest extends AppTest {
    @Test
    public void firstStartOpensTheMainScreen() {
        start();

        // The application delegate instance is a TimerApplication.
        assertTrue(ApplicationDelegateBase.getInstance() instanceof TimerApplication);
        CustomViewPager names = view(R.id.name_pager);
        ViewPager pictures = view(R.id.pager);
        // Both pagers open on index 3, "Medium".
        assertEquals(3, names.getCurrentItem());
        assertEquals(3, pictures.getCurrentItem());
        // Very thin (the first thickness) and Medium: 150 s; the default locale is en-US.
        assertEquals("02:30", text(R.id.time));
        assertEquals("145 °F", text(R.id.temperature_value));
        assertEquals("Start", text(R.id.start_timer));
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel().getPanelState());
        // The info dialog fragment has been added by the time the two idle seconds after start
        // have passed.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("INFO_DIALOG_TAG"));
        // Notifications are on by default in the test, so no permission is requested.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void pagesShowTheirOwnNameAndPicture() throws Exception {
        startAgain();
        CustomViewPager names = view(R.id.name_pager);
        names.setCurrentItem(4, false);
        idle(1000);
        View centre = null;
        View side = null;
        for (int i = 0; i < names.getChildCount(); i++) {
            TextView page = (TextView) names.getChildAt(i);
            // Pages are found by their text, since the pager's child order need not match page
            // order.
            if (page.getText().toString().equals("Medium well")) {
                centre = page;
            } else if (page.getText().toString().equals("Medium")) {
                side = page;
            }
        }
        assertEquals(1f, centre.getAlpha(), 0.01f);
        // The centred name is fully opaque; its neighbour is at half alpha and 0.7 scale.
        assertEquals(0.5f, side.getAlpha(), 0.01f);
        assertEquals(0.7f, side.getScaleX(), 0.01f);

        // The picture of the selected page, which Glide loads on its own threads.
        ImageView picture = null;
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // The picture fragment is found by its "num" argument, 4, matching the page selected
            // above.
            if (page instanceof PageFragment && page.requireArguments().getInt("num") == 4) {
                picture = page.requireView().findViewById(R.id.displayImage);
            }
        }
        // Up to 100 tries of 20 ms, for the same reason as in InfoDialogTest.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void notificationPermissionIsAskedWhileNotificationsAreOff() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, starting asks for POST_NOTIFICATIONS even on a later run.
        shadowOf(notifications).setNotificationsEnabled(false);
        startAgain();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}

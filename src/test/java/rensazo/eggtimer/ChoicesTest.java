/*
 * Checks the user's choices on the main screen: doneness pages, thickness, length unit, chilled
 * meat and temperature unit, as well as how the region is found on a first run. Most tests start
 * with startAgain, so the first-run dialog is not shown, then change a choice by a click. They
 * then assert on the shown time or temperature. Many tests call recreate to show that the choice
 * is restored after a rotation and saved in SettingsPrefs.
 */
package rensazo.eggtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import app.region.RegionInfo;
import app.timer.SettingsPrefs;

import rensazo.eggtimer.view.pager.CustomViewPager;
import rensazo.steaktimer.R;

public class ChoicesTest extends AppTest {
    /**
     * Sends a down and an up at the same x, 50 ms apart, so the pager sees a tap and not a drag; y
     * is fixed at 10 px, inside the pager.
     */
    private void tap(CustomViewPager pager, float x) {
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
        idle(1000);
    }

    @Test
    public void namesAndPicturesSelectTheDonenessTogether() {
        startAgain();
        CustomViewPager names = view(R.id.name_pager);
        ViewPager pictures = view(R.id.pager);

        // Moving the name pager must move the picture pager to the same index, and the time and
        // temperature must follow: page 1 gives 01:30 and 52 °C.
        names.setCurrentItem(1, true);
        idle(1000);
        assertEquals(1, pictures.getCurrentItem());
        assertEquals("01:30", text(R.id.time));
        assertEquals("52 °C", text(R.id.temperature_value));

        // A tap on the name left of the centre one selects it.
        tap(names, names.getPaddingLeft() / 2f);
        assertEquals(0, names.getCurrentItem());
        assertEquals(0, pictures.getCurrentItem());
        assertEquals("01:00", text(R.id.time));
        assertEquals("50 °C", text(R.id.temperature_value));

        // The link works the other way too: the picture pager at page 4 moves the names and gives
        // 03:00 and 66 °C.
        pictures.setCurrentItem(4, true);
        idle(1000);
        assertEquals(4, names.getCurrentItem());
        assertEquals("03:00", text(R.id.time));
        assertEquals("66 °C", text(R.id.temperature_value));
    }

    @Test
    public void thicknessPicksTheTableAndIsKept() {
        startAgain();
        // The thick button changes the time shown for the current page from 02:30 to 11:00.
        click(R.id.radio_thick);
        assertEquals("11:00", text(R.id.time));
        recreate();
        assertTrue(((RadioButton) view(R.id.radio_thick)).isChecked());
        assertEquals("11:00", text(R.id.time));
    }

    @Test
    public void unitsRelabelTheThicknessesAndAreKept() {
        startAgain();
        // Without the first-run locale choice, thicknesses start in centimetres; the inch button
        // relabels all four buttons, for example 1 cm becomes 0.4 inch.
        assertEquals("1 cm", text(R.id.radio_very_thin));
        click(R.id.inch);
        assertEquals("0.4 inch", text(R.id.radio_very_thin));
        assertEquals("2 inch", text(R.id.radio_thick));
        recreate();
        assertTrue(((RadioButton) view(R.id.inch)).isChecked());
        assertEquals("1.4 inch", text(R.id.radio_middle));
        click(R.id.cm);
        assertEquals("3.5 cm", text(R.id.radio_middle));
    }

    @Test
    public void chilledAddsHalfAMinuteAndIsKept() {
        startAgain();
        click(R.id.yes);
        // Chilled meat adds 30 s to the 02:30 shown with the defaults, giving 03:00; "no" takes it
        // back off and stores false under "chilled".
        assertEquals("03:00", text(R.id.time));
        recreate();
        assertTrue(((RadioButton) view(R.id.yes)).isChecked());
        assertEquals("03:00", text(R.id.time));
        click(R.id.no);
        assertEquals("02:30", text(R.id.time));
        assertFalse(SettingsPrefs.getBoolean(app, "chilled"));
    }

    @Test
    public void temperatureUnitSwitchesAndIsKept() {
        startAgain();
        // Later runs start in Celsius: 63 °C shows as 145 °F once Fahrenheit is picked.
        assertEquals("63 °C", text(R.id.temperature_value));
        click(R.id.temperatureF);
        assertEquals("145 °F", text(R.id.temperature_value));
        recreate();
        assertEquals("145 °F", text(R.id.temperature_value));
        assertTrue(((RadioButton) view(R.id.temperatureF)).isChecked());
        // A tap on the box switches to the other unit.
        click(R.id.temperature_container);
        assertEquals("63 °C", text(R.id.temperature_value));
        assertTrue(((RadioButton) view(R.id.temperatureC)).isChecked());
        assertFalse(SettingsPrefs.getBoolean(app, "should_use_fahrenheit"));
    }

    @Test
    public void titleTapLogsASurpriseClick() {
        startAgain();
        click(R.id.app_title_full);
        assertTrue(events().contains("SurpriseClick"));
    }

    @Test
    public void eachThicknessHasItsTableAndChilledAddsToEach() {
        startAgain();
        int[][] tables = {
                app.getResources().getIntArray(R.array.time_array_0),
                app.getResources().getIntArray(R.array.time_array),
                app.getResources().getIntArray(R.array.time_array_2),
                app.getResources().getIntArray(R.array.time_array_3)};
        int[] buttons = {R.id.radio_very_thin, R.id.radio_thin, R.id.radio_middle, R.id.radio_thick};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            // The thickness is saved as the button's index, 0 to 3, in the same order as the four
            // time tables.
            assertEquals(i, SettingsPrefs.getInt(app, "thickness"));
            for (int page = 0; page < tables[i].length; page++) {
                // getTimeForPosition returns the table value unchanged for every page, in
                // milliseconds.
                assertEquals(tables[i][page], activity.getTimeForPosition(page));
            }
        }
        click(R.id.yes);
        // Chilled adds 30000 ms, half a minute, to the thick table's value for page 5.
        assertEquals(tables[3][5] + 30000, activity.getTimeForPosition(5));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void firstRunTakesCelsiusAndCentimetresFromAMetricLocale() {
        // A de-DE locale on a first start gives Celsius and centimetres.
        start();
        assertEquals("63 °C", text(R.id.temperature_value));
        assertTrue(((RadioButton) view(R.id.cm)).isChecked());
        assertEquals("1 cm", text(R.id.radio_very_thin));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void firstRunTakesInchesFromTheRegion() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The network country overrides the locale for length: inches are chosen while the
        // temperature stays Celsius from the locale.
        shadowOf(telephony).setNetworkCountryIso("us");
        start();
        assertTrue(((RadioButton) view(R.id.inch)).isChecked());
        assertEquals("63 °C", text(R.id.temperature_value));
    }

    @Test
    public void regionComesFromTheNetworkThenTheSimThenTheLocale() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        RegionInfo region = RegionInfo.getInstance();
        // With no network or SIM country set, the country comes from the default locale, which is
        // en-US here.
        assertEquals("US", region.getCountry());
        shadowOf(telephony).setSimCountryIso("mm");
        // The same instance gives the new value once the SIM country is set, so the country is
        // looked up on each call rather than once.
        assertEquals("MM", region.getCountry());
        assertTrue(region.usesInches());
        shadowOf(telephony).setNetworkCountryIso("fr");
        // The network country is used ahead of the SIM country once it is set.
        assertEquals("FR", region.getCountry());
        assertFalse(region.usesInches());
    }
}

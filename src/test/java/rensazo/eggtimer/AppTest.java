/*
 * Test base class that builds MainActivity through a Robolectric ActivityController, drives the
 * main looper in small time steps, and gives the tests short ways to reach views, the sliding
 * panel, the vibrator and the logged usage events. Each test begins with clearStaticState, then
 * calls start, startAgain or recreate, which set the controller and activity fields that the other
 * helpers read. The helpers therefore need one of those three calls first. Every helper that acts
 * on the screen ends by letting the looper run, so posted work has finished before the test
 * asserts.
 */
package rensazo.eggtimer;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;

import app.timer.AlarmSoundPlayer;
import app.timer.SettingsPrefs;
import app.timer.VibrationHelper;

/**
 * Starts MainActivity as Android does, on a fresh install; the app's static state is cleared
 * first, since Robolectric keeps classes loaded from one test to the next. The screen is that of a
 * common phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {
    /**
     * The Robolectric application of the running test; resources, preferences and system services
     * are all read from it.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start and recreate, and replaced on each call; recreate needs the previous controller
     * to save its state.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void clearStaticState() throws Exception {
        setStatic(SettingsPrefs.class, "prefs", null);
        setStatic(SettingsPrefs.class, "editor", null);
        setStatic(AlarmSoundPlayer.class, "instance", null);
        // The shadow vibrator's state is shared by every Vibrator, so a vibration left running by
        // an earlier test is stopped through the helper.
        VibrationHelper.getInstance().stopVibration();
        // Animations jump to their end, as with animations off on a phone; the looping pan
        // animation would otherwise move the clock on with each frame.
        Settings.Global.putFloat(app.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        ValueAnimator.setDurationScale(0f);
    }

    /**
     * getDeclaredField only looks at the class given, not its superclasses. Passing null as the
     * target only works for a static field; an instance field makes Field.set throw.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Looks the field up on the target's runtime class, so a field declared only in a superclass
     * is not found and NoSuchFieldException is thrown.
     */
    protected static Object getField(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** First run: create, start, resume, then two seconds pass. */
    protected MainActivity start() {
        // setup() runs create, start, post-create, resume and visible in that order; the two idle
        // seconds then let delayed posts run, such as the info dialog that opens half a second
        // after a first start.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(2000);
        return activity;
    }

    /** A later run: the first run's info dialog has been seen. */
    protected MainActivity startAgain() {
        // Written before the activity is created, so MainActivity reads it during start-up and no
        // info dialog is shown.
        SettingsPrefs.setBoolean(app, "first_run", false);
        return start();
    }

    /** As after a rotation: the state is saved, the activity destroyed and a new one made. */
    protected MainActivity recreate() {
        Bundle state = new Bundle();
        // Follows the platform order: state saved while still resumed, then pause, stop, destroy.
        // setup(state) hands the same bundle to the new activity's create and restore steps.
        controller.saveInstanceState(state).pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup(state);
        activity = controller.get();
        idle(2000);
        return activity;
    }

    /** Lets time pass in steps of 0.1 s: one long step would run each timer only once, late. */
    protected static void idle(long millis) {
        // For example, idle(250) runs steps of 100, 100 and 50 ms. A zero or negative value runs
        // nothing, so a caller may pass a computed time that has already passed.
        for (long step; millis > 0; millis -= step) {
            step = Math.min(millis, 100);
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
        }
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void click(int id) {
        view(id).performClick();
        // The extra second lets click handlers, posted runnables and zero-length animations finish
        // before the test checks the screen.
        idle(1000);
    }

    protected SlidingUpPanelLayout panel() {
        // The resource class lives in rensazo.steaktimer while this package is rensazo.eggtimer,
        // so it is named in full.
        return view(rensazo.steaktimer.R.id.sliding_layout);
    }

    /** The panel's scroller only moves when it is drawn: step it by hand. */
    protected void settlePanel() {
        // Sixty frames of 16 ms each, nearly a second, are enough for the panel to reach its
        // resting state.
        for (int i = 0; i < 60; i++) {
            idle(16);
            panel().computeScroll();
        }
    }

    /** The player AlarmSoundPlayer plays now, or null. */
    protected static MediaPlayer player() throws Exception {
        // Reads AlarmSoundPlayer's private mediaPlayer field by reflection.
        return (MediaPlayer) getField(AlarmSoundPlayer.getInstance(), "mediaPlayer");
    }

    /** The vibrator's state is static in Robolectric, shared by every Vibrator. */
    protected ShadowVibrator vibrator() {
        return Shadows.shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    /** The usage events logged so far, as "Name {Param=value, ...}". */
    protected static List<String> events() {
        List<String> events = new ArrayList<>();
        // Collects in logged order only the messages logged under the UsageLogger tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UsageLogger")) {
            events.add(item.msg);
        }
        return events;
    }
}

/*
 * Steak-timer screen built on BaseTimerActivity, adding thickness radio buttons and inch/cm unit
 * labels. onCreate loads three extra time tables; getTimeForPosition chooses a table by the
 * checked thickness button, indexes it by pager position and adds 30000 when "chilled" is stored.
 * The thickness choice is saved under "thickness" and restored on create. At halfway the flip
 * container fades in, fades out again after five seconds, and the alarm sound plays.
 */
package rensazo.eggtimer;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.zenrolio.foundation.android.ApplicationDelegateBase;

import rensazo.steaktimer.R;

import app.timer.AlarmSoundPlayer;
import app.timer.EventFactory;
import app.timer.SettingsPrefs;
import app.timer.VibrationHelper;

@SuppressLint("Registered")
public class BaseSteakTimerActivity
        extends BaseTimerActivity {
    @BindView(R.id.cm)
    protected RadioButton cm;
    @BindView(R.id.flip_container)
    protected LinearLayout flipContainer;
    @BindView(R.id.inch)
    protected RadioButton inch;
    @BindView(R.id.radio_middle)
    protected RadioButton radioButtonMiddle;
    @BindView(R.id.radio_thick)
    protected RadioButton radioButtonThick;
    @BindView(R.id.radio_thin)
    protected RadioButton radioButtonThin;
    @BindView(R.id.radio_very_thin)
    protected RadioButton radioButtonVeryThin;
    @BindView(R.id.radio_group_container)
    protected RadioGroup radioGroupThickness;
    /**
     * Filled in onCreate and indexed by the same pager position as times.
     */
    public static int[] middleTimes;
    public static int[] thickTimes;
    public static int[] veryThinTimes;

    private void bindThicknessListeners() {
        for (int i = 0; i < radioGroupThickness.getChildCount(); i++) {
            // A per-iteration copy, because the lambda needs an effectively final value; the child
            // index is the stored thickness.
            int num = i;

            radioGroupThickness.getChildAt(i)
                    .setOnClickListener(view -> onThicknessClick(num, view));
        }
    }

    /**
     * Both unit buttons pass inch.isChecked(), so the inch button's state alone decides the units.
     */
    private void onInchClick(View view) {
        setUnits(inch.isChecked());
    }

    private void onCmClick(View view) {
        setUnits(inch.isChecked());
    }

    private void onThicknessClick(int whichOne, View view) {
        SettingsPrefs.setInt(this, "thickness", whichOne);
        checkThickness(whichOne);
        // Animates from the currently shown time text to the new thickness's time for the current
        // selector position.
        animateTime(time.getText().toString(), getTimeForPosition(selectorPosition));
    }

    private void onFlipAnimationUpdate(ValueAnimator valueAnimator) {
        flipContainer.setAlpha((float) valueAnimator.getAnimatedValue());
    }

    private static void startFlipAnimation(ValueAnimator valueAnimator, float from, float to) {
        valueAnimator.setFloatValues(from, to);
        valueAnimator.start();
    }

    /**
     * The child at which must be a RadioButton, or the cast throws.
     */
    private void checkThickness(int which) {
        ((RadioButton) radioGroupThickness.getChildAt(which)).setChecked(true);
    }

    /**
     * Relabels each thickness button by index from the inch or cm size array, so both arrays need
     * at least as many entries as the group has children; both are recycled after use.
     */
    private void setUnits(boolean isInch) {
        VibrationHelper.vibrateIfEnabled();
        TypedArray inchArray = getResources().obtainTypedArray(R.array.steak_size_inch);
        TypedArray cmArray = getResources().obtainTypedArray(R.array.steak_size);
        for (int i = 0; i < radioGroupThickness.getChildCount(); i++) {
            ((RadioButton) radioGroupThickness.getChildAt(i))
                    .setText(isInch ? inchArray.getText(i) : cmArray.getText(i));
        }
        SettingsPrefs.setBoolean(this, "inch", isInch);
        inchArray.recycle();
        cmArray.recycle();
    }

    private void setupSlidingPanel() {
        checkThickness(SettingsPrefs.getInt(this, "thickness"));
        bindThicknessListeners();
    }

    /**
     * Sets both unit buttons to match and attaches their click listeners.
     */
    public void selectUnits(boolean isInch) {
        setUnits(isInch);
        inch.setChecked(isInch);
        cm.setChecked(!isInch);

        inch.setOnClickListener(this::onInchClick);

        cm.setOnClickListener(this::onCmClick);
    }

    @Override
    public long getTimeForPosition(int position) {
        // Also refreshes the chilled field, which onTimerReset later reports.
        chilled = SettingsPrefs.getBoolean(this, "chilled");
        // Stays 0 if no thickness button is checked. Example: with "thick" checked and
        // thickTimes[2] of 240000, a chilled setting returns 270000.
        int cookingTime = 0;
        if (radioButtonVeryThin.isChecked()) {
            cookingTime = veryThinTimes[position];
        } else if (radioButtonThin.isChecked()) {
            cookingTime = times[position];
        } else if (radioButtonMiddle.isChecked()) {
            cookingTime = middleTimes[position];
        } else if (radioButtonThick.isChecked()) {
            cookingTime = thickTimes[position];
        }
        if (chilled) {
            cookingTime += 30000;
        }
        return cookingTime;
    }

    @Override
    public void onTimerReset() {
        // The food name comes from name_array at the current selector position; chilled holds the
        // value last read by getTimeForPosition.
        TypedArray nameArray = getResources().obtainTypedArray(R.array.name_array);
        String customFoodName = nameArray.getString(selectorPosition);
        nameArray.recycle();
        int thickness = SettingsPrefs.getInt(this, "thickness");
        ApplicationDelegateBase.getUsageLogger().logEvent(EventFactory.timerStartEvent(chilled, customFoodName, thickness));
    }

    @Override
    public void updateUiForRunning(boolean isRunning) {
    }

    @Override
    public void showFinishedView() {
    }

    @Override
    public void onHalfway() {
        // Fades the flip container from transparent to opaque over 500; the delayed task reuses
        // the same animator to fade it back out.
        ValueAnimator flipAnimation = ValueAnimator.ofFloat(0.0F, 1.0F);

        flipAnimation.addUpdateListener(this::onFlipAnimationUpdate);

        flipAnimation.setDuration(500L);
        flipAnimation.start();
        new Handler().postDelayed(() -> startFlipAnimation(flipAnimation, 1.0F, 0.0F), 5000L);

        flipContainer.setVisibility(View.VISIBLE);
        // The container is made visible right after the fade-in starts, together with the alarm
        // sound.
        AlarmSoundPlayer.getInstance().play(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so the views are bound before setupSlidingPanel touches the radio buttons.
        super.onCreate(savedInstanceState);

        veryThinTimes = getResources().getIntArray(R.array.time_array_0);
        middleTimes = getResources().getIntArray(R.array.time_array_2);
        thickTimes = getResources().getIntArray(R.array.time_array_3);

        setupSlidingPanel();
    }

}

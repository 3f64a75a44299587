package rensazo.eggtimer;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.zenrolio.foundation.android.userinteraction.rating.RatingScreen;
import com.google.android.material.snackbar.Snackbar;

import app.pager.PageFragment;
import app.pager.SwipeTouchListener;
import app.pager.ZoomPageTransformer;
import app.timer.AlarmSoundPlayer;
import app.timer.SettingsPrefs;
import app.timer.VibrationHelper;
import app.util.SettingsIntents;

import rensazo.eggtimer.service.TimerService;
import rensazo.eggtimer.view.InfoDialog;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import rensazo.steaktimer.R;

import ui.LayoutUtils;

@SuppressLint("Registered")
public abstract class BaseTimerActivity extends BaseActivity implements CountdownTimer.TimerListener {
    public boolean running;
    public static int[] timeArray;
    public CountdownTimer timer;
    public long selectedTime;
    private InfoDialog infoDialog;
    public long remainingTime;
    private TimerPagerAdapter pagerAdapter;
    public int selectorPosition;
    public boolean chilled;
    public ViewPager.OnPageChangeListener pageChangeListener;
    @BindView(R.id.sliding_layout) protected SlidingUpPanelLayout slidingLayout;
    @BindView(R.id.time) protected TextView time;
    @BindView(R.id.start_timer) protected Button startTimer;
    @BindView(R.id.info_button) protected ImageView infoButton;
    @BindView(R.id.progress_bar) protected ProgressBar progressBar;
    @BindView(R.id.swipe_to_customize) protected TextView swipeToCustomize;
    @BindView(R.id.ok) protected Button okButton;
    @BindView(R.id.yes) protected RadioButton chilledYes;
    @BindView(R.id.no) protected RadioButton chilledNo;

    // Called by CountdownTimer on each tick
    @Override
    public void onTick(long remainingTime) {
        this.remainingTime = remainingTime;
        time.setText(CountdownTimer.formatTime(remainingTime));
        // Persisted on every tick so onStart can rebuild the countdown from the last known
        // remaining time.
        SettingsPrefs.setLong(this, "time_info", remainingTime);
        progressBar.setProgress(calculateProgress(remainingTime));
    }

    // Called when the timer reaches zero
    @Override
    public void onFinished() {
        AlarmSoundPlayer.getInstance().play(false);
        VibrationHelper.getInstance().startVibration(1);
        SettingsPrefs.setBoolean(this, "finished", true);
        showFinishedView();
        // This is the same 1000 that calculateProgress reaches at zero remaining, so the bar shows
        // full once finished whatever the last tick set.
        progressBar.setProgress(1000);
    }

    // Update the running state of the timer
    @Override
    public void setRunning(boolean running) {
        this.running = running;
        // Persisted so the running state survives the activity being recreated.
        SettingsPrefs.setBoolean(this, "running", running);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if the timer is already running
        running = SettingsPrefs.getBoolean(this, "running");

        // Loaded before any subclass calls setupPager. TimerPagerAdapter takes its page count from
        // this static array.
        timeArray = getResources().getIntArray(R.array.time_array);

        infoButton.setOnClickListener(this::onInfoButtonClick);

        startTimer.setOnClickListener(this::onStartTimerClick);

        setupSlidingPanel();
        setupChilledOptions();

        okButton.setOnClickListener(this::onOkButtonClick);

        if (SettingsPrefs.getBooleanOrTrue(this, "first_run")) {
            // Show info dialog after a short delay
            new Handler().postDelayed(this::showInfoDialogIfFirstRun, 500);
        }

        requestNotificationPermission();
    }

    // Setup the sliding panel for time customization
    private void setupSlidingPanel() {
        // Heights are zero before layout, so the offset is computed only once the panel has been
        // laid out.
        LayoutUtils.runOnLayout(slidingLayout, this::updateParallaxOffset);

        slidingLayout.setFadeOnClickListener(this::onFadeClick);

        // Listener for sliding panel state changes
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Do nothing
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
                // The first panel state change of any kind sets first_start_timer, so a later info
                // dialog dismissal no longer expands the panel.
                if (!SettingsPrefs.getBoolean(BaseTimerActivity.this, "first_start_timer")) {
                    SettingsPrefs.setBoolean(BaseTimerActivity.this, "first_start_timer", true);
                }

                if (newState.equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {
                    swipeToCustomize.setEnabled(true);
                } else if (newState.equals(SlidingUpPanelLayout.PanelState.EXPANDED)){
                    swipeToCustomize.setEnabled(false);
                }
            }
        });

        setupPagerTouchListener();
    }

    private void updateParallaxOffset() {
        // The offset is the drag view height minus the start button height, its top and bottom
        // padding, and the time text height. Example: 600 - 120 - 10 - 10 - 200 = 260 px.
        int parallaxOffset = slidingLayout.findViewById(R.id.drag_view).getHeight() - startTimer.getHeight()
                - startTimer.getPaddingTop() - startTimer.getPaddingBottom() - time.getHeight();
        slidingLayout.setParallaxOffset(parallaxOffset);
    }

    // Handle touch events for swiping and scrolling
    @SuppressLint("ClickableViewAccessibility")
    private void setupPagerTouchListener() {
        // Horizontal swipes go to the pager and vertical ones to the sliding panel, so both work
        // from the same area.
        pager.setOnTouchListener(new SwipeTouchListener(this) {
            @Override
            public void onHorizontalScroll(float delta, MotionEvent event) {
                pager.onTouchEvent(event);
            }

            @Override
            public void onVerticalScroll(float delta, MotionEvent event) {
                slidingLayout.onTouchEvent(event);
            }
        });
    }

    private void onFadeClick(View view) {
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    private void onInfoButtonClick(View view) {
        VibrationHelper.vibrateIfEnabled();
        showInfoDialogIfFirstRun();
    }

    public void expandPanel() {
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    private void onStartTimerClick(View v) {
        showNotificationWarnings();

        // A running timer with at least one second left asks before stopping. One with less than
        // 1000 ms left is reset without asking.
        if (running && remainingTime >= 1000) {
            showConfirmDialog();
        } else if (running) { // Time is up, or timer is currently at 0:00
            resetTimer();
        } else {
            // start_time must be saved before startCountdown, which reads it back from
            // preferences. calculateProgress also divides by it on every tick. It is stored as an
            // int of milliseconds.
            saveStartTime((int) getTimeForPosition(selectorPosition));
            startCountdown(getTimeForPosition(selectorPosition));
            onTimerReset();
            updateUiForRunning(running);
        }

        VibrationHelper.vibrateIfEnabled();
    }

    private void requestNotificationPermission() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // The POST_NOTIFICATIONS runtime permission exists only from Android 13 (TIRAMISU), so
        // earlier versions are never asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !notificationManager.areNotificationsEnabled()) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
    }

    private void onOkButtonClick(View view) {
        VibrationHelper.vibrateIfEnabled();
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    public abstract void updateUiForRunning(boolean isRunning);

    // Start the countdown timer
    public void startCountdown(long timeLeft) {
        // A new timer replaces any previous one on each call. Its third argument is start_time
        // read from preferences, so that value must already be saved.
        timer = new CountdownTimer(timeLeft, this, SettingsPrefs.getInt(this, "start_time"));
        timer.resume();
    }

    private void showInfoDialogIfFirstRun() {
        // Only show if the activity is not finishing or destroyed
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // The dialog is created once and reused, so the dismiss listener is attached only once.
        if (infoDialog == null) {
            infoDialog = new InfoDialog();
            infoDialog.setOnDismissListener(this::onInfoDialogDismissed);
        }

        // Skips adding the fragment again while it is showing, e.g. after an info button tap
        // during the first-run delay.
        if (!infoDialog.isVisible()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().add(infoDialog, "INFO_DIALOG_TAG").commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    private void onInfoDialogDismissed(DialogInterface dialog) {
        // Expand the sliding panel if it's the first start timer action
        if (!SettingsPrefs.getBoolean(this, "first_start_timer")) {
            expandPanel();
            SettingsPrefs.setBoolean(this, "first_start_timer", true);
        }
    }

    private void saveStartTime(int startTime) {
        SettingsPrefs.setInt(this, "start_time", startTime);
    }

    // Set up options for chilled meat setting
    private void setupChilledOptions() {
        chilled = SettingsPrefs.getBoolean(this, "chilled");
        chilledYes.setChecked(chilled);
        chilledNo.setChecked(!chilled);

        chilledYes.setOnClickListener(this::onChilledYesClick);
        chilledNo.setOnClickListener(this::onChilledNoClick);
    }

    private void onChilledYesClick(View v) {
        setChilled(chilledYes.isChecked());
    }

    private void onChilledNoClick(View v) {
        // Both radio buttons read chilledYes, so the stored chilled value always follows the Yes
        // button's state.
        setChilled(chilledYes.isChecked());
    }

    // Handle the change of the chilled setting
    private void setChilled(boolean isChilled) {
        VibrationHelper.vibrateIfEnabled();
        chilledYes.setChecked(isChilled);
        chilledNo.setChecked(!isChilled);
        SettingsPrefs.setBoolean(this, "chilled", chilledYes.isChecked());
        // Animates from whatever time is displayed to the time of the current page.
        animateTime(time.getText().toString(), getTimeForPosition(selectorPosition));
    }

    // Show a confirmation dialog for stopping the timer
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.confirm_dialog_title))
                .setPositiveButton(android.R.string.yes, this::onConfirmYesClick)
                .setNegativeButton(android.R.string.cancel, BaseTimerActivity::onCancelClick).create();
        builder.show();
    }

    private static void onCancelClick(DialogInterface dialog, int which) {
        // Do nothing
    }

    private void onConfirmYesClick(DialogInterface dialog, int which) {
        resetTimer();
    }

    // Start a foreground service for the timer
    private void startTimerService(Intent serviceIntent) {
        // startService throws IllegalStateException when the app may not start background services
        // (Android 8 and later while in the background). In that case it is started as a
        // foreground service instead.
        try {
            startService(serviceIntent);
        } catch (IllegalStateException ignored) {
            ContextCompat.startForegroundService(this, serviceIntent);
        }
    }

    // Reset the timer to its initial state
    private void resetTimer() {
        time.setText(CountdownTimer.formatTime(getTimeForPosition(selectorPosition)));
        AlarmSoundPlayer.getInstance().stop();
        timer.stop();
        progressBar.setProgress(0);
        // Cleared before updateUiForRunning, which would otherwise show the finished view.
        SettingsPrefs.setBoolean(getApplicationContext(), "finished", false);
        updateUiForRunning(false);
    }

    // Get the time for the selected position in the view pager
    public abstract long getTimeForPosition(int position);

    public abstract void onTimerReset();

    // Animate the time change between the old and new time
    public void animateTime(String oldTime, long newTime) {
        // Works in whole seconds, so the sub-second part is dropped. Example: a target of 90500 ms
        // ends the animation at 90, shown by updateTimeText as 90000 ms.
        int oldTimeInt = (int) CountdownTimer.parseTime(oldTime) / 1000;
        int newTimeInt = (int) newTime / 1000;
        ValueAnimator animator = ValueAnimator.ofInt(oldTimeInt, newTimeInt);
        animator.addUpdateListener(this::updateTimeText);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    private void updateTimeText(ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        time.setText(CountdownTimer.formatTime(animatedValue * 1000));
    }

    public void setupPager() {

        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectorPosition = position;
                SettingsPrefs.setInt(BaseTimerActivity.this, "last_selector_position", position);
                selectedTime = getTimeForPosition(position);

                // While running, the displayed time belongs to the countdown and is left alone.
                if (!running) {
                    // With no text yet there is no old value to animate from, so the time is set
                    // directly.
                    if (!time.getText().toString().isEmpty()) {
                        animateTime(time.getText().toString(), selectedTime);
                    } else {
                        time.setText(CountdownTimer.formatTime(selectedTime));
                    }
                }

                // Keeps the name pager on the same page. MainActivity's listener on the name pager
                // moves this pager the same way.
                namePager.setCurrentItem(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) { /* Not used */ }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { /* Not used */ }
        };

        pager.addOnPageChangeListener(pageChangeListener);
        pagerAdapter = new TimerPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setPageTransformer(false, new ZoomPageTransformer());

        // When idle the pager opens on page 1. When running it returns to selectorPosition, which
        // MainActivity restores from preferences before calling this.
        pager.setCurrentItem(running ? selectorPosition : 1);
    }

    public static class TimerPagerAdapter extends FragmentPagerAdapter {

        public TimerPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return PageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the static timeArray, which onCreate must have loaded
            // first.
            return timeArray.length;
        }
    }

    @Override
    public void onBackPressed() {
        if (slidingLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // The activity closes only when RatingScreen.showOnExit returns false. An expanded
            // panel and an open drawer are closed first.
            if (!RatingScreen.showOnExit(this, null)) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        pagerAdapter = null;
        // The listener is removed while pager is still set. MainActivity clears pager only after
        // this runs.
        pager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only a running timer is taken back from the service, which is sent the stop_timer extra.
        // The countdown resumes from the persisted remaining time.
        if (running) {
            // Stop the foreground service when returning to the app from background.
            Intent serviceIntent = new Intent(this, TimerService.class);
            serviceIntent.putExtra("stop_timer", true);
            stopService(serviceIntent);
            startCountdown(SettingsPrefs.getLong(this, "time_info"));
        }
    }

    @Override
    protected void onStop() {
        if (running) {
            // The in-app timer is released before the service takes over. remainingTime goes to
            // the service in the start_foreground extra, and onStart later stops the service and
            // resumes from time_info.
            timer.release();

            // Start foreground service when app is in background.
            Intent serviceIntent = new Intent(this, TimerService.class);
            serviceIntent.putExtra("start_foreground", remainingTime);
            startTimerService(serviceIntent);
        }
        super.onStop();
    }

    public boolean areNotificationsBlocked() {
        return !NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    private void openNotificationSettings() {
        // If the notification settings screen cannot be opened, falls back to the app settings
        // screen. A failure there is ignored.
        try {
            startActivity(SettingsIntents.notificationSettingsIntent(this));
        } catch (Exception ex) {
            openAppSettings();
        }
    }

    private void openAppSettings() {
        try {
            startActivity(SettingsIntents.appSettingsIntent(this));
        } catch (Exception ignored) {
            // Do nothing
        }
    }

    private void showNotificationWarnings() {
        // Warnings appear only when starting, not when stopping. Blocked notifications take
        // precedence over low volume and stay 5000 ms instead of 2000 ms.
        if (!running) {
            if (areNotificationsBlocked()) {
                Snackbar snackbar = makeSnackbar(R.string.app_notifications_blocked, 5000);
                snackbar.setAction(R.string.localization_settings, this::onSnackbarSettingsClick);
                snackbar.show();
            } else if (isVolumeLow()) {
                makeSnackbar(R.string.warning_sound_volume_is_low, 2000).show();
            }
        }
    }

    private Snackbar makeSnackbar(int textResId, int duration) {
        View rootView = ActivityCompat.requireViewById(this, android.R.id.content);
        return Snackbar.make(rootView, textResId, duration);
    }

    private void onSnackbarSettingsClick(View view) {
        openNotificationSettings();
    }

    public boolean isVolumeLow() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            // Low means at or below 20% of the alarm stream maximum. Example: a maximum of 7 gives
            // 1.4, so volume 1 is low and 2 is not. Without an AudioManager it reports not low.
            double threshold = maxVolume * 0.2;
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            return currentVolume <= threshold;
        }
        return false;
    }

    private int calculateProgress(long remainingTime) {
        int initialTime = SettingsPrefs.getInt(this, "start_time");
        // Progress runs from 0 at start to 1000 when nothing is left. Example: start_time 60000
        // and 15000 ms left give (1 - 0.25) * 1000 = 750.
        return (int) ((1f - remainingTime / (float) initialTime) * 1000);
    }

    public abstract void showFinishedView();
}

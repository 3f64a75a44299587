/*
 * Runs one CountdownTimer per start command as a foreground service and acts as its listener.
 * onStartCommand takes the duration from the intent and the halfway base from SettingsPrefs,
 * starts the timer, then posts the ongoing notification. Each tick rewrites the notification text
 * and stores the remaining milliseconds under "time_info". Halfway plays the alarm sound, the
 * finish starts vibration and plays it again, and running changes are saved under "running".
 * onDestroy releases the timer and removes the notification.
 */
package rensazo.eggtimer.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import rensazo.eggtimer.CountdownTimer;
import rensazo.eggtimer.MainActivity;
import rensazo.steaktimer.R;

import app.timer.AlarmSoundPlayer;
import app.timer.SettingsPrefs;
import app.timer.VibrationHelper;

public class TimerService extends Service implements CountdownTimer.TimerListener {
    /**
     * Set in showNotification and reused by onTick. The first tick reaches onTick through a
     * Handler message after onStartCommand returns, so these fields are set by then.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Replaced on every start command and released in onDestroy.
     */
    private CountdownTimer timer;

    /**
     * Adds FLAG_IMMUTABLE from API 23 on, where it exists; used only for the content PendingIntent.
     */
    private int getNotificationFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.FLAG_CANCEL_CURRENT;
    }

    private void showNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity in a fresh task, clearing the activities
        // already in it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same
        // code and replaces it.
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, getNotificationFlags());
        String channelId = getString(R.string.app_name);
        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. The app name serves as id, name and description, and
        // the channel sound is cleared, so sounds come only from AlarmSoundPlayer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationChannel.setDescription(channelId);
            this.notificationManager.createNotificationChannel(notificationChannel);
        }
        this.notificationBuilder = new NotificationCompat.Builder(this, channelId).setSmallIcon(R.drawable.ic_stat_notification).setContentIntent(intent).setPriority(NotificationCompat.PRIORITY_HIGH);
        // Below API 24 the title is set explicitly. From API 24 it is left unset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            this.notificationBuilder.setContentTitle(channelId);
        }
        // Id 101 is also used by notify in onTick, so each tick updates this same notification
        // instead of adding one.
        startForeground(101, this.notificationBuilder.build());
    }

    @Override
    public void onFinished() {
        VibrationHelper.getInstance().startVibration(1);
        AlarmSoundPlayer.getInstance().play(false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void setRunning(boolean running) {
        SettingsPrefs.setBoolean(getApplicationContext(), "running", running);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String info = getString(R.string.timer_remaining_multiple) + " " + CountdownTimer.formatTime(millisUntilFinished);
        this.notificationBuilder.setContentText(info);
        // Rebuilt and reposted every tick, about once a second.
        this.notificationManager.notify(101, this.notificationBuilder.build());
        SettingsPrefs.setLong(getApplicationContext(), "time_info", millisUntilFinished);
    }

    @Override
    public void onDestroy() {
        // release cancels the countdown and detaches this listener, so no late tick touches the
        // notification after teardown.
        if (this.timer != null) {
            this.timer.release();
            this.timer = null;
        }
        // Passing true also removes the foreground notification.
        stopForeground(true);
        if (this.notificationManager != null) {
            this.notificationManager.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The total duration in ms travels under the "start_foreground" extra and defaults to 0
        // when absent.
        long totalTimeToCook = intent.getLongExtra("start_foreground", 0L);
        // Passed as the constructor's third argument, so halfway fires at start_time/2000 seconds
        // left, independent of totalTimeToCook.
        int startTime = SettingsPrefs.getInt(getApplicationContext(), "start_time");
        this.timer = new CountdownTimer(totalTimeToCook, this, startTime);
        this.timer.start();
        showNotification();
        // If the process is killed, the system does not recreate the service until another
        // explicit start.
        return START_NOT_STICKY;
    }

    @Override
    public void onHalfway() {
        AlarmSoundPlayer.getInstance().play(true);
    }
}

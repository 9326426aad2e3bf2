package com.galmenia.okbye.newreminder;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.MainActivity;
import com.galmenia.okbye.activity.PopupActivity;
import com.galmenia.okbye.activity.Reminderactivity;
import com.galmenia.okbye.contact.ContactDialog;
import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.data.SettingsDm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    Application app = RuntimeEnvironment.getApplication();
    AlarmManager alarms = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);

    /**
     * The contact's date field holds the reminder time as epoch milliseconds in decimal text.
     */
    private ContactDm saveContact(String phone, String name, long when) {
        ContactDm dm = new ContactDm(phone, name);
        dm.date = String.valueOf(when);
        dm.update(app);
        return dm;
    }

    @Test
    public void reminderFiresNotifiesRearmsAndItsScreenClosesTheContact() throws Exception {
        long when = System.currentTimeMillis() + 3600000;
        ContactDm dm = saveContact("0501234567", "Dana", when);
        // The contact's recording sits under the records folder in a directory named by the phone
        // number. Closing the reminder must delete it.
        File record = new File(Environment.getExternalStorageDirectory(), ContactDm.RECORDS_FOLDER + "/0501234567/Record_1.wav");
        record.getParentFile().mkdirs();
        assertTrue(record.createNewFile());

        // the alarm as ContactDetailsActivity sets it, fired by the AlarmManager
        Intent intent = new Intent(app, AlarmReceiver.class).putExtra("dm.idX", dm.idX).putExtra("dm.name", "Dana")
                .putExtra("dm.date", dm.date).putExtra("dm.phone", "0501234567").putExtra("dm.time", when);
        new AlarmReceiver().onReceive(app, intent);

        Notification n = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Reminder", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Dana", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ScheduledAlarm next = shadowOf(alarms).getNextScheduledAlarm();
        // Firing re-arms the same contact 10 minutes after its scheduled time: when + 600000 ms.
        assertEquals(when + 600000, next.getTriggerAtMs());
        assertEquals(dm.idX, shadowOf(next.operation).getSavedIntent().getStringExtra("dm.idX"));
        // The receiver releases its wake lock before onReceive returns.
        assertFalse(shadowOf((android.os.PowerManager) app.getSystemService(Application.POWER_SERVICE)).getLatestWakeLock().isHeld());

        // tapping the notification opens MainActivity, which opens Reminderactivity for that contact
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        app.getSharedPreferences("prefs", 0).edit().putBoolean("PermissionAccept", true).apply();
        // Only create() runs, which is enough for MainActivity to forward the tap intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).create().get();
        Intent reminder = shadowOf(main).getNextStartedActivity();
        assertEquals(Reminderactivity.class.getName(), reminder.getComponent().getClassName());
        ActivityController<Reminderactivity> screen = Robolectric.buildActivity(Reminderactivity.class, reminder).setup();
        assertEquals("Don't forget: Dana", ((TextView) screen.get().findViewById(R.id.txt_contactname)).getText().toString());

        // closing it cancels the alarm, deletes the contact and its recordings, then ends the process
        SecurityManager before = System.getSecurityManager();
        // Closing the reminder calls System.exit. This manager turns the exit into a
        // SecurityException that carries the status, so the test keeps running and can check that
        // the status is 0. checkPermission is empty, so every other check still passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            screen.get().findViewById(R.id.img_close).performClick();
            fail("System.exit was not called");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally so that later tests run without the exit trap.
            System.setSecurityManager(before);
        }
        // These checks run after the exit was intercepted, so the alarm, the contact and the
        // recording were all removed before System.exit was called.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(ContactDm.getAll(app, app.getString(R.string.all_groups)).isEmpty());
        assertFalse(record.exists());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void bootSetsAgainTheRemindersStillAhead() {
        long ahead = System.currentTimeMillis() + 7200000;
        ContactDm future = saveContact("0507654321", "Avi", ahead);
        // A reminder two hours in the past must not be armed again at boot.
        saveContact("0509999999", "Old", System.currentTimeMillis() - 7200000);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, and idle() runs the boot receiver.
        shadowOf(Looper.getMainLooper()).idle();

        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // At boot the alarm is set to the reminder time truncated to the minute, e.g. 10:30:45.500
        // becomes 10:30:00.000.
        assertEquals(ahead / 60000 * 60000, scheduled.get(0).getTriggerAtMs());
        Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals(future.idX, fired.getStringExtra("dm.idX"));
        // The past reminder is reported with a toast instead of being scheduled.
        assertEquals("alarm outdated", ShadowToast.getTextOfLatestToast());

        // when it fires it nags again ten minutes later
        new AlarmReceiver().onReceive(app, fired);
        // The next nag is ten minutes after the truncated time, not after the original one.
        assertEquals(ahead / 60000 * 60000 + 600000, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
    }

    /** Runs the step as on an Android 8 device. */
    private void onAndroid8(Runnable step) {
        // SDK_INT is changed through reflection. Restoring it in finally keeps later tests on the
        // runner's own SDK.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O);
        try {
            step.run();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aReminderThatCameLateNagsAgainExactlyTenMinutesOn() {
        // held back half an hour in Doze
        final Intent late = new Intent(app, AlarmReceiver.class).putExtra("dm.idX", "7").putExtra("dm.name", "Dana")
                .putExtra("dm.time", System.currentTimeMillis() - 1800000);
        onAndroid8(new Runnable() {
            public void run() {
                new AlarmReceiver().onReceive(app, late);
            }
        });
        ScheduledAlarm next = shadowOf(alarms).getNextScheduledAlarm();
        // Delivered 30 minutes late, the next nag counts from now, because dm.time + 600000 would
        // already be in the past. The 590000 ms bound leaves 10 s for the test's own running time.
        assertTrue(next.getTriggerAtMs() > System.currentTimeMillis() + 590000);
        // The re-armed alarm has an exact window rather than an inexact one.
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, next.getWindowLengthMs());
    }

    @Test
    public void aProblemReminderFromTheContactDialogFiresInDoze() {
        ContactDm dm = saveContact("0501234567", "Dana", System.currentTimeMillis());
        new SettingsDm(app).setContact("0501234567", "Dana");
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class).setup().get();
        final ContactDialog dialog = new ContactDialog(popup, dm, 1);
        ((TextView) dialog.findViewById(R.id.tv_days_of_reminder))
                .setText(new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() + 86400000)));
        ((TextView) dialog.findViewById(R.id.tv_hours_of_reminder)).setText("10:30");
        onAndroid8(new Runnable() {
            public void run() {
                dialog.findViewById(R.id.tv_save).performClick();
            }
        });
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(dm.idX, shadowOf(alarm.operation).getSavedIntent().getStringExtra("dm.idX"));
        // On Android 8 the dialog's alarm must be allowed while idle, so it still fires in Doze.
        assertTrue(alarm.isAllowWhileIdle());
    }
}

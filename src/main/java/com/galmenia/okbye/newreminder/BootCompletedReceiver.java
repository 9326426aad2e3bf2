/*
 * Re-registers stored reminders after a boot. It loads every alarm entry from ContactDm, skips
 * those without a date or time, parses each "date time" text into epoch milliseconds, and
 * schedules an exact wake-up broadcast to AlarmReceiver carrying the extras AlarmReceiver reads.
 * Past times are reported with a toast and not scheduled. onReceive stores the Context, and init
 * uses it to fetch the AlarmManager, so setAlarm can use both.
 */
package com.galmenia.okbye.newreminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.galmenia.okbye.R;
import com.galmenia.okbye.contact.ContactDm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class BootCompletedReceiver extends BroadcastReceiver {

    private AlarmManager mAlarmManager;
    Context context;

    /**
     * context must be stored before init, which reads it to fetch the AlarmManager.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        init();
        Log.e("BootCompRec.onReceive()", "onReceive");

        // On boot, set all stored alarms again
        ArrayList<Alarm> items = ContactDm.getAllForAlarm(context, context.getResources().getString(R.string.all_groups));

        // A null or empty list schedules nothing.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                Alarm alarm = items.get(i);
                // An entry without date or time is skipped; the later ones are still scheduled.
                if (alarm.getTime() == null || alarm.getTime().isEmpty() || alarm.getDate() == null || alarm.getDate().isEmpty()) {
                    continue;
                }
                setAlarm(alarm);
            }
        }
    }

    private void init() {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private void setAlarm(Alarm alarm) {

        // No dm.phone extra is added, so AlarmReceiver reads a null phone for alarms scheduled
        // here.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("dm.idX", alarm.getIdX());
        intent.putExtra("dm.name", alarm.getName());
        // dm.date here is "date time" text; dm.time (set below) lets AlarmReceiver re-arm it.
        intent.putExtra("dm.date", alarm.getDate() + " " + alarm.getTime());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String dtStart = alarm.getDate() + " " + alarm.getTime();
        // Expects day-month-year followed by 24-hour time, read in the device's default time zone.
        // On ParseException, cDateTime stays at the moment it was created, which the check below
        // normally treats as past, so that entry is not scheduled.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        Calendar cDateTime = Calendar.getInstance();
        try {
            cDateTime.setTime(format.parse(dtStart));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(cDateTime.getTime());
        intent.putExtra("dm.time", cDateTime.getTimeInMillis());
        /**
         * Check if reminder time is passed/expired and don't attach an alarm
         * */
        if (System.currentTimeMillis() > cDateTime.getTimeInMillis()) {
            Toast.makeText(context, "alarm outdated", Toast.LENGTH_LONG).show();
            return;
        }

        // Uses the same request code as AlarmReceiver, Integer.parseInt of the id, so
        // FLAG_UPDATE_CURRENT replaces any existing alarm for that id and the cancel methods can
        // find it. A non-numeric id throws NumberFormatException, which leaves onReceive and stops
        // the remaining entries from being scheduled.
        PendingIntent mAlarmIntent = PendingIntent.getBroadcast(context, Integer.parseInt(alarm.getIdX()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.e("test",">= 23");
            // setExactAndAllowWhileIdle (API 23 on) also fires in Doze, unlike the setExact used
            // for re-arming in AlarmReceiver.
            mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cDateTime.getTimeInMillis(), mAlarmIntent);
        }else {
            Log.e("test","minimum");
            mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, cDateTime.getTimeInMillis(), mAlarmIntent);

        }

    }

    /**
     * PendingIntents are matched by component and request code only, so this bare Intent is enough
     * to cancel the alarm that setAlarm registered.
     */
    private void cancelAlarm(Alarm alarm) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(alarm.getIdX()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmManager.cancel(pendingIntent);
        Log.e("TAG_ALAARM", "AlarmListAdapter.cancelAlarm(" + alarm.getIdX() + ", '" + alarm.getName() + "', " + alarm.getDate() + " "+ alarm.getTime() + ")");
    }
}

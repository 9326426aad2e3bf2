package com.galmenia.okbye.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;

import com.galmenia.okbye.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SmartreminderActivityTest {

    /**
     * Runs create, start, resume and the first layout, so the activity's views can be found and
     * clicked.
     */
    static SmartreminderActivity open() {
        return Robolectric.buildActivity(SmartreminderActivity.class).setup().get();
    }

    /** The time returned to ContactDetailsActivity, checked against its "min" text. */
    static long returned(Activity a) {
        // Checking the result code and finishing state first makes a choice that never set a
        // result fail here, before the extras are read.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        long time = result.getLongExtra("totalMinut", 0);
        // The "min" extra must be the HH:mm of the same instant in the default time zone, e.g.
        // 18:30 for a time of 18:30.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(time)), result.getStringExtra("min"));
        return time;
    }

    /**
     * Tomorrow's date at the given hour and minute in the default zone, with seconds and
     * milliseconds zeroed, e.g. tomorrowAt(10, 0) is tomorrow at 10:00:00.000.
     */
    static long tomorrowAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
    }

    @Test
    public void eachQuickChoiceReturnsItsTime() {
        int[] soon = {R.id.img_twofivemin, R.id.img_tenmin, R.id.img_onehour, R.id.img_twohour};
        int[] minutes = {5, 10, 30, 60};
        for (int i = 0; i < soon.length; i++) {
            // The quick choices count from a time read while the activity opens, not at the click.
            // Once the offset is removed, that time must lie between these two readings.
            long before = System.currentTimeMillis();
            SmartreminderActivity a = open();
            long after = System.currentTimeMillis();
            a.findViewById(soon[i]).performClick();
            // The four choices add 5, 10, 30 and 60 minutes, at 60000 ms each.
            long time = returned(a) - minutes[i] * 60000L;
            assertTrue(time >= before && time <= after);
        }
        int[] tomorrow = {R.id.img_tomten, R.id.img_tomtwelve, R.id.img_tomtwo, R.id.img_tomfour};
        int[] hours = {10, 12, 14, 16};
        for (int i = 0; i < tomorrow.length; i++) {
            SmartreminderActivity a = open();
            a.findViewById(tomorrow[i]).performClick();
            assertEquals(tomorrowAt(hours[i], 0), returned(a));
        }
    }

    @Test
    public void customTimeTodayTomorrowAndOnAPickedDay() {
        SmartreminderActivity today = open();
        today.findViewById(R.id.txt_customalarm).performClick();
        pickTime(18, 30);
        today.findViewById(R.id.btncurtime).performClick();
        // A custom time for today is tomorrow's 18:30 less one day, so it stays on today's date
        // even if 18:30 has already passed.
        assertEquals(tomorrowAt(18, 30) - 24 * 3600000L, returned(today));

        SmartreminderActivity tomorrow = open();
        tomorrow.findViewById(R.id.txt_tomhour).performClick();
        pickTime(7, 5);
        tomorrow.findViewById(R.id.btntomtime).performClick();
        assertEquals(tomorrowAt(7, 5), returned(tomorrow));

        SmartreminderActivity later = open();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        later.findViewById(R.id.txt_aftertomdate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, which is what updateDate expects.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        later.findViewById(R.id.txt_aftertomtime).performClick();
        pickTime(9, 15);
        later.findViewById(R.id.btnaftertomtime).performClick();
        // Three days ahead is tomorrow plus two days. Whole minutes are compared because the
        // picked-day time may carry seconds.
        assertEquals((tomorrowAt(9, 15) + 2 * 24 * 3600000L) / 60000, returned(later) / 60000);
    }

    @Test
    public void setWithoutAPickedTimeAsksForIt() {
        SmartreminderActivity a = open();
        a.findViewById(R.id.btncurtime).performClick();
        assertEquals("Please Fill Hour First..", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btnaftertomtime).performClick();
        // With neither date nor time picked, the later-day button asks for the date.
        assertEquals("Please Select Date..", ShadowToast.getTextOfLatestToast());
        // Neither refusal returns a result or finishes the activity.
        assertFalse(a.isFinishing());
    }
}

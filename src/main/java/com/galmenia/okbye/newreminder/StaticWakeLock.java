package com.galmenia.okbye.newreminder;

import android.content.Context;
import android.os.PowerManager;

/**
 * One wake lock for the whole process: AlarmReceiver turns the screen on with it while the
 * reminder is posted.
 */
public class StaticWakeLock {
    private static PowerManager.WakeLock wl = null;

    public static void lockOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Created once and reused until lockOff clears it.
        if (wl == null)
            wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "okbye:reminder");
        wl.acquire();
    }

    public static void lockOff(Context context) {
        if (wl != null && wl.isHeld())
            wl.release();
        // Dropping the reference makes the next lockOn create a new lock.
        wl = null;
    }
}

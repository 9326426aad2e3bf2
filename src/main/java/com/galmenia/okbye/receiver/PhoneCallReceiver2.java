/*
 * Reacts to outgoing-call and phone-state broadcasts by saving the number and contact details in
 * SettingsDm, then maps the state string to a TelephonyManager constant for onCallStateChanged.
 * That method acts only when the state differs from the static lastState. Ringing starts
 * ServiceCRM and GPS updates. Off-hook starts the recorder when recording is enabled, and starts
 * ServiceCRM for calls that did not ring first. Idle stops those services, and location updates
 * when the call was incoming. The in-call flag in SettingsDm keeps services from starting twice
 * within one call, and the GPS callback passes the current speed, converted to km/h or mi/h, to
 * PhonecallReceiver.
 */
package com.galmenia.okbye.receiver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.widget.Toast;

import com.galmenia.okbye.common.CommonHelper;
import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.contact.ContactListManager;
import com.galmenia.okbye.contacts.Contact;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.notification_list.NotificationCreator;
import com.galmenia.okbye.service.NewServiceCount;
import com.galmenia.okbye.service.ServiceCRM;
import com.galmenia.okbye.service.ServiceRecorder;
import com.galmenia.okbye.service.ServiceUnknownCall;
import com.facebook.FacebookSdk;

import java.util.Locale;
import java.util.Random;

/**
 * Android creates a new receiver instance for each broadcast, so only the static fields
 * (savedNumber, lastState, isIncoming, gpsListener) carry call state from one broadcast to the
 * next; the instance fields are rebuilt in every onReceive.
 */
public class PhoneCallReceiver2 extends BroadcastReceiver implements LocationListener, GpsStatus.Listener {
    private static String savedNumber = "";
    /**
     * Starts at 0, which equals CALL_STATE_IDLE, so an idle broadcast before any call counts as no
     * change and is ignored.
     */
    private static int lastState;
    /**
     * Set true on ringing and false only by an off-hook that did not follow ringing; the idle
     * branch reads it to pick how a call ends.
     */
    private static boolean isIncoming;
    /** The receiver that ringing registered for GPS updates; the call's end removes that one. */
    private static PhoneCallReceiver2 gpsListener;
    double random;
    private SettingsDm dm;
    private String sNumber;
    private boolean screenOff;
    /**
     * Keeps this default when the state string matches none of the three known values, so such a
     * broadcast is handled as idle.
     */
    private int state = TelephonyManager.CALL_STATE_IDLE;
    private Context context;
    private ContactDm cdm;
    private LocationManager mLocationManager;
    Handler handler;
    Runnable runnable;
    double speed;
    double result;
    /**
     * With min 0 and max 10, (max - min) + min is 10, so speedLimit draws from nextInt(10), giving
     * 0 to 9.
     */
    final double min = 0;
    final double max = 10;
    /**
     * Read in onLocationChanged for the "miles_per_hour" key, which defaults to false and so to
     * km/h.
     */
    private SharedPreferences sharedPreferences;

    public PhoneCallReceiver2() {
    }


    /**
     * Only the phone-state path reaches onCallStateChanged. An outgoing-call broadcast only saves
     * the number, so an outgoing call's start and end are driven by the later phone-state
     * broadcasts.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        dm = new SettingsDm(context);
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                savedNumber = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
                dm.setFirstNumber(true);
                if (savedNumber != null && !savedNumber.isEmpty()) {
                    if (dm != null) {
                        dm.setRecordingNumber(savedNumber);

                        // The temporary previous number is written only while it is empty, so the
                        // first number seen is kept until something else clears it.
                        if (dm.getTempPreviousgNumber().isEmpty())
                            dm.setTempPreviousNumber(savedNumber);
                    }
                    // cdm must be set before savenumberTask, which reads its phone.
                    cdm = new ContactDm(savedNumber, ContactListManager.getContactName(context, savedNumber));
                    savenumberTask();
                }

            } else {
                String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
                // When the number is absent, no contact is saved, but the state is still processed
                // below.
                String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                dm.setFirstNumber(true);
                if (number != null) {
                    dm.setRecordingNumber(number);
                    if (dm.getTempPreviousgNumber().isEmpty())
                        dm.setTempPreviousNumber(number);
                    cdm = new ContactDm(number, ContactListManager.getContactName(context, number));
                    savenumberTask();
                } else {
                    Log.e("Number", "Null");
                }
                if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    state = TelephonyManager.CALL_STATE_IDLE;
                } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    state = TelephonyManager.CALL_STATE_OFFHOOK;
                    // An answered incoming call was already added on ringing.
                    if (number != null && lastState != TelephonyManager.CALL_STATE_RINGING)
                        dm.AddContactsNumber(new Contact(ContactListManager.getContactName(context, number), number));
                } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    state = TelephonyManager.CALL_STATE_RINGING;
                    if (number != null)
                        dm.AddContactsNumber(new Contact(ContactListManager.getContactName(context, number), number));
                }
                onCallStateChanged(context, state, number);
            }
        }

    }

    /**
     * Because lastState is static, this comparison spans separate broadcasts; a repeated state
     * returns before lastState or any settings change.
     */
    private void onCallStateChanged(Context context, int state, String number) {
        if (lastState == state) {
            //No change, debounce extras
            return;
        }

        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                Log.e("statexx", "EXTRA_STATE_RINGING");
                // A ringing state while SettingsDm already reports a call leaves services and
                // location untouched.
                if (!dm.getInCall()) {
                    isIncoming = true;
                    // Copies number as it came, which may be null when the broadcast carried none.
                    savedNumber = number;
                    dm.setRecordingNumber(savedNumber);
                    if (dm.getTempPreviousgNumber().isEmpty())
                        dm.setTempPreviousNumber(savedNumber);
                    startServiceCRM();
                    onLocation();
                    dm.setIncall(true);
                }
                //Incoming call started
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.e("statexx", "EXTRA_STATE_OFFHOOK");
                // Runs on every off-hook transition, including an answered incoming call, before
                // the outgoing check below.
                if (dm.getRecordEnabled())
                    ContextCompat.startForegroundService(context, new Intent(context, ServiceRecorder.class));
                //Transition of ringing->offhook are pickups of incoming calls.  Nothing done on them
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    if (!dm.getInCall()) {
                        isIncoming = false;
                        Log.e("Call State Calling::", "Is Calling");
                        Toast.makeText(context, "Outgoing Call Started", Toast.LENGTH_SHORT).show();
                        startServiceCRM();
                        dm.setIncall(true);
                    }
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                Log.e("statexx", "EXTRA_STATE_IDLE");
                // The recorder is stopped on every idle transition, whether or not a call was
                // marked as running.
                context.stopService(new Intent(context, ServiceRecorder.class));
                //Went to idle-  this is the end of a call.  What type depends on previous state(s)
                if (dm.getInCall()) {
                    // Location updates are requested only on ringing, so they are removed here,
                    // after a ring with no pickup or an answered incoming call.
                    if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                        //Ring but no pickup-  a miss
                        stopServiceCRM(); // stop service on call idle
                        stopUnknownService();
                        dm.setDriveStatus(false);
                        stopLocation();
                    } else if (isIncoming) {
                        stopServiceCRM();
                        stopUnknownService();
                        dm.setDriveStatus(false);
                        stopLocation();
                    } else {
                        Toast.makeText(context, "Outgoing Call Started", Toast.LENGTH_SHORT).show();
                        stopServiceCRM();
                        stopUnknownService();
                    }
                }
                // Cleared on each idle transition, so the next ringing or outgoing off-hook can
                // start services again.
                dm.setIncall(false);
                break;
        }
        // Updated after the switch so every branch above compares against the previous state, not
        // the current one.
        lastState = state;
    }

    /**
     * Stops ServiceUnknownCall and clears the notification through the application context.
     */
    private void stopUnknownService() {
        Intent service = new Intent(context, ServiceUnknownCall.class);
        context.stopService(service);
        NotificationCreator.clearNotification(FacebookSdk.getApplicationContext());

    }

    /**
     * Writes the phone and its contact name into three settings entries through a fresh
     * SettingsDm, and resets the BC sent-SMS flag through the receiver's own dm.
     */
    private void savenumberTask() {
        SettingsDm dm = new SettingsDm(context);
        dm.setContact(cdm.getPhone(), ContactListManager.getContactName(context, cdm.getPhone()));
        dm.setTContact(cdm.getPhone(), ContactListManager.getContactName(context, cdm.getPhone()));
        dm.setContacts(cdm.getPhone(), ContactListManager.getContactName(context, cdm.getPhone()));
        this.dm.setBCSentSms(false);
    }

    /**
     * Stopping ServiceCRM always continues into stopServiceAndLaunchIntent, so each call end that
     * reaches here clears the recording number and restarts NewServiceCount.
     */
    private void stopServiceCRM() {
        Intent service = new Intent(context, ServiceCRM.class);
        context.stopService(service);
        NotificationCreator.clearNotification(FacebookSdk.getApplicationContext());
        stopServiceAndLaunchIntent();
    }

    /**
     * A running ServiceCRM is stopped first so that the start below begins a new instance. Below
     * API 23 nothing is started; from API 23 it starts only when overlay permission is granted,
     * and from API 26 as a foreground service.
     */
    private void startServiceCRM() {
        Intent service = new Intent(context, ServiceCRM.class);
        service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        if (CommonHelper.isServiceRunning(context, ServiceCRM.class)) {
            context.stopService(service);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.e("test", "startForegroundService01");
                    context.startForegroundService(new Intent(service));
                } else {
                    Log.e("test", "startService02");
                    context.startService(new Intent(service));
                }
            } else {
                Log.e("ScreenOverlay", "Not Allow");
            }
        }
    }

    private void stopServiceAndLaunchIntent() {
        // Cleared before NewServiceCount starts, marking that no call number is active.
        dm.setRecordingNumber("");
        Log.e("I Amxx ", "Here in CAllReceiver");

        Intent service = new Intent(context, NewServiceCount.class);
        service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        if (CommonHelper.isServiceRunning(context, NewServiceCount.class)) {
            context.stopService(service);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                // As for ServiceCRM, from API 26 a service started from the background must be
                // started as a foreground service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.e("test", "startForegroundService02");
                    context.startForegroundService(new Intent(service));
                } else {
                    Log.e("test", "startService02");
                    context.startService(new Intent(service));
                }
            } else {
                Log.e("ScreenOverlay", "Not Allow");
            }
        }
    }

    /**
     * Posts a runnable on a Handler of the calling thread; it reruns every 1000 ms and logs a draw
     * from 0 to 9.
     */
    private void speedLimit() {
        handler = new Handler();
        Runnable runnable;
        runnable = new Runnable() {

            @Override
            public void run() {
                Random r = new Random();
                result = r.nextInt((int) ((max - min) + min));
                Log.e("doubleValuexx", String.valueOf(result));
                if (result >= 5 && !dm.getDrivetatus()) {
                    handler.removeCallbacksAndMessages(null);
                    handler.removeCallbacks(this);

                }
                handler.postDelayed(this, 1000);
            }
        };
        handler.post(runnable);


    }

    /**
     * The GPS-status and provider callbacks are empty; they exist to satisfy GpsStatus.Listener
     * and LocationListener.
     */
    @Override
    public void onGpsStatusChanged(int i) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes without a speed are ignored. Location speed is in metres per second: 10 m/s times
        // 3.6 gives 36 km/h, and with the miles preference 36 × 0.62137119 ≈ 22.4 mi/h.
        if (location.hasSpeed()) {
            speed = location.getSpeed() * 3.6;
            String unit = "km/h";
            if (sharedPreferences.getBoolean("miles_per_hour", false)) {
                speed *= 0.62137119;
                unit = "mi/h";
            }
            SpannableString spannableSpeed = new SpannableString(String.format(Locale.ENGLISH, "%.0f %s", speed, unit));
            // The span covers the unit and the space before it: "36 km/h" has 7 characters and the
            // unit 4, so it starts at 7 - 4 - 1 = 2 and draws " km/h" at a quarter of the size.
            spannableSpeed.setSpan(new RelativeSizeSpan(0.25f), spannableSpeed.length() - unit.length() - 1, spannableSpeed.length(), 0);
            // The speed passed is in km/h or mi/h, following the same preference.
            PhonecallReceiver.callActivity(speed, dm);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @SuppressLint("MissingPermission")
    private void onLocation() {
        // indexOf returns -1 when GPS is not among all providers, enabled or not, so this tests
        // only that the device has a GPS provider.
        if (mLocationManager.getAllProviders().indexOf(LocationManager.GPS_PROVIDER) >= 0) {
            // Returns when fine location is denied: GPS updates need it, and with coarse location
            // alone requestLocationUpdates throws a SecurityException.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Location permission not granted
                return;
            }
            // Requests an update at most every 500 ms and only after moving at least 50 metres.
            // This receiver is the listener; it is kept in gpsListener, because the call's end
            // comes to another receiver instance, whose stopLocation removes it.
            gpsListener = this;
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 50.0f, this);
        } else {
            Log.w("MainActivity", "No GPS location provider found. GPS data display will not be available.");
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
    }

    /**
     * Uses the mLocationManager of the receiver handling the idle broadcast. Clearing gpsListener
     * afterwards leaves nothing for a later call end to remove, so a second removal is skipped.
     */
    private void stopLocation() {

        // Removes the location listener that ringing registered.
        if (gpsListener != null)
            mLocationManager.removeUpdates(gpsListener);
        gpsListener = null;
    }

}

/*
 * Tracks phone call state from system broadcasts and starts or stops the app's call window service
 * around each call. Each onReceive rebuilds its settings helper and subscribes this instance to
 * GPS updates. It then either records the number from an outgoing-call broadcast, or maps a
 * phone-state broadcast to a TelephonyManager state and passes it to onCallStateChanged. That
 * method compares the new state with the static lastState and with the in-call flag in SettingsDm
 * to tell incoming, outgoing and missed calls apart. It starts ServiceCRM when a call begins, and
 * when the call ends it stops ServiceCRM and starts ServiceCounter. Location fixes update the
 * speed field, which callActivity compares with a driving threshold to open DriveScreenActivity.
 */
package com.galmenia.okbye.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.widget.Toast;

import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.DriveScreenActivity;
import com.galmenia.okbye.common.CommonHelper;
import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.contact.ContactListManager;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.notification_list.NotificationCreator;
import com.galmenia.okbye.service.ServiceCRM;
import com.galmenia.okbye.service.ServiceCounter;
import com.facebook.FacebookSdk;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Call-tracking state is split: the static fields outlive any one receiver instance, while dm,
 * context and cdm are reassigned inside onReceive and are only valid after it has set them.
 */
public class PhonecallReceiver extends BroadcastReceiver implements LocationListener {
    /**
     * Set to true on a handled ringing and false on an outgoing offhook; it picks which idle
     * branch ends the call.
     */
    private static boolean isIncoming;
    ContactDm cdm;
    /**
     * Starts at 0, the value of CALL_STATE_IDLE, so an idle broadcast that arrives before any
     * other state is dropped by the debounce in onCallStateChanged.
     */
    private static int lastState;
    private static String savedNumber = ""; //because the passed incoming is only valid in ringing
    /**
     * Set whenever a call is judged to start; nothing here clears it when the call ends.
     */
    private static Date callStartTime;
    /** The receiver registered for GPS updates; a later broadcast's receiver replaces it. */
    private static PhonecallReceiver gpsListener;
    boolean incall;
    double speed;
    Handler handler;
    Runnable runnable;
    double result;
    double random;
    /**
     * Bounds of the value drawn in speedLimit: result = min + r * (max - min), so r = 0.5 gives
     * 5.0.
     */
    final double min = 0.00;
    final double max = 10.00;
    SettingsDm dm;
    private Context context; //we save the context to  change number
    /**
     * Holds the last successful extractCountryCode result; it is "" until a parse succeeds.
     */
    String CountryCode="";
    public ArrayList<String> myWhatsappContacts;

    private Intent recorderService;
    private LocationManager mLocationManager;
    private SharedPreferences sharedPreferences;

    /**
     * Needs cdm, dm and context to be set, which onReceive does before each call. Stores the
     * contact's phone and its looked-up name through a fresh SettingsDm, then calls
     * setBCSentSms(false) so that flag starts false for this number.
     */
    public void savenumberTask(){
        //save Contact Info
        SettingsDm settings = new SettingsDm(context);
        settings.setContact(cdm.getPhone(), ContactListManager.getContactName(context,cdm.getPhone()));

        dm.setBCSentSms(false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Rebuilt for each broadcast; later steps and onCallStateChanged read and write the call
        // state through it.
        dm = new SettingsDm(context);
        this.context = context; //save context to vars to change the number to save
        // Read in onLocationChanged for the miles_per_hour unit choice.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS updates start only if the device has a GPS provider. Without fine location (GPS
        // updates need it, coarse alone makes the request throw) on M and above, the broadcast is
        // dropped and no call state is handled.
        if (mLocationManager.getAllProviders().indexOf(LocationManager.GPS_PROVIDER) >= 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Every 500 ms, with no minimum distance, delivered to this receiver instance. Only one
            // instance listens: the one an earlier broadcast registered is removed first, and the
            // call's end (idle) removes this one.
            if (gpsListener != null)
                mLocationManager.removeUpdates(gpsListener);
            gpsListener = this;
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500L, 0, this);
        } else {
            Log.w("MainActivity", "No GPS location provider found. GPS data display will not be available.");
        }
        mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Also reached when the device has no GPS provider, so on M and above without fine
        // location no call state is handled in either case.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        //We listen to two intents.  The new outgoing call only tells us of an outgoing call.  We use it to get the number.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            // Only this broadcast carries the dialed number, and no state change runs here; the
            // offhook transition comes from a phone-state broadcast handled in the else branch.
            savedNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
            Log.e("sb", "savedNumber : " + savedNumber);
            // A null or empty number leaves the recording number and the stored contact unchanged.
            if (savedNumber != null) {
                //set number for sound recording file
                if (!savedNumber.isEmpty()) {
                    if (dm != null) {
                        dm.setRecordingNumber(savedNumber);
                    }

                    cdm = new ContactDm(savedNumber, ContactListManager.getContactName(context,savedNumber));
                    savenumberTask();
                }}

        }
        else {
            // Any action other than the outgoing-call one is read as a phone-state change.
            Log.e("23m", "incoming call");
            String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // When a state broadcast has no number, the recording number and the contact keep
            // their earlier values.
            if (number != null) {
                Log.e("number000",number +" ji");
                dm.setRecordingNumber(number);
                cdm = new ContactDm(number, ContactListManager.getContactName(context,number));
                savenumberTask();
            }
            // Any unknown state string stays CALL_STATE_IDLE.
            int state = TelephonyManager.CALL_STATE_IDLE;
            if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                Log.e("23m", "EXTRA_STATE_IDLE");

                state = TelephonyManager.CALL_STATE_IDLE;
            } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                Log.e("23m", "EXTRA_STATE_OFFHOOK");

                state = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                Log.e("23m", "EXTRA_STATE_RINGING");

                state = TelephonyManager.CALL_STATE_RINGING;
            }
            // Idle ends GPS updates for this instance even when onCallStateChanged then drops the
            // idle as a repeat.
            if (state == TelephonyManager.CALL_STATE_IDLE)
                mLocationManager.removeUpdates(this);
            onCallStateChanged(context, state, number);
        }

    }
    /**
     * Parses with the device locale's country as the default region, so a number without a leading
     * + is read as a local number of that country. Only a valid parse updates CountryCode: for
     * example, a valid number written with +33 yields "33". Invalid or unparsable input is logged,
     * and the previous value is returned.
     */
    public String extractCountryCode(String phoneNumber) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber phoneNumberProto = phoneNumberUtil.parse(phoneNumber, Locale.getDefault().getCountry());
            if (phoneNumberUtil.isValidNumber(phoneNumberProto)) {
                CountryCode = Integer.toString(phoneNumberProto.getCountryCode());
                Log.e("TAG", "Country Code: " + CountryCode);
            } else {
                Log.e("TAG", "Invalid number format: " + phoneNumber);
            }
        } catch (NumberParseException e) {
            Log.e("TAG", "Unable to parse phoneNumber " + e.toString());
        }
        Log.e("CountryCode",CountryCode);

        return CountryCode;
    }



    //Derived classes should override these to respond to specific events of interest
    protected void onIncomingCallStarted(Context ctx, String number, Date start) {
    }

    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
    }

    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
    }

    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
    }

    protected void onMissedCall(Context ctx, String number, Date start) {
    }

    //Deals with actual events
    public void onCallStateChanged(Context context, int state, String number) {
        // A repeated state must not start or stop the services a second time.
        if (lastState == state) {
            //No change, debounce extras
            return;
        }
        // Typical sequences: an answered incoming call IDLE→RINGING→OFFHOOK→IDLE starts ServiceCRM
        // at RINGING and stops it through the isIncoming branch. An outgoing call
        // IDLE→OFFHOOK→IDLE starts it at OFFHOOK and stops it through the last branch. A missed
        // call IDLE→RINGING→IDLE stops it through the ringing branch.
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                Log.e("vvvv","CALL_STATE_RINGING");
                Log.e("Call State Outside::", "Is Calling Outside");
                // While the in-call flag is set, a second ringing neither restarts the service nor
                // replaces savedNumber.
                if(dm.getInCall()==false) {
                    isIncoming = true;
                    callStartTime = new Date();
                    savedNumber = number;
                    dm.setRecordingNumber(savedNumber);
                    Log.e("sb", "CALL_STATE_RINGING : " + savedNumber);
                    startServiceCRM();
                    dm.setIncall(true);
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.e("vvvv","CALL_STATE_OFFHOOK");
                //lastState Ringing means the incoming call was picked up; otherwise this is an outgoing call
                if (lastState != TelephonyManager.CALL_STATE_RINGING&&dm.getInCall()==false) {
                    isIncoming = false;
                    callStartTime = new Date();
                    Log.e("Call State Calling::", "Is Calling");
                    Toast.makeText(context, "Outgoing Call Started", Toast.LENGTH_SHORT).show();
                    startServiceCRM();
                    dm.setIncall(true);

                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                Log.e("vvvv","CALL_STATE_IDLE");
                //lastState Ringing means rejected call, lastState OffHook means call end
                if (dm.getInCall()) {
                    if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                        //Ring but no pickup-  a miss
                        stopServiceCRM();

                    } else if (isIncoming) {
                        stopServiceCRM();
                    } else {

                        Toast.makeText(context, "Outgoing Call Started", Toast.LENGTH_SHORT).show();
                        stopServiceCRM();
                    }
                }

                // Cleared on every handled idle transition, so the next ringing or offhook can
                // start a call again.
                dm.setIncall(false);
                break;
        }
        //Save call state for comparison next time
        lastState = state;
    }
    /**
     * Once per second, draws a value in [min, max) into result and passes the current speed to
     * callActivity. The runnable reposts itself, so it repeats until it is removed from the
     * handler, whose looper is that of the thread calling this method.
     */
    private void speedLimit() {

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                Random r = new Random();

                random = r.nextDouble();
                result = min + (random * ((max - min)));
                Log.e("doubleValuexx", String.valueOf(result));

                callActivity(speed, dm);
                handler.postDelayed(this, 1000);
            }
        };

        handler.postDelayed(runnable, 1000);

    }

    /**
     * Static, so it uses only the speed and settings passed in. FLAG_ACTIVITY_NEW_TASK is needed
     * because the application context is not an activity, and no launch happens while
     * getDrivetatus reports true.
     */
    static void callActivity(double speed, SettingsDm dm) {
        // The threshold is in the units of the last fix: km/h, or mi/h when the preference is set.
        // The activity is launched on every tick (here) or fix (PhoneCallReceiver2) while the
        // condition holds.
        if (speed >= 20 && !dm.getDrivetatus()) {
            Log.e("driveStatus", String.valueOf(dm.getDrivetatus()));
            Intent drive = new Intent(FacebookSdk.getApplicationContext(), DriveScreenActivity.class);
            drive.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            drive.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            FacebookSdk.getApplicationContext().startActivity(drive);
        }

    }
    /**
     * Runs at the end of every handled call: it stops the call service, clears its notification
     * through NotificationCreator, then hands over to stopServiceAndLaunchIntent.
     */
    private void stopServiceCRM() {

        Intent intent = new Intent(context, ServiceCRM.class);
        context.stopService(intent);
        NotificationCreator.clearNotification(FacebookSdk.getApplicationContext());
        stopServiceAndLaunchIntent();
    }
    /**
     * A running instance is stopped first, so the following start reaches ServiceCRM as a fresh
     * first start with startId 1.
     */
    private void startServiceCRM() {
        Intent intent = new Intent(context, ServiceCRM.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        Log.e("callStatereciver", "saveno: "+dm.getRecordingNumber()+" name: "+ContactListManager.getContactName(context,dm.getRecordingNumber()));
        if (CommonHelper.isServiceRunning(context, ServiceCRM.class)) {
            context.stopService(intent);
        }
        // Nothing starts below M or without the draw-over-other-apps permission, because the
        // service shows a floating window. On O and above it must be a foreground-service start,
        // and ServiceCRM then calls startForeground on its first start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                Log.e("test","startForegroundService01");
                context.startForegroundService(new Intent(intent));
            }
            else {
                Log.e("test","startService02");

                context.startService(new Intent(intent));
            }

        }
    }
    /**
     * Clears the stored recording number, then restarts ServiceCounter the same way
     * startServiceCRM restarts ServiceCRM: stop it if it is running, then start it only on M and
     * above with overlay permission.
     */
    private void stopServiceAndLaunchIntent() {
        dm.setRecordingNumber("");
        SettingsDm dm = new SettingsDm(context);
        dm.getContact();

        Intent intent = new Intent(context, ServiceCounter.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        if (CommonHelper.isServiceRunning(context, ServiceCounter.class)) {
            context.stopService(intent);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                Log.e("test","startForegroundService02");
                context.startForegroundService(new Intent(intent));
            }
            else {
                Log.e("test","startService02");

                context.startService(new Intent(intent));
            }

        }
    }

    /**
     * Opens a 44100 Hz mono microphone recorder with a 44100-byte buffer. It checks that the
     * recorder is stopped before starting and recording after; if either check fails, the result
     * is false. The recorder is released in finally even if a call throws.
     */
    private boolean validateMicAvailability() {
        Boolean available = true;
        AudioRecord recorder =
                new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_DEFAULT, 44100);
        try {
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                available = false;
            }
            recorder.startRecording();
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                recorder.stop();
                available = false;
            }
            recorder.stop();
        } finally {
            recorder.release();
        }
        return available;
    }

    /**
     * Each entry of the CountryCodes array must contain a comma, since g[1] is read
     * unconditionally, and the first entry whose trimmed second field equals the trimmed CountryID
     * wins. For example, the entry "7,AB" with CountryID " AB" returns "7"; no match returns "".
     */
    public String GetCountryZipCode(String CountryID){
        String CountryZipCode="";

        String[] rl=context.getResources().getStringArray(R.array.CountryCodes);
        for(int i=0;i<rl.length;i++){
            String[] g=rl[i].split(",");
            if(g[1].trim().equals(CountryID.trim())){
                CountryZipCode=g[0];
                break;
            }
        }
        Log.e("CountryZipCode",CountryZipCode);

        return CountryZipCode;
    }


    @Override
    public void onLocationChanged(Location location) {
        // Detect speed
        if (location.hasSpeed()) {
            // Location speed is in metres per second; fixes without a speed keep the previous
            // value.
            speed = location.getSpeed();

            // Obtain speed in kilometers per hour
            speed *= 3.6;

            CharSequence speedUnit = "km/h";
            // Check preference for speed units
            boolean changeUnitToMiles = sharedPreferences.getBoolean("miles_per_hour", false);

            // Change speed units to miles per hour if needed, instead of kilometers per hour
            if (changeUnitToMiles) {
                // Example: 25 m/s gives 90 km/h, and with the miles preference set, 90 ×
                // 0.62137119 ≈ 55.9 mi/h, which is the value callActivity compares with 20.
                speed *= 0.62137119;
                speedUnit = "mi/h";
            }

            // Beautify speed
            String result = String.format(Locale.ENGLISH, "%.0f %s", speed, speedUnit);
            SpannableString speedString = new SpannableString(result);

            // Make the unit smaller than the text
            speedString.setSpan(new RelativeSizeSpan(0.25f), speedString.length() -
                    speedUnit.length() - 1, speedString.length(), 0);

        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}

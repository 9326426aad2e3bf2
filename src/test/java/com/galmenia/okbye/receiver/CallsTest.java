package com.galmenia.okbye.receiver;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.RemoteInput;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.DriveScreenActivity;
import com.galmenia.okbye.activity.PopupActivity;
import com.galmenia.okbye.common.Constants;
import com.galmenia.okbye.contacts.Contact;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.service.NewServiceCount;
import com.galmenia.okbye.service.ServiceCRM;
import com.galmenia.okbye.service.ServiceCounter;
import com.galmenia.okbye.service.ServiceCounter2;
import com.galmenia.okbye.service.ShareClipboard;
import com.galmenia.okbye.service.ServiceUnknownCall;
import com.galmenia.okbye.standoutwindow.CounterWinodw;
import com.galmenia.okbye.standoutwindow.UnknownCallWinodw;
import com.galmenia.okbye.standoutwindow.WidgetsWindow;
import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A phone call as Android reports it to the registered receiver, and the services and windows it brings. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /**
     * International form. The WhatsApp link below carries it without the '+', as 972501234567.
     */
    private static final String NUMBER = "+972501234567";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Overlay permission is granted by default so the floating-window services can start. One
        // test turns it off.
        ShadowSettings.setCanDrawOverlays(true);
        // Contact lookups find "Dana" only for NUMBER and return an empty cursor for every other
        // number, as for an unknown caller. The row has three values, so the lookup's projection
        // must ask for exactly three columns or addRow throws.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(projection);
                // The phone lookup URI ends with the number being looked up.
                if (uri.getLastPathSegment().equals(NUMBER)) c.addRow(new Object[]{1, NUMBER, "Dana"});
                return c;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    private void phoneState(String state, String number) {
        // A new receiver handles each broadcast, as Android does for a manifest receiver, so no
        // state survives in receiver fields from one call state to the next.
        new PhoneCallReceiver2().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    /** The next start (or stop) of that service the app asked for, or null. */
    private Intent started(Class<?> cls) {
        return next(cls, false);
    }

    /**
     * Drains the recorded queue up to the first match. Intents for other services skipped on the
     * way are consumed and cannot be found by later calls.
     */
    private Intent next(Class<?> cls, boolean stopped) {
        for (Intent i; (i = stopped ? shadowOf(app).getNextStoppedService() : shadowOf(app).getNextStartedService()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        return null;
    }

    /** Starts the service the app asked for, as Android would. */
    private <T extends Service> ServiceController<T> startNext(Class<T> cls) {
        // startCommand(0, 1) means no flags and start id 1.
        return Robolectric.buildService(cls, started(cls)).create().startCommand(0, 1);
    }

    private List<View> windows() {
        // The views currently added to the window manager, that is, the floating windows on
        // screen.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void incomingCallStoresCallerAndShowsInCallWindowThatOpensPopup() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        SettingsDm dm = new SettingsDm(app);
        // Ringing stores the number and the looked-up contact, and puts the caller first in the
        // recent-contacts list.
        assertEquals(NUMBER, dm.getRecordingNumber());
        assertEquals("Dana", dm.getContacts().getName());
        Contact last = dm.getContactsNumber().get(0);
        assertEquals("Dana", last.name);
        assertEquals(NUMBER, last.phone);

        ServiceController<ServiceCRM> crm = startNext(ServiceCRM.class);
        assertEquals("Service is Running", shadowOf(crm.get()).getLastForegroundNotification()
                .extras.getString(Notification.EXTRA_TEXT));
        startNext(WidgetsWindow.class);
        assertEquals(1, windows().size());
        // The in-call window's open button starts PopupActivity marked as coming from the in-call
        // service.
        windows().get(0).findViewById(R.id.widgetOpen).performClick();
        Intent popup = nextActivity();
        assertEquals("com.galmenia.okbye.activity.PopupActivity", popup.getComponent().getClassName());
        assertTrue(popup.getBooleanExtra(Constants.ISFROMCRMSERVICE, false));

        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, NUMBER);
        // Answering does not ask for the in-call service a second time.
        assertNull(started(ServiceCRM.class));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        crm.destroy();
    }

    @Test
    public void withoutOverlayPermissionNoWindowServiceStarts() {
        ShadowSettings.setCanDrawOverlays(false);
        // Without overlay permission the number is still stored. However, neither the in-call
        // service at ringing nor the counter at idle is started.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        assertEquals(NUMBER, new SettingsDm(app).getRecordingNumber());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(started(ServiceCRM.class));
        assertNull(started(NewServiceCount.class));
    }

    @Test
    public void outgoingCallStoresNumberAndStartsInCallService() {
        // The number comes only with the outgoing-call broadcast. The OFFHOOK that follows carries
        // none and reaches a new receiver, yet the contact must still be resolved.
        new PhoneCallReceiver2().onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, NUMBER));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals("Dana", new SettingsDm(app).getContacts().getName());
        startNext(ServiceCRM.class);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    @Test
    public void callEndClosesInCallWindowAndShowsCounterThatTicksAndOpensMainScreen() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        ServiceController<ServiceCRM> crm = startNext(ServiceCRM.class);
        startNext(WidgetsWindow.class);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, NUMBER);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        // Call end asks for the in-call service to stop, and destroying it removes its window.
        assertNotNull(next(ServiceCRM.class, true));
        crm.destroy();
        assertTrue(windows().isEmpty());
        startNext(NewServiceCount.class);
        ServiceController<CounterWinodw> counter = startNext(CounterWinodw.class);
        LinearLayout bubble = windows().get(0).findViewById(R.id.linearLayout);
        TextView seconds = (TextView) bubble.getChildAt(0);
        // With no delay set, the count starts at 8 and drops by one each second.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8", seconds.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("7", seconds.getText().toString());

        // Tapping the seconds opens MainActivity marked as coming from the service, and the
        // counter window stops itself.
        seconds.performClick();
        Intent main = nextActivity();
        assertEquals("com.galmenia.okbye.activity.MainActivity", main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra(Constants.ISFROMSERVICE, false));
        assertTrue(shadowOf(counter.get()).isStoppedBySelf());
        counter.destroy();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void counterCountsDownTheDelayAndClosesItselfAtZero() {
        new SettingsDm(app).setDelay(3);
        Robolectric.buildService(NewServiceCount.class).create().startCommand(0, 1);
        ServiceController<CounterWinodw> counter = startNext(CounterWinodw.class);
        TextView seconds = (TextView) ((LinearLayout) windows().get(0).findViewById(R.id.linearLayout)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        // With a delay of 3 it shows 3, then 1 after two seconds while still running. It stops
        // itself when the third second brings it to zero.
        assertEquals("3", seconds.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1", seconds.getText().toString());
        assertFalse(shadowOf(counter.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(counter.get()).isStoppedBySelf());
        counter.destroy();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void notificationReplyGoesToClipboardWhenCopyPasteIsOn() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        Notification.Action paste = shadowOf(startNext(ServiceCRM.class).get()).getLastForegroundNotification().actions[0];
        assertEquals("Paste Here", paste.title);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first pass has copy-paste off and the second has it on. Only the second puts the
        // reply on the clipboard, so hasPrimaryClip follows the setting.
        for (boolean copyPaste : new boolean[]{false, true}) {
            new SettingsDm(app).setcopyPest(copyPaste);
            Intent reply = shadowOf(paste.actionIntent).getSavedIntent();
            Bundle typed = new Bundle();
            // The bundle key must equal the action's RemoteInput result key, or nothing is added
            // for it.
            typed.putCharSequence("key_text_reply", "Call me at five");
            RemoteInput.addResultsToIntent(paste.getRemoteInputs(), reply, typed);
            Robolectric.buildService(ShareClipboard.class, reply).create().startCommand(0, 1);
            assertEquals(copyPaste, clipboard.hasPrimaryClip());
        }
        assertEquals("Call me at five", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    @Test
    public void otherWindowsAndServicesWork() {
        new SettingsDm(app).setRecordingNumber(NUMBER);
        Robolectric.buildService(ServiceUnknownCall.class).create().startCommand(0, 1);
        ServiceController<UnknownCallWinodw> unknown = startNext(UnknownCallWinodw.class);
        assertEquals(NUMBER, ((TextView) windows().get(0).findViewById(R.id.cNumber)).getText().toString());
        windows().get(0).findViewById(R.id.btnClose).performClick();
        assertTrue(shadowOf(unknown.get()).isStoppedBySelf());
        unknown.destroy();

        ServiceController<ServiceCounter> counter = Robolectric.buildService(ServiceCounter.class, new Intent(app, ServiceCounter.class)).create().startCommand(0, 1);
        // ServiceCounter adds its LinearLayout directly as the window.
        LinearLayout bubble = (LinearLayout) windows().get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("8", ((TextView) bubble.getChildAt(0)).getText().toString());
        // The main screen opens on an ACTION_UP touch on the bubble, not on a click.
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(nextActivity().getBooleanExtra(Constants.ISFROMSERVICE, false));
        counter.destroy();
        assertTrue(windows().isEmpty());

        List<String> callReceivers = new ArrayList<>();
        for (android.content.pm.ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED), 0))
            callReceivers.add(r.activityInfo.name);
        // Only PhoneCallReceiver2 is registered for phone-state broadcasts. The older
        // PhonecallReceiver is not.
        assertEquals(1, callReceivers.size());
        assertEquals(PhoneCallReceiver2.class.getName(), callReceivers.get(0));
    }

    @Test
    public void thePopupSendsThePreviousCallerNotTheCurrentOne() {
        // A package named com.whatsapp is installed before the calls, so the send-previous menu
        // has it available.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "0537778899");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, NUMBER);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class).setup().get();
        popup.findViewById(R.id.ll_sendPrevious).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0);
        // The previous caller's number is the message text, sent to the latest caller, whose '+'
        // is dropped in phone=.
        assertEquals("https://api.whatsapp.com/send?phone=972501234567&text=0537778899", nextActivity().getDataString());
    }

    @Test
    public void aCallWhileDrivingOpensTheDriveScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Points the Facebook SDK's stored context at this test's application, so activities
        // started through it are recorded on shadowOf(app).
        ReflectionHelpers.setStaticField(FacebookSdk.class, "applicationContext", app);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Location speed is in metres per second, and 10 m/s (36 km/h) while ringing opens the
        // drive screen.
        fix.setSpeed(10);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DriveScreenActivity.class.getName(), nextActivity().getComponent().getClassName());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    private ShadowLocationManager gps() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return shadowOf(app.getSystemService(LocationManager.class));
    }

    @Test
    public void theGpsUpdatesOfARingEndWithTheCall() {
        ShadowLocationManager gps = gps();
        // each broadcast goes to a new receiver, so the idle one is not the ringing one
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        // Ringing registers one GPS listener. It is removed even though the idle broadcast reaches
        // a different receiver instance.
        assertEquals(1, gps.getLocationUpdateListeners().size());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
        // an answered call
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, NUMBER);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // An answered call also leaves no GPS listener behind at its end.
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void onAndroid8TheCallEndStartsTheCounterAsAForegroundService() {
        // Android 8 refuses a plain service start from an app in the background
        Context background = new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                // startService is the only call this wrapper refuses.
                throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
            }
        };
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O);
        try {
            for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE})
                new PhoneCallReceiver2().onReceive(background, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                        .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, NUMBER));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The counter was still asked for, and not through the refused startService.
        assertNotNull(started(NewServiceCount.class));
    }

    private void oldReceiver(Intent intent) {
        new PhonecallReceiver().onReceive(app, intent);
    }

    private void oldReceiver(String state) {
        oldReceiver(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    @Test
    public void theOldReceiverStoresTheDialledContactAndLeavesNothingRunningAfterTheCall() {
        ShadowLocationManager gps = gps();
        oldReceiver(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, NUMBER));
        // The dialled number is resolved to the contact when the outgoing-call broadcast arrives.
        assertEquals("Dana", new SettingsDm(app).getContact().name);
        oldReceiver(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(1, gps.getLocationUpdateListeners().size());
        assertNotNull(started(ServiceCRM.class));

        oldReceiver(TelephonyManager.EXTRA_STATE_IDLE);
        oldReceiver(TelephonyManager.EXTRA_STATE_IDLE); // sent twice, as Android 9 does
        // After the double idle no GPS listener is left, the counter is asked for, and the in-call
        // service is not asked for again.
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
        assertNotNull(started(ServiceCounter.class));
        assertNull(started(ServiceCRM.class));
    }

    @Test
    public void theCounterBubbleGoesWithoutAStartCommandOrWithTheNullIntentOfARestart() {
        // Created without any start command, the service still shows its bubble once the looper
        // runs.
        ServiceController<ServiceCounter> counter = Robolectric.buildService(ServiceCounter.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, windows().size());
        counter.destroy();
        assertTrue(windows().isEmpty());

        // a sticky restart delivers no intent
        new SettingsDm(app).setDelay(2);
        counter = Robolectric.buildService(ServiceCounter.class).create();
        // With a null intent and a delay of 2, four seconds is more than enough for the count to
        // reach zero, stop the service and remove the bubble.
        counter.get().onStartCommand(null, Service.START_FLAG_RETRY, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(shadowOf(counter.get()).isStoppedBySelf());
        assertTrue(windows().isEmpty());
    }

    @Test
    public void aSecondStartCountsAfreshAndTheEndStopsTheServiceWhenItsBubbleIsGone() {
        new SettingsDm(app).setDelay(3);
        ServiceController<ServiceCounter2> counter = Robolectric.buildService(ServiceCounter2.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A second start at 2 s resets the count. With four seconds gone and a delay of 3, the
        // service is still running and there is still a single bubble.
        counter.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shadowOf(counter.get()).isStoppedBySelf());
        assertEquals(1, windows().size());

        // the bubble is not in the window manager when the count ends (as when addView failed)
        app.getSystemService(WindowManager.class).removeView(windows().get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The service still stops itself when the count ends after its bubble has already been
        // removed.
        assertTrue(shadowOf(counter.get()).isStoppedBySelf());
    }

    @Test
    public void closingTheCounterWindowEndsItsCountdown() {
        Robolectric.buildService(NewServiceCount.class).create().startCommand(0, 1);
        ServiceController<CounterWinodw> counter = startNext(CounterWinodw.class);
        LinearLayout bubble = windows().get(0).findViewById(R.id.linearLayout);
        shadowOf(Looper.getMainLooper()).idle();
        // Child 1 of the bubble is the close control, and child 0 is the seconds text.
        bubble.getChildAt(1).performClick();
        assertTrue(shadowOf(counter.get()).isStoppedBySelf());
        counter.destroy();
        String shown = ((TextView) bubble.getChildAt(0)).getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After closing and destroying, the seconds text stays the same for three more seconds, so
        // no tick is left scheduled.
        assertEquals(shown, ((TextView) bubble.getChildAt(0)).getText().toString());
    }
}

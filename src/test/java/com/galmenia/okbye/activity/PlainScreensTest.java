package com.galmenia.okbye.activity;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.common.Constants;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.service.FloatingViewContactForm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.AdEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric gives each test a fresh application, so preferences and started-activity queues from
 * one test never reach the next.
 */
@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A package named com.whatsapp is installed so the WhatsApp sends below find an app to
        // hand the intent to.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        // The SIM country is set so local numbers have a country to be put in; the links below
        // carry 972 for 0501234567.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("il");
    }

    /**
     * Returns the class name of the next started activity, or null when none is queued; each call
     * removes the intent it reads.
     */
    String started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void thePolicyComesFirstThenTheRecoveryPhoneThenTheMainScreen() {
        // With the policy not yet accepted, MainActivity sends the user to the policy screen and
        // finishes itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(PrivacyPolicyActivity.class.getName(), started());
        assertTrue(main.isFinishing());

        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        policy.findViewById(R.id.frame_accept).performClick();
        assertTrue(app.getSharedPreferences("prefs", 0).getBoolean("PermissionAccept", false));
        assertEquals(RecoveryActivity.class.getName(), started());
        assertTrue(policy.isFinishing());

        RecoveryActivity recovery = Robolectric.buildActivity(RecoveryActivity.class).setup().get();
        // Saving with an empty phone field must start nothing.
        recovery.findViewById(R.id.btn_recovery_save).performClick();
        assertNull(started());
        ((EditText) recovery.findViewById(R.id.recovery_phone)).setText("0501234567");
        recovery.findViewById(R.id.btn_recovery_save).performClick();
        assertEquals("0501234567", new SettingsDm(app).getRecoveryPhone());
        assertTrue(new SettingsDm(app).getRecoveryStatus());
        assertEquals(MainActivity.class.getName(), started());

        // With both the policy and the recovery phone set, MainActivity stays put and starts
        // nothing.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(started());
    }

    @Test
    public void aStartFromTheCallServicesOpensTheAfterCallScreen() {
        // The policy is marked accepted first, so MainActivity does not divert to the policy
        // screen.
        app.getSharedPreferences("prefs", 0).edit().putBoolean("PermissionAccept", true).commit();
        new SettingsDm(app).setContact("0501234567", "Dana");
        Intent fromService = new Intent(app, MainActivity.class).putExtra(Constants.ISFROMSERVICE, true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, fromService).setup();
        assertEquals(PopupActivity.class.getName(), started());
        // Both a fresh start and a new intent carrying ISFROMSERVICE must open the after-call
        // screen.
        main.newIntent(fromService);
        assertEquals(PopupActivity.class.getName(), started());
    }

    @Test
    public void driveModeTellsTheCallerOnWhatsApp() {
        // The leading plus is dropped in the link: +972501234567 becomes phone=972501234567.
        new SettingsDm(app).setRecordingNumber("+972501234567");
        DriveScreenActivity drive = Robolectric.buildActivity(DriveScreenActivity.class).setup().get();
        // Opening the drive screen alone turns the drive flag on.
        assertTrue(new SettingsDm(app).getDrivetatus());
        drive.findViewById(R.id.drive_whatsapp).performClick();
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=972501234567&text=" + drive.getString(R.string.car_msg), send.getDataString());
    }

    @Test
    public void theAdIsFetchedShownCountedDownThenHandsOffToWhatsApp() throws Exception {
        StandInServer.start();
        // The view counters are summed before and after, so exactly one view must be recorded for
        // the whole fetch.
        int views = 0;
        for (AdEndpoints.Ad ad : AdEndpoints.ADS) views += ad.views;
        Intent intent = new Intent(app, AdvertiseActivity.class)
                .putExtra("msg", "My card").putExtra("lastNumber", "+972501234567");
        AdvertiseActivity ad = Robolectric.buildActivity(AdvertiseActivity.class, intent).setup().get();
        View leave = ad.findViewById(R.id.ly_leave_details);
        // The ad arrives off the main thread, so each pass sleeps in real time and then runs the
        // main looper; the clock moves only 10 ms per pass, so the countdown has barely started
        // when the leave button appears.
        for (int i = 0; i < 100 && leave.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        int viewsNow = 0;
        for (AdEndpoints.Ad a : AdEndpoints.ADS) viewsNow += a.views;
        assertEquals(views + 1, viewsNow);
        assertNotNull(((ImageView) ad.findViewById(R.id.img_randomadv)).getDrawable());
        assertEquals("2", ((TextView) ad.findViewById(R.id.txt_timer)).getText().toString());

        // Leaving details starts the floating contact form as a service, and it must go to the
        // foreground with a notification.
        leave.performClick();
        Intent form = shadowOf(app).getNextStartedService();
        assertEquals(FloatingViewContactForm.class.getName(), form.getComponent().getClassName());
        Service service = Robolectric.buildService(FloatingViewContactForm.class, form).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // Three seconds run the countdown out; the screen finishes and sends the message, with its
        // space encoded as +.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ad.isFinishing());
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals("https://api.whatsapp.com/send?phone=972501234567&text=My+card", send.getDataString());
    }

    @Test
    public void anAdScreenGoneBeforeTheAdCameLoadsNothing() throws Exception {
        StandInServer.start();
        Intent intent = new Intent(app, AdvertiseActivity.class)
                .putExtra("msg", "My card").putExtra("lastNumber", "+972501234567");
        // The screen is destroyed before the ad can arrive; 40 passes of 50 ms give the request
        // time to finish, and its late answer must start nothing.
        Robolectric.buildActivity(AdvertiseActivity.class, intent).setup().pause().stop().destroy();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(started());
    }

    @Test
    public void theContactAndVideoScreensOpenWithTheirLayouts() {
        // Only checks that each screen put a layout into its content root.
        assertTrue(((ViewGroup) Robolectric.buildActivity(ContactActivity.class).setup().get()
                .findViewById(android.R.id.content)).getChildCount() > 0);
        assertTrue(((ViewGroup) Robolectric.buildActivity(PlayVideoActivity.class).setup().get()
                .findViewById(android.R.id.content)).getChildCount() > 0);
    }
}

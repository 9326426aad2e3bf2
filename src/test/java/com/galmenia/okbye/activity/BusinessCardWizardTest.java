package com.galmenia.okbye.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;

import com.galmenia.okbye.R;
import com.galmenia.okbye.data.SettingsDm;
import com.stepstone.stepper.StepperLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.CardsEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs the Android classes on the JVM, so the activities, looper and shadows below
 * behave without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessCardWizardTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // CARDS and myBundle are static and outlive a test. Clearing them keeps one test's cards
        // or wizard answers out of the next.
        StandInServer.start();
        CardsEndpoints.CARDS.clear();
        StepperBusinessCardActivity.myBundle.clear();
    }

    /** What the stand-in serves at an address the app hands out. */
    public static byte[] fetch(String url) throws IOException {
        // The try-with-resources closes the stream even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Polls for up to 150 rounds. Each round sleeps 30 ms of real time so background work can
     * finish, then advances the main looper 50 ms so posted callbacks run. That is at most about
     * 4.5 s. The final assert fails the test if the condition never held.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.call());
    }

    private Intent pressHere(Intent start) {
        BusinessCardActivity a = Robolectric.buildActivity(BusinessCardActivity.class, start).setup().get();
        a.findViewById(R.id.btn_press_here).performClick();
        // Null here means the button started nothing, as with neither forEdit nor uid in the
        // extras.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        if (started == null) {
            return null;
        }
        // Result code 1111 is fed back, and the screen must then finish. The later wizard test
        // expects the same code.
        shadowOf(a).receiveResult(started.intent, 1111, new Intent());
        assertTrue(a.isFinishing());
        return started.intent;
    }

    @Test
    public void createAndEditBothReachTheWizard() {
        Intent create = pressHere(new Intent(app, BusinessCardActivity.class).putExtra("forEdit", false).putExtra("businessCardNo", "2"));
        assertEquals(StepperBusinessCardActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("2", create.getStringExtra("businessCardNo"));
        Intent edit = pressHere(new Intent(app, BusinessCardActivity.class).putExtra("forEdit", true).putExtra("uid", "1234"));
        assertEquals(StepperBusinessCardActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("1234", edit.getStringExtra("uid"));
        assertNull(pressHere(new Intent(app, BusinessCardActivity.class)));
    }

    private StepperBusinessCardActivity fillWizard(Intent start, String businessName, File profile) {
        StepperBusinessCardActivity a = Robolectric.buildActivity(StepperBusinessCardActivity.class, start).setup().get();
        StepperLayout stepper = a.findViewById(R.id.stepperLayout);
        View next = stepper.findViewWithTag("next");
        // With the business name empty, Next must stay on step 0 and set the error text.
        next.performClick();
        assertEquals(0, stepper.getCurrentStepPosition());
        assertEquals(a.getString(R.string.bc_business_name_empty), ((EditText) a.findViewById(R.id.et_business_name)).getError().toString());
        ((EditText) a.findViewById(R.id.et_business_name)).setText(businessName);
        next.performClick();
        ((EditText) a.findViewById(R.id.et_name)).setText("Dana Levi");
        // The step after the name is passed untouched. The uploaded card later carries "Shop" as
        // its business_category.
        next.performClick();
        next.performClick();
        ((EditText) a.findViewById(R.id.et_description)).setText("Coffee and cakes");
        next.performClick();
        ((EditText) a.findViewById(R.id.et_phone)).setText("0501234567");
        ((EditText) a.findViewById(R.id.et_email)).setText("dana@cafe.example");
        next.performClick();
        ((EditText) a.findViewById(R.id.et_location)).setText("1 Main St");
        next.performClick();
        // Six filled steps bring the wizard to position 6, the profile picture step.
        assertEquals(6, stepper.getCurrentStepPosition());
        if (profile != null) {
            a.findViewById(R.id.btn_profile).performClick();
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            // Registers Gallery under the authority "gallery". The picked URI's path is then the
            // file's own absolute path.
            Robolectric.setupContentProvider(Gallery.class, "gallery");
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery" + profile.getPath())));
        }
        // The last Next sends the card. Upload and finish happen off the main thread, hence
        // waitFor.
        next.performClick();
        return a;
    }

    /** A gallery app's pictures, as it hands them to the app that picks one. */
    public static class Gallery extends ContactDetailsActivityTest.Calendar {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Works only because the URI path equals a real file path on this JVM.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Test
    public void wizardUploadsTheCardAndStoresItInItsSlot() throws Exception {
        File profile = new File(app.getCacheDir(), "me.png");
        // The 321 bytes take the values 0..255 and then wrap, e.g. (byte) 300 = 44. So a truncated
        // or reordered copy fails the array compare.
        byte[] picture = new byte[321];
        for (int i = 0; i < picture.length; i++) {
            picture[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(profile)) {
            out.write(picture);
        }
        // A granted permission plus a last known network location give the card latitude 32.08 and
        // longitude 34.78.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(32.08);
        here.setLongitude(34.78);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        StepperBusinessCardActivity a = fillWizard(new Intent(app, StepperBusinessCardActivity.class).putExtra("businessCardNo", "2"), "Cafe Blue", profile);
        waitFor(a::isFinishing);
        // CARDS was cleared in setUp, so its only value is this card.
        Map<String, String> card = CardsEndpoints.CARDS.values().iterator().next();
        assertEquals("Dana Levi|Cafe Blue|Shop|Coffee and cakes|0501234567|dana@cafe.example|1 Main St|" + new SettingsDm(app).getImeiNo(), card.get("name") + "|" + card.get("title") + "|"
                + card.get("business_category") + "|" + card.get("content") + "|" + card.get("phone") + "|" + card.get("email") + "|" + card.get("location") + "|" + card.get("device"));
        assertEquals("32.08|34.78", card.get("latitude") + "|" + card.get("longitude"));
        // 321 is the size of the picture uploaded above.
        assertTrue(card.get("photo").endsWith("bytes=321"));
        assertArrayEquals(picture, fetch(card.get("photo")));
        SettingsDm dm = new SettingsDm(app);
        assertTrue(dm.getBCTwoPresent());
        assertEquals(card.get("id") + "|Dana Levi|Cafe Blue", dm.getUIDTwo() + "|" + dm.getUnameTwo() + "|" + dm.getUTitleTwo());
        assertEquals(1111, shadowOf(a).getResultCode());
        assertEquals(a.getString(R.string.sc), ShadowToast.getTextOfLatestToast());

        // Editing the same card updates it in place, on the server and in its slot.
        StepperBusinessCardActivity b = fillWizard(new Intent(app, StepperBusinessCardActivity.class).putExtra("uid", card.get("id")), "Cafe Green", null);
        waitFor(b::isFinishing);
        assertEquals(1, CardsEndpoints.CARDS.size());
        // This reads the map obtained before the edit. It holds the new title, so the server
        // updated that entry rather than adding one.
        assertEquals("Cafe Green", card.get("title"));
        assertEquals("Cafe Green", new SettingsDm(app).getUTitleTwo());
        assertEquals(b.getString(R.string.su), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedUploadKeepsTheWizardOpenWithTheServersMessage() throws Exception {
        // With no device id set, the server refuses the upload. The toast must show its "Missing
        // fields." message, and the wizard must stay open.
        new SettingsDm(app).setImeiNo("");
        StepperBusinessCardActivity a = fillWizard(new Intent(app, StepperBusinessCardActivity.class).putExtra("businessCardNo", "1"), "Cafe Blue", null);
        waitFor(() -> "Missing fields.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertFalse(new SettingsDm(app).getBCOnePresent());
        assertTrue(CardsEndpoints.CARDS.isEmpty());
    }
}

package com.galmenia.okbye.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.common.Constants;
import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.contacts.Contact;
import com.galmenia.okbye.data.Db;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.template.TemplateDm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import standin.PaymentEndpoints;
import standin.StandInServer;

import static com.galmenia.okbye.activity.ContactDetailsActivityTest.clickMenu;
import static com.galmenia.okbye.activity.ContactDetailsActivityTest.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class PopupActivityTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Link prefix for the caller set in setUp; the text follows form-encoded, so spaces appear as
     * + and newlines as %0A.
     */
    static final String WHATSAPP = "https://api.whatsapp.com/send?phone=972501234567&text=";

    @Before
    public void setUp() {
        // Every test starts with this caller as the last call.
        new SettingsDm(app).setContact("+972501234567", "Dana");
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("il");
        // The contacts authority is served by PhoneContacts, so a picked data URI resolves to a
        // number and name in-process.
        Robolectric.setupContentProvider(ContactDetailsActivityTest.PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    /**
     * Builds the popup and runs it through to resumed.
     */
    static PopupActivity open(Intent intent) {
        return Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
    }

    static PopupActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), PopupActivity.class));
    }

    /**
     * WhatsApp sends are counted in "sms_record" under "type|method"; a type never sent reads 0.
     */
    int sent(String type) {
        return app.getSharedPreferences("sms_record", 0).getInt(type + "|" + Constants.METHOD_WAPP, 0);
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly; it stops at the
     * first match.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Types into the send dialog and sends it. */
    static void sendDialog(String text) {
        // Always uses the latest dialog, so this must be called right after the action that opens
        // the send dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text)).setText(text);
        dialog.findViewById(R.id.send).performClick();
    }

    @Test
    public void showsTheLastCallerAndSendsHimATemplateOverWhatsApp() {
        // The template is written straight into the table with SENT and TIMES_SENT at 0, so the
        // popup must read it from the database.
        new Db(app).getWritableDatabase().execSQL("INSERT INTO TEMPLATES (TEXT, SENT, TIMES_SENT) VALUES ('Thanks for calling', 0, 0)");
        PopupActivity a = open();
        assertEquals("Dana", ((TextView) a.findViewById(R.id.name)).getText().toString());

        ListView templates = a.findViewById(R.id.templates);
        View row = null;
        // Only rows laid out as children are searched; if the template is not on screen, row stays
        // null and the click throws.
        for (int i = 0; i < templates.getChildCount(); i++) {
            if (shows(templates.getChildAt(i), "Thanks for calling")) row = templates.getChildAt(i);
        }
        row.performClick();
        clickMenu(a.getString(R.string.whatsapp));
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(WHATSAPP + "Thanks+for+calling", send.getDataString());
        assertEquals(1, sent(Constants.TYPE_TEMPLATE));
    }

    @Test
    public void addsATemplate() {
        PopupActivity a = open();
        a.findViewById(R.id.addTemplate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text)).setText("See you tomorrow");
        dialog.findViewById(R.id.save).performClick();

        boolean stored = false;
        for (Object dm : TemplateDm.getAll(app)) {
            stored |= "See you tomorrow".equals(dm.toString());
        }
        assertTrue(stored);
        // A newly added template is listed first.
        assertEquals("See you tomorrow", ((ListView) a.findViewById(R.id.templates)).getAdapter().getItem(0).toString());

        // a new template can also go straight to the caller
        a.findViewById(R.id.addTemplate).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text)).setText("Talk soon");
        View send = dialog.findViewById(R.id.send);
        // The add dialog also offers sending, so the new text can go to the caller at once.
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        clickMenu(a.getString(R.string.whatsapp));
        assertEquals(WHATSAPP + "Talk+soon", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void sendsThePreviousCallersDetails() {
        SettingsDm settings = new SettingsDm(app);
        settings.AddContactsNumber(new Contact("Avi", "0521111111"));
        PopupActivity a = open();
        a.findViewById(R.id.ll_sendPrevious).performClick();
        // With one stored call there is no previous caller; the toast text is matched exactly,
        // spaces included.
        assertEquals(" No Previous Call founded ", ShadowToast.getTextOfLatestToast());

        settings.AddContactsNumber(new Contact("Dana", "+972501234567"));
        a.findViewById(R.id.ll_sendPrevious).performClick();
        clickMenu(a.getString(R.string.whatsapp));
        // The previous caller is the call before the current one, sent as number then name:
        // "0521111111 Avi" encoded with +.
        assertEquals(WHATSAPP + "0521111111+Avi", shadowOf(a).getNextStartedActivity().getDataString());

        settings.deleteContactsNumber(settings.getContactsNumber());
        // Cleared so the toast asserted next can only come from the click after the list was
        // emptied.
        ShadowToast.reset();
        a.findViewById(R.id.ll_sendPrevious).performClick();
        assertEquals(" No Previous Call founded ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsAPickedContactWithATypedLine() {
        PopupActivity a = open();
        a.findViewById(R.id.ll_sendcontact).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.intent.getType());

        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        sendDialog("His number");
        clickMenu(a.getString(R.string.whatsapp));
        // The typed line comes first, then the picked number, then the name, each on its own line.
        assertEquals(WHATSAPP + "His+number%0A0521111111%0AAvi", shadowOf(a).getNextStartedActivity().getDataString());
        assertEquals(1, sent(Constants.TYPE_CONTACT));
    }

    @Test
    public void sendsAnEmojiAndSharesToAnotherApp() {
        new SettingsDm(app).setRecordingNumber("");
        PopupActivity a = open();
        a.findViewById(R.id.ll_sendlocation).performClick();
        AlertDialog emojis = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = emojis.findViewById(R.id.grid);
        // The grid holds 16 emojis; the first one sends the e3.png link.
        assertEquals(16, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals("https://api.whatsapp.com/send?phone=972501234567&text=" + com.galmenia.okbye.util.Constants.EMOJI_URL + "e3.png",
                shadowOf(a).getNextStartedActivity().getDataString());

        a.findViewById(R.id.send_to_other).performClick();
        sendDialog("Meeting at five");
        Intent share = shadowOf(a).getNextStartedActivity();
        // Sharing goes through a chooser wrapping the send intent; its text is "number-name", a
        // newline, then the typed message.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("+972501234567-Dana\nMeeting at five",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void opensTheContactsDetailsAndShowsWhatWasSaved() {
        PopupActivity a = open();
        a.findViewById(R.id.ll_crm).performClick();
        ShadowActivity.IntentForResult details = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ContactDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals(1541, details.requestCode);
        assertEquals("+972501234567", ((ContactDm) details.intent.getSerializableExtra(Constants.MYCLASS)).phone);
        // The default is true, so a missing extra fails; a details screen opened from the popup is
        // not marked as from the in-call window.
        assertFalse(details.intent.getBooleanExtra(Constants.ISFROMCRMSERVICE, true));

        ContactDm saved = new ContactDm("+972501234567", "Dana Levi");
        // The contact is changed before the result arrives, so the popup must reload it on result
        // to show the new name.
        saved.update(app);
        // The result carries a string resource id, which the popup shows as a snackbar.
        shadowOf(a).receiveResult(details.intent, Activity.RESULT_OK, new Intent().putExtra(Constants.MESSAGE, R.string.insert_msg));
        assertEquals(a.getString(R.string.insert_msg), snackbar(a));
        assertEquals("Dana Levi", ((TextView) a.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void savesAnUnsavedCallerToTheAddressBookOrCallsHim() {
        // A name equal to the number marks the caller as not in the address book.
        new SettingsDm(app).setContact("0501234567", "0501234567");
        PopupActivity a = open();
        a.findViewById(R.id.name).performClick();
        clickMenu(a.getString(R.string.save));
        Intent insert = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("0501234567", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // This extra asks the contacts app to return after saving.
        assertTrue(insert.getBooleanExtra("finishActivityOnSaveCompleted", false));

        a.findViewById(R.id.name).performClick();
        clickMenu(a.getString(R.string.call));
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call uses the number as stored, without the country prefix.
        assertEquals("tel:0501234567", call.getDataString());
    }

    @Test
    public void backGoesToTheMainScreen() throws Exception {
        PopupActivity a = open();
        a.findViewById(R.id.backBtn).performClick();
        // The back click may finish the popup only after a delay; this polls up to 50 × 100 ms in
        // real time.
        for (int i = 0; i < 50 && !a.isFinishing(); i++) {
            Thread.sleep(100);
        }
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags must be exactly CLEAR_TOP, with no other flag added.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
        assertTrue(a.isFinishing());
    }

    @Test
    public void fromTheInCallWindowItForwardsToTheContactsDetails() {
        // Opened from the in-call window, the popup forwards straight to the contact's details and
        // finishes.
        PopupActivity a = open(new Intent(app, PopupActivity.class).putExtra(Constants.ISFROMCRMSERVICE, true));
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(ContactDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The default is false, so only an extra actually set to true passes.
        assertTrue(details.getBooleanExtra(Constants.ISFROMCRMSERVICE, false));
        assertEquals("+972501234567", ((ContactDm) details.getSerializableExtra(Constants.MYCLASS)).phone);
        assertTrue(a.isFinishing());
    }

    @Test
    public void offersTheStoredBusinessCardsAndSendsTheChosenOnesLink() {
        PopupActivity none = open();
        none.findViewById(R.id.ll_sendbcard).performClick();
        // With no card stored, the button opens the card editor instead of the card list.
        assertEquals(BusinessCardActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());

        SettingsDm settings = new SettingsDm(app);
        settings.setBCOnePresent(true);
        settings.setUID("card-one");
        settings.setBCThreePresent(true);
        settings.setUIDThree("card-three");
        PopupActivity a = open();
        a.findViewById(R.id.ll_sendbcard).performClick();
        // Only the slots marked present are shown; slot two stays gone.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ly2).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly3).getVisibility());

        a.findViewById(R.id.ly3).performClick();
        clickMenu(a.getString(R.string.whatsapp));
        // The card link is encoded as a whole with Uri.encode before going into the text
        // parameter.
        assertEquals(WHATSAPP + Uri.encode(com.galmenia.okbye.util.Constants.CARD_URL + "card-three"), shadowOf(a).getNextStartedActivity().getDataString());
        assertEquals(1, sent(Constants.TYPE_BUSINESS_CARD));
    }

    static void awaitReply(Activity a) throws InterruptedException {
        // Reset so a dialog left from an earlier step cannot end the wait.
        ShadowAlertDialog.reset();
        // Waits up to 100 × 50 ms for the server reply to either start an activity or show an
        // alert; peek leaves the started activity queued for the assertion.
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void thePaymentButtonAsksTheServerForThisDevicesAccount() throws Exception {
        StandInServer.start();
        // The device id set here is the key the server looks the account up by.
        new SettingsDm(app).setImeiNo("device-popup");
        PopupActivity a = open();
        a.findViewById(R.id.ll_coming_soon).performClick();
        awaitReply(a);
        // An unknown device is sent to the payment settings screen.
        assertEquals(CardPaymentSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A pending account has status "0" and the text "null" as token; it must show the
        // activation alert and start nothing.
        java.util.Map<String, String> pending = new java.util.HashMap<>();
        pending.put("token", "null");
        pending.put("payment_type", "");
        pending.put("payment_terminal", "");
        pending.put("status", "0");
        PaymentEndpoints.accounts.put("device-popup", pending);
        a.findViewById(R.id.ll_coming_soon).performClick();
        awaitReply(a);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("PayMe activation in process...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        PaymentEndpoints.approve("device-popup", "seller-key", "IsraCard", "T1");
        a.findViewById(R.id.ll_coming_soon).performClick();
        awaitReply(a);
        // Once approved, the card info screen opens for the current caller, and the token and
        // payment type are saved locally.
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals(CardInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("+972501234567", info.getStringExtra("lastNumber"));
        assertEquals("seller-key", new SettingsDm(app).getPaymeToken());
        assertEquals("IsraCard", new SettingsDm(app).getPaymentType());

        PaymentEndpoints.approve("device-popup", "seller-key", "IsraCard", "T1");
        // With Dontshow set, an approved account leads to the setup screen instead, and the popup
        // finishes.
        new SettingsDm(app).setDontshow(true);
        a.findViewById(R.id.ll_coming_soon).performClick();
        awaitReply(a);
        assertEquals(CardPaymentSetupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    // Business cards and emojis

    @Test
    public void withNoCardStoredTheCardMadeFromThePopupIsSlotOnes() {
        PopupActivity a = open();
        a.findViewById(R.id.ll_sendbcard).performClick();
        // The editor is built from the intent the popup started, so it receives the popup's
        // extras.
        BusinessCardActivity editor = Robolectric.buildActivity(BusinessCardActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.btn_press_here).performClick();
        // With no card stored, the card made from the popup goes into slot "1".
        assertEquals("1", shadowOf(editor).getNextStartedActivityForResult().intent.getStringExtra("businessCardNo"));
    }

    @Test
    public void theEmojiSentIsAPictureTheServerServes() throws Exception {
        StandInServer.start();
        PopupActivity a = open();
        a.findViewById(R.id.ll_sendlocation).performClick();
        ((GridView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.grid)).performItemClick(null, 15, 0);
        // Item 15 is the last of the 16 emojis; its link is fetched from the server and must
        // decode as an image.
        String emoji = Uri.parse(shadowOf(a).getNextStartedActivity().getDataString()).getQueryParameter("text");
        assertNotNull(ImageIO.read(new ByteArrayInputStream(BusinessCardWizardTest.fetch(emoji))));
    }

    @Test
    public void whatsAppGetsALocalNumberWithoutItsTrunkZero() {
        new SettingsDm(app).setContact("0537778899", "0537778899");
        open().findViewById(R.id.ll_whatsappdirect).performClick();
        // The trunk zero is dropped and 972 put in front: 0537778899 becomes 972537778899.
        assertEquals("https://api.whatsapp.com/send?phone=972537778899", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aNewCallShownInTheTitleIsTheOneSentTo() {
        PopupActivity a = open();
        // The caller changes after the popup is open; changeRecordText must update both the title
        // and the number sent to.
        new SettingsDm(app).setContact("+972502222222", "Ron");
        a.changeRecordText();
        assertEquals("Ron", ((TextView) a.findViewById(R.id.name)).getText().toString());
        a.findViewById(R.id.ll_whatsappdirect).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=972502222222", shadowOf(a).getNextStartedActivity().getDataString());
    }

    /**
     * Asks for the location while the network provider is off, then turns it on in the settings
     * the NETWORK alert opens (GPS stays off), with a last location or none, and comes back.
     */
    static void networkTurnedOnInSettings(PopupActivity a, Location last) throws InterruptedException {
        ShadowLocationManager lm = shadowOf(a.getSystemService(LocationManager.class));
        // Both providers are off, so asking for the network location opens the settings alert.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        a.networKLocation();
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        // The positive button opens the location settings for a result with request code 100.
        assertEquals(100, settings.requestCode);
        // The network provider is turned on before returning; the result arrives cancelled, as a
        // return from settings does.
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, last);
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // Waits up to 100 × 50 ms while the progress dialog is showing.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog() instanceof ProgressDialog; i++) {
            Thread.sleep(50);
            idleMainLooper();
        }
    }

    @Test
    public void theLocationIsSentOnceTheNetworkProviderIsOnOrTheWaitEnds() throws Exception {
        PopupActivity a = open();
        networkTurnedOnInSettings(a, null);
        // With no last location, the wait ends with the dialog closed and a "Location not found"
        // toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Location not found", ShadowToast.getTextOfLatestToast());

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(32.5);
        here.setLongitude(34.5);
        networkTurnedOnInSettings(a, here);
        sendDialog("I'm here");
        clickMenu(a.getString(R.string.whatsapp));
        // Latitude and longitude are joined by a comma, which the link encodes as %2C.
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().contains("32.5%2C34.5"));
    }
}

/*
 * Persists the app's settings and small saved lists in one private SharedPreferences file. Scalar
 * values (flags, counters, delays, seller and recovery details, three business-card slots,
 * recorder options) each sit under their own key and are read with a fixed default when absent.
 * Saved contacts and lists of notes, number notes and addresses are stored as Gson JSON arrays
 * under constant keys. For those lists, every add or remove reads the whole array, changes it in
 * memory and writes the whole array back. All writes use apply(), so a later read through any
 * instance sees the new value at once while the disk write finishes in the background.
 */
package com.galmenia.okbye.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.util.Log;

import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.contacts.Contact;
import com.galmenia.okbye.model.ClientAddress;
import com.galmenia.okbye.model.ImportantNote;
import com.galmenia.okbye.model.NumberNote;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every instance opens the same preferences file, so two instances built from different Contexts
 * still read and write the same values.
 */
public class SettingsDm {
    /**
     * Most keys are the enum constant's name via toString(), for example the key "delay" for
     * Values.delay; renaming or removing a constant changes the key and leaves the value saved
     * under the old name unreachable.
     */
    enum Values {
        sellerPhone, OldUniqueToken, sellerId, sellerStatus, sellerEmail, sellerIterationType,
        count, shakeopen, firsts, starts, phone, name, prePhone, tprePhone, wphone, wname,
        mulphone, mulname, secondLastphone, secondLastname, firstNumber, tphone, tname,
        recordEnabled, delay, bc_present, bc_present2, bc_present3, sentbcSms, uid, uid_two, uid_three, uName, uName_two, uName_three, uTitle, uTitle_two, uTitle_three, audiosource,
        outputformat, outgoingdelay, incomingdelay, copyPest, dontshow, recoveryPhone, recoveryStatus,
        OTPStatus, DriveStatus, recoveryWCPhone, paymeToken, paymeMassOf, speed, drivesms, drivesmstmplt, paymenttype, iswrite,
        uProfile, uProfile2, uProfile3, businessCategory, businessCategory2, businessCategory3, phoneNumber, phoneNumber2, phoneNumber3,
    }

    /**
     * Handle to the shared preferences file; set once in the constructor and used by every getter
     * and setter.
     */
    SharedPreferences prefs;
    /**
     * Kept so getContact and getWContact can pass it to ContactDm.get.
     */
    Context context;

    public SettingsDm(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app's user ID.
        prefs = context.getSharedPreferences("com.galmenia.okbye", Context.MODE_PRIVATE);
    }

    /**
     * Returns how many times this was called before and records one more call, for example a
     * stored 0 becomes 1 and 0 is returned.
     */
    public int getStarts() {
        int r = prefs.getInt(Values.starts.toString(), 0);
        // The pre-increment stores r+1 and leaves r holding the new value, which is why the next
        // line subtracts one.
        prefs.edit().putInt(Values.starts.toString(), ++r).apply();
        return r - 1;
    }

    /**
     * 0 until setFirst has been called, 1 afterwards; no method here writes any other value.
     */
    public int getFirst() {
        return prefs.getInt(Values.firsts.toString(), 0);
    }

    public void setFirst() {
        prefs.edit().putInt(Values.firsts.toString(), 1).apply();
    }

    public int getCount() {
        return prefs.getInt(Values.count.toString(), 0);
    }

    /**
     * With reset true the counter goes back to 0; otherwise the stored value goes up by one, for
     * example 3 becomes 4.
     */
    public void setCount(boolean reset) {

        if (reset) {

            prefs.edit().putInt(Values.count.toString(), 0).apply();
        } else {

            // Read-modify-write: the current value is fetched and the incremented value stored in
            // one expression, with 0 as the starting value when the key is absent.
            prefs.edit().putInt(Values.count.toString(), prefs.getInt(Values.count.toString(), 0) + 1).apply();
        }
    }


    /**
     * Builds the contact saved by setContact. When the stored phone is empty it returns null;
     * otherwise it takes the result of ContactDm.get and, only if that reports isNew(), replaces
     * it with a ContactDm made from the stored phone and name.
     */
    public ContactDm getContact() {
        String text = prefs.getString(Values.name.toString(), "");
        String phone = prefs.getString(Values.phone.toString(), "");
        ContactDm c;

        if (phone == "") {

            return null;
        }

        // Assignment and test in one condition: c always holds the looked-up contact unless
        // isNew() is true, in which case it is rebuilt from the saved values.
        if ((c = ContactDm.get(context, phone)).isNew()) {
            c = new ContactDm(phone, text);
        }
        return c;
    }


    /**
     * Unlike getContact, this never consults ContactDm.get; it always builds a fresh ContactDm
     * from the mulphone and mulname keys, or returns null when no phone is stored.
     */
    public ContactDm getContacts() {
        String text = prefs.getString(Values.mulname.toString(), "");
        String phone = prefs.getString(Values.mulphone.toString(), "");
        ContactDm c;

        if (phone == "") {

            return null;
        }

        c = new ContactDm(phone, text);
        return c;
    }

    public String getName() {
        return prefs.getString(Values.name.toString(), "");
    }

    public String getPhone() {
        return prefs.getString(Values.phone.toString(), "");
    }


    /**
     * Stores the phone and a display name with fallbacks. The phone falls back to ten zeros when
     * null or empty. The name falls back to the phone, then to "unknown": (null, "") stores
     * "0000000000" and "unknown", ("555", "") stores "555" as both phone and name.
     */
    public void setContact(String phone, String name) {
        if (phone != null && !phone.equalsIgnoreCase("")) {
            prefs.edit().putString(Values.phone.toString(), phone).apply();
        } else {
            // A null or empty phone is never stored as-is, so after this method the phone key
            // always holds a non-empty value.
            prefs.edit().putString(Values.phone.toString(), "0000000000").apply();
            Log.e("mytestnumberr", "dsd");
        }


        // equalsIgnoreCase("") is only true for the empty string; the null check must come first
        // or a null name would throw.
        if (name != null && !name.equalsIgnoreCase("")) {
            Log.e("name", name);
            prefs.edit().putString(Values.name.toString(), name).apply();
        } else {
            Log.e("name", "unknown");
            // Tests the original phone argument, not the stored value, so the zero placeholder is
            // never used as a name.
            if (phone != null && !phone.equalsIgnoreCase("")) {
                prefs.edit().putString(Values.name.toString(), phone).apply();
            } else
                prefs.edit().putString(Values.name.toString(), "unknown").apply();
        }

    }


    /**
     * Same fallback rules as setContact, applied to the mulphone and mulname keys that getContacts
     * reads.
     */
    public void setContacts(String phone, String name) {
        if (phone != null && !phone.equalsIgnoreCase("")) {
            prefs.edit().putString(Values.mulphone.toString(), phone).apply();
        } else {
            prefs.edit().putString(Values.mulphone.toString(), "0000000000").apply();
            Log.e("mytestnumberr", "dsd");
        }


        if (name != null && !name.equalsIgnoreCase("")) {
            Log.e("name", name);
            prefs.edit().putString(Values.mulname.toString(), name).apply();
        } else {
            Log.e("name", "unknown");
            if (phone != null && !phone.equalsIgnoreCase("")) {
                prefs.edit().putString(Values.mulname.toString(), phone).apply();
            } else
                prefs.edit().putString(Values.mulname.toString(), "unknown").apply();
        }

    }




    /**
     * Same lookup as getContact, but reading the wphone and wname keys written by setWContact.
     */
    public ContactDm getWContact() {
        String text = prefs.getString(Values.wname.toString(), "");
        String phone = prefs.getString(Values.wphone.toString(), "");
        ContactDm c;

        if (phone == "") {

            return null;
        }

        if ((c = ContactDm.get(context, phone)).isNew()) {
            c = new ContactDm(phone, text);
        }
        return c;
    }

    public String getTName() {
        return prefs.getString(Values.tname.toString(), "");
    }

    public String getTPhone() {
        return prefs.getString(Values.tphone.toString(), "");
    }




    /**
     * Same fallback rules as setContact, writing the wphone and wname keys that getWContact reads.
     */
    public void setWContact(String phone, String name) {
        if (phone != null && !phone.equalsIgnoreCase("")) {
            prefs.edit().putString(Values.wphone.toString(), phone).apply();
        } else {
            prefs.edit().putString(Values.wphone.toString(), "0000000000").apply();
            Log.e("mytestnumberr", "dsd");
        }


        if (name != null && !name.equalsIgnoreCase("")) {
            Log.e("name", name);
            prefs.edit().putString(Values.wname.toString(), name).apply();
        } else {
            Log.e("name", "unknown");
            if (phone != null && !phone.equalsIgnoreCase("")) {
                prefs.edit().putString(Values.wname.toString(), phone).apply();
            } else
                prefs.edit().putString(Values.wname.toString(), "unknown").apply();
        }

    }
    
    /**
     * Same fallback rules as setContact, writing the secondLastphone and secondLastname keys read
     * by getSecondLastPhone and getSecondLastName.
     */
    public void setSeconLastContact(String phone, String name) {
        if (phone != null && !phone.equalsIgnoreCase("")) {
            prefs.edit().putString(Values.secondLastphone.toString(), phone).apply();
        } else {
            prefs.edit().putString(Values.secondLastphone.toString(), "0000000000").apply();
            Log.e("mytestnumberr", "dsd");
        }


        if (name != null && !name.equalsIgnoreCase("")) {
            Log.e("name", name);
            prefs.edit().putString(Values.secondLastname.toString(), name).apply();
        } else {
            Log.e("name", "unknown");
            if (phone != null && !phone.equalsIgnoreCase("")) {
                prefs.edit().putString(Values.secondLastname.toString(), phone).apply();
            } else
                prefs.edit().putString(Values.secondLastname.toString(), "unknown").apply();
        }

    }

    public String getSecondLastName() {

        return prefs.getString(Values.secondLastname.toString(), "");
    }

    public String getSecondLastPhone() {

        return prefs.getString(Values.secondLastphone.toString(), "");
    }

    /**
     * Defaults to true, so a fresh install reads true until setFirstNumber(false) is stored.
     */
    public boolean getFirstNumber() {
        return prefs.getBoolean(Values.firstNumber.toString(), true);
    }

    public void setFirstNumber(boolean f) {

        prefs.edit().putBoolean(Values.firstNumber.toString(), f).apply();

    }

    public String getSellerStatus() {
        return prefs.getString(Values.sellerStatus.toString(), "");
    }

    public void setSellerStatus(String status) {

        prefs.edit().putString(Values.sellerStatus.toString(), status).apply();

    }

    public String getSellerId() {
        return prefs.getString(Values.sellerId.toString(), "");
    }

    public void setSellerId(String id) {

        prefs.edit().putString(Values.sellerId.toString(), id).apply();

    }

    public String getSellerEmail() {
        return prefs.getString(Values.sellerEmail.toString(), "");
    }

    public void setSellerEmail(String email) {

        prefs.edit().putString(Values.sellerEmail.toString(), email).apply();

    }

    public String getSellerPhone() {
        return prefs.getString(Values.sellerPhone.toString(), "");
    }

    public void setSellerPhone(String phone) {

        prefs.edit().putString(Values.sellerPhone.toString(), phone).apply();

    }

    public boolean getSellerIterationType() {
        return prefs.getBoolean(Values.sellerIterationType.toString(), false);
    }

    public void setSellerIterationType(boolean type) {

        prefs.edit().putBoolean(Values.sellerIterationType.toString(), type).apply();

    }

    /**
     * Same fallback rules as setContact, writing the tphone and tname keys read by getTPhone and
     * getTName.
     */
    public void setTContact(String phone, String name) {
        if (phone != null && !phone.equalsIgnoreCase("")) {
            prefs.edit().putString(Values.tphone.toString(), phone).apply();
        } else {
            prefs.edit().putString(Values.tphone.toString(), "0000000000").apply();
            Log.e("mytestnumberr", "dsd");
        }


        if (name != null && !name.equalsIgnoreCase("")) {
            Log.e("name", name);
            prefs.edit().putString(Values.tname.toString(), name).apply();
        } else {
            Log.e("name", "unknown");
            if (phone != null && !phone.equalsIgnoreCase("")) {
                prefs.edit().putString(Values.tname.toString(), phone).apply();
            } else
                prefs.edit().putString(Values.tname.toString(), "unknown").apply();
        }

    }

    /**
     * Recording is on by default until setRecordEnabled(false) is stored.
     */
    public boolean getRecordEnabled() {
        return prefs.getBoolean(Values.recordEnabled.toString(), true);
    }

    public void setRecordEnabled(boolean b) {

        prefs.edit().putBoolean(Values.recordEnabled.toString(), b).apply();

    }

    /**
     * Falls back to 8 when nothing has been stored.
     */
    public int getDelay() {
        return prefs.getInt(Values.delay.toString(), 8);
    }

    public void setDelay(int s) {

        prefs.edit().putInt(Values.delay.toString(), s).apply();

    }

    /**
     * Falls back to 20 when nothing has been stored.
     */
    public int getSpeed() {
        return prefs.getInt(Values.speed.toString(), 20);
    }

    public void setSpeed(int s) {

        prefs.edit().putInt(Values.speed.toString(), s).apply();

    }

    /**
     * Defaults to true, unlike most other flags here, which default to false.
     */
    public boolean getDriveSMS() {
        return prefs.getBoolean(Values.drivesms.toString(), true);
    }

    public void setDriveSMS(boolean s) {

        prefs.edit().putBoolean(Values.drivesms.toString(), s).apply();

    }

    public void setDriveSmsTmplt(String tmplt) {

        prefs.edit().putString(Values.drivesmstmplt.toString(), tmplt).apply();

    }

    public String getDriveSmsTmplt() {
        return prefs.getString(Values.drivesmstmplt.toString(), "");
    }

    public boolean getcopyPest() {
        return prefs.getBoolean(Values.copyPest.toString(), true);
    }

    public void setcopyPest(boolean b) {

        prefs.edit().putBoolean(Values.copyPest.toString(), b).apply();

    }

    public boolean getDontShow() {
        return prefs.getBoolean(Values.dontshow.toString(), false);
    }

    public void setDontshow(boolean b) {

        prefs.edit().putBoolean(Values.dontshow.toString(), b).apply();

    }

    public boolean getRecoveryStatus() {
        return prefs.getBoolean(Values.recoveryStatus.toString(), false);
    }

    public void setRecoveryStatus(boolean status) {

        prefs.edit().putBoolean(Values.recoveryStatus.toString(), status).apply();

    }

    public boolean getOTPStatus() {
        return prefs.getBoolean(Values.OTPStatus.toString(), false);
    }

    public void setOTPStatus(boolean status) {

        prefs.edit().putBoolean(Values.OTPStatus.toString(), status).apply();

    }

    public boolean getDrivetatus() {
        return prefs.getBoolean(Values.DriveStatus.toString(), false);
    }

    public void setDriveStatus(boolean status) {

        prefs.edit().putBoolean(Values.DriveStatus.toString(), status).apply();

    }

    /**
     * When no value has been saved this returns the fixed default string rather than an empty one,
     * so callers testing for "" will not see an unsaved state; the recovery, token and mass-of
     * getters below share that default.
     */
    public String getRecoveryPhone() {
        return prefs.getString(Values.recoveryPhone.toString(), "abs@a.com");
    }

    public void setRecoveryPhone(String phone) {

        prefs.edit().putString(Values.recoveryPhone.toString(), phone).apply();

    }

    public String getRecoveryWithoutCountryPhone() {
        return prefs.getString(Values.recoveryWCPhone.toString(), "abs@a.com");
    }

    public void setRecoveryWithoutCountryPhone(String phone) {

        prefs.edit().putString(Values.recoveryWCPhone.toString(), phone).apply();

    }

    public String getPaymeToken() {
        return prefs.getString(Values.paymeToken.toString(), "abs@a.com");
    }

    public void setPaymeToken(String token) {

        prefs.edit().putString(Values.paymeToken.toString(), token).apply();

    }

    public String getPaymeMassOf() {
        return prefs.getString(Values.paymeMassOf.toString(), "abs@a.com");
    }

    public void setPaymeMassOf(String massOf) {

        prefs.edit().putString(Values.paymeMassOf.toString(), massOf).apply();

    }

    public String getPaymentType() {
        return prefs.getString(Values.paymenttype.toString(), "");
    }

    public void setPaymentType(String s) {

        prefs.edit().putString(Values.paymenttype.toString(), s).apply();

    }


    public boolean getShakeOpen() {
        return prefs.getBoolean(Values.shakeopen.toString(), false);
    }

    public void setShakeOpen(boolean b) {

        prefs.edit().putBoolean(Values.shakeopen.toString(), b).apply();

    }

    public boolean getIsWrite() {
        return prefs.getBoolean(Values.iswrite.toString(), false);
    }

    public void setIswrite(boolean iswrite) {

        prefs.edit().putBoolean(Values.iswrite.toString(), iswrite).apply();

    }

    /**
     * Uses a literal key rather than a Values constant, so renaming the enum does not touch it.
     */
    public boolean getInCall() {
        return prefs.getBoolean("incall", false);
    }


    public void setIncall(boolean b) {
        prefs.edit().putBoolean("incall", b).apply();
    }

    /**
     * Literal key with "-1" as the value returned when nothing has been saved.
     */
    public String getRecordingNumber() {
        return prefs.getString("savednumber", "-1");
    }


    public void setRecordingNumber(String b) {
        prefs.edit().putString("savednumber", b).apply();
    }

    public String getPreviousgNumber() {
        return prefs.getString(Values.prePhone.toString(), "");
    }


    public void setPreviousNumber(String b) {
        prefs.edit().putString(Values.prePhone.toString(), b).apply();
    }

    public String getTempPreviousgNumber() {
        return prefs.getString(Values.tprePhone.toString(), "");
    }


    public void setTempPreviousNumber(String b) {
        prefs.edit().putString(Values.tprePhone.toString(), b).apply();
    }


    /**
     * Literal key; returns "-1" until setEditNumber stores a value.
     */
    public String getEditNumber() {
        return prefs.getString("editnumber", "-1");
    }


    public void setEditNumber(String b) {
        prefs.edit().putString("editnumber", b).apply();
    }


    /**
     * Literal key "imeino", shared with setImeiNo below.
     */
    public String getImeiNo() {

        return prefs.getString("imeino", "-1");
    }

    public void setOldUniqueToken(String b) {
        prefs.edit().putString(Values.OldUniqueToken.toString(), b).apply();
    }

    public String getOldUniqueToken() {
        return prefs.getString(Values.OldUniqueToken.toString(), "-1");
    }

    public void setImeiNo(String b) {

        prefs.edit().putString("imeino", b).apply();
    }




    /**
     * Stored under the literal key "locale"; false until setLanguageChanged(true).
     */
    public boolean isLanguageChanged() {

        return prefs.getBoolean("locale", false);
    }



    public void setLanguageChanged(boolean b) {

        prefs.edit().putBoolean("locale", b).apply();
    }


    /**
     * Presence flag for card slot one; slots two and three use parallel keys with the _two/_three
     * or 2/3 suffix.
     */
    public boolean getBCOnePresent() {
        return prefs.getBoolean(Values.bc_present.toString(), false);
    }


    public void setBCOnePresent(boolean b) {

        prefs.edit().putBoolean(Values.bc_present.toString(), b).apply();
    }

    public boolean getBCTwoPresent() {
        return prefs.getBoolean(Values.bc_present2.toString(), false);
    }

    public void setBCTwoPresent(boolean b) {

        prefs.edit().putBoolean(Values.bc_present2.toString(), b).apply();
    }

    public boolean getBCThreePresent() {
        return prefs.getBoolean(Values.bc_present3.toString(), false);
    }

    public void setBCThreePresent(boolean b) {

        prefs.edit().putBoolean(Values.bc_present3.toString(), b).apply();
    }



    public boolean isSentBCSms() {

        return prefs.getBoolean(Values.sentbcSms.toString(), false);
    }



    public void setBCSentSms(boolean b) {

        prefs.edit().putBoolean(Values.sentbcSms.toString(), b).apply();
    }


    /**
     * Returns "-1" when the slot has never been filled, while clearBusinessCard stores "" instead,
     * so an emptied slot and a never-used slot read differently.
     */
    public String getUID() {

        return prefs.getString(Values.uid.toString(), "-1");
    }


    public void setUID(String b) {

        prefs.edit().putString(Values.uid.toString(), b).apply();
    }

    /**
     * Same "-1" default as getUID; getUTitle below defaults to "" instead.
     */
    public String getUname() {

        return prefs.getString(Values.uName.toString(), "-1");
    }


    public void setUName(String b) {

        prefs.edit().putString(Values.uName.toString(), b).apply();
    }

    public String getUTitle() {

        return prefs.getString(Values.uTitle.toString(), "");
    }


    public void setUTitle(String b) {

        prefs.edit().putString(Values.uTitle.toString(), b).apply();
    }

    public String getUIDTwo() {

        return prefs.getString(Values.uid_two.toString(), "-1");
    }


    public void setUIDTwo(String b) {

        prefs.edit().putString(Values.uid_two.toString(), b).apply();
    }

    public String getUnameTwo() {

        return prefs.getString(Values.uName_two.toString(), "-1");
    }


    public void setUNameTwo(String b) {

        prefs.edit().putString(Values.uName_two.toString(), b).apply();
    }

    public String getUTitleTwo() {

        return prefs.getString(Values.uTitle_two.toString(), "");
    }


    public void setUTitleTwo(String b) {

        prefs.edit().putString(Values.uTitle_two.toString(), b).apply();
    }

    public String getUIDThree() {

        return prefs.getString(Values.uid_three.toString(), "-1");
    }


    public void setUIDThree(String b) {

        prefs.edit().putString(Values.uid_three.toString(), b).apply();
    }

    public String getUnameThree() {

        return prefs.getString(Values.uName_three.toString(), "-1");
    }


    public void setUNameThree(String b) {

        prefs.edit().putString(Values.uName_three.toString(), b).apply();
    }

    public String getUTitleThree() {

        return prefs.getString(Values.uTitle_three.toString(), "");
    }


    public void setUTitleThree(String b) {

        prefs.edit().putString(Values.uTitle_three.toString(), b).apply();
    }

    /**
     * Empties every slot whose uid matches, once the card was deleted on the server. An empty slot
     * stores "" as its uid, so deleting with an empty uid would also clear the slots that are
     * already empty.
     */
    public void clearBusinessCard(String uid) {
        // The three slot checks are independent, so a uid saved in more than one slot clears every
        // matching slot, not just the first.
        if (uid.equalsIgnoreCase(getUID())) {
            Log.e("delete", uid);
            setBCOnePresent(false);
            setUID("");
            setUName("");
            setUTitle("");
        }

        if (uid.equalsIgnoreCase(getUIDTwo())) {
            Log.e("delete", uid);
            setBCTwoPresent(false);

            setUIDTwo("");
            setUNameTwo("");
            setUTitleTwo("");
        }

        if (uid.equalsIgnoreCase(getUIDThree())) {
            Log.e("delete", uid);
            setBCThreePresent(false);

            setUIDThree("");
            setUNameThree("");
            setUTitleThree("");
        }
    }

    /**
     * Defaults to the MediaRecorder voice-call source until another source is stored.
     */
    public int getAudioSource() {

        return prefs.getInt(Values.audiosource.toString(), MediaRecorder.AudioSource.VOICE_CALL);
    }


    public void setAudioSource(int b) {

        prefs.edit().putInt(Values.audiosource.toString(), b).apply();
    }



    /**
     * Defaults to MediaRecorder.OutputFormat.DEFAULT.
     */
    public int getOutputformat() {

        return prefs.getInt(Values.outputformat.toString(), MediaRecorder.OutputFormat.DEFAULT);
    }


    public void setOutputformat(int b) {

        prefs.edit().putInt(Values.outputformat.toString(), b).apply();
    }

    /**
     * Incoming and outgoing delays default to 0, unlike getDelay, which defaults to 8.
     */
    public int getIncomingdelay() {

        return prefs.getInt(Values.incomingdelay.toString(), 0);
    }


    public void setIncomingdelay(int b) {

        prefs.edit().putInt(Values.incomingdelay.toString(), b).apply();
    }

    public int getOutgoingdelay() {

        return prefs.getInt(Values.outgoingdelay.toString(), 0);
    }


    public void setOutgoingdelay(int b) {

        prefs.edit().putInt(Values.outgoingdelay.toString(), b).apply();
    }


    /**
     * Literal key; false until set.
     */
    public boolean showRecordErrorMessage() {
        return prefs.getBoolean("showRecordErrorMessage", false);
    }

    public void setshowRecordErrorMessage(boolean index) {
        prefs.edit().putBoolean("showRecordErrorMessage", index).apply();
    }





    /**
     * Key for the JSON array of Contact objects used by the methods below.
     */
    public static final String Contacts_NUMBER = "Contacts_Number";

    /**
     * Serialises the whole list and replaces whatever was stored under NUMBER_NOTE.
     */
    public void saveNumberNote(List<NumberNote> numberNote) {
        Gson gson = new Gson();
        String json = gson.toJson(numberNote);
        prefs.edit().putString(NUMBER_NOTE, json).apply();
    }

    /**
     * Replaces the stored contact array with the JSON of the given list; an empty list stores
     * "[]", which later reads back as an empty list, not null.
     */
    public void saveContactsNumber(List<Contact> contact) {
        Gson gson = new Gson();
        String json = gson.toJson(contact);
        prefs.edit().putString(Contacts_NUMBER, json).apply();
    }

    /**
     * Removes the key entirely, so getContactsNumber returns null afterwards; the list argument is
     * serialised but not used for the removal.
     */
    public void deleteContactsNumber(List<Contact> contact) {
        Gson gson = new Gson();
        String json = gson.toJson(contact);
        prefs.edit().remove(Contacts_NUMBER).apply();
    }

    /**
     * Appends one contact by reading the full stored array, adding to a mutable copy and writing
     * the whole array back; when the key is absent it starts from an empty list.
     */
    public void AddContactsNumber(Contact contactsNumber) {
        List<Contact> contacts = getContactsNumber();
        if (contacts == null)
            contacts = new ArrayList<Contact>();
        contacts.add(contactsNumber);
        saveContactsNumber(contacts);
    }

    /**
     * Returns null when the key has never been written or was removed, otherwise a new list parsed
     * from the stored JSON.
     */
    public ArrayList<Contact> getContactsNumber() {
        if (prefs.contains(Contacts_NUMBER)) {
            String json = prefs.getString(Contacts_NUMBER, null);
            Gson gson = new Gson();
            Contact[] contactItems = gson.fromJson(json,
                    Contact[].class);
            List<Contact> contacts = Arrays.asList(contactItems);
            // Arrays.asList gives a fixed-size view of the array, so it is copied into an
            // ArrayList that callers such as AddContactsNumber can add to.
            return new ArrayList<Contact>(contacts);
        } else
            return null;
    }

    /**
     * Leaves the key present with an empty array, so getContactsNumber then returns an empty list
     * rather than null, unlike deleteContactsNumber.
     */
    public void removeAllContacts() {
        List<Contact> contactList = getContactsNumber();
        if (contactList == null)
            contactList = new ArrayList<Contact>();
        contactList.clear();
        saveContactsNumber(contactList);
    }


    /**
     * Key for the JSON array of NumberNote objects; Java lets saveNumberNote above refer to this
     * static final field even though it is declared later.
     */
    public static final String NUMBER_NOTE = "Number_Note";
    /**
     * This static list is never read or written.
     */
    static ArrayList<NumberNote> numberNotesList = new ArrayList<>();

    /**
     * Appends one note using the read, add, write-all pattern shared by the other list helpers.
     */
    public void addNumberNoteList(NumberNote numberNote) {
        List<NumberNote> noteList = getNumberList();
        if (noteList == null)
            noteList = new ArrayList<NumberNote>();
        noteList.add(numberNote);
        saveNumberNote(noteList);
    }

    /**
     * Returns null when NUMBER_NOTE is absent, otherwise a mutable copy parsed from JSON.
     */
    public ArrayList<NumberNote> getNumberList() {
        if (prefs.contains(NUMBER_NOTE)) {
            String json = prefs.getString(NUMBER_NOTE, null);
            Gson gson = new Gson();
            NumberNote[] noteItems = gson.fromJson(json,
                    NumberNote[].class);
            List<NumberNote> note = Arrays.asList(noteItems);
            return new ArrayList<NumberNote>(note);
        } else
            return null;
    }

    /**
     * Deletes only the first note whose contactNo matches forNumber, ignoring case; if nothing
     * matches, the stored list is left untouched.
     */
    public void removeNumberNote(String forNumber) {
        ArrayList<NumberNote> notes = getNumberList();
            if (notes != null) {
                for (NumberNote note : notes) {
                    // Dereferences note.contactNo directly, so a stored note with a null contactNo
                    // throws here.
                    if (note.contactNo.equalsIgnoreCase(forNumber)) {
                        notes.remove(note);
                        // Saving and then breaking right after the removal matters: continuing the
                        // for-each over a list that was just changed would throw
                        // ConcurrentModificationException.
                        saveNumberNote(notes);
                        break;
                    }
                }
        }
    }


    /**
     * Key for the JSON array of ImportantNote objects.
     */
    public static final String NOTE = "Note";

    public void saveNote(List<ImportantNote> note) {
        Gson gson = new Gson();
        String json = gson.toJson(note);
        prefs.edit().putString(NOTE, json).apply();
    }

    /**
     * Same pattern as addNumberNoteList: load, create if absent, append, save the whole list.
     */
    public void addNoteList(ImportantNote note) {
        List<ImportantNote> noteList = getNoteList();
        if (noteList == null)
            noteList = new ArrayList<ImportantNote>();
        noteList.add(note);
        saveNote(noteList);
    }

    /**
     * Null when the NOTE key is absent, otherwise a mutable ArrayList copy of the parsed array.
     */
    public ArrayList<ImportantNote> getNoteList() {
        if (prefs.contains(NOTE)) {
            String json = prefs.getString(NOTE, null);
            Gson gson = new Gson();
            ImportantNote[] noteItems = gson.fromJson(json,
                    ImportantNote[].class);
            List<ImportantNote> note = Arrays.asList(noteItems);
            return new ArrayList<ImportantNote>(note);
        } else
            return null;
    }

    /**
     * Removes the first note whose Note text equals noteText ignoring case, so of two notes
     * differing only by case just the earlier one goes.
     */
    public void removeNote(String noteText) {
        ArrayList<ImportantNote> notes = getNoteList();
        if (notes != null) {
            for (ImportantNote note : notes) {
                if (note.Note.equalsIgnoreCase(noteText)) {
                    notes.remove(note);
                    // The save-then-break order is required; removing inside the for-each and then
                    // continuing would throw ConcurrentModificationException.
                    saveNote(notes);
                    break;
                }
            }
        }
    }


    /**
     * Key for the JSON array of ClientAddress objects.
     */
    public static final String ADDRESS_NOTE = "Address_Note";

    public void saveAddress(List<ClientAddress> address) {
        Gson gson = new Gson();
        String json = gson.toJson(address);
        prefs.edit().putString(ADDRESS_NOTE, json).apply();
    }

    /**
     * Reads the saved addresses, appends one and rewrites the whole array.
     */
    public void addAddressList(ClientAddress address) {
        List<ClientAddress> addresses = getAddressList();
        if (addresses == null)
            addresses = new ArrayList<ClientAddress>();
        addresses.add(address);
        saveAddress(addresses);
    }

    /**
     * Null when ADDRESS_NOTE has never been written, otherwise a mutable copy of the parsed array.
     */
    public ArrayList<ClientAddress> getAddressList() {
        if (prefs.contains(ADDRESS_NOTE)) {
            String json = prefs.getString(ADDRESS_NOTE, null);
            Gson gson = new Gson();
            ClientAddress[] addressItems = gson.fromJson(json,
                    ClientAddress[].class);
            List<ClientAddress> address = Arrays.asList(addressItems);
            return new ArrayList<ClientAddress>(address);
        } else
            return null;
    }

    /**
     * Removes only the first address whose address text matches ignoring case; with no match
     * nothing is written.
     */
    public void removeAddress(String forAddress) {
        ArrayList<ClientAddress> addresses = getAddressList();
        if (addresses != null) {
            for (ClientAddress address : addresses) {
                if (address.address.equalsIgnoreCase(forAddress)) {
                    addresses.remove(address);
                    // Saves and breaks straight after the removal, since continuing the for-each
                    // on the changed list would throw ConcurrentModificationException.
                    saveAddress(addresses);
                    break;
                }
            }
        }
    }

    /**
     * Profile setters for slots one to three write to keys uProfile, uProfile2 and uProfile3.
     */
    public void setUProfile(String b) {
        prefs.edit().putString(Values.uProfile.toString(), b).apply();
    }

    public void setUProfile2(String b) {
        prefs.edit().putString(Values.uProfile2.toString(), b).apply();
    }

    public void setUProfile3(String b) {
        prefs.edit().putString(Values.uProfile3.toString(), b).apply();
    }

    /**
     * Category keys follow the same 1/2/3 slot pattern as the profile keys.
     */
    public void setBusinessCategory(String b) {
        prefs.edit().putString(Values.businessCategory.toString(), b).apply();
    }

    public void setBusinessCategory2(String b) {
        prefs.edit().putString(Values.businessCategory2.toString(), b).apply();
    }

    public void setBusinessCategory3(String b) {
        prefs.edit().putString(Values.businessCategory3.toString(), b).apply();
    }

    /**
     * Phone number keys for the three slots, distinct from the phone key used by setContact.
     */
    public void setPhoneNumber(String b) {
        prefs.edit().putString(Values.phoneNumber.toString(), b).apply();
    }

    public void setPhoneNumber2(String b) {
        prefs.edit().putString(Values.phoneNumber2.toString(), b).apply();
    }

    public void setPhoneNumber3(String b) {
        prefs.edit().putString(Values.phoneNumber3.toString(), b).apply();
    }

}

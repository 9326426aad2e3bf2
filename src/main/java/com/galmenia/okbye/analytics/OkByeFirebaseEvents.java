/*
 * Records user actions as Firebase Analytics events through one static FirebaseAnalytics handle
 * that every method shares. initilization must run first with a Context to fill that handle. Until
 * it does, each event method still builds its Bundle but drops it without logging or throwing.
 * Each event method copies its string arguments into a Bundle under fixed parameter keys and logs
 * it under one EventConstants name. It then calls applyAnalyticsSettings, which re-enables
 * collection and resets both session durations on the same handle.
 */
package com.galmenia.okbye.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * All members are static, so the class is used without creating an instance, and state lives for
 * the whole process.
 */
public class OkByeFirebaseEvents {
    /**
     * Stays null until initilization runs. Every event method checks it before logging, and
     * applyAnalyticsSettings relies on that check having passed.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static String TAG = "OkByeFirebaseEvents";

    /**
     * Fills the shared handle once. Later calls find it non-null and change nothing, so any
     * Context passed after the first is ignored. Calling this at startup lets events from every
     * screen reach Firebase.
     */
    public static void initilization(Context context){
        // The null check makes repeated calls harmless but is not synchronized, so two threads
        // calling at once could both fetch the instance.
        if(mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Log.e(TAG,"mFirebaseAnalytics mFirebaseAnalytics");
        }
    }

    /**
     * Builds the event from the phone number plus device type and language; the same three keys
     * recur in several methods below.
     */
    public static void whatsappDirectClick(String phoneNo, String deviceType, String Devicelanguage) {
        Bundle bundle = new Bundle();
        bundle.putString("PHONE_NUMBER", phoneNo);
        bundle.putString("Device_Type", deviceType);
        bundle.putString("Device_Language", Devicelanguage);
        // Without this guard, a click before initilization would throw a NullPointerException;
        // instead the prepared bundle is discarded and the event is lost.
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.WHATSAPP_DIRECT_CLICK, bundle);
            // Runs only after a successful logEvent, so the settings are first applied on the
            // first logged event, not at initialization.
            applyAnalyticsSettings();
        }
    }
    
    /**
     * Same three parameters as whatsappDirectClick, told apart in the reports only by the event
     * name SEND_CONTACT_CLICK.
     */
    public static void sendContactClick(String phoneNo, String deviceType, String Devicelanguage) {
        Bundle bundle = new Bundle();
        bundle.putString("PHONE_NUMBER", phoneNo);
        bundle.putString("Device_Type", deviceType);
        bundle.putString("Device_Language", Devicelanguage);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.SEND_CONTACT_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Shares the phone and device parameter set, logged under PAY_ME_CLICK.
     */
    public static void paymeLinkClick(String phoneNo, String deviceType, String Devicelanguage) {
        Bundle bundle = new Bundle();
        bundle.putString("PHONE_NUMBER", phoneNo);
        bundle.putString("Device_Type", deviceType);
        bundle.putString("Device_Language", Devicelanguage);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.PAY_ME_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }
    /**
     * Adds the caller's emoji type under "EMOJI" to the shared phone and device keys.
     */
    public static void businessEmojiClick(String phoneNo,String emojiType, String deviceType, String Devicelanguage) {
        Bundle bundle = new Bundle();
        bundle.putString("PHONE_NUMBER", phoneNo);
        bundle.putString("EMOJI", emojiType);
        bundle.putString("Device_Type", deviceType);
        bundle.putString("Device_Language", Devicelanguage);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.BUSINESS_EMOJI_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * The free-form eventType goes under "EVENT", so one Firebase event name covers several kinds
     * of save.
     */
    public static void customerManagerSaveClick(String phoneNo,String eventType, String deviceType, String Devicelanguage) {
        Bundle bundle = new Bundle();
        bundle.putString("PHONE_NUMBER", phoneNo);
        bundle.putString("EVENT",eventType);
        bundle.putString("Device_Type", deviceType);
        bundle.putString("Device_Language", Devicelanguage);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.CUSTOMER_MANAGER_SAVEBUTTON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Carries both the current and the previous number, plus a send type, so one event describes
     * which earlier number was resent and how.
     */
    public static void sendPrevNumberClick(String phoneNo,String prevPhoneNo,String type, String deviceType, String Devicelanguage) {
        Bundle bundle = new Bundle();
        bundle.putString("PHONE_NUMBER", phoneNo);
        bundle.putString("PREVIOUS_NUMBER", prevPhoneNo);
        bundle.putString("SEND_TYPE", type);
        bundle.putString("Device_Type", deviceType);
        bundle.putString("Device_Language", Devicelanguage);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.SEND_PREV_NUMBER_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Takes no device fields. The current number is still stored under the same "PHONE_NUMBER" key
     * as the other phone events, so reports can group them together.
     */
    public static void lastNoMenuButtonClick(String type, String curNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("BUTTON_TYPE", type);
        bundle.putString("PHONE_NUMBER", curNumber);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.LASTNUMBER_MENU_BUTTON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Uses the mixed-case keys "Button_type" and "Screen_name". Bundle keys are case-sensitive, so
     * "Screen_name" here and "SCREEN_NAME" in later methods count as separate parameters.
     */
    public static void menuButtonClick(String buttonType, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("Button_type", buttonType);
        bundle.putString("Screen_name", screenName);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.SETTING_MENU_BUTTON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Same key set as menuButtonClick, logged under ADD_ICON_BUTTON_CLICK.
     */
    public static void addIconButtonClick(String buttonType, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("Button_type", buttonType);
        bundle.putString("Screen_name", screenName);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.ADD_ICON_BUTTON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * The business card type goes under "BUSINESS_CARD" next to the device fields.
     */
    public static void addDigitalBusinessCardButtonClick(String bizType, String deviceType, String Devicelanguage) {
        Bundle bundle = new Bundle();
        bundle.putString("BUSINESS_CARD", bizType);
        bundle.putString("Device_Type", deviceType);
        bundle.putString("Device_Language", Devicelanguage);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.ADD_DIGITAL_BUSINESS_CARD_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Identifies the user by USER_ID instead of a phone number.
     */
    public static void digitalCardMenuButtonClick(String buttonType, String userID, String deviceType, String Devicelanguage) {
        Bundle bundle = new Bundle();
        bundle.putString("BUTTON_TYPE", buttonType);
        bundle.putString("USER_ID", userID);
        bundle.putString("Device_Type", deviceType);
        bundle.putString("Device_Language", Devicelanguage);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.DIGITAL_CARD_MENU_BUTTON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Six string parameters: the event type, the user's ID, name and profession, and the two
     * device fields.
     */
    public static void saveBusinessCardButtonClick(String eventType, String userID, String userName,String userProffesion, String deviceType, String Devicelanguage) {
        Bundle bundle = new Bundle();
        bundle.putString("EVENT_TYPE", eventType);
        bundle.putString("USER_ID", userID);
        bundle.putString("USER_NAME", userName);
        bundle.putString("USER_PROFESSION", userProffesion);
        bundle.putString("Device_Type", deviceType);
        bundle.putString("Device_Language", Devicelanguage);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.SAVE_BUSINESS_CARD_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Uses the same mixed-case key pair as menuButtonClick.
     */
    public static void createProductIconButtonClick(String buttonType, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("Button_type", buttonType);
        bundle.putString("Screen_name", screenName);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.CREATE_PRODUCT_ICON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Identifies the product and seller, and the device under "IMEI_NO" as passed by the caller.
     */
    public static void saveProductButtonClick(String buttonType, String productID, String productName,String sellerID, String IMEIno) {
        Bundle bundle = new Bundle();
        bundle.putString("Button_type", buttonType);
        bundle.putString("PRODUCT_ID", productID);
        bundle.putString("PRODUCT_NAME", productName);
        bundle.putString("SELLER_ID", sellerID);
        bundle.putString("IMEI_NO", IMEIno);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.SAVE_PRODUCT_BUTTON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Records only the button and user; the subscription choice is logged separately by
     * becomeGoldMemberSubmitButtonClick.
     */
    public static void becomeGoldMemberButtonClick(String buttonType, String userID) {
        Bundle bundle = new Bundle();
        bundle.putString("Button_type", buttonType);
        bundle.putString("USER_ID", userID);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.BECOME_GOLD_MEMBER_BUTTON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Extends the becomeGoldMemberButtonClick keys with "SUBSCRIPTION_TYPE" so the chosen plan can
     * be counted.
     */
    public static void becomeGoldMemberSubmitButtonClick(String buttonType, String userID, String subType) {
        Bundle bundle = new Bundle();
        bundle.putString("Button_type", buttonType);
        bundle.putString("USER_ID", userID);
        bundle.putString("SUBSCRIPTION_TYPE", subType);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.BECOME_GOLD_MEMBER_SUBMITBUTTON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Uses the same "PRODUCT_ID" and "IMEI_NO" keys as saveProductButtonClick, so saves and
     * deletes can be matched per product.
     */
    public static void deleteProductButtonClick(String productID, String IMEIno) {
        Bundle bundle = new Bundle();
        bundle.putString("PRODUCT_ID", productID);
        bundle.putString("IMEI_NO", IMEIno);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.DELETE_PRODUCT_BUTTON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * The ID argument is stored as "TOPIC_ID"; the screen goes under the upper-case "SCREEN_NAME"
     * key.
     */
    public static void saveAdvertisementButtonClick(String ID, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("TOPIC_ID", ID);
        bundle.putString("SCREEN_NAME", screenName);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.ADVERTISEMENT_SAVE_BUTTON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Same user and screen pair as deleteCouponButtonClick, told apart only by the event name.
     */
    public static void saveCouponButtonClick(String userID, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", userID);
        bundle.putString("SCREEN_NAME", screenName);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.SAVE_COUPON_BUTTON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Pairs with saveCouponButtonClick on identical keys.
     */
    public static void deleteCouponButtonClick(String userID, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", userID);
        bundle.putString("SCREEN_NAME", screenName);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.DELETE_COUPON_BUTTON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Uses "PHONE_NO" rather than "PHONE_NUMBER", so this number appears under a different
     * parameter than the earlier phone events.
     */
    public static void sendWhatsappButtonClick(String buttonType, String sendPhoneNo , String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("Button_type", buttonType);
        bundle.putString("PHONE_NO", sendPhoneNo);
        bundle.putString("SCREEN_NAME", screenName);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.SEND_WHATSAPP_BUTTON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Button and upper-case screen keys only, shared with directChargeButtonClick.
     */
    public static void openCalculatorButtonClick(String buttonType, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("Button_type", buttonType);
        bundle.putString("SCREEN_NAME", screenName);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.OPEN_CALCULATOR_BUTTON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Same key pair as openCalculatorButtonClick, logged under DIRECT_CHARGE_BUTTON_CLICK.
     */
    public static void directChargeButtonClick(String buttonType, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("Button_type", buttonType);
        bundle.putString("SCREEN_NAME", screenName);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.DIRECT_CHARGE_BUTTON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Logs the entered name and phone number under "NAME" and "PHONE_NO".
     */
    public static void saveButtonClick(String userName, String phoneNo, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("NAME", userName);
        bundle.putString("PHONE_NO", phoneNo);
        bundle.putString("SCREEN_NAME", screenName);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.SAVE_BUTTON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Puts the address type under the "Button_type" key, so it falls in the same parameter column
     * as button types elsewhere.
     */
    public static void saveAddressButtonClick(String addressType, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("Button_type", addressType);
        bundle.putString("SCREEN_NAME", screenName);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.SAVE_ADDRESS_BUTTON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * The card type goes under "Button_type" and the recipient under "PHONE_NO".
     */
    public static void sendCardButtonClick(String cardType, String sendPhoneNo, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("Button_type", cardType);
        bundle.putString("PHONE_NO", sendPhoneNo);
        bundle.putString("SCREEN_NAME", screenName);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.SEND_CARD_BUTTON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Same three keys as sendCardButtonClick, with the client type in "Button_type".
     */
    public static void saveClientButtonClick(String clientType, String sendPhoneNo, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("Button_type", clientType);
        bundle.putString("PHONE_NO", sendPhoneNo);
        bundle.putString("SCREEN_NAME", screenName);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.SAVE_CLIENT_BUTTON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Shares its key set with sendCardButtonClick and saveClientButtonClick.
     */
    public static void okbyeShareButtonClick(String shareType, String applicationName, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("Button_type", shareType);
        bundle.putString("PHONE_NO", applicationName);
        bundle.putString("SCREEN_NAME", screenName);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.OKBYE_SHARE_BUTTON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Combines the mixed-case button and screen keys with an "ADDRESS" parameter.
     */
    public static void googleMapIconClick(String buttonType,String screenName,String address) {
        Bundle bundle = new Bundle();
        bundle.putString("Button_type", buttonType);
        bundle.putString("Screen_name", screenName);
        bundle.putString("ADDRESS", address);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.GOOGLEMAP_ICON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Identical keys to googleMapIconClick, so the two map providers can be compared directly by
     * event name.
     */
    public static void wazeIconClick(String buttonType,String screenName,String address) {
        Bundle bundle = new Bundle();
        bundle.putString("Button_type", buttonType);
        bundle.putString("Screen_name", screenName);
        bundle.putString("ADDRESS", address);
        if(mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(EventConstants.WAZE_ICON_CLICK, bundle);
            applyAnalyticsSettings();
        }
    }

    /**
     * Private and called only after a guarded logEvent, which is why it dereferences the handle
     * without its own null check. Each logged event repeats these three setter calls with the same
     * values, so the settings stay the same no matter which event comes first.
     */
    private static void applyAnalyticsSettings() {
        // Turns collection on each time, so an event logged through this class leaves collection
        // enabled.
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // 10 * 1000 milliseconds sets the minimum session length to 10 seconds.
        mFirebaseAnalytics.setMinimumSessionDuration(10 * 1000);
        // 500 * 1000 milliseconds: 500 seconds of inactivity end the session, well above the
        // minimum session length.
        mFirebaseAnalytics.setSessionTimeoutDuration(500 * 1000);
    }


}

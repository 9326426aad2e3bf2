/*
 * Collects analytics event-name strings, one per tracked click on a button, icon or menu item, and
 * every value ends in _click. The fields are public static but not final, so any code can reassign
 * one at runtime. Because they are not compile-time constants, they cannot serve as switch case
 * labels.
 */
package com.galmenia.okbye.analytics;

public class EventConstants {

    /**
     * The string value, not the field name, identifies the event. Renaming a field leaves the
     * logged name unchanged, while editing a string changes it.
     */
    public static String SEND_CONTACT_CLICK = "sendcontact_click";
    public static String SEND_PREV_NUMBER_CLICK = "send_prev_number_click";
    public static String SAVE_BUTTON_CLICK = "save_button_click";
    public static String DIRECT_CHARGE_BUTTON_CLICK = "direct_charge_button_click";
    public static String PAY_ME_CLICK = "pay_me_click";
    public static String SEND_CARD_BUTTON_CLICK = "send_card_button_click";
    public static String SEND_WHATSAPP_BUTTON_CLICK = "send_whatsapp_button_click";
    public static String CREATE_PRODUCT_ICON_CLICK = "create_product_icon_click";
    public static String SAVE_CLIENT_BUTTON_CLICK = "save_client_button_click";
    public static String WHATSAPP_DIRECT_CLICK = "whatsapp_direct_click";
    public static String ADVERTISEMENT_SAVE_BUTTON_CLICK = "advertisement_save_button_click";
    public static String BECOME_GOLD_MEMBER_BUTTON_CLICK = "become_gold_member_button_click";
    public static String BECOME_GOLD_MEMBER_SUBMITBUTTON_CLICK = "become_gold_member_submitbutton_click";
    public static String SETTING_MENU_BUTTON_CLICK = "setting_menu_button_click";
    public static String LASTNUMBER_MENU_BUTTON_CLICK = "lastnumber_menu_button_click";
    public static String DIGITAL_CARD_MENU_BUTTON_CLICK = "digital_card_menu_button_click";
    public static String OKBYE_SHARE_BUTTON_CLICK = "okbye_share_button_click";
    public static String ADD_ICON_BUTTON_CLICK = "add_icon_button_click";
    public static String ADD_DIGITAL_BUSINESS_CARD_CLICK = "add_digital_business_card_click";
    public static String BUSINESS_EMOJI_CLICK = "business_emoji_click";
    public static String SAVE_BUSINESS_CARD_CLICK = "save_business_card_click";
    public static String CUSTOMER_MANAGER_SAVEBUTTON_CLICK = "customer_manager_savebutton_click";
    public static String WAZE_ICON_CLICK = "waze_icon_click";
    public static String GOOGLEMAP_ICON_CLICK = "googlemap_icon_click";
    public static String DELETE_PRODUCT_BUTTON_CLICK = "delete_product_button_click";
    public static String SAVE_PRODUCT_BUTTON_CLICK = "save_product_button_click";
    public static String OPEN_CALCULATOR_BUTTON_CLICK = "open_calculator_button_click";
    public static String DELETE_COUPON_BUTTON_CLICK = "delete_coupon_button_click";
    public static String SAVE_COUPON_BUTTON_CLICK = "save_coupon_button_click";
    /**
     * A new event goes in as another field in the same lower-case, underscore style, and its value
     * should differ from every existing one so two events never share a name.
     */
    public static String SAVE_ADDRESS_BUTTON_CLICK = "save_address_button_click";

}

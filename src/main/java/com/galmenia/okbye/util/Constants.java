package com.galmenia.okbye.util;

/**
 * Server addresses of the app, all built from one base that the "okbye.server" setting can point
 * elsewhere, the payment gateway's from "okbye.gateway", and the field names of the card upload.
 */
public class Constants {
    /**
     * Read once, when Constants is first loaded, so the property must be set before that.
     */
    public static final String BASE_URL = System.getProperty("okbye.server", "https://www.cards.example/api/");
    /**
     * The gateway base is separate, so payments can point elsewhere than the app server.
     */
    public static final String GATEWAY_URL = System.getProperty("okbye.gateway", "https://gateway.example/");

    /**
     * These URLs are built from the base at class load and do not follow later changes to the
     * property.
     */
    public static String CARD_URL = BASE_URL + "card/";
    public static String EMOJI_URL = BASE_URL + "emojis/";
    public static String GET_LIST = BASE_URL + "get_list?";
    public static String DOB_API = BASE_URL + "dob";
    public static String DOB_MSG_API = BASE_URL + "dob_msg";
    public static String CHECK_PAYME = BASE_URL + "check_payme";
    public static String GET_TEMPLATE = BASE_URL + "get_template";
    public static String DELETE_BC_DATA = BASE_URL + "delete_bc_data?";
    public static String CREATE_PAYME = BASE_URL + "create_payme";
    public static String GET_RANDOM_ADD = BASE_URL + "get_random_add";
    public static String UPDATE_CONFIGS = BASE_URL + "update_configs";
    public static String GET_CONFIGS = BASE_URL + "get_configs";
    public static String POST_BC_DATA = BASE_URL + "post_bc_data";
    public static String STORE_API = BASE_URL + "store";
    /**
     * The trailing "?" means callers append the query string directly.
     */
    public static String YaadPay_Request = GATEWAY_URL + "yaadpay/request?";
    public static String YaadPay_Payment_url = GATEWAY_URL + "yaadpay/pay?";

    /**
     * Form field names of the card upload, as the server expects them.
     */
    public static String PROFILE = "profile";
    public static String BG_IMAGE = "background";
    public static String FULLNAME = "name";
    public static String TITLE = "title";
    public static String PHONE_NUMBER = "phone";
    public static String CONTENT = "content";
    public static String EMAIL = "email";
    public static String LOCATION = "location";
    public static String LATITUDE = "latitude";
    public static String LONGITUDE = "longitude";
    public static String BUSINESS_CATEGORY = "business_category";
    public static String DEVICE = "device";
    public static String BC_ID = "id";
}

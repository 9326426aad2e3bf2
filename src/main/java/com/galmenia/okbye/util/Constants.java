package com.galmenia.okbye.util;

public class Constants {
    public static String BASE_URL = System.getProperty("okbye.server", "https://www.cards.example/api/");
    public static String GATEWAY_URL = System.getProperty("okbye.gateway", "https://gateway.cards.example/");

    public static String CHECK_PAYME = BASE_URL + "check_payme";
    public static String CREATE_PAYME = BASE_URL + "create_payme";
    public static String STORE_API = BASE_URL + "store";
    public static String GET_CONFIGS = BASE_URL + "get_configs";
    public static String UPDATE_CONFIGS = BASE_URL + "update_configs";
    public static String YaadPay_Request = GATEWAY_URL + "yaadpay/p/?action=APISign&What=SIGN&";
    public static String YaadPay_Payment_url = GATEWAY_URL + "yaadpay/p/?action=pay&";
}

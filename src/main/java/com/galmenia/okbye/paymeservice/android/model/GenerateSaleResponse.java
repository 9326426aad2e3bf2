package com.galmenia.okbye.paymeservice.android.model;

import com.squareup.moshi.Json;

/**
 * Reply to a created sale: its id and the address where the buyer pays it.
 */
public class GenerateSaleResponse {

    @Json(name = "status_code")
    private Integer statusCode;

    /**
     * Both getters return null when the reply lacks the key.
     */
    @Json(name = "sale_url")
    private String saleUrl;

    @Json(name = "payme_sale_id")
    private String paymeSaleId;

    @Json(name = "payme_sale_code")
    private Long paymeSaleCode;

    @Json(name = "price")
    private Long price;

    @Json(name = "transaction_id")
    private String transactionId;

    @Json(name = "currency")
    private String currency;

    public String getSaleUrl() {
        return saleUrl;
    }

    public String getPaymeSaleId() {
        return paymeSaleId;
    }

    @Override
    public String toString() {
        // Only the sale id, its address and the price appear here.
        return "GenerateSaleResponse{payme_sale_id=" + paymeSaleId + ", sale_url=" + saleUrl + ", price=" + price + "}";
    }
}

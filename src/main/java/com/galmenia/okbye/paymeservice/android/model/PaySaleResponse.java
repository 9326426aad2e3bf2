package com.galmenia.okbye.paymeservice.android.model;

import com.squareup.moshi.Json;

/**
 * Reply to a paid sale.
 */
public class PaySaleResponse {

    @Json(name = "status_code")
    private Integer statusCode;

    @Json(name = "payme_status")
    private String paymeStatus;

    @Json(name = "payme_sale_id")
    private String paymeSaleId;
}

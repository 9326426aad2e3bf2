package com.galmenia.okbye.paymeservice.android.model;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

/**
 * Request body for creating a sale. Fields left null are not written.
 */
public class GenerateSaleRequest {

    /**
     * PayMe.generateSale always sets this from its settings.
     */
    @Json(name = "seller_payme_id")
    private String sellerPaymeId;

    /**
     * In agorot (the amount times 100).
     */
    @Json(name = "sale_price")
    private Long salePrice;

    /**
     * Boxed types let an unset field stay null and be left out of the JSON; a primitive would
     * always be sent.
     */
    @Json(name = "installments")
    private Integer saleInstallments;

    @Json(name = "capture_buyer")
    private Integer captureBuyer;

    @Json(name = "currency")
    private String saleCurrency;

    @Json(name = "product_name")
    private String saleProductName;

    @Json(name = "transaction_id")
    private String saleTransactionId;

    @Json(name = "sale_send_notification")
    private Boolean sendNotification;

    @Json(name = "sale_mobile")
    private String saleMobile;

    /**
     * "credit-card" or "bit".
     */
    @Json(name = "sale_payment_method")
    private String saleType;

    @Json(name = "sale_name")
    private String saleName;

    public String toJson(Moshi moshi) {
        JsonAdapter<GenerateSaleRequest> jsonAdapter = moshi.adapter(GenerateSaleRequest.class);
        return jsonAdapter.toJson(this);
    }

    public void setSellerPaymeId(String sellerPaymeId) {
        this.sellerPaymeId = sellerPaymeId;
    }

    /**
     * Takes agorot, not the shown amount: 49.90 is passed as 4990.
     */
    public void setSalePrice(Long salePrice) {
        this.salePrice = salePrice;
    }

    public void setSaleInstallments(Integer saleInstallments) {
        this.saleInstallments = saleInstallments;
    }

    /**
     * Once this setter or setSendNotification is called, that field is never null again and is
     * always written.
     */
    public void setCaptureBuyer(int captureBuyer) {
        this.captureBuyer = captureBuyer;
    }

    public void setSaleCurrency(String saleCurrency) {
        this.saleCurrency = saleCurrency;
    }

    public String getSaleProductName() {
        return saleProductName;
    }

    public void setSaleProductName(String saleProductName) {
        this.saleProductName = saleProductName;
    }

    public void setSaleTransactionId(String saleTransactionId) {
        this.saleTransactionId = saleTransactionId;
    }

    public void setSendNotification(boolean sendNotification) {
        this.sendNotification = sendNotification;
    }

    public void setSaleMobile(String saleMobile) {
        this.saleMobile = saleMobile;
    }

    /**
     * Sent as sale_payment_method.
     */
    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    public void setSaleName(String saleName) {
        this.saleName = saleName;
    }
}

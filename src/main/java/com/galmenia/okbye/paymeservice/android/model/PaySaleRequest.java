package com.galmenia.okbye.paymeservice.android.model;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

/**
 * Request body for paying an existing sale with the buyer's card.
 */
public class PaySaleRequest {

    /**
     * All fields are strings, and Moshi leaves null ones out, so only the values that were set are
     * sent.
     */
    @Json(name = "buyer_name")
    private String buyerName;

    @Json(name = "buyer_phone")
    private String buyerPhone;

    @Json(name = "buyer_email")
    private String buyerEmail;

    @Json(name = "buyer_social_id")
    private String buyerSocialID;

    /**
     * Text here but an Integer in GenerateSaleRequest, although both are written under the same
     * key.
     */
    @Json(name = "installments")
    private String installments;

    @Json(name = "payme_sale_id")
    private String paymeSaleId;

    /**
     * Card number, CVV and expiry are sent exactly as set, with no formatting or checks.
     */
    @Json(name = "credit_card_number")
    private String creditCardNumber;

    @Json(name = "credit_card_cvv")
    private String creditCardCVV;

    @Json(name = "credit_card_exp")
    private String creditCardExp;

    public String toJson(Moshi moshi) {
        JsonAdapter<PaySaleRequest> jsonAdapter = moshi.adapter(PaySaleRequest.class);
        return jsonAdapter.toJson(this);
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public void setBuyerPhone(String buyerPhone) {
        this.buyerPhone = buyerPhone;
    }

    public void setBuyerEmail(String buyerEmail) {
        this.buyerEmail = buyerEmail;
    }

    public void setBuyerSocialID(String buyerSocialID) {
        this.buyerSocialID = buyerSocialID;
    }

    public void setInstallments(String installments) {
        this.installments = installments;
    }

    /**
     * The id that getPaymeSaleId returns on a GenerateSaleResponse.
     */
    public void setPaymeSaleId(String paymeSaleId) {
        this.paymeSaleId = paymeSaleId;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public void setCreditCardCVV(String creditCardCVV) {
        this.creditCardCVV = creditCardCVV;
    }

    public void setCreditCardExp(String creditCardExp) {
        this.creditCardExp = creditCardExp;
    }
}

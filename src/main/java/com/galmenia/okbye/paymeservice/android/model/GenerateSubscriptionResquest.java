/*
 * Holds the fields of a subscription-creation request and turns them into a JSON string with
 * Moshi. Callers fill it through the setters and then call toJson. Each field is written under the
 * key in its @Json annotation, so a Java field name and its JSON key can change separately.
 */
package com.galmenia.okbye.paymeservice.android.model;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

public class GenerateSubscriptionResquest {

    /**
     * Primitive int, so an unset value is sent as 0 rather than left out; the same holds for
     * sub_iteration_type.
     */
    @Json(name = "sub_iterations")
    private int sub_iterations;

    @Json(name = "sub_iteration_type")
    private int sub_iteration_type;

    @Json(name = "seller_payme_id")
    private String sellerPaymeId;


    /**
     * Boxed, so unlike the two int fields it can stay null when it is never set.
     */
    @Json(name = "sub_price")
    private Long sub_price;

    @Json(name = "sub_currency")
    private String sub_currency;

    @Json(name = "sub_description")
    private String sub_description;

    @Json(name = "sub_start_date")
    private String sub_start_date;

    /**
     * Asks the given Moshi for an adapter on each call, and Moshi caches adapters per type; the
     * adapter then writes every annotated field of this object.
     */
    public String toJson(Moshi moshi) {
        JsonAdapter<GenerateSubscriptionResquest> jsonAdapter = moshi.adapter(GenerateSubscriptionResquest.class);
        return jsonAdapter.toJson(this);
    }

    public int getSub_iterations() {
        return sub_iterations;
    }

    public void setSub_iterations(int sub_iterations) {
        this.sub_iterations = sub_iterations;
    }

    public int getSub_iteration_type() {
        return sub_iteration_type;
    }

    public void setSub_iteration_type(int sub_iteration_type) {
        this.sub_iteration_type = sub_iteration_type;
    }

    public String getSellerPaymeId() {
        return sellerPaymeId;
    }

    public void setSellerPaymeId(String sellerPaymeId) {
        this.sellerPaymeId = sellerPaymeId;
    }

    public Long getSub_price() {
        return sub_price;
    }

    public void setSub_price(Long sub_price) {
        this.sub_price = sub_price;
    }

    public String getSub_currency() {
        return sub_currency;
    }

    public void setSub_currency(String sub_currency) {
        this.sub_currency = sub_currency;
    }

    public String getSub_description() {
        return sub_description;
    }

    public void setSub_description(String sub_description) {
        this.sub_description = sub_description;
    }

    public String getSub_start_date() {
        return sub_start_date;
    }

    public void setSub_start_date(String sub_start_date) {
        this.sub_start_date = sub_start_date;
    }
}

package com.galmenia.okbye.paymeservice.android.error;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

/**
 * Status part of a gateway reply; a status_code other than 0 carries the error's details.
 */
public class PayMeError {

    /**
     * These are primitive ints, so missing keys read as 0 and an absent status_code looks like
     * success.
     */
    @Json(name = "status_code")
    private int statusCode;

    @Json(name = "status_additional_info")
    private String statusAdditionalInfo;

    @Json(name = "status_error_code")
    private int statusErrorCode;

    @Json(name = "status_error_details")
    private String statusErrorDetails;

    /**
     * Throws IOException on malformed JSON and returns null for a JSON null body.
     */
    public static PayMeError fromJson(Moshi moshi, String json) throws IOException {
        JsonAdapter<PayMeError> jsonAdapter = moshi.adapter(PayMeError.class);
        return jsonAdapter.fromJson(json);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusErrorDetails() {
        return statusErrorDetails;
    }
}

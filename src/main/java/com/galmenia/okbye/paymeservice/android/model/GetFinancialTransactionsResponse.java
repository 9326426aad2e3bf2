/*
 * Read-side model for a list of financial transactions: fromJson maps status_code, items_count and
 * items onto the fields, and callers read them only through the getters.
 */
package com.galmenia.okbye.paymeservice.android.model;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.List;

public class GetFinancialTransactionsResponse {

    /**
     * Boxed Integer, so a key missing from the JSON leaves null here; callers must check for null
     * before unboxing.
     */
    @Json(name = "status_code")
    private Integer statusCode;

    @Json(name = "items_count")
    private Integer itemsCount;

    @Json(name = "items")
    private List<FinancialTransactionsResponseItem> items;

    public static GetFinancialTransactionsResponse fromJson(Moshi moshi, String json) throws IOException {
        JsonAdapter<GetFinancialTransactionsResponse> jsonAdapter = moshi.adapter(GetFinancialTransactionsResponse.class);
        return jsonAdapter.fromJson(json);
    }
    public Integer getStatusCode() {
        return statusCode;
    }

    public Integer getItemsCount() {
        return itemsCount;
    }

    public List<FinancialTransactionsResponseItem> getItems() {
        return items;
    }
}

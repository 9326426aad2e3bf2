/*
 * Parses a sales-list reply into status_code, items_count and a list of SaleResponseItem, exposed
 * only through getters.
 */
package com.galmenia.okbye.paymeservice.android.model;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.List;

public class GetSalesResponse {

    @Json(name = "status_code")
    private Integer statusCode;

    /**
     * items_count is kept as sent; nothing compares it with the size of items, and items may be
     * null if its key is missing.
     */
    @Json(name = "items_count")
    private Integer itemsCount;

    @Json(name = "items")
    private List<SaleResponseItem> items;

    public static GetSalesResponse fromJson(Moshi moshi, String json) throws IOException {
        JsonAdapter<GetSalesResponse> jsonAdapter = moshi.adapter(GetSalesResponse.class);
        return jsonAdapter.fromJson(json);
    }
    public Integer getStatusCode() {
        return statusCode;
    }

    public Integer getItemsCount() {
        return itemsCount;
    }

    public List<SaleResponseItem> getItems() {
        return items;
    }
}

/*
 * Top level of the graph-points reply, filled by fromJson from a JSON string. Its statuses field
 * holds a GraphPointsStatuses, whose validated and refunded parts each carry a GraphPointsItem
 * with labels and per-currency series.
 */
package com.galmenia.okbye.paymeservice.android.model.GetGraphPoints;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

public class GetGraphPointsResponse {
    @Json(name = "status_code")
    private Integer statusCode;

    /**
     * Dates stay as raw strings; no parsing or format check happens here.
     */
    @Json(name = "start_date")
    private String startDate;

    @Json(name = "end_date")
    private String endDate;

    @Json(name = "statuses")
    private GraphPointsStatuses statuses;

    public static GetGraphPointsResponse fromJson(Moshi moshi, String json) throws IOException {
        JsonAdapter<GetGraphPointsResponse> jsonAdapter = moshi.adapter(GetGraphPointsResponse.class);
        return jsonAdapter.fromJson(json);
    }
    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public GraphPointsStatuses getStatuses() {
        return statuses;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

}

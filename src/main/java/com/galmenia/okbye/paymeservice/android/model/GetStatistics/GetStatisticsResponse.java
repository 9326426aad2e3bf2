/*
 * Top level of the statistics reply, filled by fromJson. The data nests from currencies, to one
 * StatisticsStatuses per currency, to validated and refunded StatisticsItem values that hold sum,
 * count, average and percentage.
 */
package com.galmenia.okbye.paymeservice.android.model.GetStatistics;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

public class GetStatisticsResponse {
    @Json(name = "status_code")
    private Integer statusCode;

    @Json(name = "start_date")
    private String startDate;

    @Json(name = "end_date")
    private String endDate;

    @Json(name = "currencies")
    private StatisticsCurrencies currencies;

    /**
     * Fails with an IOException from Moshi when the string is not well-formed JSON.
     */
    public static GetStatisticsResponse fromJson(Moshi moshi, String json) throws IOException {
        JsonAdapter<GetStatisticsResponse> jsonAdapter = moshi.adapter(GetStatisticsResponse.class);
        return jsonAdapter.fromJson(json);
    }
    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public StatisticsCurrencies getCurrencies() {
        return currencies;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}

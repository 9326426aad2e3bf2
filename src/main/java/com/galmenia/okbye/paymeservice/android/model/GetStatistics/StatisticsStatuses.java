/*
 * Splits one currency's statistics into validated and refunded StatisticsItem blocks.
 * StatisticsCurrencies holds one of these per currency, and fromJson also allows parsing one
 * directly.
 */
package com.galmenia.okbye.paymeservice.android.model.GetStatistics;

import android.support.annotation.Keep;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

@Keep
public class StatisticsStatuses {
    @Json(name = "validated")
    private StatisticsItem validated;

    /**
     * Null when the reply has no refunded key.
     */
    @Json(name = "refunded")
    private StatisticsItem refunded;

    public static StatisticsStatuses fromJson(Moshi moshi, String json) throws IOException {
        JsonAdapter<StatisticsStatuses> jsonAdapter = moshi.adapter(StatisticsStatuses.class);
        return jsonAdapter.fromJson(json);
    }

    public StatisticsItem getValidated() {
        return validated;
    }

    public StatisticsItem getRefunded() {
        return refunded;
    }
}

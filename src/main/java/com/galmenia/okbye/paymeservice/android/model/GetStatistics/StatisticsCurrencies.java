/*
 * Groups statistics by currency: the ILS, USD and EUR keys each map to a StatisticsStatuses, and
 * any other currency key in the JSON has no field here and is not kept.
 */
package com.galmenia.okbye.paymeservice.android.model.GetStatistics;

import android.support.annotation.Keep;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

@Keep
public class StatisticsCurrencies {

    @Json(name = "ILS")
    private StatisticsStatuses ils;

    @Json(name = "USD")
    private StatisticsStatuses usd;

    @Json(name = "EUR")
    private StatisticsStatuses eur;

    public static StatisticsCurrencies fromJson(Moshi moshi, String json) throws IOException {
        JsonAdapter<StatisticsCurrencies> jsonAdapter = moshi.adapter(StatisticsCurrencies.class);
        return jsonAdapter.fromJson(json);
    }

    public StatisticsStatuses getIls() {
        return ils;
    }

    public StatisticsStatuses getUsd() {
        return usd;
    }

    public StatisticsStatuses getEur() {
        return eur;
    }
}

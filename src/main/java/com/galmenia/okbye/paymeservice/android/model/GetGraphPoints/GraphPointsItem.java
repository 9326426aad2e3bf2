/*
 * One chart data set: a list of labels plus a Long series each for ILS, USD and EUR, which Moshi
 * fills from the keys named in the annotations.
 */
package com.galmenia.okbye.paymeservice.android.model.GetGraphPoints;

import android.support.annotation.Keep;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.List;

@Keep
public class GraphPointsItem {
    @Json(name = "labels")
    private List<String> labels;

    @Json(name = "ILS")
    private List<Long> ils;

    @Json(name = "USD")
    private List<Long> usd;

    @Json(name = "EUR")
    private List<Long> eur;

    public static GraphPointsItem fromJson(Moshi moshi, String json) throws IOException {
        JsonAdapter<GraphPointsItem> jsonAdapter = moshi.adapter(GraphPointsItem.class);
        return jsonAdapter.fromJson(json);
    }
    public List<String> getLabels() {
        return labels;
    }

    public List<Long> getIls() {
        return ils;
    }

    public List<Long> getUsd() {
        return usd;
    }

    public List<Long> getEur() {
        return eur;
    }
}

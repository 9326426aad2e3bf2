/*
 * Holds one block of figures for one currency and status (average, percentage, sum and count),
 * read from JSON by fromJson.
 */
package com.galmenia.okbye.paymeservice.android.model.GetStatistics;

import android.support.annotation.Keep;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

@Keep
public class StatisticsItem {

    @Json(name = "average")
    private Long average;

    /**
     * Double, unlike the whole-number Long and Integer fields, so fractional values are kept;
     * every field is boxed and reads null when its key is absent.
     */
    @Json(name = "percentage")
    private Double percentage;

    @Json(name = "sum")
    private Long sum;

    @Json(name = "count")
    private Integer count;
    public static StatisticsItem fromJson(Moshi moshi, String json) throws IOException {
        JsonAdapter<StatisticsItem> jsonAdapter = moshi.adapter(StatisticsItem.class);
        return jsonAdapter.fromJson(json);
    }

    public Long getSum() {
        return sum;
    }

    public Integer getCount() {
        return count;
    }

    public Long getAverage() {
        return average;
    }

    public Double getPercentage() {
        return percentage;
    }
}

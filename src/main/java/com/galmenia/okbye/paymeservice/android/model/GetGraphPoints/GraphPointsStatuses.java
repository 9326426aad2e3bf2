/*
 * Splits graph data by status into a validated and a refunded GraphPointsItem. It is nested inside
 * GetGraphPointsResponse, and fromJson also lets it be parsed on its own.
 */
package com.galmenia.okbye.paymeservice.android.model.GetGraphPoints;

import android.support.annotation.Keep;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

@Keep
public class GraphPointsStatuses {
    @Json(name = "validated")
    private GraphPointsItem validated;

    /**
     * Either field stays null if its key is absent from the reply.
     */
    @Json(name = "refunded")
    private GraphPointsItem refunded;

    public static GraphPointsStatuses fromJson(Moshi moshi, String json) throws IOException {
        JsonAdapter<GraphPointsStatuses> jsonAdapter = moshi.adapter(GraphPointsStatuses.class);
        return jsonAdapter.fromJson(json);
    }
    public GraphPointsItem getValidated() {
        return validated;
    }

    public GraphPointsItem getRefunded() {
        return refunded;
    }

}

package com.galmenia.okbye.paymeservice.android.model;

import com.galmenia.okbye.util.Constants;

/**
 * The seller's PayMe key and the gateway environment the client talks to.
 */
public class Settings {

    /**
     * Each constant appends its path to the gateway base, so endpoints are resolved relative to
     * the result.
     */
    public enum Environment {
        STAGING("sandbox/"),
        PRODUCTION("live/");

        private final String path;

        Environment(String path) {
            this.path = path;
        }

        /**
         * The base and the path both end in "/", so the URL ends in "/" and relative paths append
         * directly.
         */
        public String getBaseUrl() {
            return Constants.GATEWAY_URL + path;
        }
    }

    private final String sellerKey;
    private final Environment environment;

    public Settings(String sellerKey, Environment environment) {
        this.sellerKey = sellerKey;
        this.environment = environment;
    }

    public String getSellerKey() {
        return sellerKey;
    }

    public Environment getEnvironment() {
        return environment;
    }
}

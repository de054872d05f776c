/*
 * A single-instance enum that gives every caller the same BaseLocalInfoBuilder, so a token set
 * once is seen by all later requests.
 */
package com.cyvirel.offline.weboffline.utils;

/**
 * Holds what the offline cache needs to know of the signed-in user.
 */
public enum BaseCommonControlCenter {
    INSTANCES;

    private final BaseLocalInfoBuilder baseLocalInfoBuilder = new BaseLocalInfoBuilder();

    public BaseLocalInfoBuilder getBaseLocalInfoBuilder() {
        return baseLocalInfoBuilder;
    }

    public static class BaseLocalInfoBuilder {
        private String token = "";

        /**
         * The token that CommonInterceptRequestResource.buildUrl adds to ajax requests.
         */
        public BaseLocalInfoBuilder setToken(String token) {
            this.token = token;
            // Returns the builder so that several setters can be chained in one statement.
            return this;
        }

        public String getToken() {
            return token;
        }
    }
}

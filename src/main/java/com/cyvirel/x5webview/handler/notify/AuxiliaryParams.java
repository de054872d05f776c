/*
 * Carries the calling page's unique key, which native code attaches alongside the page's own
 * params. Built once through Builder and read only through its getter.
 */
package com.cyvirel.x5webview.handler.notify;

/**
 * What native code adds to the page's params: the unique key of the calling page.
 */
public class AuxiliaryParams {
    private final String uniqueKey;

    private AuxiliaryParams(Builder builder) {
        uniqueKey = builder.uniqueKey;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    /**
     * A uniqueKey that was never set leaves the built object's key null.
     */
    public static class Builder {
        private String uniqueKey;

        public Builder uniqueKey(String uniqueKey) {
            this.uniqueKey = uniqueKey;
            return this;
        }

        public AuxiliaryParams build() {
            return new AuxiliaryParams(this);
        }
    }
}

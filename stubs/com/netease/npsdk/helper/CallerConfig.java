// Stand-in for the NPSDK's init options (country and language), built by the channel adapter's stub.
package com.netease.npsdk.helper;

public class CallerConfig {
    private final String countryCode;
    private final String language;

    private CallerConfig(Builder builder) {
        countryCode = builder.countryCode;
        language = builder.language;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLanguage() {
        return language;
    }

    public static class Builder {
        private String countryCode = "";
        private String language = "";

        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public CallerConfig build() {
            return new CallerConfig(this);
        }
    }
}

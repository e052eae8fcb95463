/*
 * Enum of the two server environments, CI and PROD, where each constant supplies its own API
 * endpoint and analytics key through the abstract getters below.
 */
package com.evnovia.apiservices;

public enum ServerEnv {
    CI {
        @Override
        public String getApiEndpoint() {
            return "";
        }

        @Override
        public String getAmplitudeKey(){
            return "YOUR_AMPLITUDE_API_KEY";
        }

    },PROD {
        @Override
        public String getApiEndpoint() {
            return "";
        }

        @Override
        public String getAmplitudeKey(){
            return "YOUR_AMPLITUDE_API_KEY";
        }
    };

    /**
     * Every constant must override both getters, so a new constant that lacks either body will not
     * compile.
     */
    public abstract String getApiEndpoint();

    public abstract String getAmplitudeKey();
}

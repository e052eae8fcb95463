package com.allefen.sdk.analytics;

/**
 * Which company's analytics project the SDK reports to; PeelSdk.init sets it.
 */
public class AmplitudeInsightsPlugin {

    public enum CompanyProdAmplitudeProjectId {
        KAPLACE,
        BRITE
    }

    public static CompanyProdAmplitudeProjectId projectId;
}

package com.allefen.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * Ad settings model.
 */
public class AdSettings {
	
    /**
     * Kill switch for ads.
     */
	@SerializedName("emergencyBrake")
	private boolean emergencyBrake;
	
	/**
	 * If on, user doesn't have to actively opt in.
	 */
	@SerializedName("autoOptIn")
	private boolean autoOptIn;
	
	/**
	 * Hours at which to show the opt in UI.
	 */
	@SerializedName("optInStartHours")
	private int[] optInStartHours;
	
	/**
	 * PowerWall start hours
	 */
	@SerializedName("startHours")
	private int[] startHours;
	
	/**
	 * Maximum ads per day
	 */
	@SerializedName("maxAdsPerDay")
	private int maxAdsPerDay;
	
	/**
	 * Wait time between impressions in seconds
	 */
	@SerializedName("waitBetweenImpressionsSecs")
	private int waitBetweenImpressionsSecs;
	
	
	/**
	 * Launch from the alt button
	 */
	@SerializedName("altButtonLaunch")
	private boolean altButtonLaunch;

    /**
     * @return
     *      If on, ads are turned off.
     */
    public boolean getEmergencyBrake() {
		// Gson leaves fields absent from the JSON at their Java defaults, so a missing
		// emergencyBrake reads as false.
		return emergencyBrake;
	}
	
    /**
     * @return
     *      If on user doesn't have to actively opt in.
     */
    public boolean getAutoOptIn() {
		return autoOptIn;
	}

    /**
     * @return
     *          Hours at which to show opt in UI.
     */
    public int[] getOptInStartHours() {
		// Null when optInStartHours is absent from the JSON. The stored array itself is returned,
		// not a copy.
		return optInStartHours;
	}

    /**
     * @return
     *          Hours at which to show PowerWall.
     */
    public int[] getStartHours() {
		return startHours;
	}
    
    /**
     * @return
     *          the Maximum ads per day
     */
    public int getMaxAdsPerDay() {
		// 0 when maxAdsPerDay is absent, as with the other int settings.
		return maxAdsPerDay;
	}

    /**
     * @return
     *          wait time in seconds between impressions
     */
    public int getWaitBetweenImpressionsSecs() {
		return waitBetweenImpressionsSecs;
	}

    /**
     * @return
     *          whether the alt button is used for launching
     */
    public boolean getAltButtonLaunch() {
		return altButtonLaunch;
	}

}

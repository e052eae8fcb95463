/*
 * Decides when to show the PowerWall opt-in UI or to auto-enable PowerWall, keeping its progress
 * in Prefs: an enabled flag, a show count, a last-shown timestamp, and a pending flag with its own
 * timestamp. shouldShowOptInOrAutoEnable returns false once enabled, then lets
 * handleOptInOrAutoEnable finish the flow when the last configured hour has passed or the count
 * reaches the number of hours. Otherwise it allows a first showing after the first wait, and later
 * showings only after an hour since the last one and the wait for the current count.
 * recordOptInUiShown advances the count after each display.
 */
package com.allefen.sdk.powerwall;

import android.app.AlarmManager;

import com.allefen.prefs.Prefs;
import com.allefen.prefs.PrefKey;
import com.allefen.sdk.PeelSdk;
import com.allefen.sdk.util.Logger;
import com.allefen.sdk.util.PrefKeys;

public class PowerWallOptInUtil {

	private static final String LOG_TAG = PowerWallOptInUtil.class.getName();

	final static PrefKey<Long> lastShownTimestamp = new PrefKey<Long>("powerwallConfigLastShownTimestamp", Long.class, true);

	private final static PrefKey<Integer> numTimesShown = new PrefKey<Integer>("powerwallConfigNumTimesShown", Integer.class, true);

	public final static PrefKey<Boolean> powerWallEnabled = new PrefKey<Boolean>("enablePowerWall", Boolean.class, true, "insightsSyncedProperty");
	
	static boolean shouldShowOptInOrAutoEnable(final long currentTimeMillis, boolean ignoreOptInPendingFlag) {
		if(isPowerWallEnabled()) {
			return false;
		}

		final int numTimesShownOptInOrAutoAct = getNumTimesShown();
		final PowerWallOptInConfig pwConfig = PowerWallOptInConfig.getPowerWallOptInConfig();

		// A true result means the flow was just finished by enabling or marking pending, so
		// nothing is shown now.
		if(handleOptInOrAutoEnable(pwConfig, numTimesShownOptInOrAutoAct, currentTimeMillis, ignoreOptInPendingFlag)){
			return false;
		}

		long oneTimeActivationTime = PeelSdk.getOneTimeActivationTime();

		// With the default {60}, the first wait is 0 (see getWaitMillis), so the opt-in can show
		// right away, before the 60-hour limit.
		if(canShowFirstTime(numTimesShownOptInOrAutoAct, currentTimeMillis, pwConfig, oneTimeActivationTime)) {
			return true;
		}

		Logger.debug(LOG_TAG, "shouldShowOptInOrAutoEnable()...check if waited an hour before showing opt in again");
		if(!hasWaitedAnHour(currentTimeMillis)) {
			return false;
		}

		Logger.debug(LOG_TAG, "shouldShowOptInOrAutoEnable()...check timestamp is time to show again");
		return hasElapsed(oneTimeActivationTime, getWaitMillis(pwConfig, numTimesShownOptInOrAutoAct), currentTimeMillis);
	}

	/**
	 * Checks if one hour has passed since the last opt in UI was shown.
	 */
	static boolean hasWaitedAnHour(final long currentTimeMillis) {
		// When the opt-in was never shown, the default -1 makes the difference larger than an hour
		// for any real clock.
		return currentTimeMillis - Prefs.get(lastShownTimestamp, -1L) >= AlarmManager.INTERVAL_HOUR;
	}

	/**
	 * If the opt in UI was never shown, checks if the first wait has elapsed
	 * since the one time activation.
	 */
	static boolean canShowFirstTime(int numTimeShownOptInOrAutoAct, long currentTimeMillis, PowerWallOptInConfig pwConfig, long oneTimeActivationTimestamp) {

		if(numTimeShownOptInOrAutoAct == 0) {
			Logger.debug(LOG_TAG, "canShowFirstTime()....numTimesShownOptIn == 0 so maybe can show.");
			return hasElapsed(oneTimeActivationTimestamp, getWaitMillis(pwConfig, 0), currentTimeMillis);
		}

		return false;
	}

	static boolean handleOptInOrAutoEnable(final PowerWallOptInConfig pwConfig, final int numTimesShownOptInOrAutoAct, final long currentTimeMillis, boolean ignoreOptInPendingFlag) {
		if(isPastOptInWait(pwConfig, numTimesShownOptInOrAutoAct, currentTimeMillis) ||
				isOptInHoursExhausted(pwConfig, numTimesShownOptInOrAutoAct, currentTimeMillis)) {
			// Without auto opt-in, or when the caller ignores the pending flag, all state is reset
			// and the opt-in marked pending. With auto opt-in, PowerWall is simply enabled.
			if(!pwConfig.getAutoOptIn() || ignoreOptInPendingFlag)
			{
				resetPowerWallState();
				PowerWallScheduler.clearLastShownTimestamp();
				markOptInUiShown(true);
			} else {
				setPowerWallEnabled(true);
			}
			return true;
		}
		return false;
	}

	static boolean isPastOptInWait(final PowerWallOptInConfig pwConfig, final int numTimesShownOptInOrAutoAct, final long currentTimeMillis) {
		return isAfterOptInStart(pwConfig, currentTimeMillis);
	}

	static boolean isAfterOptInStart(final PowerWallOptInConfig pwConfig, final long currentTimeMillis) {
		// Only the last entry counts, so {2,6,24} gives a limit 24 hours after activation. An
		// empty array throws here.
		int lastOptInHour = pwConfig.getOptInStartHours().length - 1;
		long optInStart = pwConfig.getOptInStartHours()[lastOptInHour] * AlarmManager.INTERVAL_HOUR;
		long oneTimeActivationTime = PeelSdk.getOneTimeActivationTime();
		// A zero or negative activation time means no activation yet, so the limit is never
		// reached.
		if(oneTimeActivationTime <= 0)
			return false;
		return currentTimeMillis >= oneTimeActivationTime + optInStart;
	}

	private static boolean isOptInHoursExhausted(final PowerWallOptInConfig pwConfig, final int numTimesShownOptInOrAutoAct, final long currentTimeMillis) {
		// With {2,6,24}, a count of 3 or more exhausts the hours.
		return numTimesShownOptInOrAutoAct >= pwConfig.getOptInStartHours().length;
	}
	
	/**
	 * Increments the number of times the opt in ui has been shown.
	 * Also sets the 'last shown' variable to the given timestamp
	 */
	public static void recordOptInUiShown(long currentTimeMillis) {
		Prefs.put(lastShownTimestamp, currentTimeMillis);
		// The count is a plain read-then-write of the stored value.
		int numTimesShownOptInNew = getNumTimesShown()+1;
		Logger.debug(LOG_TAG, "updatePowerWallOptInUiShown() updating count="+numTimesShownOptInNew);
		Prefs.put(numTimesShown, numTimesShownOptInNew);
	}
	
	private static long getWaitMillis(PowerWallOptInConfig pwConfig, int numTimesShownOptInOrAutoAct) {

		int[] waits = pwConfig.getOptInStartHours();

		// The last entry is never used as a wait. With {2,6,24}, counts 0 and 1 wait 2 and 6
		// hours, and any higher count waits 0, which hasElapsed treats as elapsed at once.
		if(numTimesShownOptInOrAutoAct >= 0 && numTimesShownOptInOrAutoAct < waits.length-1) {
			return waits[numTimesShownOptInOrAutoAct] * AlarmManager.INTERVAL_HOUR;
		}

		return 0;
	}

	public static boolean isPowerWallEnabled() {
		return Prefs.get(powerWallEnabled);
	}

	public static void setPowerWallEnabled(boolean enabled) {
		Prefs.put(powerWallEnabled, enabled);
	}

	static int getNumTimesShown() {
		return Prefs.get(numTimesShown, 0);
	}

	public static void markOptInUiShown(boolean shownThisTime) {
		Prefs.put(PrefKeys.optInPending, shownThisTime);
		// The timestamp is the wall clock even when shownThisTime is false, and isReshowDue
		// measures from it.
		Prefs.put(PrefKeys.optInPendingTimestamp, System.currentTimeMillis());
	}

	public static boolean isOptInPending(boolean ignoreOptInPendingFlag) {
		boolean optInPending = Prefs.get(PrefKeys.optInPending, false);

		if(ignoreOptInPendingFlag) {
			// When ignoring the flag, the raw value is returned without the reshow check.
			return optInPending;
		}

		PowerWallOptInConfig pwConfig = PowerWallOptInConfig.getPowerWallOptInConfig();
		// The pending flag only blocks when auto opt-in is on. Without it, this returns false even
		// if the flag is set.
		if(optInPending && pwConfig.getAutoOptIn()) {
			// reShow every 2 weeks
			long now = System.currentTimeMillis();
			if(isReshowDue(now)) {
				// The reset removes the pending flag and the count, so the flow starts again from
				// a count of 0.
				resetPowerWallState();
				PowerWallScheduler.clearLastShownTimestamp();
				return false;
			} else {
				return true;
			}
		}

		return false;
	}

	static void resetPowerWallState() {
		Prefs.remove(PrefKeys.optInPending);
		Prefs.remove(PrefKeys.optInPendingTimestamp);
		Prefs.remove(powerWallEnabled);
		Prefs.remove(numTimesShown);
		Prefs.remove(lastShownTimestamp);
	}

	private static boolean isReshowDue(long now) {
		long optInPendingTime = Prefs.get(PrefKeys.optInPendingTimestamp, -1L);
		if(-1 == optInPendingTime) {
			return false;
		}

		long diff = now - optInPendingTime;
		// Due strictly after 14 days, that is more than 1,209,600,000 ms since the flag was set.
		return diff > (AlarmManager.INTERVAL_DAY * 7 * 2);
	}

	static boolean hasElapsed(long startTime, long interval, long currentTimeMillis) {
		// The result is false only while fewer than interval ms have passed since startTime, and a
		// clock before startTime counts as not elapsed.
		return (currentTimeMillis - startTime) >= interval;
	}
}

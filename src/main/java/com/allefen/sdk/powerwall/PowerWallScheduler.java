package com.allefen.sdk.powerwall;

import android.app.AlarmManager;

import com.allefen.prefs.Prefs;
import com.allefen.prefs.PrefKey;
import com.allefen.sdk.analytics.AmplitudeInsightsPlugin;
import com.allefen.sdk.util.Logger;
import com.allefen.sdk.util.PrefKeys;

import java.util.Calendar;

/**
 * Deals with scheduling logic for the power wall.
 */
public class PowerWallScheduler {

    private static final String LOG_TAG = PowerWallScheduler.class.getName();

    /**
     * Store in prefs so we dont lose values on App Restart
     */
    private static final PrefKey<Long> lastShownTimestamp = new PrefKey<Long>("powerwall_last_shown_timestamp", Long.class, true);

    /**
     * Checks if PowerWall can be shown.
     *
     * 1. Not for excluded projects, and not if disabled by push notification.
     *
     * 2. Not while opt in is pending; yes if the opt in should be shown.
     *
     * 3. Otherwise only if PowerWall is enabled and the scheduling logic
     * of {@link PowerWallConfig} start hours allows it.
     *
     * @return
     *          true if the powerwall can be shown, false otherwise.
     */
    public static synchronized boolean canShowPowerwall(final long currentTimeMillis, boolean ignoreOptInPendingFlag) {
        Logger.debug(LOG_TAG, ".canShowPowerwall() invoked ");
        // These two project ids never show PowerWall, whatever the prefs hold.
        if(AmplitudeInsightsPlugin.projectId == AmplitudeInsightsPlugin.CompanyProdAmplitudeProjectId.KAPLACE) {
            Logger.debug(LOG_TAG, "canShowPowerwall() .. Dont show powerwall for Contoso");
            return false;
        }

        if(AmplitudeInsightsPlugin.projectId == AmplitudeInsightsPlugin.CompanyProdAmplitudeProjectId.BRITE) {
            Logger.debug(LOG_TAG, "canShowPowerwall() .. Dont show powerwall for Fabrikam");
            return false;
        }

        // disablePowerWall is one of the prefs an appscope push can set.
        if (Prefs.get(PrefKeys.disablePowerWall)) {
            Logger.debug(LOG_TAG, "canShowPowerwall() got Push Notification to disablePW");
            return false;
        }

        // A pending opt-in blocks everything below, including the opt-in check.
        if(PowerWallOptInUtil.isOptInPending(ignoreOptInPendingFlag)) {
            return false;
        }
        else if(PowerWallOptInUtil.shouldShowOptInOrAutoEnable(currentTimeMillis, ignoreOptInPendingFlag)){
            Logger.debug(LOG_TAG, "canShowPowerwall() .....PowerWallOptinUtil.shouldShowOptInOrAutoEnable(currentTimeMillis)=true");
            return true;
        }
        else if(!PowerWallOptInUtil.isPowerWallEnabled()) {
            Logger.debug(LOG_TAG, "canShowPowerwall() .....PowerWallOptinUtil.isPowerWallEnabled()=false");
            return false;
        }

        Logger.debug(LOG_TAG, "canShowPowerwall() .....about to call isTimeToShow()");
        return isTimeToShow(getLastShownTimestamp(), getStartHours(), currentTimeMillis);
    }

    public static synchronized void setLastShownTimestamp(final long currentTimeMillis) {
        // Locked like canShowPowerwall, but the getter and clear are not.
        Prefs.put(lastShownTimestamp,  currentTimeMillis);
    }

    public static long getLastShownTimestamp() {
        return Prefs.get(lastShownTimestamp,-1L);
    }

    public static void clearLastShownTimestamp() {
        Prefs.remove(lastShownTimestamp);
    }

    private static int[] getStartHours() {
        return PowerWallConfig.getPowerWallConfig().getStartHours();
    }

    /**
     * Checks if the current time is past a start hour and if
     * the powerwall has been shown in the current window yet.
     *
     * @param lastShownTimestamp
     *      Last time PowerWall was shown.
     * @param startHours
     *      What hours of the day powerwall is allowed to the user.
     * @param currentTimeMillis
     *      The current time in millis.
     * @return
     *      true if the powerwall can be shown now.
     */
    static boolean isTimeToShow(final long lastShownTimestamp, int[] startHours, final long currentTimeMillis) {

        // startHours must be non-empty and ascending, in hours after local midnight. E.g. {9,18}
        // at 20:00: the window is 18:00 to the next midnight, so last shown at 19:00 gives false
        // and at 12:00 gives true. At most one showing per window.
        boolean canShow = false;
        Logger.debug(LOG_TAG, "isTimeToShow()....invoked");
        // Never within an hour of the last showing. The default -1 passes this.
        if(lastShownTimestamp + AlarmManager.INTERVAL_HOUR > currentTimeMillis) {
            Logger.debug(LOG_TAG, "isTimeToShow()....powerwallLastTimeShown + ONE_HOUR_MILLIS > currentTimeMillis");
            return false;
        } else if(currentTimeMillis < getHourMillis(startHours[0], startOfDay(currentTimeMillis))) {
            Logger.debug(LOG_TAG, "isTimeToShow()....currentTimeMillis < firstHourCanStartToShowMiliis");
            return false;
        } else {
            //we want to check if the current time and last time powerwall was shown is in a window specified by the start hours and the beginning of a new day.
            //
            //rough algorithm:
            // iterate over the array of start hours.
            // we have found the window we are currently in if
            //      currenttime >= last start hour and currenttime < beginning of next day
            //      or currenttime >= current start hour and currenttime < next start hour
            for(int counter = 0; counter < startHours.length; counter++) {

                // Windows use today's midnight, so a showing from an earlier day lies in none of
                // them.
                long currentStartHourMillis = getHourMillis(startHours[counter], startOfDay(currentTimeMillis));
                //if it's the last start hour specified, then the end of window we are dealing with is the start of next day.
                if(counter ==  (startHours.length-1)) {
                    if(!isInWindow(currentStartHourMillis, startOfNextDay(currentTimeMillis), lastShownTimestamp)) {
                        canShow = true;
                    }
                    break;
                }

                //otherwise the end of window we are dealing with is the next start hour
                long nextStartHourMillis = getHourMillis(startHours[counter+1], startOfDay(currentTimeMillis));
                // If hours aren't ascending no window may match, and canShow stays false.
                if(isInWindow(currentStartHourMillis, nextStartHourMillis, currentTimeMillis)) {
                    if(!isInWindow(currentStartHourMillis, nextStartHourMillis, lastShownTimestamp)) {
                        canShow = true;
                    }
                    break;
                }
            }
        }

        Logger.debug(LOG_TAG, "isTimeToShow()....canShow="+canShow);
        return canShow;
    }

    /**
     * Computes the start of the current day (00:00).
     *
     * Note: uses {@link Calendar} so its up to the reader to verify what timezone this computation is relative to.
     * @param currentTimeMillis
     *          Millis offset from 01 January, 1970 UTC
     * @return
     *          Start of the day in specified timezone, millis offset from 01 January, 1970 UTC
     */
    static long startOfDay(final long currentTimeMillis) {
        // Calendar.getInstance uses the device's default time zone.
        Calendar timeCal = Calendar.getInstance();
        timeCal.setTimeInMillis(currentTimeMillis);
        timeCal.set(Calendar.HOUR_OF_DAY, 0);
        timeCal.set(Calendar.MINUTE, 0);
        timeCal.set(Calendar.SECOND, 0);
        timeCal.set(Calendar.MILLISECOND, 0);
        return timeCal.getTimeInMillis();
    }

    /**
     * Computes the start of the next day: start of the current day plus 24 hours,
     * truncated to the full hour.
     *
     * Note: uses {@link Calendar} so its up to the reader to verify what timezone this computation is relative to.
     * @param currentTimeMillis
     *          Millis offset from 01 January, 1970 UTC
     * @return
     *          Start of the next day in specified timezone, millis offset from 01 January, 1970 UTC
     */
    static long startOfNextDay(final long currentTimeMillis) {
        // Adds a fixed 86,400,000 ms, not one calendar day, then zeroes minutes, seconds and
        // millis.
        long nextDayMillis = startOfDay(currentTimeMillis) + AlarmManager.INTERVAL_DAY;
        Calendar timeCal = Calendar.getInstance();
        timeCal.setTimeInMillis(nextDayMillis);
        timeCal.set(Calendar.MINUTE, 0);
        timeCal.set(Calendar.SECOND, 0);
        timeCal.set(Calendar.MILLISECOND, 0);
        return timeCal.getTimeInMillis();
    }

    /**
     * Computes the start of a specific hour.
     *
     * @param hour
     *          Hour offset from the start of the day
     * @param startDayMillis
     *          Start of the day, millis offset from 01 January, 1970 UTC
     * @return
     *          Start of the hour, millis offset from 01 January, 1970 UTC
     */
    public static long getHourMillis(final int hour, long startDayMillis) {
        // Computed in long, e.g. hour 18 is 64,800,000 ms after startDayMillis, and hour 24 lands
        // 24 h later.
        return hour * AlarmManager.INTERVAL_HOUR + startDayMillis;
    }

    //checks if the time t is within a window between windowStart and windowEnd
    private static boolean isInWindow(final long windowStart, final long windowEnd, final long t) {
        // Half-open: windowStart is inside, windowEnd is not.
        return t >= windowStart && t < windowEnd;
    }
}

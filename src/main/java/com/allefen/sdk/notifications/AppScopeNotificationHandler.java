package com.allefen.sdk.notifications;

import android.net.Uri;
import android.text.TextUtils;

import com.allefen.sdk.jobs.BgJobScheduler;
import com.allefen.sdk.util.ContextProvider;
import com.allefen.sdk.util.Logger;
import com.allefen.sdk.util.PrefKeys;
import com.allefen.sdk.util.SyncPrefKeys;
import com.allefen.sdk.util.Util;

/**
 * Handles App Scoped Notifications
 *
 */
public class AppScopeNotificationHandler {
	
	private static final String LOG_TAG = AppScopeNotificationHandler.class.getName();
	
	/**
	 * Parses a notification message and applies the values specified as an url
	 * 
	 * The payload should have the following structure:
	 * 
	 * 1. Sync shared pref:
	 * url: peel://appscope?key=<pref key name>&value=<json value>
	 * 2. Trigger send worker status
	 * url: peel://appscope?key=sendWorkerStatus&value=true
	 * 
	 * @param url
	 *          notification url
	 * @return true: if the url was handled here as an appscope command; false if not, or if a synced pref was applied
	 */
	public static boolean processAppScopeUrl(String url) {
		
		// Synced prefs are tried first. When one is applied this returns false, and the command
		// keys below are never checked.
		boolean prepared = createPrefsSyncer().apply(url);
		if (prepared) {
			return false;
		}
		
		if(TextUtils.isEmpty(url)) {
			return false;
		}
		
		if(!url.startsWith("peel://appscope")) {
			return false;
		}
		
		try {
			Uri uri = Uri.parse(url);
			String key = uri.getQueryParameter("key");
			String value = uri.getQueryParameter("value");
			Logger.debug(LOG_TAG, "handleAppScopePrefs url="+url+" key="+key+" value="+value);
			// A matching prefix with a missing key or value counts as handled but does nothing.
			if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
				return true;
			}
			
			// Command keys match ignoring case, unlike synced pref names.
			if(key.equalsIgnoreCase("sendWorkerStatus")) {
				boolean sendStatus = Boolean.parseBoolean(value);
				Logger.debug(LOG_TAG, "###Notification - Send worker status:"+value);
				if(sendStatus) {
					Util.sendWorkerStatusEvent(BgJobScheduler.SCHEDULE_BG_JOB);
					Util.sendWorkerStatusEvent(BgJobScheduler.SEND_AND_RESCHEDULE_BG_JOB);
				}
			} else if(key.equalsIgnoreCase("scheduleBgJob")) {
				Logger.debug(LOG_TAG, "###Notification - Schedule bg job:"+value);
				// Only "replace" passes false to schedule. Any other value passes true.
				if("replace".equalsIgnoreCase(value)) {
					BgJobScheduler.schedule(ContextProvider.getContext(), false);
				} else {					
					BgJobScheduler.schedule(ContextProvider.getContext(), true);
				}
			} else if(key.equalsIgnoreCase("sendOnDemand966Event")) {
				// The value is ignored here but must still be non-empty.
				Util.send966(ContextProvider.getContext(), true);
			} 
			
		} catch(Exception ex) {
			Logger.error(LOG_TAG, "apply", ex);
		}

		// Unknown keys and caught exceptions still return true once the prefix matched.
		return true;
	}
	
	private static PrefsNotificationSyncer createPrefsSyncer() {
		return new PrefsNotificationSyncer("peel://appscope", 
				PrefKeys.appScopeSyncedPref, 
				PrefKeys.disablePowerWall,
				SyncPrefKeys.syncedPref);
	}
}

/*
 * Sends incoming push notifications to the app-scope URL handler and reports each one as an
 * insight event carrying the current ad status and ad-prime flag. Data notifications pass their
 * "url" entry to AppScopeNotificationHandler before being reported, message notifications are only
 * reported, and a new token triggers an ad refresh.
 */
package com.allefen.sdk.notifications;

import android.content.Context;
import android.text.TextUtils;

import com.allefen.sdk.ads.AdManager;
import com.allefen.sdk.util.PrefKeys;
import com.xom.kinesis.event.InsightEvent;
import com.xom.kinesis.event.Insights;

import java.util.Map;

public class NotificationUtil {
	
	private static final String LOG_TAG = NotificationUtil.class.getName();
	
	static void prepareAppScopeNotification(String url) {
		if(TextUtils.isEmpty(url)) {
			return;
		}
		AppScopeNotificationHandler.processAppScopeUrl(url);
	}
	
	public static void processDataNotification(Map<String, String> data) {
		String url = null;
		String jobid = null;
		
		// A null or empty map leaves url and jobid null, so the insight is still sent, just
		// without those fields.
		if(data != null && !data.isEmpty()) {
			url = data.get("url");
			jobid = data.get("jobid");	
			// The handler's result is ignored, so the insight goes out whether or not the url was
			// an app-scope command.
			prepareAppScopeNotification(url);
		}
		sendInsight(url, "Data_Notification", jobid);
		
	}
	
	public static void processMessageNotification(String url) {
		if(TextUtils.isEmpty(url)) {
			
		}
		sendInsight(url, "Message_Notification", null);
	}
	
	public static void processNewToken(Context ctx) {
		
		AdManager.refresh(ctx, "FCM_ID_REFRESH");
	}
	
	private static void sendInsight(String url, String type, String jobid) {
		InsightEvent event = new InsightEvent("751");
		event.set("contextid", 141);
		event.set("type", type);
		event.set(PrefKeys.adStatus.getName(), String.valueOf(AdManager.getAdStatus()));
		// The ad status and prime flag are read when the event is built, using the clock at send
		// time.
		event.set("ad_prime_experience", String.valueOf(AdManager.isAdPrimeExperience(System.currentTimeMillis())));
		if(!TextUtils.isEmpty(url)) {
			event.set("url", url);
		}
		if(!TextUtils.isEmpty(jobid)) {
			event.set("jobid", jobid);
		}
		Insights.send(event);
	}
}

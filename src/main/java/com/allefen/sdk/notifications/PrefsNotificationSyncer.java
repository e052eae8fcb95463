/*
 * Stores a preference value carried in a notification URL shaped like prefix?key=name&value=json,
 * but only for the preference keys given at construction. apply(url) checks the prefix, reads the
 * two query parameters, finds the key by name and deserializes the value with Gson into that key's
 * type before writing it through Prefs.
 */
package com.allefen.sdk.notifications;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.allefen.prefs.Prefs;
import com.allefen.prefs.PrefKey;
import com.allefen.sdk.util.Json;
import com.allefen.sdk.util.Logger;

import java.util.Arrays;
import java.util.List;

public class PrefsNotificationSyncer {

	private static final String LOG_TAG = PrefsNotificationSyncer.class.getName();

	private final String urlPrefix;
	private final List<PrefKey<?>> keys;
	
	public PrefsNotificationSyncer(String urlPrefix, PrefKey<?>... keys) {
		this.urlPrefix = urlPrefix;
		// Keys are searched in argument order, so if two share a name the first one wins.
		this.keys = Arrays.asList(keys);		
	}
	
	public boolean apply(String url) {
		if(TextUtils.isEmpty(url)) {
			return false;
		}
		if(!url.startsWith(urlPrefix)) {
			return false;
		}
		try {
			Uri uri = Uri.parse(url);
			String key = uri.getQueryParameter("key");
			String value = uri.getQueryParameter("value");
			// A missing parameter returns false, so the caller treats the url as not synced.
			if(key == null || value == null) {
				return false;
			}
			return apply(key, value);
			
		} catch(Exception ex) {
			Logger.error(LOG_TAG, LOG_TAG, ex);
		}
		return false;
	}
	
	private boolean apply(String key, String value) {
		if(key == null || value == null) {
			return false;
		}
		PrefKey<?> prefKey = findByName(key);
		if(prefKey == null) {
			return false;
		}
		try{
			// For example, value "true" on a Boolean key stores Boolean.TRUE, while malformed JSON
			// throws JsonParseException and nothing is stored.
			Object object = Json.gson().fromJson(value, prefKey.getType());
			Prefs.put((PrefKey<Object>)prefKey, object);
		} catch(JsonParseException ex) {
			Logger.error(LOG_TAG, LOG_TAG, ex);
			return false;
		}
		return true;
	}
	
	private PrefKey<?> findByName(String name) {
		for(PrefKey<?> key : keys) {
			// Names are matched exactly and case-sensitively.
			if(key.getName().equals(name)) {
				return key;
			}
		}
		return null;
	}
}

/*
 * Legacy stream types map as in the library except STREAM_DTMF, which falls to the default here
 * (USAGE_MEDIA, CONTENT_TYPE_MUSIC) where the library returns signalling and sonification.
 */
package com.google.android.exoplayer2.util;

import android.media.AudioAttributes;
import android.media.AudioManager;

/**
 * Stand-in for the outside media player library's utilities (not served here): the usage and
 * content type of Android's audio attributes that match a legacy stream type.
 */
public final class Util {

    private Util() {
    }

    public static int getAudioUsageForStreamType(int streamType) {
        switch (streamType) {
            case AudioManager.STREAM_VOICE_CALL:
                return AudioAttributes.USAGE_VOICE_COMMUNICATION;
            case AudioManager.STREAM_ALARM:
                return AudioAttributes.USAGE_ALARM;
            case AudioManager.STREAM_RING:
                return AudioAttributes.USAGE_NOTIFICATION_RINGTONE;
            case AudioManager.STREAM_NOTIFICATION:
                return AudioAttributes.USAGE_NOTIFICATION;
            case AudioManager.STREAM_SYSTEM:
                return AudioAttributes.USAGE_ASSISTANCE_SONIFICATION;
            case AudioManager.STREAM_MUSIC:
            default:
                return AudioAttributes.USAGE_MEDIA;
        }
    }

    public static int getAudioContentTypeForStreamType(int streamType) {
        switch (streamType) {
            case AudioManager.STREAM_VOICE_CALL:
                return AudioAttributes.CONTENT_TYPE_SPEECH;
            case AudioManager.STREAM_ALARM:
            case AudioManager.STREAM_RING:
            case AudioManager.STREAM_NOTIFICATION:
            case AudioManager.STREAM_SYSTEM:
                return AudioAttributes.CONTENT_TYPE_SONIFICATION;
            case AudioManager.STREAM_MUSIC:
            default:
                return AudioAttributes.CONTENT_TYPE_MUSIC;
        }
    }
}

package com.google.android.exoplayer2.audio;

/**
 * Stand-in for the outside media player library's audio attributes (not served here): a usage
 * and a content type, which the stand-in player hands on to Android's media player.
 */
public final class AudioAttributes {
    public final int usage;
    public final int contentType;

    private AudioAttributes(int usage, int contentType) {
        this.usage = usage;
        this.contentType = contentType;
    }

    /** The same usage and content type as Android's own attributes. */
    public android.media.AudioAttributes toAndroidAudioAttributes() {
        return new android.media.AudioAttributes.Builder()
                .setUsage(usage)
                .setContentType(contentType)
                .build();
    }

    public static final class Builder {
        private int usage = android.media.AudioAttributes.USAGE_MEDIA;
        private int contentType = android.media.AudioAttributes.CONTENT_TYPE_UNKNOWN;

        public Builder setUsage(int usage) {
            this.usage = usage;
            return this;
        }

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes(usage, contentType);
        }
    }
}

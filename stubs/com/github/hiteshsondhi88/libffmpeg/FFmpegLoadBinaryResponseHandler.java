package com.github.hiteshsondhi88.libffmpeg;

/**
 * Stand-in for the ffmpeg wrapper library's load callbacks.
 */
public interface FFmpegLoadBinaryResponseHandler {
    /** Loading started. */
    void onStart();

    /** The program is there. */
    void onSuccess();

    /** The program is missing. */
    void onFailure();

    /** Loading finished. */
    void onFinish();
}

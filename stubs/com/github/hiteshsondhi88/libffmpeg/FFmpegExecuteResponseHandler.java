package com.github.hiteshsondhi88.libffmpeg;

/**
 * Stand-in for the ffmpeg wrapper library's command callbacks.
 */
public interface FFmpegExecuteResponseHandler {
    /** The command started. */
    void onStart();

    /** The command succeeded; gets its whole output. */
    void onSuccess(String output);

    /** The command failed; gets its whole output. */
    void onFailure(String output);

    /** One line of output while the command runs. */
    void onProgress(String line);

    /** The command finished, after success or failure. */
    void onFinish();
}

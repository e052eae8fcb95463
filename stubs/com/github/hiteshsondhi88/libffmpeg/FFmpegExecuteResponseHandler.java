package com.github.hiteshsondhi88.libffmpeg;

/**
 * Stand-in for the ffmpeg wrapper library's command callbacks, under their shrunk names.
 */
public interface FFmpegExecuteResponseHandler {
    /** The command started. */
    void a();

    /** The command succeeded; gets its whole output. */
    void a(String output);

    /** The command failed; gets its whole output. */
    void b(String output);

    /** One line of output while the command runs. */
    void c(String line);

    /** The command finished, after success or failure. */
    void d();
}

package com.github.hiteshsondhi88.libffmpeg;

/**
 * Stand-in for the ffmpeg wrapper library's load callbacks, under their shrunk names.
 */
public interface FFmpegLoadBinaryResponseHandler {
    /** Loading started. */
    void a();

    /** The program is there. */
    void b();

    /** The program is missing. */
    void c();

    /** Loading finished. */
    void d();
}

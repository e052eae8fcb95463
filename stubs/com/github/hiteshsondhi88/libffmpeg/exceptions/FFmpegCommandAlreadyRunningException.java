package com.github.hiteshsondhi88.libffmpeg.exceptions;

/**
 * Stand-in for the ffmpeg wrapper library's exception: thrown when a command is asked for while
 * another is still running.
 */
public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}

/*
 * Raises the loudness of quiet recordings with ffmpeg, away from the calling thread. normalize()
 * queues work on one shared single-thread executor, which loads the ffmpeg binary once per
 * process. A volumedetect pass then reads the peak level; if the peak is below TARGET_VOLUME, a
 * second pass applies the difference as gain and writes the result to outputPath. The caller's
 * listener receives the final result on that executor. It gets false when loading fails, when no
 * peak can be read, when the peak is already at or above the target, or when ffmpeg fails.
 */
package com.selbevan.util;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VolumeNormalizer {
    // Peak level in dB that quieter recordings are raised to.
    private static final double TARGET_VOLUME = -2.7d;

    /**
     * This one thread runs both the normalize requests and the final callbacks, one after another.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Process-wide flag, set after a successful load so that later calls skip loadBinary.
     */
    private static boolean ffmpegLoaded;
    private final Context context;
    private final String inputPath;

    @FunctionalInterface
    public interface OnFinishedListener {
        void onFinished(boolean success);
    }

    // Delivers the result to the wrapped listener on the worker executor.
    private static class ExecutorCallback implements OnFinishedListener {
        private final OnFinishedListener callback;

        public ExecutorCallback(OnFinishedListener callback) {
            this.callback = callback;
        }

        private void dispatchFinished(boolean success) {
            this.callback.onFinished(success);
        }

        @Override
        public void onFinished(boolean success) {
            // Posting the result back onto the single worker thread means the caller's listener
            // never runs on an ffmpeg callback thread.
            executor.execute(() -> {
                dispatchFinished(success);
            });
        }
    }

    /**
     * Makes onStart(), onFinish() and onProgress(String) final no-ops, so the anonymous handlers
     * below only supply onSuccess(String) and onFailure(String).
     */
    private abstract static class CommandListenerAdapter implements FFmpegExecuteResponseHandler {
        @Override
        public final void onStart() {
        }

        @Override
        public final void onFinish() {
        }

        @Override
        public final void onProgress(String message) {
        }
    }

    @FunctionalInterface
    private interface OnMaxVolumeListener {
        void onMaxVolumeReady(Double volume);
    }

    private VolumeNormalizer(Context context, String inputPath) {
        this.context = context;
        this.inputPath = inputPath;
    }

    public static void normalize(Context context, String inputPath, String outputPath, OnFinishedListener callback) {
        executor.execute(() -> VolumeNormalizer.normalizeNow(context, inputPath, outputPath, callback));
    }

    /**
     * The caller's listener is wrapped here so that every outcome, success or failure, reaches it
     * through the executor.
     */
    private static void normalizeNow(Context context, String inputPath, String outputPath, OnFinishedListener callback) {
        loadAndNormalize(context, inputPath, outputPath, new ExecutorCallback(callback));
    }

    private static void loadAndNormalize(Context context, String inputPath, String outputPath, OnFinishedListener callback) {
        final VolumeNormalizer normalizer = new VolumeNormalizer(context, inputPath);
        loadFfmpeg(context, loaded -> onLoadResult(normalizer, outputPath, callback, loaded));
    }

    private static void onLoadResult(VolumeNormalizer normalizer, String outputPath, OnFinishedListener callback, boolean loaded) {
        if (loaded) {
            normalizer.detectMaxVolume(maxVolume -> onMaxVolumeDetected(normalizer, outputPath, callback, maxVolume));
        } else {
            callback.onFinished(false);
        }
    }

    /**
     * Example: a peak of -10.0 dB is below -2.7, so the gain is -2.7 - (-10.0) = 7.3 dB. A peak of
     * -1.0 dB reports false and writes no output.
     */
    private static void onMaxVolumeDetected(VolumeNormalizer normalizer, String outputPath, OnFinishedListener callback, Double volume) {
        if (volume != null) {
            if (volume < TARGET_VOLUME) {
                normalizer.applyVolumeGain(TARGET_VOLUME - volume, outputPath, callback);
                return;
            }
            callback.onFinished(false);
            return;
        }
        callback.onFinished(false);
    }

    private static void loadFfmpeg(Context context, OnFinishedListener listener) {
        // A failed load leaves the flag false, so the next call tries to load again.
        if (!ffmpegLoaded) {
            try {
                FFmpeg.getInstance(context).loadBinary(new FFmpegLoadBinaryResponseHandler() {
                    @Override
                    public void onSuccess() {
                        VolumeNormalizer.ffmpegLoaded = true;
                        listener.onFinished(true);
                    }

                    @Override
                    public void onFailure() {
                        VolumeNormalizer.ffmpegLoaded = false;
                        listener.onFinished(false);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            } catch (Exception | UnsatisfiedLinkError e) {
                ffmpegLoaded = false;
                listener.onFinished(false);
            }
        } else {
            listener.onFinished(true);
        }
    }

    /**
     * Finds the first "max_volume: <number> " in the ffmpeg output; for example, "max_volume:
     * -10.5 dB" gives -10.5. Returns null when the pattern is absent, and the space after the
     * number is part of the match.
     */
    static Double parseMaxVolume(String line) {
        Matcher matcher = Pattern.compile("max_volume: (-?\\d*\\.?\\d+) ").matcher(line);
        if (!matcher.find() || matcher.groupCount() <= 0) {
            return null;
        }
        return Double.valueOf(matcher.group(1));
    }

    // Runs ffmpeg's volumedetect filter and reports the peak level in dB.
    private void detectMaxVolume(OnMaxVolumeListener listener) {
        // Decodes the input through volumedetect and sends the audio to /dev/null; the peak is
        // read from the log text that onSuccess receives.
        String[] command = new String[]{"-y", "-i", this.inputPath, "-filter:a", "volumedetect", "-f", "null", "/dev/null"};
        try {
            FFmpeg.getInstance(this.context).execute(command, new CommandListenerAdapter() {
                @Override
                public void onSuccess(String output) {
                    listener.onMaxVolumeReady(VolumeNormalizer.parseMaxVolume(output));
                }

                @Override
                public void onFailure(String s) {
                    listener.onMaxVolumeReady(null);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            listener.onMaxVolumeReady(null);
        }
    }

    private void applyVolumeGain(double gain, String out, OnFinishedListener listener) {
        // Locale.US keeps a dot as the decimal separator, so 7.3 becomes "volume=7.300000dB"; a
        // locale that uses a comma would break the filter.
        String volume = String.format(Locale.US, "volume=%fdB", gain);
        // -y lets ffmpeg overwrite an existing file at the output path.
        String[] command = new String[]{"-y", "-i", this.inputPath, "-filter:a", volume, out};
        try {
            FFmpeg.getInstance(this.context).execute(command, new CommandListenerAdapter() {
                @Override
                public void onSuccess(String s) {
                    listener.onFinished(true);
                }

                @Override
                public void onFailure(String s) {
                    listener.onFinished(false);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            listener.onFinished(false);
        }
    }
}

/*
 * Each call is handed to one android.media.MediaPlayer, made anew by every prepare, and that
 * player's prepared, completion, error and buffering callbacks drive the state. Unlike in the
 * library, errors are classed from MediaPlayer's codes and the buffered position is a percentage
 * estimate.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the outside media player library's audio player (not served here), handing the
 * work on to Android's MediaPlayer: prepare loads the source's Uri (BUFFERING until the media
 * player is prepared, then READY), playWhenReady starts and pauses it, the end of the media is
 * ENDED and a failure is reported as an error and leaves the player IDLE. Listeners hear each
 * change of state or playWhenReady on the thread whose Looper the media player posts to.
 */
public class SimpleExoPlayer implements ExoPlayer {
    /** Duration while it is not known. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context context;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private MediaPlayer mediaPlayer;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1f;
    private AudioAttributes audioAttributes;
    private int bufferedPercent;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void prepare(MediaSource mediaSource) {
        releaseMediaPlayer();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            if (playWhenReady) {
                mp.start();
            }
            setPlaybackState(STATE_READY);
        });
        player.setOnCompletionListener(mp -> setPlaybackState(STATE_ENDED));
        player.setOnBufferingUpdateListener((mp, percent) -> bufferedPercent = percent);
        player.setOnErrorListener((mp, what, extra) -> {
            fail(errorFor(what, extra));
            return true;
        });
        // A local recording is there whole; a stream's buffering updates replace this.
        bufferedPercent = 100;
        setPlaybackState(STATE_BUFFERING);
        try {
            if (audioAttributes != null) {
                player.setAudioAttributes(audioAttributes.toAndroidAudioAttributes());
            }
            player.setVolume(volume, volume);
            player.setDataSource(context, mediaSource.getUri());
            player.prepareAsync();
        } catch (IOException e) {
            fail(ExoPlaybackException.createForSource(e));
        } catch (RuntimeException e) {
            fail(ExoPlaybackException.createForUnexpected(e));
        }
    }

    private static ExoPlaybackException errorFor(int what, int extra) {
        String message = "MediaPlayer error " + what + " (" + extra + ")";
        // The class is picked from MediaPlayer's extra code, which the library never sees: an
        // extra of MEDIA_ERROR_TIMED_OUT gives TYPE_SOURCE wrapping an IOException, and any other
        // extra gives TYPE_RENDERER.
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                return ExoPlaybackException.createForSource(new IOException(message));
            default:
                return ExoPlaybackException.createForRenderer(new Exception(message));
        }
    }

    private void fail(ExoPlaybackException error) {
        releaseMediaPlayer();
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        setPlaybackState(STATE_IDLE);
    }

    private void setPlaybackState(int state) {
        playbackState = state;
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        notifyStateChanged();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setAudioAttributes(AudioAttributes audioAttributes) {
        this.audioAttributes = audioAttributes;
        if (mediaPlayer != null) {
            mediaPlayer.setAudioAttributes(audioAttributes.toAndroidAudioAttributes());
        }
    }

    private boolean isPrepared() {
        return playbackState == STATE_READY || playbackState == STATE_ENDED;
    }

    public long getDuration() {
        int duration = isPrepared() ? mediaPlayer.getDuration() : -1;
        return duration < 0 ? TIME_UNSET : duration;
    }

    public long getCurrentPosition() {
        return isPrepared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getBufferedPosition() {
        // Unlike the library, which uses the data it has loaded, this estimates from the media
        // player's percent: a 200000 ms recording at 50 gives 100000.
        return isPrepared() ? Math.max(0, getDuration()) * bufferedPercent / 100 : 0;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    /** Frees the media player; listeners hear nothing more about it. */
    public void release() {
        releaseMediaPlayer();
        playbackState = STATE_IDLE;
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}

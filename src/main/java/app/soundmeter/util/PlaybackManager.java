/*
 * Static audio-focus gate: onPlaybackStarted asks for full focus on the music stream with the one
 * shared listener, and onPlaybackStopped gives it back with that same listener. The listener turns
 * each focus change into a call on whichever callback setCallback stored last. All state is two
 * statics, so one callback serves the whole process.
 */
package app.soundmeter.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds audio focus while a history recording plays, and tells the registered callback when
 * another app takes the focus: a lasting loss stops playback, a short one pauses it.
 */
public class PlaybackManager {
    private static PlaybackCallback callback;

    private static final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
        // Focus changes that arrive before setCallback, or after it is given null, are dropped.
        if (callback == null) {
            return;
        }
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            callback.onStop();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            callback.onPause();
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            // Regaining full focus starts playback again through onStart.
            callback.onStart();
        }
    };

    public static void setCallback(PlaybackCallback playbackCallback) {
        callback = playbackCallback;
    }

    public static void onPlaybackStarted(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public static void onPlaybackStopped(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Abandoning needs the same listener instance that made the request, which is why it is a
        // single static field.
        audioManager.abandonAudioFocus(focusListener);
    }

    public interface PlaybackCallback {
        void onPause();

        void onStop();

        void onStart();

        void onDestroy();
    }
}

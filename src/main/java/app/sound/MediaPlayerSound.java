/*
 * Drives one Android MediaPlayer as a SoundBase: the base class keeps the software play state and
 * timing, and calls the overrides here to act on the player. The player arrives through
 * attachPlayer, which must run before any playback call. Until then the field is null, and each
 * call fails inside its own try block and is only reported. Every override catches any Throwable
 * and sends it to the error handler with the sound name and a fixed METHOD label, so player errors
 * never reach the caller. The end of playback arrives through the completion listener, which
 * rewinds and hands over to the base class's stop task.
 */
package app.sound;

import android.media.MediaPlayer;

import app.countries.EnumRegistry;
import errorreport.ErrorHandlerImpl;

public class MediaPlayerSound extends SoundBase {

    private MediaPlayer mediaPlayer = null;


    public MediaPlayerSound(String soundName) {
        super(soundName);
    }

    static public SoundBase create(String soundName) {

        // Instances come from the resource manager rather than this class's constructor, and the
        // declared return type is SoundBase, so callers cannot assume a MediaPlayerSound.
        return manager.loadSound(soundName);

    }

    private void handleCompletion() {
        try {
            mediaPlayer.seekTo(0);              // rewind to the start before the next playback
            // stopTask runs the base class's finish step, which clears the start time and, when a
            // listener is set and the sound is marked playing, marks it stopped and calls the
            // listener; after release() the field is null and the resulting exception lands in the
            // catch below.
            stopTask.run();
            // Restarts only if the base state is still playing and looping; a finish step that
            // called a listener has already cleared playing, so no restart follows.
            if (isPlaying() && isLooping())
                mediaPlayer.start();
        } catch (Throwable t) {
            String throwableMessage = t.getMessage() == null ? "EMPTY" : t.getMessage();
            ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.ANDROID_MEDIAPLAYER_ERROR, "SOUND NAME: " + soundName + ", METHOD: onCompletionListener, THROWABLE: " + throwableMessage);
        }
    }

    @Override
    public void stopPlayback() {
        try {
            // The check leaves a player that is not playing untouched; pause followed by seekTo(0)
            // leaves it ready to start again from the beginning.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
            }
        } catch (Throwable t) {
            String throwableMessage = t.getMessage() == null ? "EMPTY" : t.getMessage();
            ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.ANDROID_MEDIAPLAYER_ERROR, "SOUND NAME: " + soundName + ", METHOD: stopImpl, THROWABLE: " + throwableMessage);
        }

    }


    private void onPlayerCompletion(MediaPlayer mp) {
        handleCompletion();

    }

    public void attachPlayer(MediaPlayer player) {

        mediaPlayer = player;
        try {
            // mediaPlayer is assigned before the try, so if registering the listener throws,
            // playback calls still reach this player but completion never reaches
            // handleCompletion.
            player.setOnCompletionListener(mp -> onPlayerCompletion(mp));
        } catch (Throwable t) {
            String throwableMessage = t.getMessage() == null ? "EMPTY" : t.getMessage();
            ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.ANDROID_MEDIAPLAYER_ERROR, "SOUND NAME: " + soundName + ", METHOD: setMediaPlayer, THROWABLE: " + throwableMessage);
        }
    }

    @Override
    public void setMuted(boolean state) {
        muted = state;
        try {
            if (state) {
                // Muting zeroes the player volume; unmuting sets full volume 1, not a level last
                // given to setVolume.
                mediaPlayer.setVolume(0, 0);
            } else
                mediaPlayer.setVolume(1, 1);
        } catch (Throwable t) {
            String throwableMessage = t.getMessage() == null ? "EMPTY" : t.getMessage();
            ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.ANDROID_MEDIAPLAYER_ERROR, "SOUND NAME: " + soundName + ", METHOD: mute - " + state + ", THROWABLE: " + throwableMessage);
        }
    }

    @Override
    public void pausePlayback() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Throwable t) {
            String throwableMessage = t.getMessage() == null ? "EMPTY" : t.getMessage();
            ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.ANDROID_MEDIAPLAYER_ERROR, "SOUND NAME: " + soundName + ", METHOD: pauseImpl, THROWABLE: " + throwableMessage);
        }
    }

    @Override
    protected void playInternal(boolean looping) {
        try {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
            // Looping is set after start, so the flag passed here replaces whatever the player
            // kept from an earlier call.
            mediaPlayer.setLooping(looping);
        } catch (Throwable t) {
            String throwableMessage = t.getMessage() == null ? "EMPTY" : t.getMessage();
            ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.ANDROID_MEDIAPLAYER_ERROR, "SOUND NAME: " + soundName + ", METHOD: playImpl, THROWABLE: " + throwableMessage);
        }

    }

    @Override
    public void releasePlayer() {
        try {
            mediaPlayer.release();
        } catch (Throwable t) {
            String throwableMessage = t.getMessage() == null ? "EMPTY" : t.getMessage();
            ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.ANDROID_MEDIAPLAYER_ERROR, "SOUND NAME: " + soundName + ", METHOD: releaseImpl, THROWABLE: " + throwableMessage);
        }
    }


    @Override
    public void resumePlayback() {
        try {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } catch (Throwable t) {
            String throwableMessage = t.getMessage() == null ? "EMPTY" : t.getMessage();
            ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.ANDROID_MEDIAPLAYER_ERROR, "SOUND NAME: " + soundName + ", METHOD: resumeImpl, THROWABLE: " + throwableMessage);
        }
    }

    @Override
    public void setVolume(float v) {
        // While muted, volume changes are dropped and not remembered; they take effect only when
        // called again after unmuting.
        if (muted) return;
        try {
            mediaPlayer.setVolume(v, v);

        } catch (Throwable t) {
            String throwableMessage = t.getMessage() == null ? "EMPTY" : t.getMessage();
            ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.ANDROID_MEDIAPLAYER_ERROR, "SOUND NAME: " + soundName + ", METHOD: setVolume, THROWABLE: " + throwableMessage);
        }

    }
}

/*
 * Holds the playback state shared by both sound kinds and turns the public play, pause, resume and
 * stop calls into the abstract hooks that subclasses implement. Position is not read from the
 * audio engine. It is the wall-clock time since playback began, minus the time spent paused,
 * clamped to the duration given through setDuration. stopTask wraps onFinished and is what
 * subclasses run or schedule when a sound ends; release() cancels it and nulls it along with the
 * completion listener.
 */
package app.sound;

import android.media.MediaPlayer;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.player.DelayedRunner;

public abstract class SoundBase {

    protected static GameResourceManager manager = GameResourceManager.getInstance();
    private MediaPlayer.OnCompletionListener completionListener;
    protected volatile boolean muted;
    protected String soundName;
    private int durationMs;
    private volatile boolean looping;
    protected volatile boolean playing;
    private long startTime;
    protected Runnable stopTask;
    private volatile boolean paused;
    private long pausedAt;

    public SoundBase(String soundName) {
        this.soundName = soundName;
        durationMs = 0;
        looping = false;
        playing = false;
        startTime = 0;
        paused = false;
        stopTask = () -> onFinished();
    }

    // Runs when the sound has reached its end; notifies the listener once.
    private void onFinished() {
        // playing is cleared here only when a listener exists; without one the sound stays marked
        // as playing until stop() is called.
        startTime = 0;
        if (playing) {
            if (completionListener != null) {
                playing = false;
                completionListener.onCompletion(null);
            }
        }
    }

    private void beginPlayback(boolean looping, boolean resetListener) {
        // A sound that is already playing in a loop ignores further play calls instead of starting
        // a second loop.
        if (this.looping && playing) {
            return;
        }
        this.looping = looping;
        if (resetListener) {
            completionListener = null;
        }
        // The subclass starts the audio first; playing and startTime are set afterwards whether or
        // not playInternal managed to start anything.
        playInternal(looping);
        playing = true;
        startTime = System.currentTimeMillis();
    }

    public int getDuration() {
        return durationMs;
    }

    public long getPosition() {
        if (playing) {
            // Example: started at 1000 ms with duration 300 and read at 1500 gives elapsed 500,
            // clamped to 300; while paused, the clock is frozen at pausedAt.
            long now = paused ? pausedAt : System.currentTimeMillis();
            long elapsed = now - startTime;
            long clamped = Math.min(elapsed, durationMs);
            return Math.max(0, clamped);
        }
        return 0;
    }

    public boolean isLooping() {
        return looping;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        if (playing) {
            pausePlayback();
            paused = true;
            // Position is held while paused and continues from there after resume().
            pausedAt = System.currentTimeMillis();
        }
    }

    public void release() {
        stop();
        releasePlayer();
        DelayedRunner.cancel(stopTask);
        stopTask = null;
        completionListener = null;
    }

    public void play() {
        beginPlayback(false, true);
    }

    public void playWithListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
        beginPlayback(false, false);
    }

    public void playLooping(boolean loop) {
        beginPlayback(loop, true);
    }

    public long getRemaining() {
        // When not playing, position is 0, so the full duration is returned.
        return getDuration() - getPosition();
    }

    public void resume() {
        if (paused) {
            // Shifting startTime by the paused span keeps getPosition continuous: started at 1000,
            // paused at 1200 and resumed at 1700 moves startTime to 1500, so at 1800 the position
            // is 300.
            startTime += System.currentTimeMillis() - pausedAt;
            resumePlayback();
            paused = false;
        }
    }

    public void setDuration(int duration) {
        durationMs = duration;
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void onPrepare() {
    }

    public void onReset() {
    }

    abstract public void stopPlayback();

    public void stop() {
        if (playing) {
            stopPlayback();
            playing = false;
            paused = false;
            startTime = 0;
        }
    }

    public abstract void setMuted(boolean muted);

    public abstract void pausePlayback();

    protected abstract void playInternal(boolean loop);

    public abstract void releasePlayer();

    public abstract void resumePlayback();

    public abstract void setVolume(float v);

}

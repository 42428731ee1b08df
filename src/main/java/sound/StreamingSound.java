/*
 * Plays a named sound through ExoPlayer, mapping each SoundBase control onto a player call.
 * setSource must come first: it builds the player, sets the source and prepares it, and every
 * other method dereferences player.
 */
package sound;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;

import app.sound.SoundBase;

/**
 * A sound or video file played by ExoPlayer from the media source GameResourceManager.createVideo
 * builds for it.
 */
public class StreamingSound extends SoundBase {

    private final Context context;
    private ExoPlayer player;

    public StreamingSound(Context context, String soundName) {
        super(soundName);
        this.context = context;
    }

    public void setSource(MediaSource source) {
        player = new ExoPlayer.Builder(context).build();
        player.setMediaSource(source);
        player.prepare();
    }

    @Override
    public void stopPlayback() {
        player.pause();
        // Seeking back to 0 after pausing makes the next play or resume start from the beginning.
        player.seekTo(0);
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
        // Unmuting sets volume 1, not any value given earlier to setVolume.
        player.setVolume(muted ? 0f : 1f);
    }

    @Override
    public void pausePlayback() {
        player.pause();
    }

    @Override
    protected void playInternal(boolean loop) {
        // REPEAT_MODE_ONE loops the current item. The seek restarts it even if it was paused
        // midway.
        player.setRepeatMode(loop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        player.seekTo(0);
        player.play();
    }

    @Override
    public void releasePlayer() {
        player.release();
    }

    @Override
    public void resumePlayback() {
        player.play();
    }

    @Override
    public void setVolume(float v) {
        player.setVolume(v);
    }
}

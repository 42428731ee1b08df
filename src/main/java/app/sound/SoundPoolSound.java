/*
 * Plays a short effect through one SoundPool shared by every instance, built for game sonification
 * with at most 18 streams. SoundPool gives no completion callback, so a one-shot play schedules
 * the base class's stop task after the sound's duration through DelayedRunner. Every play adds its
 * stream id to a list that pause, resume, volume and stop act on, and only stopPlayback empties
 * it.
 */
package app.sound;

import android.media.AudioAttributes;
import android.media.SoundPool;

import app.player.DelayedRunner;

import java.util.concurrent.CopyOnWriteArrayList;

public class SoundPoolSound extends SoundBase {
    private static SoundPool soundPool = createSoundPool();
    private CopyOnWriteArrayList playingStreams = new CopyOnWriteArrayList();
    private float volume = 1.0f;

    private int soundId =0;
    public SoundPoolSound(String soundName) {

        super(soundName);
    }

    private static SoundPool createSoundPool() {
        return buildSoundPool();
    }

    private static SoundPool buildSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        return new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(18)
                .build();
    }

    static public SoundBase create(String soundName) {

        return manager.loadSoundEffect(soundPool, soundName);

    }

    @Override
    public void stopPlayback() {
        // Cancelling first keeps a stopped sound from later running its finish step and calling a
        // listener.
        DelayedRunner.cancel(stopTask);
        for (Object playingStream : playingStreams) {
            int streamId = (int) playingStream;
            soundPool.stop(streamId);
        }
        playingStreams.clear();
    }

    public void setSoundId(int soundId){
        this.soundId = soundId;
    }

    @Override
    public void setMuted(boolean state) {
        muted = state;
        // Unmuting sets 0.99 rather than a level last given to setVolume, and later plays also use
        // this value.
        volume = state ? 0.0f : 0.99f;
        for (Object playingStream : playingStreams) {
            int streamId = (int) playingStream;
            soundPool.setVolume(streamId, volume, volume);
        }
    }

    @Override
    public void pausePlayback() {
        // The pool is given the stream ids returned by play, not soundId.
        for (Object playingStream : playingStreams) {
            soundPool.pause((int) playingStream);
        }
    }

    @Override
    protected void playInternal(boolean looping) {
        // soundId stays 0 until setSoundId is called; until then play does nothing.
        if (soundId != 0) {
            // Priority 128, loop -1 for endless or 0 for once, rate 1; for example, a 400 ms
            // one-shot schedules stopTask 400 ms later, and a duration of 0 posts it with no
            // delay.
            int streamId = soundPool.play(soundId, volume, volume, 128, looping ? -1 : 0, 1f);
            playingStreams.add(streamId);
            if (!looping)
                DelayedRunner.postDelayed(stopTask, getDuration());
        }
    }

    @Override
    public void releasePlayer() {
        soundPool.unload(soundId);
    }

    @Override
    public void resumePlayback() {
        for (Object playingStream : playingStreams) {
            soundPool.resume((int) playingStream);
        }
    }

    @Override
    public void setVolume(float v) {
        if (muted)
            return;
        volume = v;
        for (Object playingStream : playingStreams) {
            int streamId = (int) playingStream;
            soundPool.setVolume(streamId, volume, volume);
        }
    }

}

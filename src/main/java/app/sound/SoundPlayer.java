package app.sound;

/**
 * The sound group of a game that loads its own sounds on top of the common ones: its music, its
 * bonus loop, and the common jackpot and big-win sounds under the names the games use.
 */
public class SoundPlayer extends SoundGroup {

    @Override
    protected void onLoad() {
    }

    /** Loads the common sounds; a game loads its music after. */
    public void init() {
        loadSounds();
    }

    /** Starts the game's background music. */
    public void start() {
        playBackgroundMusic();
    }

    public void playBackgroundMusic() {
    }

    public void initBonusLoop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** The sounds of the board's buttons, spins and results; a game's player plays its own. */
    public void playButtonSound() {
    }

    public void playSpinSound(int id, boolean isZenviTra, boolean noSeed) {
    }

    public void playResultSound() {
    }

    protected SoundBase loadSound(String soundName, boolean useMediaPlayer) {
        return loadSoundWithFlag(soundName, useMediaPlayer);
    }

    protected SoundBase loadSoundStreamed(String soundName, boolean useMediaPlayer) {
        return loadLoopSoundWithFlag(soundName, useMediaPlayer);
    }

    protected SoundBase loadSoundFile(String soundName) {
        return loadSoundWithFlag(soundName, true);
    }

    protected SoundBase loadMusic(String soundName) {
        return loadSoundWithFlag(soundName, true);
    }

    protected void playMusic(SoundBase music) {
        if (music != null) {
            music.playLooping(true);
        }
    }

    protected void pauseSound(SoundBase sound) {
        if (sound != null) {
            sound.pause();
        }
    }

    protected SoundBase getBasePlayer() {
        return winJack;
    }

    protected SoundBase getBwPlayer() {
        return winBw;
    }

    protected void setBwPlayer(SoundBase sound) {
        winBw = sound;
    }

    protected SoundBase getCommonMusic() {
        return winJack;
    }

    protected SoundBase getCommonEffect() {
        return winBw;
    }
}

package app.sound;

/**
 * The sound-group registry under the name the dialogs give it; SoundManager does all the work.
 */
public class Tracker extends SoundManager {
}

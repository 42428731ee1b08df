package app.sound.legacy;

import app.util.GameViewModel;

/**
 * Empty subclass; all behaviour comes from GameViewModel.
 */
public final class SoundVariantD extends GameViewModel {
}

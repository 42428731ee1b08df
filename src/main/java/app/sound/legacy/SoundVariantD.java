package app.sound.legacy;

import app.util.RestrictedGameStateResolver;

/**
 * Empty subclass; all behaviour comes from RestrictedGameStateResolver.
 */
public final class SoundVariantD extends RestrictedGameStateResolver {
}

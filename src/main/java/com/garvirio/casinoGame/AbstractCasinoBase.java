/*
 * Declares an empty abstract class with no fields or methods of its own.
 */
package com.garvirio.casinoGame;

public abstract class AbstractCasinoBase {
}

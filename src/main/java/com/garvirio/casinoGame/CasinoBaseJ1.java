/*
 * Declares an empty abstract class with no members; only concrete subclasses can be instantiated.
 */
package com.garvirio.casinoGame;

public abstract class CasinoBaseJ1 {
}

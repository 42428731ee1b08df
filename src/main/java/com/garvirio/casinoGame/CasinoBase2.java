/*
 * Declares an abstract class with no members to inherit.
 */
package com.garvirio.casinoGame;

public abstract class CasinoBase2 {
}

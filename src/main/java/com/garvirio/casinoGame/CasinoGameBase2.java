/*
 * Empty abstract class with no members or behaviour.
 */
package com.garvirio.casinoGame;

public abstract class CasinoGameBase2 {
}

/*
 * Declares an empty abstract class with no members, so it can't be instantiated.
 */
package com.garvirio.casinoGame;

public abstract class CasinoStateEleven {
}

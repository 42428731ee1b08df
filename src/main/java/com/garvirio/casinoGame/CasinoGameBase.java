/*
 * Declares an empty abstract class with no fields, constructors or methods of its own.
 */
package com.garvirio.casinoGame;

public abstract class CasinoGameBase {

}

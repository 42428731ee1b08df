/*
 * Empty abstract class: it declares no members and cannot be instantiated, only subclassed.
 */
package com.garvirio.casinoGame;

public abstract class CasinoBase {}

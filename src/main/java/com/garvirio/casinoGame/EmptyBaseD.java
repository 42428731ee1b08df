/*
 * Empty abstract class; subclasses gain no state or methods from it.
 */
package com.garvirio.casinoGame;

public abstract class EmptyBaseD {
}

/*
 * An empty abstract base class with no members or behavior.
 */
package com.garvirio.casinoGame;

public abstract class AbstractPlaceholder {
}

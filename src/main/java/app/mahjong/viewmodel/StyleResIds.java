/*
 * Holds two style resource ids as compile-time integer constants.
 */
package app.mahjong.viewmodel;

public abstract class StyleResIds
{
    public static final int firstResId = 2132017710;
    public static final int secondResId = 2132017712;
}

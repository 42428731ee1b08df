/*
 * Holds two string resource ids as compile-time integer constants.
 */
package app.mahjong.viewmodel;

public abstract class TextResIds
{
    public static final int firstResId = 2131099726;
    public static final int secondResId = 2131100110;
}

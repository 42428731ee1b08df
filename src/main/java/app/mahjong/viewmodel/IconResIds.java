/*
 * Holds four icon resource ids as compile-time integer constants, in declaration order.
 */
package app.mahjong.viewmodel;

public abstract class IconResIds
{
    public static final int firstResId = 2131558707;
    public static final int secondResId = 2131558708;
    public static final int thirdResId = 2131558729;
    public static final int fourthResId = 2131558730;
}

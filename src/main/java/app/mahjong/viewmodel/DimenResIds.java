/*
 * Holds one dimension resource id as a compile-time integer constant.
 */
package app.mahjong.viewmodel;

public abstract class DimenResIds
{
    public static final int resId = 2131165299;
}

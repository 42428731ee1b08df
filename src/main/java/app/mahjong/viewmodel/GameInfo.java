/*
 * Supplies the game's display name and logo asset path through the app.evtatra.GameInfo contract.
 */
package app.mahjong.viewmodel;

public final class GameInfo implements app.evtatra.GameInfo
{
    @Override
    public String getLogoPath()
    {
        return "images/mahjong_game_logo.png";
    }

    @Override
    public String getName()
    {
        return "Mahjong";
    }
}

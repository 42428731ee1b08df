package app.mahjong.viewmodel;

import evtatra.SoundPlayer;

/**
 * Supplies the constant display name and logo asset path for this game.
 */
public final class GameInfo implements SoundPlayer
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

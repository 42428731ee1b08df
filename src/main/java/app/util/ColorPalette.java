/*
 * Holds the game's fixed colors as static fields. Some are Android packed ints built with
 * Color.rgb or Color.argb. Others are RgbColor objects whose channels are scaled to 0..1 by
 * dividing byte values by 255. The rest are looked up from color resources through resolveColor.
 * The badge, rank and level lookups map a flag or a short code to a resource color.
 * resolveSeatStyle combines the local player's highlight setting, friend and club-admin status and
 * VIP level to pick a nickname's two color layers. The resource-backed fields call
 * GameApplication.getAppContext() during class initialization, so the application context must
 * exist before ColorPalette is first used.
 */
package app.util;

import android.graphics.Color;

import app.core.ColorRes;
import app.core.GameApplication;
import app.countries.EnumRegistry.MessageFlag;
import app.countries.EnumRegistry.VipLevel;
import app.fragments.NickColor;
import app.lobby.settings.SettingsCategory;
import app.player.PlayerState;

import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager;

/**
 * Game Color Palette.
 */
public abstract class ColorPalette {

    /**
     * Channels are written as byte values over 255, so the RgbColor gets fractions; for example
     * 27f / 255f is about 0.106.
     */
    public static graphics.RgbColor backgroundColor = new graphics.RgbColor(27f / 255f, 27f / 255f,
            32f / 255f);
    public static int white = Color.rgb(255, 255, 255);
    /**
     * Alpha 38 of 255 is roughly 15% opacity; each xTransparent field pairs this alpha with the
     * RGB of the opaque field just above it.
     */
    public static int whiteTransparent = Color.argb(38, 255, 255, 255);
    public static int gold = Color.rgb(189, 140, 51);
    public static int goldTransparent = Color.argb(38, 189, 140, 51);
    public static int blue = Color.rgb(2, 154, 250);
    public static int blueTransparent = Color.argb(38, 2, 154, 250);
    public static int orange = Color.rgb(184, 85, 31);
    public static int orangeTransparent = Color.argb(38, 184, 85, 31);
    public static int purple = Color.rgb(140, 102, 255);
    public static int purpleTransparent = Color.argb(38, 140, 102, 255);
    public static int beige = Color.rgb(208, 191, 148);
    public static int beigeTransparent = Color.argb(38, 208, 191, 148);
    public static int slate = Color.rgb(118, 136, 184);
    public static int slateTransparent = Color.argb(38, 118, 136, 184);
    public static int silver = Color.rgb(219, 217, 217);
    public static int silverTransparent = Color.argb(38, 219, 217, 217);
    public static int amber = Color.rgb(232, 182, 95);
    public static int amberTransparent = Color.argb(38, 232, 182, 95);

    /**
     * These three are resolved once, when the class is initialized, with the theme current at that
     * moment; later theme changes do not update them, unlike calls to resolveColor.
     */
    public static int accentColor = ColorPalette.resolveColor(
            ColorRes.accent_color);
    public static int secondaryAccentColor = ColorPalette
            .resolveColor(ColorRes.notice_color);
    public static int tertiaryAccentColor = ColorPalette.resolveColor(
            ColorRes.notice_progress_color);

    public static graphics.RgbColor sepiaColor = new graphics.RgbColor(0.6431373f, 0.56078434f,
            0.49803922f);
    public static graphics.RgbColor darkPanelColor = new graphics.RgbColor(33f / 255f,
            34f / 255f, 39f / 255f);
    public static graphics.RgbColor slateDarkColor = new graphics.RgbColor(65f / 255f,
            67f / 255f, 77f / 255f);
    public static graphics.RgbColor lightGrayColor = new graphics.RgbColor(221f / 255f,
            219f / 255f, 219f / 255f);
    public static graphics.RgbColor tanColor = new graphics.RgbColor(164f / 255f, 143f / 255f,
            127f / 255f);
    public static graphics.RgbColor charcoalColor = new graphics.RgbColor(45f / 255f,
            44f / 255f, 53f / 255f);
    /**
     * The cast happens before the division, so this is float division; without it 183 / 255 would
     * be integer division and give 0.
     */
    public static graphics.RgbColor neutralGrayColor = new graphics.RgbColor((float) 183 / 255,
            (float) 183 / 255, (float) 182 / 255);
    public static graphics.RgbColor mediumGrayColor = new graphics.RgbColor((float) 97 / 255,
            (float) 99 / 255, (float) 104 / 255);
    public static graphics.RgbColor darkGrayColor = new graphics.RgbColor(((float) 46) / 255,
            ((float) 47) / 255, ((float) 52) / 255);
    public static graphics.RgbColor steelBlueColor = new graphics.RgbColor((float) 104 / 255,
            (float) 133 / 255, (float) 203 / 255);
    /**
     * A separate object carrying the same channel values as steelBlueColor.
     */
    public static graphics.RgbColor steelBlueAltColor = new graphics.RgbColor((float) 104 / 255,
            (float) 133 / 255, (float) 203 / 255);
    public static graphics.RgbColor steelBlueLightColor = new graphics.RgbColor((float) 104 / 255,
            (float) 133 / 255, (float) 203 / 255);
    public static graphics.RgbColor oliveColor = new graphics.RgbColor(83f / 255, 121f / 255,
            28f / 255);
    public static graphics.RgbColor brickRedColor = new graphics.RgbColor(196f / 255,
            54f / 255, 35f / 255);

    /**
     * Flags listed under one case share a color, and any flag not listed falls to the rank_owner
     * resource. A null messageFlag throws NullPointerException at the switch.
     */
    public static int getBadgeColor(MessageFlag messageFlag) {
        switch (messageFlag) {
            case TOURNAMENT_START_SOON:
            case TOURNAMENT_WINNER:
                return ColorPalette.resolveColor(ColorRes.leader_board_amount);
            case GIFT:
                return ColorPalette.resolveColor(ColorRes.gift_message);
            case INFINITE:
                return ColorPalette.resolveColor(ColorRes.level_vip30);
            case JACKPOT:
            case LEGENDARY_SPIN:
                return ColorPalette.resolveColor(ColorRes.rank_legend);
            case BONUS_GAME:
                return ColorPalette.resolveColor(ColorRes.rank_diamond);
            case ADMIN_CLUB:
                return ColorPalette.resolveColor(ColorRes.rank_admin);
            case MODERATOR:
                return ColorPalette.resolveColor(ColorRes.moderator_color);
            default:
                return ColorPalette.resolveColor(ColorRes.rank_owner);
        }
    }

    /**
     * Looks the id up in the application's resources with the application theme, so theme
     * attributes inside the color resolve; nothing is cached, and an unknown id makes
     * Resources.getColor throw NotFoundException.
     */
    public static int resolveColor(int resourceId) {
        return GameApplication.getAppContext().getResources()
                .getColor(resourceId,
                        GameApplication.getAppContext().getTheme());
    }

    /**
     * Plain alias of resolveColor, same result for the same id.
     */
    public static int getColor(int resourceId) {
        return resolveColor(resourceId);
    }

    /**
     * Ranks 0 and 1 and any value outside 0..11, negatives included, give rank_color_basic; rank
     * 10 reads the level_vip30 resource instead of a rank_color entry.
     */
    public static int getRankColor(short rank) {
        switch (rank) {
            case 0:
            case 1:
                return ColorPalette.resolveColor(ColorRes.rank_color_basic);
            case 2:
                return ColorPalette.resolveColor(ColorRes.rank_color_2);
            case 3:
                return ColorPalette.resolveColor(ColorRes.rank_color_3);
            case 4:
                return ColorPalette.resolveColor(ColorRes.rank_color_4);
            case 5:
                return ColorPalette.resolveColor(ColorRes.rank_color_5);
            case 6:
                return ColorPalette.resolveColor(ColorRes.rank_color_6);
            case 7:
                return ColorPalette.resolveColor(ColorRes.rank_color_7);
            case 8:
                return ColorPalette.resolveColor(ColorRes.rank_color_8);
            case 9:
                return ColorPalette.resolveColor(ColorRes.rank_color_9);
            case 10:
                return ColorPalette.resolveColor(ColorRes.level_vip30);
            case 11:
                return ColorPalette.resolveColor(ColorRes.rank_color_11);
            default:
                return ColorPalette.resolveColor(ColorRes.rank_color_basic);
        }
    }

    public static String toHexColorString(int color) {
        // Drops the first two hex digits, the alpha byte; for example 0xFF1A2B3C gives "1a2b3c". The
        // alpha byte is set to 0xFF first so there are always eight digits and six color digits.
        return Integer.toHexString(color | 0xFF000000).substring(2);
    }

    /**
     * Same layout as getRankColor over the level_color resources: 0, 1 and anything outside 0..11
     * give level_color_basic.
     */
    public static int getLevelColor(short vipLevel) {
        switch (vipLevel) {
            case 0:
            case 1:
                return ColorPalette.resolveColor(ColorRes.level_color_basic);
            case 2:
                return ColorPalette.resolveColor(ColorRes.level_color_2);
            case 3:
                return ColorPalette.resolveColor(ColorRes.level_color_3);
            case 4:
                return ColorPalette.resolveColor(ColorRes.level_color_4);
            case 5:
                return ColorPalette.resolveColor(ColorRes.level_color_5);
            case 6:
                return ColorPalette.resolveColor(ColorRes.level_color_6);
            case 7:
                return ColorPalette.resolveColor(ColorRes.level_color_7);
            case 8:
                return ColorPalette.resolveColor(ColorRes.level_color_8);
            case 9:
                return ColorPalette.resolveColor(ColorRes.level_color_9);
            case 10:
                return ColorPalette.resolveColor(ColorRes.level_color_10);
            case 11:
                return ColorPalette.resolveColor(ColorRes.level_color_11);
            default:
                return ColorPalette.resolveColor(ColorRes.level_color_basic);
        }
    }

    /**
     * Builds the two color layers for a player's nickname. The first matching rule wins: a club
     * admin gets the ADMIN_CLUB badge color; a highlighted player gets the fixed highlight color;
     * a level below NOBLE gets the given color. Each of these has 0 as the second layer. Any other
     * player gets black first and the given color second.
     */
    public static NickColor resolveSeatStyle(PlayerSocialManager manager,
                                             long playerId, short levelId, int baseNicknameColor) {
        PlayerState state = manager.getLocalPlayer();
        String highlightKey = state.getHighlightMode();
        // Friendship is asked once here and reused by both the friends and the all highlight modes
        // below.
        boolean levelBadge = manager.isFriend(playerId);
        String currentSetting = state.getHighlightMode();
        SettingsCategory settingsCategory = SettingsCategory.HIGHLIGHT;
        // For example, with the friends label a friend's nickname is highlighted but the local
        // player's own is not; with the all label both are; with the me label only the local
        // player's. A mode matching no label leaves it false, and a null mode throws
        // NullPointerException at equals.
        boolean monitorEnabled = (!currentSetting.equals(settingsCategory
                .getHighlightOffLabel())
                && ((highlightKey
                .equals(settingsCategory
                        .getHighlightMeLabel()) && (state
                .getId() == playerId))
                || (highlightKey
                .equals(settingsCategory
                        .getHighlightFriendsLabel()) && levelBadge) || (highlightKey
                .equals(settingsCategory
                        .getHighlightAllLabel()) && ((state
                .getId() == playerId) || levelBadge))));

        if (monitorEnabled) {
            // Only the local copy changes, since ints are passed by value; it matters only for the
            // highlighted branch below, as the admin branch ignores it.
            baseNicknameColor = Color.parseColor("#008081");
        }

        NickColor nickColorLayers;
        // The order of these tests sets precedence: club admin beats highlighting, and
        // highlighting beats the VIP split.
        if (manager.isClubAdmin(playerId)) {
            int seatTopColorAdmin = ColorPalette
                    .getBadgeColor(MessageFlag.ADMIN_CLUB);
            nickColorLayers = new NickColor(seatTopColorAdmin, 0);
        } else if (monitorEnabled) {
            nickColorLayers = new NickColor(baseNicknameColor, 0);
        } else if (levelId < VipLevel.NOBLE.getId()) {
            nickColorLayers = new NickColor(baseNicknameColor, 0);
        } else
            nickColorLayers = new NickColor(
                    Color.BLACK, baseNicknameColor);
        return nickColorLayers;
    }

    /**
     * Returns exactly what resolveSeatStyle does, so chat nicknames and seat nicknames follow one
     * rule.
     */
    public static NickColor prepareAndGetChatNickColor(PlayerSocialManager manager,
                                                       long playerId, short levelId, int baseNicknameColor) {
        return resolveSeatStyle(manager, playerId, levelId, baseNicknameColor);
    }
}

/*
 * Turns game events, jackpots, club notices, moderation notices, gifts and player chat lines into
 * ChatMessage rows for the chat view. Each public static method builds localized text through
 * AppHelper and ValueFormat, then picks a title and a MessageFlag. Most methods pass that triple
 * to buildMessage, which cuts and censors the text through truncateForType and colours the row by
 * flag; playerChatMessage then overwrites the colours from player state. The factory keeps no
 * mutable state of its own, and its only field is the constant accent colour. ChatMessage,
 * GiftMessage and IgnoreType are the nested value types these methods fill in or decode.
 */
package app.player;

import android.graphics.Color;

import app.util.AppHelper;
import app.util.ColorPalette;
import app.countries.EnumRegistry.BigWinId;
import app.countries.EnumRegistry.MessageFlag;
import app.countries.EnumRegistry.VipLevel;
import app.countries.EnumRegistry.GameId;
import app.chat.ChatBonusType;
import app.chat.ChatZenviTra;
import app.chat.GiftKind;
import app.chat.LegendarySpin;
import app.chat.VipGift;

import java.util.Objects;

/**
 * Static factory for chat rows. Every path except zenviTraMessage and giftMessage goes through
 * buildMessage, so those two skip truncation, bad-word censoring and the colour rules in
 * buildMessage.
 */
public abstract class ChatMessageFactory {

    /**
     * Parsed once at class load. playerChatMessage uses it for both the main and the alternate
     * colour of any line that matches the player's highlight, and that choice overrides the VIP
     * rank colour and the talent colour.
     */
    private static final int accentColor = Color.parseColor("#008081"); //teal

    /**
     * Works in three steps: the switch turns the big-win id into a short localized phrase, one of
     * three templates wraps that phrase with the user name and maybe the amount, and buildMessage
     * makes the BIG_WIN row. BIG_WIN is not NORMAL, so the text may run to 4000 characters before
     * censoring, and both textColor and highlightColor become the BIG_WIN badge colour.
     */
    public static ChatMessage bigWinMessage(final BigWinId id, final String username, final long amount, final int multiplier, final int numberMultiplierValue, final boolean isFreeTournament) {
        String bigwinType;
        // Most cases fetch a fixed string resource, and several ids from different games share one
        // key, such as the many fruit-wall ids. Bet-times-multiplier ids insert the formatted
        // multiplier instead. A null id makes the enum switch throw NullPointerException before
        // any text is built.
        switch (id) {
            case BIG_WIN_ID_JBVC_BONUS_1000:
                bigwinType = AppHelper.getString("bonus_bet_x_1000_bigwin_msg");
                break;
            case BIG_WIN_ID_JBVC_BONUS_500:
                bigwinType = AppHelper.getString("bonus_bet_x_500_bigwin_msg");
                break;
            case BIG_WIN_ID_JBVC_BONUS_250:
                bigwinType = AppHelper.getString("bonus_bet_x_250_bigwin_msg");
                break;
            case BIG_WIN_ID_JBVC_BONUS_100:
                bigwinType = AppHelper.getString("bonus_bet_x_100_bigwin_msg");
                break;
            case BIG_WIN_ID_JBVC_1LINE_4JACKPOTS:
                bigwinType = AppHelper.getString("four_kings_bigwin_msg");
                break;
            case BIG_WIN_ID_JBVC_1LINE_5WARRIOR:
                bigwinType = AppHelper.getString("warriors_line_bigwin_msg");
                break;
            case BIG_WIN_ID_JBVC_1LINE_5QUEEN:
                bigwinType = AppHelper.getString("queens_line_bigwin_msg");
                break;
            // The bonus and plain variants fall through to the same key, so the chat text does not
            // show which one occurred. For example, a multiplier of 250 is passed through
            // ValueFormat.formatInt and given to bet_x_multiplier_bigwin_msg as its only argument.
            case BIG_WIN_ID_JBVC_BONUS_BET_X_MULTIPLIER:
            case BIG_WIN_ID_JBVC_BET_X_MULTIPLIER:
                bigwinType = AppHelper.formatString("bet_x_multiplier_bigwin_msg", ValueFormat.formatInt(multiplier));
                break;
            case BIG_WIN_ID_JBGS_JACKPOT_1x4:
                bigwinType = AppHelper.getString("1x4_jackpots_bigwin_msg");
                break;
            case BIG_WIN_ID_JBGS_PYRAMIDS_WALL:
                bigwinType = AppHelper.getString("pyramids_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBGS_PYRAMIDS_9x5:
                bigwinType = AppHelper.getString("9x5_pyramids_bigwin_msg");
                break;
            case BIG_WIN_ID_JBGS_PYRAMIDS_8x5:
                bigwinType = AppHelper.getString("8x5_pyramids_bigwin_msg");
                break;
            case BIG_WIN_ID_JBGS_PYRAMIDS_7x5:
                bigwinType = AppHelper.getString("7x5_pyramids_bigwin_msg");
                break;
            case BIG_WIN_ID_JBGS_PYRAMIDS_6x5:
                bigwinType = AppHelper.getString("6x5_pyramids_bigwin_msg");
                break;
            case BIG_WIN_ID_JBGS_PYRAMIDS_5x5:
                bigwinType = AppHelper.getString("5x5_pyramids_bigwin_msg");
                break;
            case BIG_WIN_ID_JBGS_PYRAMIDS_4x5:
                bigwinType = AppHelper.getString("4x5_pyramids_bigwin_msg");
                break;
            case BIG_WIN_ID_JBGS_PYRAMIDS_3x5:
                bigwinType = AppHelper.getString("3x5_pyramids_bigwin_msg");
                break;
            case BIG_WIN_ID_JBGS_PYRAMIDS_2x5:
                bigwinType = AppHelper.getString("2x5_pyramids_bigwin_msg");
                break;
            case BIG_WIN_ID_JBGS_BONUS_BET_X_MULTIPLIER:
            case BIG_WIN_ID_JBGS_BET_X_MULTIPLIER:
                bigwinType = AppHelper.formatString("bet_x_multiplier_bigwin_msg", ValueFormat.formatInt(multiplier));
                break;
            case BIG_WIN_ID_JBGB_BONUS_BET_X_MULTIPLIER:
            case BIG_WIN_ID_JBGB_BET_X_MULTIPLIER:
                bigwinType = AppHelper.formatString("bet_x_multiplier_bigwin_msg", ValueFormat.formatInt(multiplier));
                break;
            case BIG_WIN_ID_JBGB_DIAMOND_1x5:
                bigwinType = AppHelper.getString("diamond_1x5_bigwin_msg");
                break;
            case BIG_WIN_ID_JBGB_HORSESHOE_1x5:
                bigwinType = AppHelper.getString("horseshoe_1x5_bigwin_msg");
                break;
            case BIG_WIN_ID_JBGB_SCALES_1x4:
                bigwinType = AppHelper.getString("scales_1x4_seven_bigwin_msg");
                break;
            case BIG_WIN_ID_JBGB_5_COINS:
                bigwinType = AppHelper.getString("5_coins_bigwin_msg");
                break;
            case BIG_WIN_ID_JBPJ_BET_X_MULTIPLIER:
                bigwinType = AppHelper.formatString("bet_x_multiplier_bigwin_msg", ValueFormat.formatInt(multiplier));
                break;
            case BIG_WIN_ID_JBPJ_5x4_LEMONS:
                bigwinType = AppHelper.getString("5x4_lemons_bigwin_msg");
                break;
            case BIG_WIN_ID_JBPJ_5x4_PLUMS:
                bigwinType = AppHelper.getString("5x4_plums_bigwin_msg");
                break;
            case BIG_WIN_ID_JBPJ_5x4_ORANGES:
                bigwinType = AppHelper.getString("5x4_oranges_bigwin_msg");
                break;
            case BIG_WIN_ID_JBPJ_5x4_STRAWBERIES:
                bigwinType = AppHelper.getString("5x4_strawberies_bigwin_msg");
                break;
            case BIG_WIN_ID_JBPJ_5x4_SEVENS:
                bigwinType = AppHelper.getString("5x4_sevens_bigwin_msg");
                break;
            case BIG_WIN_ID_JBPJ_5x4_BARS:
                bigwinType = AppHelper.getString("5x4_barrs_bigwin_msg");
                break;
            case BIG_WIN_ID_JBPJ_5x4_BELLS:
                bigwinType = AppHelper.getString("5x4_bells_bigwin_msg");
                break;
            case BIG_WIN_ID_JBPJ_BAR_WALL:
                bigwinType = AppHelper.getString("bar_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBPJ_BELL_WALL:
                bigwinType = AppHelper.getString("bell_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBPJ_STRAWBERRY_WALL:
                bigwinType = AppHelper.getString("strawberry_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBPJ_ORANGE_WALL:
                bigwinType = AppHelper.getString("orange_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBPJ_LEMON_WALL:
                bigwinType = AppHelper.getString("lemon_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBPJ_PLUM_WALL:
                bigwinType = AppHelper.getString("plum_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_BET_X_XXX:
                bigwinType = AppHelper.formatString("bet_x_multiplier_bigwin_msg", ValueFormat.formatInt(multiplier));
                break;
            case BIG_WIN_ID_JBUT_CHERRY_WALL:
                bigwinType = AppHelper.getString("cherry_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBUT_3x3_BELL:
                bigwinType = AppHelper.getString("3x3_bell_bigwin_msg");
                break;
            case BIG_WIN_ID_JBUT_LEMON_WALL:
                bigwinType = AppHelper.getString("lemon_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBUT_PLUM_WALL:
                bigwinType = AppHelper.getString("plum_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBUT_ORANGE_WALL:
                bigwinType = AppHelper.getString("orange_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_VP_JBUT_4x3_BELL:
                bigwinType = AppHelper.getString("4x3_bell_bigwin_msg");
                break;
            case BIG_WIN_ID_VP_JBUT_BELL_WALL:
                bigwinType = AppHelper.getString("bell_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_VP_JBUT_3x3_BAR:
                bigwinType = AppHelper.getString("3x3_bar_bigwin_msg");
                break;
            case BIG_WIN_ID_VP_JBUT_4x3_BAR:
                bigwinType = AppHelper.getString("4x3_bar_bigwin_msg");
                break;
            case BIG_WIN_ID_VP_JBUT_BAR_WALL:
                bigwinType = AppHelper.getString("bar_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_VP_JBUT_1x3_SEVEN_RED:
                bigwinType = AppHelper.getString("1x3_seven_bigwin_msg");
                break;
            case BIG_WIN_ID_VP_JBUT_2xREEL_SEVEN_BLUE:
                bigwinType = AppHelper.getString("2xreel_seven_bigwin_msg");
                break;
            case BIG_WIN_ID_JBLC_MULTI_90:
                bigwinType = AppHelper.formatString("bet_x_multiplier_bigwin_msg", ValueFormat.formatInt(multiplier));
                break;
            case BIG_WIN_ID_JBLC_1LINE_CROWN:
                bigwinType = AppHelper.getString("crowns_line_bigwin_msg");
                break;
            case BIG_WIN_ID_JBLC_2LINES_CROWN:
                bigwinType = AppHelper.getString("2x4_crowns_bigwin_msg");
                break;
            case BIG_WIN_ID_JBLC_2LINES_SEVEN:
                bigwinType = AppHelper.getString("2x4_sevens_bigwin_msg");
                break;
            case BIG_WIN_ID_JBLC_WALL_CYT:
                bigwinType = AppHelper.getString("lemon_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBLC_WALL_ARB:
                bigwinType = AppHelper.getString("watermelon_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBLC_WALL_WIN:
                bigwinType = AppHelper.getString("grapes_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBLC_WALL_POM:
                bigwinType = AppHelper.getString("orange_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBLC_WALL_WIS:
                bigwinType = AppHelper.getString("cherry_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBLC_WALL_SLI:
                bigwinType = AppHelper.getString("plum_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBLC_WALL_SEVEN:
                bigwinType = AppHelper.getString("sevens_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBME_BET_X_100:
                bigwinType = AppHelper.formatString("bet_x_multiplier_bigwin_msg", ValueFormat.formatInt(multiplier));
                break;
            // Unlike the other bonus multiplier ids, this one has its own bonus_bet_x_multiplier
            // key. It still fills that key with the same multiplier argument.
            case BIG_WIN_ID_JBME_BONUS_BET_X_100:
                bigwinType = AppHelper.formatString("bonus_bet_x_multiplier_bigwin_msg", ValueFormat.formatInt(multiplier));
                break;
            case BIG_WIN_ID_JBME_3REELS_LADY:
                bigwinType = AppHelper.getString("three_reels_lady_bigwin_msg");
                break;
            case BIG_WIN_ID_JBME_4REELS_LADY:
                bigwinType = AppHelper.getString("four_reels_lady_bigwin_msg");
                break;
            case BIG_WIN_ID_JBME_1LINE_5SCATTERS:
                bigwinType = AppHelper.getString("line_five_scatters_bigwin_msg");
                break;
            case BIG_WIN_ID_JBME_2LINES_5YING:
                bigwinType = AppHelper.getString("two_lines_five_ying_bigwin_msg");
                break;
            case BIG_WIN_ID_JBME_2LINES_5GOLD:
                bigwinType = AppHelper.getString("two_lines_five_gold_bigwin_msg");
                break;
            case BIG_WIN_ID_JBME_4REELS_FAN:
                bigwinType = AppHelper.getString("four_reels_fan_bigwin_msg");
                break;
            case BIG_WIN_ID_JBME_5REELS_FAN:
                bigwinType = AppHelper.getString("five_reels_fan_bigwin_msg");
                break;
            case BIG_WIN_ID_JBME_4REELS_GOLD:
                bigwinType = AppHelper.getString("four_reels_gold_bigwin_msg");
                break;
            case BIG_WIN_ID_JBME_5REELS_GOLD:
                bigwinType = AppHelper.getString("five_reels_gold_bigwin_msg");
                break;
            case BIG_WIN_ID_JBME_4REELS_YING:
                bigwinType = AppHelper.getString("four_reels_ying_bigwin_msg");
                break;
            case BIG_WIN_ID_JBME_5REELS_YING:
                bigwinType = AppHelper.getString("five_reels_ying_bigwin_msg");
                break;
            case BIG_WIN_ID_VP_LADDER_BONUS:
                bigwinType = AppHelper.getString("minibonus_bigwin_msg");
                break;
            case BIG_WIN_ID_VP_LADDER_ROYAL_FLUSH:
                bigwinType = AppHelper.getString("royal_flush_ladder_bigwin_msg");
                break;
            case BIG_WIN_ID_VP_LADDER_STRAIGHT_FLUSH:
                bigwinType = AppHelper.getString("straight_flush_bigwin_msg");
                break;
            case BIG_WIN_ID_VP_LADDER_FOUR_OF_KIND:
                bigwinType = AppHelper.getString("four_of_kind_bigwin_msg");
                break;
            case BIG_WIN_ID_VP_LADDER_FULL_HOUSE:
                bigwinType = AppHelper.getString("full_house_bigwin_msg");
                break;
            case BIG_WIN_ID_VP_LADDER_FLUSH:
                bigwinType = AppHelper.getString("flush_bigwin_msg");
                break;
            case BIG_WIN_ID_VP_LADDER_FIVES:
                bigwinType = AppHelper.getString("ladder_fives_bigwin_msg");
                break;
            case BIG_WIN_ID_VP_LADDER_STRAIGHT:
                bigwinType = AppHelper.getString("straight_bigwin_msg");
                break;
            case BIG_WIN_ID_VP_LADDER_THREE_OF_KIND:
                bigwinType = AppHelper.getString("three_of_kind_bigwin_msg");
                break;
            case BIG_WIN_ID_VP_LADDER_TWO_PAIR:
                bigwinType = AppHelper.getString("two_pair_bigwin_msg");
                break;
            case BIG_WIN_ID_JBHS_CHERRY_WALL:
                bigwinType = AppHelper.getString("cherry_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBHS_LEMON_WALL:
                bigwinType = AppHelper.getString("lemon_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBHS_PLUM_WALL:
                bigwinType = AppHelper.getString("plum_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBHS_ORANGE_WALL:
                bigwinType = AppHelper.getString("orange_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBHS_WATERMELON_WALL:
                bigwinType = AppHelper.getString("watermelon_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBHS_GRAPES_WALL:
                bigwinType = AppHelper.getString("grapes_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBHS_BELL_WALL:
                bigwinType = AppHelper.getString("bell_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBHS_BAR_WALL:
                bigwinType = AppHelper.getString("bar_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBHS_14_SEVENS:
                bigwinType = AppHelper.getString("14_sevens_bigwin_msg");
                break;
            case BIG_WIN_ID_JBHS_13_STARS:
                bigwinType = AppHelper.getString("13_stars_bigwin_msg");
                break;
            case BIG_WIN_ID_JBHS_14_STARS:
                bigwinType = AppHelper.getString("14_stars_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_CHERRY_WALL:
                bigwinType = AppHelper.getString("cherry_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_ORANGE_WALL:
                bigwinType = AppHelper.getString("orange_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_LEMON_WALL:
                bigwinType = AppHelper.getString("lemon_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_PLUM_WALL:
                bigwinType = AppHelper.getString("plum_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_GRAPE_WALL:
                bigwinType = AppHelper.getString("grapes_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_WATERMELON_WALL:
                bigwinType = AppHelper.getString("watermelon_wall_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_1x5_GRAPE:
                bigwinType = AppHelper.getString("1x5_grapes_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_1x5_WATERMELON:
                bigwinType = AppHelper.getString("1x5_watermelons_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_4x5_GRAPE:
                bigwinType = AppHelper.getString("4x5_grapes_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_4x5_WATERMELON:
                bigwinType = AppHelper.getString("4x5_watermelons_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_BONUS_1000:
                bigwinType = AppHelper.getString("bonus_bet_x_1000_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_BONUS_500:
                bigwinType = AppHelper.getString("bonus_bet_x_500_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_BONUS_200:
                bigwinType = AppHelper.getString("bonus_bet_x_200_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_BONUS_100:
                bigwinType = AppHelper.getString("bonus_bet_x_100_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_4x_SEVEN:
                bigwinType = AppHelper.getString("4_sevens_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_3x5_GRAPE:
                bigwinType = AppHelper.getString("3x5_grapes_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_3x5_WATERMELON:
                bigwinType = AppHelper.getString("3x5_watermelons_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_2x5_GRAPE:
                bigwinType = AppHelper.getString("2x5_grapes_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_2x5_WATERMELON:
                bigwinType = AppHelper.getString("2x5_watermelons_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_4x5_ORANGE:
                bigwinType = AppHelper.getString("4x5_oranges_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_3x5_ORANGE:
                bigwinType = AppHelper.getString("3x5_oranges_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_4x5_PLUM:
                bigwinType = AppHelper.getString("4x5_plum_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_3x5_PLUM:
                bigwinType = AppHelper.getString("3x5_plum_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_4x5_LEMON:
                bigwinType = AppHelper.getString("4x5_lemons_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_3x5_LEMON:
                bigwinType = AppHelper.getString("3x5_lemons_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_4x5_CHERRY:
                bigwinType = AppHelper.getString("4x5_cherry_bigwin_msg");
                break;
            case BIG_WIN_ID_JBSH_3x5_CHERRY:
                bigwinType = AppHelper.getString("3x5_cherry_bigwin_msg");
                break;
            case BIG_WIN_ID_VP_FIVES:
                bigwinType = AppHelper.getString("fives_bigwin_msg");
                break;
            case BIG_WIN_ID_VP_STRAIGHT_FLUSH:
                bigwinType = AppHelper.getString("flush_straight_bigwin_msg");
                break;
            case BIG_WIN_ID_VP_ROYAL_FLUSH:
                bigwinType = AppHelper.getString("royal_flush_bigwin_msg");
                break;
            case BIG_WIN_ID_VP2_VP_FOUR_OF_TWOS:
                bigwinType = AppHelper.getString("four_of_twos_bigwin_msg");
                break;
            case BIG_WIN_ID_VP2_ROYAL_FLUSH_WITHOUT_JOKER:
                bigwinType = AppHelper.getString("royal_flush_without_joker_bigwin_msg");
                break;
            case BIG_WIN_ID_VP2_ROYAL_FLUSH_WITH_JOKER:
                bigwinType = AppHelper.getString("royal_flush_with_joker_bigwin_msg");
                break;
            case BIG_WIN_ID_VP2_LADDER_BONUS:
                bigwinType = AppHelper.getString("minibonus_bigwin_msg");
                break;
            case BIG_WIN_ID_VP2_LADDER_THREE_OF_KIND:
                bigwinType = AppHelper.getString("three_of_kind_bigwin_msg");
                break;
            case BIG_WIN_ID_VP2_LADDER_STRAIGHT:
                bigwinType = AppHelper.getString("straight_bigwin_msg");
                break;
            case BIG_WIN_ID_VP2_LADDER_FLUSH:
                bigwinType = AppHelper.getString("flush_bigwin_msg");
                break;
            case BIG_WIN_ID_VP2_LADDER_FULL_HOUSE:
                bigwinType = AppHelper.getString("full_house_bigwin_msg");
                break;
            case BIG_WIN_ID_VP2_LADDER_FOUR_OF_KIND:
                bigwinType = AppHelper.getString("four_of_kind_bigwin_msg");
                break;
            case BIG_WIN_ID_VP2_LADDER_STRAIGHT_FLUSH:
                bigwinType = AppHelper.getString("straight_flush_bigwin_msg");
                break;
            case BIG_WIN_ID_VP2_LADDER_FIVES:
                bigwinType = AppHelper.getString("fives2_ladder_bigwin_msg");
                break;
            case BIG_WIN_ID_VP2_LADDER_ROYAL_FLUSH_WITH_JOKER:
                bigwinType = AppHelper.getString("ladder_royal_flush_with_jokers_bigwin_msg");
                break;
            case BIG_WIN_ID_VP2_LADDER_ROYAL_FLUSH_WITHOUT_JOKER:
                bigwinType = AppHelper.getString("ladder_royal_flush_without_joker_bigwin_msg");
                break;
            case BIG_WIN_ID_VP2_LADDER_FOUR_OF_TWOS:
                bigwinType = AppHelper.getString("ladder_four_of_twos_bigwin_msg");
                break;
            // The only case that takes two arguments: numberMultiplierValue, formatted by
            // formatInt, and the raw multiplier int, passed unformatted. The template must
            // therefore accept both, in that order.
            case BIG_WIN_ID_RT_ON_NUMBER:
                bigwinType = AppHelper.formatString("bet_x_multiplier_number_bigwin_msg", ValueFormat.formatInt(numberMultiplierValue), multiplier);
                break;
            // Any id without a case gets an unlocalized phrase holding its numeric id, so the
            // message is still built instead of failing.
            default:
                bigwinType = String.format("undefined bigwin %d", id.getId());
                break;
        }

        // The branch order matters. A free tournament ignores the amount completely. Otherwise an
        // amount above zero shows the formatted dollars, while zero or a negative amount uses the
        // no-cash template. For example, amount 0 with isFreeTournament false selects
        // biwin_message_no_cash.
        String formattedMsg;

        if (isFreeTournament) {
            formattedMsg = AppHelper.formatString("biwin_message_no_cash_tournament", username, bigwinType);
        } else if (amount > 0) {
            formattedMsg = AppHelper.formatString("bigwin_message", username, bigwinType, ValueFormat.formatDollars(amount));
        } else {
            formattedMsg = AppHelper.formatString("biwin_message_no_cash", username, bigwinType);
        }

        // The title is a fixed literal and is not localized, unlike the body text.
        return buildMessage(formattedMsg, "BIG WIN", MessageFlag.BIG_WIN);
    }

    /**
     * The PS variant of a big win carries only the user name. It uses the same BIG_WIN flag, so it
     * gets the same colours as bigWinMessage, but it has a different literal title.
     */
    public static ChatMessage psBigWinMessage(final String username) {
        return buildMessage(AppHelper.formatString("ps_bigwin_message", username), "BIG WIN PS", MessageFlag.BIG_WIN);
    }

    /**
     * The caller supplies the flag, so the row's colours follow whatever flag is passed. The title
     * is still "BIG WIN". riskLevel goes to the template as a raw int without ValueFormat
     * formatting.
     */
    public static ChatMessage bigWinDrawRiskMessage(final MessageFlag bigWinDrawRisk, final String username, final int riskLevel) {
        return buildMessage(AppHelper.formatString("bigwin_draw_risk_message", username, riskLevel), "BIG WIN", bigWinDrawRisk);
    }

    /**
     * Builds the row by hand instead of through buildMessage. The game name comes from
     * GameId.fromId applied to the value returned by getPlayerId, and the hand count is formatted
     * by formatInteger. The title is the localized bank_header_packet_2 string.
     */
    public static ChatMessage zenviTraMessage(final ChatZenviTra zenviTra) {
        final String title = AppHelper.getString("bank_header_packet_2");
        final String gameName = AppHelper.getGameName(GameId.fromId(zenviTra.getPlayerId()));
        final String handsToWin = ValueFormat.formatInteger(zenviTra.getHandsToWin());
        final String text;
        // The bonus type is compared by ChatBonusType.SPADES.equals, so a null type falls through to
        // the general text instead of throwing.
        if (ChatBonusType.SPADES.equals(zenviTra.getBonusType())) {
            text = AppHelper.formatString("bonus_game_chat_message_spades", gameName, handsToWin);
        } else {
            text = AppHelper.formatString("bonus_game_chat_message", gameName, handsToWin);
        }

        final ChatMessage result = new ChatMessage();
        result.title = title;
        result.setText(text);
        result.type = MessageFlag.BONUS_GAME;
        // The text colour comes from the BONUS_GAME badge. The highlight colour comes from the
        // flag decoded from the entry's game code, so the two colours can differ for the same row.
        result.textColor = ColorPalette.getBadgeColor(result.type);
        result.highlightColor = ColorPalette.getBadgeColor(MessageFlag.fromCode(zenviTra.getGameCode()));
        return result;
    }

    /**
     * This is the shared builder. The flag decides both the length limit, through truncateForType,
     * and the colours. A NORMAL row keeps the ChatMessage defaults (black text, transparent
     * secondary, black highlight) so that playerChatMessage can set them. Any other flag receives
     * its badge colour here.
     */
    private static ChatMessage buildMessage(final String text, final String title, final MessageFlag type) {
        final ChatMessage result = new ChatMessage();
        result.title = title;
        result.setText(truncateForType(type, text));
        result.type = type;
        if (type != MessageFlag.NORMAL) {
            // INFINITE puts its badge colour into secondaryColor and highlightColor and leaves
            // textColor at the default black. Every other non-NORMAL flag colours textColor and
            // highlightColor and leaves secondaryColor transparent.
            if (type == MessageFlag.INFINITE)
                result.secondaryColor = result.highlightColor = ColorPalette.getBadgeColor(MessageFlag.INFINITE);
            else
                result.textColor = result.highlightColor = ColorPalette.getBadgeColor(type);
        }
        return result;
    }

    /**
     * An empty title is replaced by "CLUB" for every msgType, because the switch has only a
     * default branch. A non-empty title is kept as given, and a null title makes isEmpty throw
     * NullPointerException. The caller's text then goes through buildMessage, so the limit and
     * colours follow msgType.
     */
    public static ChatMessage typedMessageOrClub(final MessageFlag msgType, String title, final String text) {
        if (title.isEmpty())
            switch (msgType) {
                default:
                    title = "CLUB";
            }
        return buildMessage(text, title, msgType);
    }

    /**
     * Chooses the enable or disable string from the flag. Both use the CLUB flag and title, so the
     * limit is 4000 characters and the text is censored.
     */
    public static ChatMessage endgameMessage(final boolean isEnabling) {
        return buildMessage(isEnabling ? AppHelper.getString("endgames_enable_message") : AppHelper.getString("endgames_disable_message"), "CLUB", MessageFlag.CLUB);
    }

    /**
     * The remaining time in milliseconds is rendered by ValueFormat.formatHourMinuteSecond before
     * it is inserted into the flood-limit template.
     */
    public static ChatMessage floodLimitMessage(final long millisUntil) {
        return buildMessage(AppHelper.formatString("flood_limit_mesage", ValueFormat.formatHourMinuteSecond(millisUntil)), "CLUB", MessageFlag.CLUB);
    }

    /**
     * Decodes the short through IgnoreType.fromCode and names the ignored target. ACCOUNT, GID and
     * CID map to string resources. Unknown codes, and NONE (-1), fall to a literal "[UNKNOWN]"
     * that is not localized. The expiry time is then formatted and inserted next to the target
     * name.
     */
    public static ChatMessage ignoreMessage(final short ignoreType, final long validUntil) {
        final String ignoreTypeString;
        switch (IgnoreType.fromCode(ignoreType)) {
            case ACCOUNT:
                ignoreTypeString = AppHelper.getString("account");
                break;
            case GID:
                ignoreTypeString = AppHelper.getString("gamee");
                break;
            case CID:
                ignoreTypeString = AppHelper.getString("device");
                break;
            default:
                ignoreTypeString = "[UNKNOWN]";
                break;
        }

        // validUntil is treated as seconds and multiplied by 1000 in long arithmetic before
        // formatting. For example, 90 becomes 90000 milliseconds.
        String formattedDate = ValueFormat.formatDate("yyyy-MM-dd k:mm:ss", validUntil * 1000);
        return buildMessage(AppHelper.formatString("ignor_message", ignoreTypeString, formattedDate), "CLUB", MessageFlag.CLUB);
    }

    /**
     * Uses the same code-to-name mapping as ignoreMessage but carries no expiry time, because it
     * reports that the ignore has ended.
     */
    public static ChatMessage ignoreElapsedMessage(final short ignoreType) {
        final String ignoreTypeString;
        switch (IgnoreType.fromCode(ignoreType)) {
            case ACCOUNT:
                ignoreTypeString = AppHelper.getString("account");
                break;
            case GID:
                ignoreTypeString = AppHelper.getString("gamee");
                break;
            case CID:
                ignoreTypeString = AppHelper.getString("device");
                break;
            default:
                ignoreTypeString = "[UNKNOWN]";
                break;
        }
        return buildMessage(AppHelper.formatString("ignor_elapsed_message", ignoreTypeString), "CLUB", MessageFlag.CLUB);
    }

    /**
     * Sends caller-supplied text through the CLUB path unchanged, apart from the 4000-character
     * cut and bad-word censoring in buildMessage.
     */
    public static ChatMessage clubMessage(final String text) {
        return buildMessage(text, "CLUB", MessageFlag.CLUB);
    }

    /**
     * Formats the awarded amount as dollars. The JACKPOT flag gives the row its own badge colour
     * and the fixed "JACKPOT" title.
     */
    public static ChatMessage jackpotMessage(final String username, final long jackpotAwarded) {
        return buildMessage(AppHelper.formatString("jackpot_message", username, ValueFormat.formatDollars(jackpotAwarded)), "JACKPOT", MessageFlag.JACKPOT);
    }

    /**
     * The PS jackpot variant carries only the user name and uses a different literal title from
     * jackpotMessage.
     */
    public static ChatMessage psJackpotMessage(final String username) {
        return buildMessage(AppHelper.formatString("ps_jackpot_message", username), "JACKPOT PS", MessageFlag.JACKPOT);
    }

    /**
     * The tournament jackpot omits the amount but shares the "JACKPOT" title and flag with
     * jackpotMessage.
     */
    public static ChatMessage jackpotTournamentMessage(final String username) {
        return buildMessage(AppHelper.formatString("jackpot_tournament_message", username), "JACKPOT", MessageFlag.JACKPOT);
    }

    /**
     * The resource key is built from the spin result's numeric code cast to int. For example, a
     * code of 3 would read ls_chat_message_3. The template is then filled according to the result,
     * and the row always uses the LEGENDARY_SPIN flag.
     */
    public static ChatMessage legendarySpinMessage(final LegendarySpin spin) {
        String title = "LEGENDARY SPIN";
        String text = AppHelper.getString("ls_chat_message_" + (int) spin.result.getCode());

        // Drawn fills the template with the nick only. PlayerWon replaces the title with the
        // localized win title and fills in the nick and the formatted prize, in that order. Any
        // other result uses the fetched string unformatted, so any format specifiers in it stay as
        // literal text. A null result makes the switch throw NullPointerException.
        switch (spin.result) {

            case Drawn:
                text = String.format(text, spin.nick);
                break;

            case PlayerWon:
                title = AppHelper.getString("ls_chat_message_win");
                String amount = ValueFormat.formatDollars(spin.prize);
                text = String.format(text, spin.nick, amount);
                break;

            default:
                break;
        }

        return buildMessage(text, title, MessageFlag.LEGENDARY_SPIN);
    }

    /**
     * Behaves the same as typedMessageOrClub. An empty title becomes "CLUB" whatever the flag, and
     * the text is cut, censored and coloured according to msgType.
     */
    public static ChatMessage typedMessage(final MessageFlag msgType, String title, final String text) {
        if (title.isEmpty())
            switch (msgType) {
                default:
                    title = "CLUB";
            }
        return buildMessage(text, title, msgType);
    }

    /**
     * Starts from a NORMAL row, so the text is cut at 300 characters and censored, the user name
     * becomes the title, and buildMessage leaves the colours at their defaults. The colours are
     * then computed here from player state and written over those defaults.
     */
    public static ChatMessage playerChatMessage(final PlayerState player, final Boolean playerActive, final String username, final String text, final int rank, final int talentLevel) {
        final ChatMessage result = buildMessage(text, username, MessageFlag.NORMAL);

        // The VIP name is upper-cased and looked up with BRONZE as the fallback, so an
        // unrecognized name is coloured as bronze rank. A null secondary key makes toUpperCase
        // throw NullPointerException.
        final boolean isHL = player.matchesHighlight(username, playerActive);
        final int userColor = ColorPalette.getRankColor(VipLevel.fromName(player.getSecondaryKey().toUpperCase(), VipLevel.BRONZE).getId());
        // Both colours use the accent colour when the line matches the highlight. Otherwise
        // normalColor depends on isChatColorHighlight and altColor depends on hasChatColor. Each
        // falls back to talentLevel, whose int value is used directly as a colour.
        final int normalColor = isHL ? accentColor : (player.isChatColorHighlight() ? userColor : talentLevel);
        final int altColor = isHL ? accentColor : (player.hasChatColor() ? userColor : talentLevel);

        // Decides which field gets normalColor. A highlighted line, or a player with chat colour
        // highlighting, sets textColor. So does a rank below NOBLE's id. Otherwise the colour goes
        // to secondaryColor and textColor stays black. For example, a rank at or above NOBLE with
        // neither flag set puts talentLevel into secondaryColor.
        if (isHL || player.isChatColorHighlight())
            result.textColor = normalColor;
        else if (rank < VipLevel.NOBLE.getId())
            result.textColor = normalColor;
        else
            result.secondaryColor = normalColor;

        // highlightColor is always set to altColor, whichever branch above was taken.
        result.highlightColor = altColor;
        return result;
    }

    /**
     * Fills a GiftMessage by hand. The text depends on the gift state and on whether the gift came
     * from the service or from a player. Both text and highlight use the GIFT badge colour, and
     * the gift's state, count and key are copied onto the row. A state with no case leaves the
     * text empty, but the localized title is still set.
     */
    public static ChatMessage giftMessage(final VipGift gift) {

        String title = AppHelper.getString("gift_on_chat");
        String text = "";
        switch (gift.getState()) {

            // A sent gift gets the literal marker " <gift>" appended after the localized sentence,
            // in both the service form and the player form.
            case SENT_GIFT:
                text = (gift.isFromService() ?
                        AppHelper.getString("gift_on_chat_from_service") :
                        AppHelper.formatString("gift_on_chat_from_player", gift.getPlayerName())) + " <gift>";
                break;

            case RECEIVED_GIFT:
                text = gift.isFromService() ?
                        AppHelper.formatString("gift_on_chat_received_info_service", gift.getGiftName()) :
                        AppHelper.formatString("gift_on_chat_received_info", gift.getGiftName(), gift.getPlayerName());
                break;

            case USED_GIFT:
                text = gift.isFromService() ?
                        AppHelper.getString("gift_on_chat_used_info_service") :
                        AppHelper.formatString("gift_on_chat_used_info", gift.getPlayerName());
                break;

            default:
                break;
        }

        final GiftMessage result = new GiftMessage();
        result.title = title;
        result.setText(text);
        result.type = MessageFlag.GIFT;
        result.textColor = ColorPalette.getBadgeColor(result.type);
        result.highlightColor = ColorPalette.getBadgeColor(result.type);
        result.giftState = gift.getState();
        result.giftCount = gift.getGiftCount();
        result.giftKey = gift.getGiftKey();
        return result;
    }

    /**
     * NORMAL rows, meaning player chat, are limited to 300 characters, while every other flag,
     * NONE included, is limited to 4000. The text is cut first and censored afterwards, so the
     * censored result can differ from the cut length. For example, a 350-character player line
     * keeps its first 300 characters before censoring.
     */
    private static String truncateForType(final MessageFlag type, String message) {
        int maxLength;
        if (type != MessageFlag.NORMAL) {
            maxLength = 4000;
        } else {
            maxLength = 300;
        }
        if (message.length() > maxLength)
            return AppHelper.censorBadWords(message.substring(0, maxLength));
        else
            return AppHelper.censorBadWords(message);
    }

    /**
     * A mutable row. Title, colours and flag are public fields that the factory sets directly,
     * while the text sits behind accessors. A new instance starts with black text, a transparent
     * secondary colour, a black highlight and the NONE flag.
     */
    public static class ChatMessage {
        public String title;
        public int textColor = Color.BLACK;
        public int secondaryColor = Color.TRANSPARENT;
        public int highlightColor = Color.BLACK;
        public MessageFlag type = MessageFlag.NONE;
        private String text;
        /**
         * Starts empty, so getDisplayText keeps returning the main text until a non-empty
         * alternate is set and switched on.
         */
        private String alternateText = "";
        private boolean highlighted = false;
        private boolean useAlternateText = false;

        public String getText() {
            return text;
        }

        public String getAlternateText() {
            return alternateText;
        }

        public void setAlternateText(final String alternateText) {
            this.alternateText = alternateText;
        }

        public void setText(final String text) {
            this.text = text;
        }

        /**
         * Returns the alternate text only when useAlternateText is true and the alternate is
         * non-empty. In every other case it returns the main text, which may be null if setText
         * was never called.
         */
        public String getDisplayText() {
            if (useAlternateText && !alternateText.isEmpty())
                return alternateText;
            return text;
        }

        /**
         * The highlighted flag is plain view state. No factory method sets it, and equals and
         * hashCode ignore it.
         */
        public boolean isHighlighted() {
            return highlighted;
        }

        public void setHighlighted(final boolean highlighted) {
            this.highlighted = highlighted;
        }

        public void setUseAlternateText(boolean useAlternateText) {
            this.useAlternateText = useAlternateText;
        }

        /**
         * Compares colours, title, text and flag. Alternate text, highlighted and useAlternateText
         * are ignored. The getClass check means a ChatMessage never equals a GiftMessage.
         * GiftMessage inherits this method, so two gift rows with different counts or keys still
         * compare equal if these base fields match.
         */
        @Override
        public boolean equals(final Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            final ChatMessage that = (ChatMessage) o;
            return textColor == that.textColor && secondaryColor == that.secondaryColor && highlightColor == that.highlightColor && Objects.equals(title, that.title) && Objects.equals(text, that.text) && type == that.type;
        }

        /**
         * Hashes exactly the fields that equals compares, which keeps the two methods consistent
         * when rows are used as map keys or set members.
         */
        @Override
        public int hashCode() {
            return Objects.hash(textColor, secondaryColor, highlightColor, title, text, type);
        }
    }

    /**
     * Adds gift metadata to a chat row. Both numeric fields are boxed Longs, and the gift state
     * starts null until giftMessage fills it.
     */
    public static class GiftMessage extends ChatMessage {
        public GiftKind giftState = null;
        public Long giftCount;
        /**
         * A chained assignment, run after giftCount is declared: giftCount is set to -1 and that
         * same value then initializes giftKey. Both fields therefore start at -1 until giftMessage
         * overwrites them.
         */
        public Long giftKey = giftCount = -1L;
    }

    /**
     * Maps wire codes to the kind of ignore target. NONE (-1) is the fallback that fromCode
     * returns for any code it does not recognize.
     */
    public enum IgnoreType {
        NONE((short) -1), ACCOUNT((short) 0), CID((short) 1), GID((short) 2);

        short code;

        IgnoreType(final short code) {
            this.code = code;
        }

        /**
         * Scans values() in declaration order and stops at the first matching code. For example,
         * fromCode(2) returns GID, while fromCode(7) returns NONE, which the ignore messages show
         * as "[UNKNOWN]".
         */
        public static IgnoreType fromCode(final short code) {
            IgnoreType result = NONE;
            for (final IgnoreType value : values())
                if (value.getCode() == code) {
                    result = value;
                    break;
                }
            return result;
        }

        public short getCode() {
            return code;
        }
    }
}

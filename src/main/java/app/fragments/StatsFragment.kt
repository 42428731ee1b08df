/*
 * Shows five statistics of the local player for one game type, with labels and number formats
 * chosen by that type. setStatsType must run before the fragment is shown, because onFragmentShown
 * dereferences statsType with !! to build a StatsRequest; it then logs an analytics event and sets
 * the five labels. createContentView binds the ten text controls and fills the values once, and
 * later command 634 refreshes them from the local player's stats. The value fields are lateinit,
 * so updateStatsValues throws if it runs before createContentView once a type is set and five
 * stats exist.
 */
package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import analytics.Analytics
import analytics.OpenViewEvent
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.countries.EnumRegistry.GameId
import app.player.ValueFormat
import app.util.LocalizationUtils
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import game.network.request.StatsRequest

class StatsFragment() : SubMenuFragment() {
    companion object Factory {
        fun create(): StatsFragment {
            // Passes no Bundle, so the fragment's arguments stay unset.
            return this.createWithArguments()
        }

        /**
         * A null Bundle leaves arguments untouched; a non-null one is attached as it is.
         */
        fun createWithArguments(arguments: Bundle? = null): StatsFragment {
            val item = StatsFragment()
            arguments?.let {
                item.arguments = it
            }
            return item
        }
    }

    private lateinit var textControlParam0: TextControl
    private lateinit var textControlParam1: TextControl
    private lateinit var textControlParam2: TextControl
    private lateinit var textControlParam3: TextControl
    private lateinit var textControlParam4: AmountTextView

    private lateinit var textControlParam0Label: TextControl
    private lateinit var textControlParam1Label: TextControl
    private lateinit var textControlParam2Label: TextControl
    private lateinit var textControlParam3Label: TextControl
    private lateinit var textControlParam4Label: TextControl

    /**
     * Null until setStatsType; while it is null, updateStatsValues does nothing and
     * onFragmentShown throws.
     */
    private var statsType: GameId? = null


    /**
     * Reads stats by position: slots 0 to 3 go to text fields and slot 4 to the cash field. Each
     * entry is cast to Number, so a non-numeric entry throws ClassCastException.
     */
    private fun updateStatsValues() {
        statsType?.let { sType ->
            val stats = avatarExpireTime.getLocalPlayer().getStatsParams() ?: return

            // With fewer than five entries the shown values stay as they were, so a missing index
            // never fails.
            if (stats.size < 5)
                return

            textControlParam0.setText(
                when(sType) {
                    // Slot 0 is a duration only for MAHJONG, matching its time-on-game label;
                    // every other type shows a plain integer.
                    GameId.MAHJONG -> ValueFormat.formatDaysHoursMinutes((stats[0] as Number).toLong())
                    else -> ValueFormat.formatInteger((stats[0] as Number).toLong())
                }
            )

            // Slot 1 is the reverse: an integer for MAHJONG and TOURNAMENTS, and a
            // days-hours-minutes duration otherwise, matching the general time-played label.
            textControlParam1.setText(
                when(sType) {
                    in listOf(GameId.MAHJONG, GameId.TOURNAMENTS) -> ValueFormat.formatInteger((stats[1] as Number).toLong())
                    else ->  ValueFormat.formatDaysHoursMinutes((stats[1] as Number).toLong())
                }
            )

            textControlParam2.setText(ValueFormat.formatInteger((stats[2] as Number).toLong()))
            textControlParam3.setText(ValueFormat.formatInteger((stats[3] as Number).toLong()))

            // The last slot goes to AmountTextView.setCash as a raw long, not through ValueFormat.
            textControlParam4.setCash((stats[4] as Number).toLong())
        }
    }

    fun setStatsType(newStatsType: GameId?) {
        statsType = newStatsType
    }

    override fun onCommand(command: Int) {
        when (command) {
            // Command 634 only re-renders the stats already held by the local player and sends no
            // request; other commands go to the parent.
            634 -> updateStatsValues()
            else -> super.onCommand(command)
        }
    }

    override fun bindTexts(pView: View) {
        (pView.findViewById<View>(IdRes.textControl_title) as TextControl).setText(LocalizationUtils.getUpperString("STATISTICS"))
    }

    override fun onFragmentShown() {
        super.onFragmentShown()

        // Sent each time the fragment is shown, with the game type's id and the local player's id;
        // a null statsType throws NullPointerException here.
        connection.sendRequest(StatsRequest(statsType!!.id, avatarExpireTime.getLocalPlayer().playerId))

        Analytics.logEvent(OpenViewEvent("game_stats"))

        // Labels follow the same slot order as updateStatsValues; any type other than MAHJONG or
        // TOURNAMENTS gets the general labels.
        when(statsType)
        {
            GameId.MAHJONG -> {
                textControlParam0Label.text = LocalizationUtils.getString("mj_stats_time_on_game")
                textControlParam1Label.text = LocalizationUtils.getString("mj_stats_finish_training_games")
                textControlParam2Label.text = LocalizationUtils.getString("mj_stats_finish_rank_games")
                textControlParam3Label.text = LocalizationUtils.getString("mj_stats_finish_highest_score")
                textControlParam4Label.text = LocalizationUtils.getString("mj_stats_higest_win")
            }
            GameId.TOURNAMENTS -> {
                textControlParam0Label.setText(LocalizationUtils.getString("CLUB_TOURNAMENTS:"))
                textControlParam1Label.setText(LocalizationUtils.getString("PLAYER_TOURNAMENTS:"))
                textControlParam2Label.setText(LocalizationUtils.getString("BIGWINS_JACKPOTS:"))
                textControlParam3Label.setText(LocalizationUtils.getString("REWARDS_COUNT:"))
                textControlParam4Label.setText(LocalizationUtils.getString("HIGHEST_REWARD:"))
            }
            else -> {
                textControlParam0Label.setText(LocalizationUtils.getString("GAMES_PLAYED:"))
                textControlParam1Label.setText(LocalizationUtils.getString("TIME_SPENDED_PLAYING:"))
                textControlParam2Label.setText(LocalizationUtils.getString("jackpot_hit:"))
                textControlParam3Label.setText(LocalizationUtils.getString("bigwins_hit:"))
                textControlParam4Label.setText(LocalizationUtils.getString("HIGHEST_WIN:"))
            }
        }
    }

    override fun createContentView(inflater: LayoutInflater, root: View, savedInstanceState: Bundle?): View {

        // Inflated with no parent and attachToRoot false; root is used only for its background
        // below.
        val view = inflater.inflate(ResourceIdsSecondary.fragment_stats, null, false)

        textControlParam0 = view.findViewById(IdRes.textControl_param0_value)
        textControlParam1 = view.findViewById(IdRes.textControl_param1_value)
        textControlParam2 = view.findViewById(IdRes.textControl_param2_value)
        textControlParam3 = view.findViewById(IdRes.textControl_param3_value)
        textControlParam4 = view.findViewById(IdRes.textControl_param4_value)

        textControlParam0Label = view.findViewById(IdRes.textControl_param0_label)
        textControlParam1Label = view.findViewById(IdRes.textControl_param1_label)
        textControlParam2Label = view.findViewById(IdRes.textControl_param2_label)
        textControlParam3Label = view.findViewById(IdRes.textControl_param3_label)
        textControlParam4Label = view.findViewById(IdRes.textControl_param4_label)


        root.background =
            GameResourceManager.getInstance().loadRepeatingTile("images/bank_purchase_pattern.png")

        // Fills the values from stats the local player already holds, which needs the views bound
        // above first.
        updateStatsValues()

        return view
    }
}

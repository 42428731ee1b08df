/*
 * Builds, once and on first read of instance, a table of jackpot labels keyed by short code and an
 * ordered list of game entries with a display name and a logo path. The lobby entry comes first,
 * followed by each displayed game that is a slot game, and findByGameId and getGameIds both follow
 * that order. The adapters in this package read labelsByCode and findByGameId from the shared
 * instance.
 */
package app.jackpot

import app.countries.EnumRegistry
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class JackpotCatalog private constructor()
{
    data class JackData(val gameId : EnumRegistry.GameId, val label : String, val logo : String)

    val entries = ArrayList<JackData>()
    /**
     * Several codes share one localized string key, so labels are not unique per code;
     * JackpotRankAdapter looks up each row's level2 here.
     */
    val labelsByCode = HashMap<Short , String>()

    init
    {
        labelsByCode[0]=AppHelper.LS("jack_5_sevens")
        labelsByCode[20]=AppHelper.LS("jack_15_sevens")
        labelsByCode[21]=AppHelper.LS("jack_15_stars")
        labelsByCode[40]=AppHelper.LS("jack_15_sevens")
        labelsByCode[60]=AppHelper.LS("jack_ps")
        labelsByCode[65]=AppHelper.LS("jack_ls")
        labelsByCode[66]=AppHelper.LS("jack_ls")
        labelsByCode[70]=AppHelper.LS("jack_3_straightup")
        labelsByCode[80]=AppHelper.LS("jack_five_cards")
        labelsByCode[94]=AppHelper.LS("jack_five_aces")
        labelsByCode[120]=AppHelper.LS("jack_9_sevens")
        labelsByCode[140]=AppHelper.LS("jack_bingo")
        labelsByCode[150]=AppHelper.LS("jack_5_scales")
        labelsByCode[157]=AppHelper.LS("jack_me")
        labelsByCode[170]=AppHelper.LS("jack_royal_flush_2")
        labelsByCode[175]=AppHelper.LS("jack_royal_flush_2")
        labelsByCode[180]=AppHelper.LS("jack_gs")
        labelsByCode[181]=AppHelper.LS("jack_gs")
        labelsByCode[200]=AppHelper.LS("jack_crowns_wall")
        labelsByCode[220]=AppHelper.LS("jack_five_jokers")
        labelsByCode[240]=AppHelper.LS("jack_gs")
        val lobbyGid = EnumRegistry.GameId.LOBBY
        entries.add(JackData( lobbyGid,AppHelper.LS("all_games"), GameResourceManager.getInstance().getGameLogoPath(lobbyGid)))
        for (gid in AppHelper.getGameIdsToDisplay().filter{ it.isSlotGame()})
        {
            entries.add(JackData( gid, AppHelper.getGameNamesToDisplay(gid),GameResourceManager.getInstance().getGameLogoPath(gid)))
        }
    }

    fun findByGameId(gid : EnumRegistry.GameId) : JackData
    {
        // Throws NoSuchElementException for a gid not in entries; if a gid appears twice, the
        // earliest entry wins.
        return entries.first{it.gameId == gid}
    }

    fun getGameIds() : ArrayList<EnumRegistry.GameId>
    {
        val gids = ArrayList<EnumRegistry.GameId>()
        entries.forEach { gids.add(it.gameId) }
        return gids
    }

    companion object
    {
        // The lazy wrapper and the Holder object both defer construction until first access, so
        // the localized strings and logo paths are resolved at that moment.
        val instance : JackpotCatalog by lazy { Holder.catalog}
    }

    private object Holder
    {
        val catalog = JackpotCatalog()
    }
}

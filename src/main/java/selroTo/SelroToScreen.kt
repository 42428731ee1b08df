/*
 * View model that requests ranking pages from the server and turns the replies into pending data
 * for the lobby. resetSequence always asks for page 1. advanceSequence asks for pageNumber only
 * when the superclass reports another page is due. Both pass 30 and the current sequence. Replies
 * arrive in onS_CMD_SUPER_CUP_RANKING, which hands the standings and a mapper to syncPlayers and
 * stores the result in pending as SuperCupData. The dispatcher listener registered at construction
 * is removed in onCleared.
 */
package selroTo

import app.betting.JalsaLiaSpadeInfo
import app.countries.EnumRegistry
import app.lobby2.LobbyViewModel
import app.network.MessageDispatcher
import app.player.Player
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager
import game.network.request.SlotMoveRequest
import league.LeagueStanding

class SelroToScreen(
  accountsManager: PlayerSocialManager,
  communicationManager: MessageDispatcher
) : LobbyViewModel(
  accountsManager, communicationManager
) {

  override fun resetSequence(mode: Short) {
    super.resetSequence(mode)
    communication.sendRequest(
      SlotMoveRequest(
        1L,
        30, sequence
      ), this
    )

  }

  override fun advanceSequence(incomingValue: Short): Boolean {
    val shouldRefresh = super.advanceSequence(incomingValue)
    if (shouldRefresh) {
      communication.sendRequest(
        SlotMoveRequest(
          pageNumber,
          30, sequence
        ), this
      )
    }
    // Returns the superclass decision unchanged, so callers see the same result whether or not a
    // request was sent.
    return shouldRefresh
  }

  /**
   * Assigned in init from the constructor argument; used by both request methods and onCleared.
   */
  private val communication: MessageDispatcher

  init {
    this.communication = communicationManager
    communicationManager.registerDefaultListener(
      864,
      this
    )
  }

  override fun onS_CMD_SUPER_CUP_RANKING(
    itemsOnPg: Long,
    users: MutableList<LeagueStanding>
  ) {

    // The result list is wrapped together with the page item count before being stored in pending.
    syncPlayers(users, {
      pending = SuperCupData(itemsOnPg, it)
    }, {
      RankingEntryMapper.map(it as LeagueStanding)
    })
  }

  override fun onCleared() {
    super.onCleared()
    communication.unregisterListener(this)
  }

  /**
   * Copies id and nick, and reads level as a VIP level id; the adapter uses the same level for the
   * nick color.
   */
  private object RankingEntryMapper {
    fun map(
      standingData: LeagueStanding
    ): Player {
      val player = Player()
      player.setId(standingData.id)
      player.setNick(standingData.nick)
      player.setVipLevel(
        EnumRegistry.VipLevel.fromId(standingData.level)
      )
      return player
    }
  }

  /**
   * Value type over the item count and the user list. Two instances are equal when both fields
   * match, and hashCode combines the same two fields.
   */
  class SuperCupData(
    val itemsOnPg: Long,
    val users: ArrayList<JalsaLiaSpadeInfo>
  ) : LobbyViewModel.PendingAction(itemsOnPg) {

    override fun equals(o: Any?): Boolean {
      if (this === o) return true
      if (o !is SuperCupData) return false

      val that = o
      if (itemsOnPg != that.itemsOnPg) return false
      if (users != that.users) return false

      return true
    }

    override fun hashCode(): Int {
      var result = itemsOnPg.hashCode()
      result = 31 * result + users.hashCode()
      return result
    }

    override fun toString(): String {
      return "SuperCupData(" +
          "itemsOnPg=" + itemsOnPg +
          ", users=" + users +
          ')'.toString()
    }
  }
}

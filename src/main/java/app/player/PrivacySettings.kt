package app.player

import app.lobby.settings.PrivacyOption

/**
 * The sixteen privacy options of a user, in the order the server sends them and
 * PrivacySettingsRequest writes them back.
 */
class PrivacySettings(
    private val vipStatus: PrivacyOption,
    private val cash: PrivacyOption,
    private val profilePictures: PrivacyOption,
    private val friendsList: PrivacyOption,
    private val searchInGames: PrivacyOption,
    private val gamesStats: PrivacyOption,
    private val wall: PrivacyOption,
    private val wallComments: PrivacyOption,
    private val privateMessages: PrivacyOption,
    private val invitations: PrivacyOption,
    private val watchingMyGame: PrivacyOption,
    private val invitationsFriends: PrivacyOption,
    private val nicknameRankings: PrivacyOption,
    private val myCups: PrivacyOption,
    private val myRankLevel: PrivacyOption,
    private val showBigwin: PrivacyOption
) {
    fun setting1() = vipStatus
    fun setting2() = cash
    fun setting3() = profilePictures
    fun setting4() = friendsList
    fun setting5() = searchInGames
    fun setting6() = gamesStats
    fun setting7() = wall
    fun setting8() = wallComments
    fun setting9() = privateMessages
    fun setting10() = invitations
    fun setting11() = watchingMyGame
    fun setting12() = invitationsFriends
    fun setting13() = nicknameRankings
    fun setting14() = myCups
    fun setting15() = myRankLevel
    fun setting16() = showBigwin
}

/*
 * Holds a user's sixteen privacy options as mutable fields and returns each one by position
 * through the numbered getters. update swaps in a single option, picking the field from the
 * option's kind. All other options stay as they were.
 */
package app.player

import app.lobby.settings.PrivacyOption

/**
 * The sixteen privacy options of a user, in the order the server sends them and
 * PrivacySettingsRequest writes them back.
 */
class PrivacySettings(
    private var vipStatus: PrivacyOption,
    private var cash: PrivacyOption,
    private var profilePictures: PrivacyOption,
    private var friendsList: PrivacyOption,
    private var searchInGames: PrivacyOption,
    private var gamesStats: PrivacyOption,
    private var wall: PrivacyOption,
    private var wallComments: PrivacyOption,
    private var privateMessages: PrivacyOption,
    private var invitations: PrivacyOption,
    private var watchingMyGame: PrivacyOption,
    private var invitationsFriends: PrivacyOption,
    private var nicknameRankings: PrivacyOption,
    private var myCups: PrivacyOption,
    private var myRankLevel: PrivacyOption,
    private var showBigwin: PrivacyOption
) {
    /**
     * Each number follows the constructor order: setting1 returns vipStatus, setting7 returns
     * wall, and setting16 returns showBigwin. Reordering either the parameters or these getters
     * changes which option a number stands for.
     */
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

    /** Puts one changed setting, the one of its kind, in place. */
    fun update(option: PrivacyOption) {
        // Each kind selects exactly one field. The option is stored as it was passed, and a second
        // update of the same kind replaces the first. For example, after update with a WALL
        // option, setting7() returns that option. A new Kind needs its own field, getter and
        // branch here.
        when (option.kind) {
            PrivacyOption.Kind.VIP_STATUS -> vipStatus = option
            PrivacyOption.Kind.CASH -> cash = option
            PrivacyOption.Kind.PROFILE_PICTURES -> profilePictures = option
            PrivacyOption.Kind.FRIENDS_LIST -> friendsList = option
            PrivacyOption.Kind.SEARCH_IN_GAMES -> searchInGames = option
            PrivacyOption.Kind.GAMES_STATS -> gamesStats = option
            PrivacyOption.Kind.WALL -> wall = option
            PrivacyOption.Kind.WALL_COMMENTS -> wallComments = option
            PrivacyOption.Kind.PRIVATE_MESSAGES -> privateMessages = option
            PrivacyOption.Kind.INVITATIONS -> invitations = option
            PrivacyOption.Kind.WATCHING_MY_GAME -> watchingMyGame = option
            PrivacyOption.Kind.INVITATIONS_FRIENDS -> invitationsFriends = option
            PrivacyOption.Kind.NICKNAME_RANKINGS -> nicknameRankings = option
            PrivacyOption.Kind.MY_CUPS -> myCups = option
            PrivacyOption.Kind.MY_RANK_LEVEL -> myRankLevel = option
            PrivacyOption.Kind.SHOW_BIGWIN -> showBigwin = option
        }
    }
}

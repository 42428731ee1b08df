package app.lobby.settings

import app.countries.EnumRegistry

/**
 * One privacy setting of the player: which setting it is, its chosen code, its title, the VIP
 * level that may change it and the codes it may take.
 */
class PrivacyOption(
    val kind: Kind,
    private val value: Short,
    val title: String,
    val minimumLevel: EnumRegistry.VipLevel,
    val choices: Choices
) {
    fun code(): Short = value

    enum class Kind {
        VIP_STATUS, CASH, PROFILE_PICTURES, FRIENDS_LIST, SEARCH_IN_GAMES, GAMES_STATS, WALL, WALL_COMMENTS,
        PRIVATE_MESSAGES, INVITATIONS, WATCHING_MY_GAME, INVITATIONS_FRIENDS, NICKNAME_RANKINGS, MY_CUPS,
        MY_RANK_LEVEL, SHOW_BIGWIN
    }

    /** The codes a setting may take: everyone, friends only, nobody; the limited ones are on or off. */
    class Choices private constructor(val codes: ShortArray) {
        companion object {
            @JvmStatic
            fun full() = Choices(shortArrayOf(0, 1, 2))

            @JvmStatic
            fun messaging() = Choices(shortArrayOf(0, 1, 2))

            @JvmStatic
            fun limited() = Choices(shortArrayOf(0, 1))
        }
    }
}

/*
 * Pairs each player role with primary and secondary sort keys; TournamentPlayer.getRole picks the
 * role from isSpectator.
 */
package app.filter

enum class PlayerSortKind(
    val primarySortKey: (TournamentPlayer) -> Comparable<*>?,
    val secondarySortKey: (TournamentPlayer) -> Comparable<*>?,
) {
    IS_SPECTATOR(
        primarySortKey = TournamentPlayer::isLeaving,
        secondarySortKey = { it.getPlayer()?.vipLevel?.isLegend },
    ),
    IS_TOURNAMENT_PLAYER(
        primarySortKey = TournamentPlayer::joinTime,
        secondarySortKey = TournamentPlayer::seat,
    );
}

package app.betting

/**
 * The player's VIP shop history, newest first as the server sends it.
 */
class HistoryData(val items: ArrayList<JalsaLiaSpadesPlayer>)

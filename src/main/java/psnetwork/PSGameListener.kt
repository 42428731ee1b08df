package psnetwork

/** Hears a premium (or legendary) spin's wheels and results from PSResponseParser. */
interface PSGameListener {
    fun onN_CMD_GAME_INFO(
        gameId: Long, jackpotValue: Long, firstWheelElements: LongArray, secondWheelElements: LongArray,
        thirdWheelElements: LongArray, jackpotPercent: Long, startWheel: Long
    )

    fun onN_CMD_GAME_STATUS(
        gameId: Long, status: Char, cost: Long, winValue: Long, winWheelNumber: Short, winWheelValues: ShortArray
    )
}

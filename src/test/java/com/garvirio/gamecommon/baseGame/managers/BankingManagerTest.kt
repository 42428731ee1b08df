/*
 * Drives BankingManager's safe callbacks directly, with no server. With the amount type, the safe
 * message is the dollar-formatted balance and follows each money move; with the text type, it is
 * the given text.
 */
package com.garvirio.gamecommon.baseGame.managers

import app.countries.EnumRegistry.SafeMessageType
import app.player.ValueFormat
import game.network.request.ChatMessageRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BankingManagerTest {

    /** Safe job: an amount message shows the safe's balance and follows it; a custom message stays. */
    @Test
    fun safeMessageShowsTheAmountOrTheGivenText() {
        val bank = BankingManager.getInstance()
        bank.onS_CMD_OPEN_SAFE_RESULT(1500L)
        bank.onS_CMD_SET_SAFE_MSG_RESULT(ChatMessageRequest("", SafeMessageType.SAFE_MESSAGE_TYPE_AMOUNT_FROM_SAFE))
        assertEquals(ValueFormat.formatDollars(1500L), bank.bankInfo.safeMessage)
        bank.onS_CMD_SAFE_MONEY_MOVE_RESULT(2000L)
        assertEquals(ValueFormat.formatDollars(2000L), bank.bankInfo.safeMessage)
        bank.onS_CMD_SET_SAFE_MSG_RESULT(ChatMessageRequest("For rainy days", SafeMessageType.SAFE_MESSAGE_TYPE_MESSAGE_FROM_SAFE))
        // The custom text is set, so a move to 2500 must not turn the message back into an amount.
        bank.onS_CMD_SAFE_MONEY_MOVE_RESULT(2500L)
        assertEquals("For rainy days", bank.bankInfo.safeMessage)
    }
}

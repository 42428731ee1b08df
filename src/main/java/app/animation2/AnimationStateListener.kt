package app.animation2

import com.garvirio.gamecommon.baseGame.controls.chat.ChatExtendedPlayerNick.AnimationState

/**
 * An item that BlinkAnimator redraws on each frame: the item at [position] shows [state] at
 * [alpha].
 */
interface AnimationStateListener {
    fun updateAnimation(position: Int, pCurrentAnimationState: AnimationState, alpha: Float)
}

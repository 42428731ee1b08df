/*
 * Shows a chat player's nick as text, with an icon in the same view, and cross-fades between the
 * two while an animation runs. The list owner tags each view with setPositionAtList. Each
 * updateAnimation call carries a list position, and only the view whose stored position matches
 * reacts to it. setNick and setNickColor fill in the text, and showTextControl returns the view to
 * the text-only look outside an animation.
 */
package com.garvirio.gamecommon.baseGame.controls.chat

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.animation2.AnimationStateListener
import app.fragments.NickColor
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

class ChatExtendedPlayerNick(context: Context, attrs: AttributeSet?)
    : ConstraintLayout(context, attrs), AnimationStateListener {

    private val textControl: TextControl
    private val imageControl: ImageControl

    /**
     * Starts at -1, so the view ignores animation updates until a position is set, unless a caller
     * sends -1.
     */
    private var positionAtList: Int = -1

    override fun updateAnimation(
        position: Int,
        pCurrentAnimationState: AnimationState,
        alpha: Float
    ) {
        if ( positionAtList != position ) return

        // The control that is fading gets the given alpha while the other is held at 0, so both
        // are never partly visible together; START and any other state show the text fully.
        when (pCurrentAnimationState) {
            AnimationState.HIDE_TEXT_CONTROL,
            AnimationState.SHOW_TEXT_CONTROL -> {
                imageControl.alpha = 0f
                textControl.alpha = alpha
            }
            AnimationState.SHOW_IMAGE_CONTROL,
            AnimationState.HIDE_IMAGE_CONTROL -> {
                textControl.alpha = 0f
                imageControl.alpha = alpha
            }
            else -> {
                textControl.alpha = 1f
                imageControl.alpha = 0f
            }
        }
    }

    fun setNick(nick: String) {
        textControl.text = nick;
    }

    fun showTextControl() {
        textControl.alpha = 1f
        imageControl.alpha = 0f
    }

    fun setNickColor(chatNickColorData: NickColor) {
        textControl.setTextColor(chatNickColorData.nickColor)
        textControl.setBackgroundColor(chatNickColorData.backgroundColor)

    }

    fun setPositionAtList(positionAtList: Int) {
        this.positionAtList = positionAtList
    }

    enum class AnimationState(val code: Int) {
        START(-1),
        HIDE_TEXT_CONTROL(0),
        SHOW_IMAGE_CONTROL(1),
        HIDE_IMAGE_CONTROL(2),
        SHOW_TEXT_CONTROL(3);

        companion object {
            /**
             * Codes outside -1..3 fall back to START, e.g. fromCode(7) returns START, which
             * updateAnimation treats as the text-only look.
             */
            fun fromCode( code: Int): AnimationState = AnimationState.values().find { it.code == code } ?: START
        }
    }

    init {
        // Inflates with attachToRoot true, so the layout's views become children of this view and
        // can be found from it.
        val view: View =
            LayoutInflater.from( context).inflate(R.layout.chat_extended_player_nick, this, true)
        textControl = view.findViewById<TextControl>(R.id.textControl_tournamentList_nick)
        imageControl = view.findViewById<ImageControl>( R.id.imageControl_messageIcon)
    }
}

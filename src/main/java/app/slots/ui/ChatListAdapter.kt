/*
 * Adapts a chat history to an Android list with two row layouts, one for plain chat messages and
 * one for gift messages. The adapter keeps its own copy of the messages. It takes that copy from
 * the round state at construction and rebuilds it on every notifyDataSetChanged, from the round
 * history or, when a win amount is set, from the history of the player found by that amount.
 * getView picks a layout by view type, reuses a recycled row through its tag holder and hands the
 * row to the matching bind method.
 */
package app.slots.ui

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import com.garvirio.game.R
import app.countries.EnumRegistry
import app.filter.AccountsRepository
import app.filter.PlayersRepository
import app.game.RoundState
import app.game.TournamentGameModel
import app.chat.GiftKind
import app.player.ChatMessageFactory.ChatMessage
import app.player.ChatMessageFactory.GiftMessage
import app.util.AppHelper
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.ChatListControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.RichTextControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

internal class ChatListAdapter(
    context: Context,
    private val gameModel: RoundState,
    private val userRepository: AccountsRepository,
    private val playerRepository: PlayersRepository,
    private val listener: ChatListControl.RangeListener
) : ArrayAdapter<ChatMessage?>(context, -1) {

    /**
     * Snapshot of the rows shown; getItem and getCount read only this list, so changes to the
     * source history appear only after notifyDataSetChanged.
     */
    private var chatMessages: ArrayList<ChatMessage> = ArrayList()

    init {
        // Copies the history into a new list; own-message highlighting is not applied here, only
        // in notifyDataSetChanged.
        chatMessages = ArrayList<ChatMessage>(gameModel.history as Collection<ChatMessage>)
    }

    /**
     * Sets the highlight flag on every message whose title the tournament model reports as a
     * player nick; the cast holds because the only caller checks for TournamentGameModel first.
     * Flags are only set here, never cleared.
     */
    private fun markOwnMessages() {
        for (index in chatMessages.indices) {
            if ((gameModel as TournamentGameModel).hasPlayerNick(chatMessages[index].title)) {
                chatMessages[index].setHighlighted(true)
            }
        }
    }

    private fun bindGiftMessage(
        position: Int,
        giftHolder: GiftMessageItemViewHolder
    ) {
        // The background is set before the null check, so the row gets the gift color even when
        // the item is null.
        giftHolder.itemLayout.setBackgroundColor(
            ColorPalette.getColor(R.color.chat_gift_message_background)
        )
        val chatMessage = getItem(position) as GiftMessage?
        if (chatMessage != null) {
            giftHolder.nick.setText(chatMessage.title)
            giftHolder.nick.setTextColor(chatMessage.textColor)
            giftHolder.nick.setBackgroundColor(chatMessage.secondaryColor)
            giftHolder.specialMessage.clear()
            giftHolder.specialMessage.setChatText(chatMessage.text, userRepository.chatSettings())
            giftHolder.specialMessage.setTextColor(chatMessage.highlightColor)

            // Only sent gifts are clickable; both the row and any link in its text report the same
            // gift count and key, as Long values, to the range listener.
            if (GiftKind.SENT_GIFT == chatMessage.giftState) {
                giftHolder.itemLayout.setOnClickListener { v: View? ->
                    listener.onRangeChanged(
                        chatMessage.giftCount.toLong(),
                        chatMessage.giftKey.toLong()
                    )
                }
                giftHolder.specialMessage.setOnLinkClickListener { url: String?, title: String? ->
                    listener.onRangeChanged(
                        chatMessage.giftCount.toLong(),
                        chatMessage.giftKey.toLong()
                    )
                }
            } else {
                // A recycled row may still hold listeners from an earlier sent-gift message, so
                // every other state removes them.
                giftHolder.itemLayout.setOnClickListener(null)
                giftHolder.specialMessage.setOnLinkClickListener(null)
            }
        }
    }

    private fun bindChatMessage(position: Int, messageHolder: MessageItemViewHolder) {
        // Even positions get a translucent dark background and odd ones a transparent one, so rows
        // alternate; for example, position 4 is shaded and position 5 is not.
        if (position % 2 == 0) {
            messageHolder.itemLayout.setBackgroundColor(
                Color.parseColor("#22000000")
            )
        } else {
            messageHolder.itemLayout.setBackgroundColor(
                Color.parseColor("#00000000")
            )
        }
        val item = getItem(position)
        if (item != null) {
            messageHolder.nick.setText(item.title)
            messageHolder.nick.setTextColor(item.textColor)
            messageHolder.nick.setBackgroundColor(item.secondaryColor)
            messageHolder.message.clear()
            // Links are marked before any emoticon spans are added, so both kinds of span end up
            // on the same builder.
            val spannable =
                AppHelper.linkifyText(SpannableStringBuilder(item.displayText), true)
            val type = item.type
            if (type != EnumRegistry.MessageFlag.NO_EMOTICONS) {
                when (type) {
                    // Big win, jackpot and legendary spin messages, like NO_EMOTICONS ones, keep
                    // the linkified text without the chat spans.
                    EnumRegistry.MessageFlag.BIG_WIN, EnumRegistry.MessageFlag.JACKPOT, EnumRegistry.MessageFlag.LEGENDARY_SPIN -> {}
                    else -> AppHelper.applySpans(
                        EnumRegistry.MessageType.MESSAGE_TYPE_CHAT,
                        spannable,
                        messageHolder.message,
                        userRepository.chatSettings()
                    )
                }
            }
            messageHolder.message.setText(spannable)
            messageHolder.message.setTextColor(item.highlightColor)

            // The spectator icon follows the highlight flag, so only messages marked by
            // markOwnMessages show it.
            if (item.isHighlighted()) {
                messageHolder.spectatorIcon.setVisibility(View.VISIBLE)
            } else {
                messageHolder.spectatorIcon.setVisibility(View.GONE)
            }
        }
    }

    override fun getItem(position: Int): ChatMessage? {
        return chatMessages.get(position)
    }

    override fun getCount(): Int {
        return chatMessages.size
    }

    /**
     * 0 is a plain chat row and 1 a gift row; both must stay below getViewTypeCount for row
     * recycling to work.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is GiftMessage) 1 else 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (getItemViewType(position) == 0) {
            val holder: MessageItemViewHolder
            if (convertView == null) {
                convertView =
                    LayoutInflater.from(getContext()).inflate(R.layout.item_chat_message, null)
                holder = MessageItemViewHolder(convertView)
                // The holder goes in the tag so a recycled view can be bound again without
                // repeating the view lookups.
                convertView!!.setTag(holder)
            } else {
                holder = convertView.getTag() as MessageItemViewHolder
            }
            bindChatMessage(position, holder)
        } else if (getItemViewType(position) == 1) {
            val holder: GiftMessageItemViewHolder
            if (convertView == null) {
                convertView =
                    LayoutInflater.from(getContext()).inflate(R.layout.item_chat_gift_message, null)
                holder = GiftMessageItemViewHolder(convertView)
                convertView!!.setTag(holder)
            } else {
                holder = convertView.getTag() as GiftMessageItemViewHolder
            }
            bindGiftMessage(position, holder)
        }
        // One of the two branches always assigns convertView, because getItemViewType only returns
        // 0 or 1.
        return convertView!!
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun notifyDataSetChanged() {
        val winAmount = this.gameModel.getWinAmount()
        // A win amount of zero selects the round history; any other value is used as a player key,
        // and that player's history replaces the list.
        if (winAmount == 0L) {
            chatMessages = ArrayList<ChatMessage>(gameModel.history as Collection<ChatMessage>)
        } else {
            chatMessages =
                ArrayList<ChatMessage>(playerRepository.getPlayer(winAmount)!!.getHistory() as Collection<ChatMessage>)
        }

        // Highlighting runs on the fresh copy before the base call asks the list to redraw, so the
        // new rows show the right flags.
        if (gameModel is TournamentGameModel) {
            markOwnMessages()
        }

        super.notifyDataSetChanged()
    }

    internal abstract inner class BaseMessageViewHolder(view: View) {
        var itemLayout: LinearLayout
            private set
        var nick: TextControl
            private set

        init {
            this.itemLayout = view.findViewById(R.id.item_layout)
            this.nick = view.findViewById(R.id.nick)
        }
    }

    internal inner class MessageItemViewHolder(view: View) : BaseMessageViewHolder(view) {
        var message: TextControl
            private set
        var spectatorIcon: ImageControl
            private set

        init {
            this.message = view.findViewById(R.id.message)
            this.spectatorIcon = view.findViewById(R.id.imageControl_chatMessage_spectator)
        }
    }

    internal inner class GiftMessageItemViewHolder(view: View) :
        BaseMessageViewHolder(view) {
        var specialMessage: RichTextControl
            private set

        init {
            this.specialMessage = view.findViewById(R.id.richTextControl_specialMessage)
        }
    }

    companion object
}

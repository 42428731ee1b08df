/*
 * Fills a RecyclerView with saved accounts and passes row actions to the listener. Tapping a row
 * either reports the account at once or, for a non-current account that needs a password, marks
 * that row as selected and rebinds every row. Only the selected row then shows its password field,
 * submit button and overlay. Submitting, by button or by the keyboard Go action, passes the typed
 * password on, while an empty field only plays an animation. All bound rows share the selection
 * state held in two fields.
 */
package switchaccount

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import app.core.AttrIds
import app.core.ResourceIdsSecondary
import app.player.Player
import app.player.PlayerAccount
import app.player.PlayerState.LoginType
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.managers.ControlsManager
import app.text.StringUtils.isEmpty

internal class SwitchAccountAdapter(
    private val context: Context,
    private val items: ArrayList<PlayerAccount>,
    private val currentAccount: PlayerAccount?,
    private val avatarManager: ControlsManager,
    private val listener: SwitchAccountListener?
) : RecyclerView.Adapter<AccountViewHolder>() {

    /**
     * Adapter position of the row opened for password entry, with -1 meaning none. It is only read
     * while switching is true.
     */
    private var selectedPosition = -1
    /**
     * Set by a tap on a row that needs a password. Together with selectedPosition it decides which
     * row shows its controls on bind.
     */
    private var switching = false

    override fun getItemCount(): Int = items.size

    private fun toggleVisibility(view: View) {
        view.visibility = if (view.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * True for a NORMAL login with no stored password, so the user must type one before switching.
     */
    private fun requiresPassword(account: PlayerAccount): Boolean {
        return account.type == LoginType.NORMAL && isEmpty(account.password)
    }

    /**
     * Builds a Player only to feed the avatar control. An empty uid gives id -1 and an empty
     * avatarVersion gives 0, for example uid "42" gives 42L. A non-empty value that is not a
     * number makes toLong throw.
     */
    private fun toAccountInfo(account: PlayerAccount): Player = Player().apply {
        nick = account.nick
        id = if (account.uid.isNotEmpty()) account.uid.toLong() else -1L
        stats = account.vip
        vipLevel = account.vipNick
        level = account.vipLegendCount
        setAvatarVersion(
            if (account.avatarVersion.isNotEmpty()) account.avatarVersion.toLong() else 0L)
    }

    /**
     * Flips visibility rather than setting it, so each bind of the selected row switches its three
     * controls between shown and hidden.
     */
    private fun toggleControls(holder: AccountViewHolder) {
        toggleVisibility(holder.passwordField)
        toggleVisibility(holder.submitButton)
        toggleVisibility(holder.overlay)
    }

    /**
     * Recycled holders keep their earlier visibility, so every row that is not selected is reset
     * to hidden on bind.
     */
    private fun hideControls(holder: AccountViewHolder) {
        holder.passwordField.visibility = View.GONE
        holder.submitButton.visibility = View.GONE
        holder.overlay.visibility = View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(ResourceIdsSecondary.switchAccountRow, parent, false)
        return AccountViewHolder(view)
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val item = items[position]

        holder.view.setOnClickListener {
            // Compared with equals. Tapping the current account, or one with a stored password or
            // a social login, goes straight to onAccountClick.
            if (currentAccount != item && requiresPassword(item)) {
                switching = true
                selectedPosition = holder.adapterPosition
                // Rebinds every row so that the old selection hides its controls and the new one
                // shows them.
                notifyDataSetChanged()
            } else {
                listener?.onAccountClick(item)
            }
        }

        if (switching && selectedPosition == holder.adapterPosition) {
            toggleControls(holder)

            // Deferred with post, so the scroll request runs after this bind has returned.
            holder.view.post {
                listener?.onScrollTo(position)
            }
        } else {
            hideControls(holder)
        }

        holder.avatar.setup(avatarManager)
        holder.avatar.showPlayer(toAccountInfo(item))

        // A Facebook or Google account with no nick shows the provider's label and a registration
        // prompt instead of a blank name.
        when {
            LoginType.FACEBOOK == item.type && isEmpty(
                item.nick
            ) -> {
                holder.nickText.text = AppHelper.getString("facebook_account")
                holder.infoText.visibility = View.VISIBLE
                holder.infoText.text = AppHelper.getString("complete_registration")
            }

            LoginType.GOOGLE == item.type && isEmpty(
                item.nick
            ) -> {
                holder.nickText.text = AppHelper.getString("google_account")
                holder.infoText.visibility = View.VISIBLE
                holder.infoText.text = AppHelper.getString("complete_registration")
            }

            else -> {
                holder.nickText.text = item.nick
                holder.infoText.visibility = View.GONE
            }
        }

        holder.deleteButton.setOnClickListener { listener?.onRemoveAccount(item) }

        holder.submitButton.setOnClickListener {
            val text = holder.passwordField.text
            // An empty field plays the animation and sends nothing to the listener.
            if (text == null || isEmpty(text)) {
                holder.passwordField.startAnimation(
                    AnimationUtils.loadAnimation(context, AttrIds.attrSecondary)
                )
            } else {
                listener?.onSubmit(item, holder.passwordField.text.toString())
            }
        }

        // The keyboard Go action submits through the button, so the same empty check applies.
        holder.passwordField.setOnEditorActionListener { _, action, _ ->
            if (action == EditorInfo.IME_ACTION_GO) {
                holder.submitButton.performClick()
                // Returning true consumes the Go action, and any other action falls through to
                // default handling.
                true
            } else false
        }
    }
}

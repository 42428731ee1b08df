/*
 * Shows a list of games, each with an icon, a display name and a gift button, and reports the
 * tapped game through the adapter's listener. The caller supplies a GamesListAdapter inside
 * SelectGameDialogData. setParams stores the adapter, buildLayout attaches it to the RecyclerView,
 * and detaching the dialog unhooks it and clears the request's callback. The adapter's setGames
 * swaps the whole list and redraws every row.
 */
package app.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.ImageManager
import app.countries.EnumRegistry.GameId
import app.res.LayoutIds
import ui.ViewIds
import app.util.AppHelper

class SelectGameDialog(context: Context?) : BaseDialog(context) {

	private var gamesList: RecyclerView? = null
	/**
	 * Set only in setParams; buildLayout assigns it as is, so if setParams has not run, the list
	 * gets no adapter and shows no rows.
	 */
	private var gamesAdapter: GamesListAdapter? = null

	class SelectGameDialogData(private val gamesListAdapter: GamesListAdapter)
		: DialogManager.DialogRequest(DialogManager.DialogType.VIP_SHOP_SELECT_GAME_DIALOG) {
		fun getGamesListAdapter(): GamesListAdapter {
			return gamesListAdapter
		}
	}

	private fun onDismissClicked(v: View) {
		dismiss()
	}

	override fun buildLayout() {
		val dictionary = AppHelper.findDictionaryEntry("jalsalia_select_game_dialog")

		setContentView(LayoutIds.dialog_jalsalia_select_game)

		val titleText = findViewById<TextControl>(ViewIds.textControl_jalsaLiaDialog_title)
		gamesList = findViewById<RecyclerView>(ViewIds.recyclerView_jalsaLiaDialog_list)
		val dismissButton = findViewById<ButtonControl>(ViewIds.buttonControl_jalsaLiaDialog_dismiss)

		titleText.text = dictionary.title
		dismissButton.setText(dictionary.button1)

		gamesList?.adapter = gamesAdapter
		gamesList?.layoutManager = LinearLayoutManager(context)

		dismissButton.setOnClickListener { v -> onDismissClicked(v) }
	}

	override fun onDetachedFromWindow() {

		// Unhooking the adapter from the list before dropping the field leaves the dialog holding
		// no reference to it.
		gamesList?.adapter = null
		gamesAdapter = null

		dialogParams.callback = null

		super.onDetachedFromWindow()
	}

	override fun setParams(pDialogData: DialogManager.DialogRequest) {
		super.setParams(pDialogData)

		pDialogData.let {
			// Requests of other types leave the adapter field unchanged.
			if (it is SelectGameDialogData) {
				gamesAdapter = it.getGamesListAdapter()
			}
		}
	}

	class GameViewHolder(pView: View) : RecyclerView.ViewHolder(pView) {

		private val gameIcon: ImageControl = pView.findViewById(ViewIds.imageControl_gameIcon)
		private val gameName: TextControl = pView.findViewById(ViewIds.textControl_selectGameDialog_name)
		private val giftButton: View = pView.findViewById(ViewIds.view_selectGameDialog_giftBtn)

		fun getGameIcon(): ImageControl {
			return gameIcon
		}

		fun getGameName(): TextControl {
			return gameName
		}

		fun getGiftButton(): View {
			return giftButton
		}
	}

	/**
	 * The listener is nullable; while it is null, taps on a gift button do nothing.
	 */
	class GamesListAdapter(private var data: ArrayList<GameId>,
		private var gameSelectedListener: ((GameId) -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

		private fun onItemClicked(item: GameId, v: View) {
			gameSelectedListener?.invoke(item)
		}

		/**
		 * Each bind sets the icon and name and replaces the click listener with one that captures
		 * this row's game, so a recycled row carries nothing from its previous game.
		 */
		fun bindGame(viewHolder: GameViewHolder, position: Int) {
			val item = data[position]

			viewHolder.getGameIcon().setImage(ImageManager.getInstance().getGameLogoPath(item));
			viewHolder.getGameName().setText(AppHelper.getGameDisplayName(item));
			viewHolder.getGiftButton().setOnClickListener { v -> onItemClicked(item, v) }
		}

		override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): GameViewHolder {
			val itemView = LayoutInflater.from(viewGroup.context).inflate(LayoutIds.jalsalia_select_game_item, viewGroup, false)
			return GameViewHolder(itemView)
		}

		fun setGames(data: ArrayList<GameId>) {
			// The caller's list is stored, not copied, and notifyDataSetChanged redraws every row.
			this.data = data
			notifyDataSetChanged()
		}

		override fun getItemCount(): Int {
			return data.size
		}

		override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
			// onCreateViewHolder only creates GameViewHolder, so the cast holds for holders this
			// adapter made.
			bindGame(viewHolder as GameViewHolder, i)
		}

	}

}

package app.mahjong

import app.mahjong.badge.BadgeAction
import com.brilevia.mahjong.view.MahjongBadgeActionButtonControl

/** The mahjong screen as its action bar (MahjongGameView) reaches it. */
interface EvtaTraView {
    fun onBadgeAction(button: MahjongBadgeActionButtonControl, action: BadgeAction)
}

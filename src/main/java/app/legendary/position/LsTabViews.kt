/*
 * Looks up every widget of the legendary-spin tab once from a given root view and keeps each one
 * as a read-only property. Other code can then read and fill the widgets without calling
 * findViewById again. The fields fall into groups: rich-text info lines; result texts paired with
 * requirement images for four criteria; four lot-amount fields with a sum and a gradient amount;
 * an info button for each lot source; a RecyclerView for the position table; and an overlay
 * container with its text next to the position container. The class only finds the views; it sets
 * no text, images or adapters.
 */
package app.legendary.position

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ResourceIds
import com.garvirio.gamecommon.baseGame.controls.GradientTextControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.InfoButton
import com.garvirio.gamecommon.baseGame.controls.RichTextControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

/**
 * Each property is declared non-null, so construction throws if any of these ids is missing under
 * view.
 */
class LsTabViews(
  view: View
) {
  val rankInfoField: RichTextControl = view.findViewById(ResourceIds.lsTabLsRankInfoField)
  val purchaseInfoField: RichTextControl = view.findViewById(ResourceIds.lsTabMakePurchaseInfoField)
  val drawTimeInfoField: RichTextControl = view.findViewById(ResourceIds.lsTabDrawTimeInfoField)

  /**
   * The four result texts pair one-to-one with the four requirement images below, by criterion:
   * level, crazy mission, premium spin and monthly cup.
   */
  val levelResultField: TextControl = view.findViewById(ResourceIds.lsTabLevelResultField)
  val crazyMissionResultField: TextControl = view.findViewById(ResourceIds.lsTabCrazyMissionResultField)
  val premiumSpinResultField: TextControl = view.findViewById(ResourceIds.lsTabPremiumSpinResultField)
  val monthlyCupResultField: TextControl = view.findViewById(ResourceIds.lsTabMonthlyCupResultField)

  val levelReqImage: ImageControl = view.findViewById(ResourceIds.lsTabLevelReqImage)
  val crazyMissionReqImage: ImageControl = view.findViewById(ResourceIds.lsTabCrazyMissionReqImage)
  val premiumSpinReqImage: ImageControl = view.findViewById(ResourceIds.lsTabPremiumSpinReqImage)
  val monthlyCupReqImage: ImageControl = view.findViewById(ResourceIds.lsTabMonthlyCupReqImage)

  /**
   * There is one amount field per lot source, in the same order as the info buttons further down,
   * plus sumAmountField.
   */
  val criteriaLotsAmountField: TextControl = view.findViewById(ResourceIds.lsTabCriteriaLotsAmountField)
  val timeLotsAmountField: TextControl = view.findViewById(ResourceIds.lsTabTimeLotsAmountField)
  val purchaseLotsAmountField: TextControl = view.findViewById(ResourceIds.lsTabPurchaseLotsAmountField)
  val fromGiftsLotsAmountField: TextControl = view.findViewById(ResourceIds.lsTabFromGiftsLotsAmountField)
  val sumAmountField: TextControl = view.findViewById(ResourceIds.lsTabSumAmountField)

  val lotsAmountGradientField: GradientTextControl = view.findViewById(ResourceIds.lsTabLotsAmountGradientField)

  val criteriaLotsInfoButton: InfoButton = view.findViewById(ResourceIds.lsTabCriteriaLotsInfoButton)
  val timeLotsInfoButton: InfoButton = view.findViewById(ResourceIds.lsTabTimeLotsInfoButton)
  val purchaseLotsInfoButton: InfoButton = view.findViewById(ResourceIds.lsTabPurchaseLotsInfoButton)
  val fromGiftsLotsInfoButton: InfoButton = view.findViewById(ResourceIds.lsTabFromGiftsLotsInfoButton)

  /**
   * No adapter or layout manager is attached here; the table stays empty until one is set
   * elsewhere.
   */
  val positionTable: RecyclerView = view.findViewById(ResourceIds.lsTabRvPositionTable)

  val positionOverlayContainer: ConstraintLayout = view.findViewById(ResourceIds.lsTabPositionContainerOverlay)
  val positionOverlayText: RichTextControl = view.findViewById(ResourceIds.lsTabPositionOverlayText)
  val positionContainer: ConstraintLayout = view.findViewById(ResourceIds.lsTabPositionContainer)
}

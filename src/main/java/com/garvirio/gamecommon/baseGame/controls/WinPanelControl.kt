package com.garvirio.gamecommon.baseGame.controls

/**
 * The win panel of the table games is the PayInPrizeView under this name.
 */
typealias WinPanelControl = PayInPrizeView

package app.bellalix

import app.countries.EnumRegistry

sealed class BellaLixEvent {
    /**
     * Picks a box level from the overview; the view model acts on it only in the Content state and
     * if a box of that level is left.
     */
    class PickLevel(val boxLevel: EnumRegistry.LootboxType) : BellaLixEvent()

    /**
     * Triggers BellaLixState.Idle.
     */
    object Start : BellaLixEvent()
    /**
     * Triggers BellaLixState.Loading.
     *
     * @param boxIndex Index of the box to open.
     */
    class OpenBox(val boxIndex: Int) : BellaLixEvent()
    /**
     * Triggers BellaLixState.Ready.
     */
    object Retry: BellaLixEvent()
    /**
     * Confirm choice to open the box.
     * Triggers BellaLixState.Opened.
     */
    object Continue: BellaLixEvent()
    /**
     * Shows the claim reward hint while the box is ready.
     */
    object Claim: BellaLixEvent()
    /**
     * Go to next box to open.
     * Triggers BellaLixState.Idle again, or refreshes the rank draw when no boxes are left.
     */
    object Next: BellaLixEvent()
    /**
     * Dismiss the currently ready box.
     */
    object Dismiss: BellaLixEvent()
    /**
     * Go back from the overview and show the summary.
     */
    object Back: BellaLixEvent()
    /**
     * Send the current box counts again.
     */
    object Refresh: BellaLixEvent()
}

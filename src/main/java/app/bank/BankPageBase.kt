package app.bank

import app.countries.EnumRegistry

/**
 * A purchase page of the bank: the fragment shows, hides, destroys it and hands it payment errors.
 */
abstract class BankPageBase {
    abstract fun onShow()

    abstract fun onHide()

    abstract fun onDestroy()

    abstract fun onError(pError: EnumRegistry.ErrorCode)
}

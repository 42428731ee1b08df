/*
 * Builds a ViewModelProvider.Factory from a lambda; create only delegates to createViewModel.
 */
package app.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

abstract class ViewModelFactory : ViewModelProvider.NewInstanceFactory() {

    companion object {
        fun create(f: () -> Any?): ViewModelProvider.Factory = createViewModel(f)

        fun createViewModel(f: () -> Any?): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // modelClass is ignored and the cast is unchecked, so a lambda returning the
                    // wrong type fails only where the caller uses the result.
                    return f.invoke() as T
                }
            }
        }
    }
}

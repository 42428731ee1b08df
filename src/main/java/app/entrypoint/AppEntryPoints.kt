/*
 * Fetches a Hilt entry point of the given type from the application component, which it reaches
 * through any Context's application context.
 */
package app.entrypoint

import android.content.Context
import dagger.hilt.EntryPoints
import dagger.hilt.android.internal.Contexts

object AppEntryPoints {
    @JvmStatic
    fun <T> getEntryPoint(context: Context, entryPoint: Class<T>): T {
        val appContext = context.applicationContext
        return EntryPoints.get(Contexts.getApplication(appContext), entryPoint)
    }
}

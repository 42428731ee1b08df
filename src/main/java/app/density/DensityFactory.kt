/*
 * Builds a Density from the context's display density and font scale.
 */
package app.density

import android.content.Context

fun densityOf(context: Context): Density {
    return createDensity(
        density = context.resources.displayMetrics.density,
        fontScale = context.resources.configuration.fontScale,
    )
}

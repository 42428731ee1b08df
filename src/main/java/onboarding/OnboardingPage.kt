/*
 * One onboarding page: its message, background image path, optional label offsets and overlay
 * layout.
 */
package onboarding

open class OnboardingPage(
    val msg: String,
    private val backgroundId: String,
    val topRatio: Float? = null,
    val bottomRatio: Float? = null,
    val layoutId: Int? = null
) {

    open val imagePath: String
        get() = "images/$backgroundId"
}

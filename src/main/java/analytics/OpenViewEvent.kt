/*
 * Records an opened view, logged as open_view_event with the given name under view_name.
 */
package analytics

class OpenViewEvent(private val name: String) : AnalyticsEvent() {
    override fun eventName(): String { return "open_view_event" }
    override fun paramName() = "view_name"
    override fun paramValue(): String { return name }

    companion object {
    }
}

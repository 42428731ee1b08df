package analytics

/**
 * An analytics event: one named event carrying a single string parameter.
 */
abstract class AnalyticsEvent {
    abstract fun eventName(): String
    abstract fun paramName(): String
    abstract fun paramValue(): String
}

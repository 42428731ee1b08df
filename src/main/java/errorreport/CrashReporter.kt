package errorreport

/**
 * Keeps the data that goes with a crash report: the build, the locale and the last log message.
 */
object CrashReporter {
    var buildName: String = ""
        private set
    var locale: String = ""
        private set
    var logMessage: String = ""
        private set

    fun setReportData(buildName: String, locale: String, logMessage: String) {
        this.buildName = buildName
        this.locale = locale
        this.logMessage = logMessage
    }
}

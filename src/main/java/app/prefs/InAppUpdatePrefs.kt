package app.prefs

import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.core.GameApplication

/**
 * Настройки, связанные с InApp-обновлением клиентской игры.
 */
open class InAppUpdatePrefs {

    /**
     * Reads the application context directly, so the class can be created without a Context
     * argument.
     */
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(GameApplication.getAppContext())

    /** Получить признак того, что приложение запущено после InApp-обновления. */
    fun isAfterInAppUpdate(): Boolean =
        prefs.getBoolean("after_in_app_update", false)

    /**
     * Записать признак того, что приложение запущено после InApp-обновления.
     * @param state — значение признака.
     */
    fun setAfterInAppUpdate(state: Boolean) {
        // apply writes asynchronously; the new value is visible to reads on this instance at once.
        prefs.edit().putBoolean("after_in_app_update", state).apply()
    }

    companion object
}

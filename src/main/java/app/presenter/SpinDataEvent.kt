/*
 * Game event with a skip-animation flag (default false) and optional spin data (default null).
 */
package app.presenter

import app.settings.CodeDataHolder

class SpinDataEvent(val isSkipAnimation: Boolean = false, val spinData: CodeDataHolder? = null) : GameEvent

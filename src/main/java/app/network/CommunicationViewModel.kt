package app.network

import androidx.lifecycle.ViewModel

/**
 * Implements ServerCommandListener so a subclass can pass itself to subscribeToCommands; onCleared
 * unregisters only this instance.
 */
abstract class CommunicationViewModel(val communicationManager: MessageDispatcher): ViewModel(), ServerCommandListener {

	/*
	 * A convenience method to register view model to receive corresponding ServerCommand
	 *
	 * For example :
	 * ```
	 *     class MyViewModel: CommunicationViewModel {
	 *         fun doSomeStuff() {
	 *             this.subscribeToCommands(this, S_CMD_ADMINS_LIST, S_CMD_CALL_ADMIN)
	 *         }
	 *
	 *         override fun onS_CMD_ADMINS_LIST(admins: java.util.HashMap<*, *>) {
	 *						//Do something you have to do if S_CMD_ADMINS_LIST is received ...
	 *         }
	 *
	 *         override fun onS_CMD_CALL_ADMIN() {
	 *						//Do something you have to do if if S_CMD_CALL_ADMIN is received ...
	 *         }
	 * 	}
	 * ```
	 */
	protected fun subscribeToCommands(listener: ServerCommandListener, vararg pCommands: Int) {
		// One registration per command; an empty list registers nothing.
		for(command: Int in pCommands)
			communicationManager.registerListener(command, 0, listener)
	}

	/**
	 * Let's cleanup registered listeners as soon as our viewmodel is cleared
	 */
	override fun onCleared() {
		// Unregister first so the dispatcher drops this view model before the base cleanup runs.
		communicationManager.unregisterListener(this)
		super.onCleared()
	}
}

package app.state

/**
 * The state of the gallery filter dialog, its filter and the listener and callback that follow
 * it; the dialog keeps a field of each, set to none.
 */
class DialogState

class FilterState

interface FilterListener

interface FilterCallback

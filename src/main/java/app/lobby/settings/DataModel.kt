package app.lobby.settings

/**
 * The settings screen submits one changed privacy setting under this name.
 */
typealias DataModel = PrivacyOption

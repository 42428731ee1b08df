package app.datastore;

/**
 * The state a data store's value is in; each subclass is one state.
 */
abstract class StoreState {
}

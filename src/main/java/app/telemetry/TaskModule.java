package app.telemetry;

/**
 * The module whose task executors ContextualTaskCall makes.
 */
final class TaskModule {
}

package app.telemetry;

/**
 * A request for a task executor: the type of task it names.
 */
final class TaskRequest {
    private final String name;

    TaskRequest(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }
}

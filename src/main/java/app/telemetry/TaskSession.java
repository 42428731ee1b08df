package app.telemetry;

import android.content.Context;

/**
 * The context a task runs in and the request that started it.
 */
final class TaskSession {
    final Context context;
    final TaskRequest request;

    TaskSession(Context context, TaskRequest request) {
        this.context = context;
        this.request = request;
    }
}

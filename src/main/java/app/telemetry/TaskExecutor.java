package app.telemetry;

import android.content.Context;

/**
 * Runs the tasks of one type for one session.
 */
final class TaskExecutor {
    final Context context;
    final e7.l_2 handle;
    final TaskSession session;
    final String taskType;

    TaskExecutor(Context context, e7.l_2 handle, TaskSession session, String taskType) {
        this.context = context;
        this.handle = handle;
        this.session = session;
        this.taskType = taskType;
    }
}

/*
 * Turns a TaskRequest into a TaskExecutor. It builds a TaskSession from the request, uses the
 * request name as the task type, and passes a Context and an l_2 handle fetched through g_2.c().
 */
package app.telemetry;

import android.content.Context;

import e7.e_2;
import e7.g_2;
import e7.l_2;

final class ContextualTaskCall extends e_2 {
    ContextualTaskCall(TaskModule taskModule) {}

    @Override
    protected final Object a(Object taskRequest) {
        TaskRequest request = (TaskRequest) taskRequest;
        g_2 registry = g_2.c();
        Context appContext = g_2.c().b();
        TaskSession session = new TaskSession(appContext, request);
        String taskType = request.getName();
        Context context2 = registry.b();
        l_2 handle = (l_2) registry.a(l_2.class);
        return new TaskExecutor(context2, handle, session, taskType);
    }
}

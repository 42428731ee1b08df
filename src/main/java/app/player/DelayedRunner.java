/*
 * Static helpers for Android's main thread. The two assert methods compare the calling thread with
 * the main Looper's thread and throw AssertionError on a mismatch. runOnUi, runOnUiDelayed and
 * removeFromUi post to and remove from one Handler bound to the main Looper, and most other
 * methods forward to these three under other names. executeAsync, which must be called on the main
 * thread, runs an action in an AsyncTask. It logs the action's id and running time and reports an
 * Exception instead of letting it escape.
 */
package app.player;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import app.util.Logger;

import app.core.GameApplication;

public abstract class DelayedRunner {
   /**
    * Bound to the main Looper whichever thread first loads the class, so posted work runs on the
    * UI thread.
    */
   private static Handler mainHandler = new Handler(Looper.getMainLooper());

   public static void assertNotUiThread() {
      if (Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
         throw new AssertionError("Can't call from ui thread");
      }
   }

   public static void assertUiThread() {
      if (!Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
         throw new AssertionError("Can't call from non ui thread");
      }
   }

   public static void runOnUi(Runnable runnable) {
      mainHandler.post(runnable);
   }

   public static void runOnUiDelayed(Runnable runnable, long delayMillis) {
      mainHandler.postDelayed(runnable, delayMillis);
   }

   public static void removeFromUi(Runnable runnable) {
      // Removes only pending posts of that same Runnable instance, delayed ones included; work
      // already running is not stopped.
      mainHandler.removeCallbacks(runnable);
   }

   /** The names the callers use for the posts above. */
   public static void initialize() {
      if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
   }

   public static void runPending() {
      initialize();
   }

   public static void post(Runnable runnable) { runOnUi(runnable); }

   public static void run(Runnable runnable) { runOnUi(runnable); }

   public static void runLater(Runnable runnable) { runOnUi(runnable); }

   /**
    * This overload has no delay and posts at once, like runOnUi.
    */
   public static void runDelayed(Runnable runnable) { runOnUi(runnable); }

   public static void runDelayed(Runnable runnable, long delayMillis) { runOnUiDelayed(runnable, delayMillis); }

   public static void postDelayed(Runnable runnable, long delayMillis) { runOnUiDelayed(runnable, delayMillis); }

   public static void runAfter(Runnable runnable, long delayMillis) { runOnUiDelayed(runnable, delayMillis); }

   public static void schedule(Runnable runnable, long delayMillis) { runOnUiDelayed(runnable, delayMillis); }

   public static void cancel(Runnable runnable) { removeFromUi(runnable); }

   public static void remove(Runnable runnable) { removeFromUi(runnable); }

   public static void removeCallbacks(Runnable runnable) { removeFromUi(runnable); }

   public static AsyncTask postKeyed(String taskId, Runnable action) { return executeAsync(taskId, action); }

   public static AsyncTask postNamed(String taskId, Runnable action) { return executeAsync(taskId, action); }

   public static AsyncTask runTask(String taskId, Runnable action) { return executeAsync(taskId, action); }

   public static AsyncTask executeAsync(final String taskId, final Runnable action) {
      // AsyncTask.execute must be called on the main thread, so the check fails fast anywhere
      // else.
      assertUiThread();
      AsyncTask task = new AsyncTask() {
         protected Void runInBackground(Void... params) {
            long startTime = System.currentTimeMillis();
            Logger.logVerbose("Async with id: " + taskId);

            try {
               action.run();
            } catch (Exception e) {
               Logger.logErrorWithThrowable(e, "ERROR. Async with id" + taskId);
               GameApplication.reportExceptionWithMessage(e, "ERROR. Async with id" + taskId);
            }

            Logger.logVerbose("Async with id: " + taskId + ", execution time: " + (System.currentTimeMillis() - startTime) + "ms");
            return null;
         }

         @Override
         protected Object doInBackground(Object[] params) {
            return runInBackground((Void[])params);
         }
      };
      // execute uses AsyncTask's default serial executor, so tasks started here run one after
      // another.
      task.execute(new Void[0]);
      return task;
   }
}

/*
 * Declares the callbacks that drive a celebration display, with a do-nothing default for every
 * method except getState. Each default instance method forwards to a static of the same name in
 * the nested CelebrationCallbackDefaults, so an implementer overrides only the events it cares
 * about. The one-argument show overloads and the $default helpers both supply 0 for the omitted
 * second value and then call the two-argument method, which reaches any override. Since getState
 * is the only abstract method, a lambda can implement the interface.
 */
package app.celebration;

import app.countries.EnumRegistry;

public interface CelebrationCallback {

    /**
     * Holds the default bodies as statics that take the callback as an explicit receiver; the
     * bodies are empty, so any un-overridden call is a no-op.
     */
    public abstract class CelebrationCallbackDefaults {
        public static void dismiss(CelebrationCallback celebrationCallback) {
        }

        public static void hideEffects(CelebrationCallback celebrationCallback) {
        }

        public static void onComplete(CelebrationCallback celebrationCallback) {
        }

        public static void pause2(CelebrationCallback celebrationCallback) {
        }

        public static void resetEffects(CelebrationCallback celebrationCallback) {
        }

        public static void resume2(CelebrationCallback celebrationCallback) {
        }

        public static void setMuted(CelebrationCallback celebrationCallback, boolean muted) {
        }

        public static void showBigwinCelebration(CelebrationCallback celebrationCallback, long first, long second) {
        }

        /**
         * Only the mask bit with value 2 is tested, so the first argument always passes through.
         * For example, (cb, 5, 9, 2, null) calls cb.showBigwinCelebration(5, 0), while mask 0
         * calls it with (5, 9).
         */
        public static void showBigwinCelebration$default(CelebrationCallback celebrationCallback, long first, long second, int mask, Object marker) {
            // A non-null marker is rejected before any default is applied.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showBigwinCelebration");
            }
            // the second argument falls back to 0 when its bit is set in the mask
            if ((mask & 2) != 0) {
                second = 0L;
            }
            // Dispatches through the interface so that an implementer's override receives the call
            // rather than the empty static.
            celebrationCallback.showBigwinCelebration(first, second);
        }

        public static void showJackpotCelebration(CelebrationCallback celebrationCallback, long first, long second) {
        }

        /**
         * Same mask handling as the big-win helper, but it ends in showJackpotCelebration.
         */
        public static void showJackpotCelebration$default(CelebrationCallback celebrationCallback, long first, long second, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showJackpotCelebration");
            }
            // the second argument falls back to 0 when its bit is set in the mask
            if ((mask & 2) != 0) {
                second = 0L;
            }
            celebrationCallback.showJackpotCelebration(first, second);
        }

        public static void setVisible(CelebrationCallback celebrationCallback, boolean isBigWinVisible) {
        }

        public static void stopEffects(CelebrationCallback celebrationCallback) {
        }
    }

    default void dismiss() { CelebrationCallbackDefaults.dismiss(this); }

    default void hideEffects() { CelebrationCallbackDefaults.hideEffects(this); }

    default void onComplete() { CelebrationCallbackDefaults.onComplete(this); }

    default void pause2() { CelebrationCallbackDefaults.pause2(this); }

    default void resetEffects() { CelebrationCallbackDefaults.resetEffects(this); }

    default void resume2() { CelebrationCallbackDefaults.resume2(this); }

    default void setMuted(boolean muted) { CelebrationCallbackDefaults.setMuted(this, muted); }

    default void setVisible(boolean visible) { CelebrationCallbackDefaults.setVisible(this, visible); }

    default void showBigwinCelebration(long first, long second) { CelebrationCallbackDefaults.showBigwinCelebration(this, first, second); }

    /** The second argument left out is 0, as in CelebrationCallbackDefaults.showBigwinCelebration$default. */
    default void showBigwinCelebration(long first) {
        showBigwinCelebration(first, 0L);
    }

    default void stopEffects() { CelebrationCallbackDefaults.stopEffects(this); }

    default void showJackpotCelebration(long first, long second) { CelebrationCallbackDefaults.showJackpotCelebration(this, first, second); }

    /**
     * Like the big-win overload, this passes 0 as the second value and goes through the
     * two-argument method, which may be overridden.
     */
    default void showJackpotCelebration(long first) {
        showJackpotCelebration(first, 0L);
    }

    EnumRegistry.ClientEngine getState();
}

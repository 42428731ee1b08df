package com.badlogic.gdx.backends.android;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;

/**
 * Stand-in for libGDX's Android backend fragment, because gdx-backend-android cannot run under
 * Robolectric (it loads the Android natives and renders through a GL thread). initializeForView
 * hands the game's ApplicationListener to a libGDX HeadlessApplication: its own loop thread calls
 * create and then render about 60 times a second, with a GL that accepts every call and draws
 * nothing. The returned view stands for the game's surface; each size it is laid out at reaches
 * the listener's resize, on the loop thread.
 */
public class AndroidFragmentApplication extends Fragment {

    /** What a game fragment's activity implements to be told the game wants to exit. */
    public interface Callbacks {
        void exit();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private HeadlessApplication application;
    private View gameView;

    /** Starts the listener on the headless host and returns the view the game shows in. */
    public View initializeForView(final ApplicationListener listener, AndroidApplicationConfiguration config) {
        GdxNativesLoader.load();
        GL20 gl = HeadlessGL20.create();
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        HeadlessApplicationConfiguration headless = new HeadlessApplicationConfiguration();
        headless.updatesPerSecond = config.updatesPerSecond;
        application = new HeadlessApplication(listener, headless);
        gameView = new FrameLayout(requireContext());
        gameView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            final int width = right - left;
            final int height = bottom - top;
            if (width > 0 && height > 0 && (width != oldRight - oldLeft || height != oldBottom - oldTop)) {
                application.postRunnable(() -> listener.resize(width, height));
            }
        });
        return gameView;
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void postRunnable(Runnable runnable) {
        if (application != null) {
            application.postRunnable(runnable);
        }
    }

    public WindowManager getWindowManager() {
        return requireActivity().getWindowManager();
    }

    public void exit() {
        if (getActivity() instanceof Callbacks) {
            ((Callbacks) getActivity()).exit();
        }
    }

    @Override
    public void onPause() {
        if (application != null) {
            application.postRunnable(() -> application.getApplicationListener().pause());
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (application != null) {
            application.postRunnable(() -> application.getApplicationListener().resume());
        }
    }

    /** Stops the loop; the listener's pause and dispose run on the loop thread as it ends. */
    @Override
    public void onDestroy() {
        if (application != null) {
            application.exit();
            application = null;
        }
        super.onDestroy();
    }
}

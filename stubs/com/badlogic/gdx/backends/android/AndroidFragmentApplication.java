package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for libGDX's Android backend fragment, because gdx-backend-android cannot run under
 * Robolectric (it loads the Android natives and renders through a GL thread). initializeForView
 * hands the game's ApplicationListener to a libGDX HeadlessApplication: its own loop thread calls
 * create and then render about 60 times a second, with a GL that accepts every call and draws
 * nothing. The returned view stands for the game's surface; each size it is laid out at reaches
 * the listener's resize, on the loop thread. As on a device, the game's internal files are the
 * app's assets.
 */
public class AndroidFragmentApplication extends Fragment {

    /** What a game fragment's activity implements to be told the game wants to exit. */
    public interface Callbacks {
        void exit();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private HeadlessApplication application;
    private View gameView;
    /** As on a device, the game is not rendered while the fragment is paused. */
    private volatile boolean paused;

    /** Starts the listener on the headless host and returns the view the game shows in. */
    public View initializeForView(final ApplicationListener listener, AndroidApplicationConfiguration config) {
        GdxNativesLoader.load();
        GL20 gl = HeadlessGL20.create();
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        HeadlessApplicationConfiguration headless = new HeadlessApplicationConfiguration();
        headless.updatesPerSecond = config.updatesPerSecond;
        final AssetManager assets = requireContext().getAssets();
        application = new HeadlessApplication(new ApplicationListener() {
            @Override public void create() {
                Gdx.files = new AssetFiles(assets);
                listener.create();
            }
            @Override public void resize(int width, int height) { listener.resize(width, height); }
            @Override public void render() {
                if (!paused) {
                    listener.render();
                }
            }
            @Override public void pause() { listener.pause(); }
            @Override public void resume() { listener.resume(); }
            @Override public void dispose() {
                // The loop's GL lives until the loop ends, as a GL thread's context does, though the
                // fragment has let go of libGDX's globals by now.
                Gdx.gl = gl;
                Gdx.gl20 = gl;
                listener.dispose();
            }
        }, headless);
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
        paused = true;
        final HeadlessApplication app = application;
        if (app != null) {
            app.postRunnable(() -> app.getApplicationListener().pause());
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        final HeadlessApplication app = application;
        if (app != null) {
            app.postRunnable(() -> app.getApplicationListener().resume());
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

    /** libGDX's files with the internal ones read from the app's assets. */
    private static final class AssetFiles implements Files {
        private final HeadlessFiles files = new HeadlessFiles();
        private final AssetManager assets;

        AssetFiles(AssetManager assets) {
            this.assets = assets;
        }

        @Override public FileHandle getFileHandle(String path, FileType type) {
            return type == FileType.Internal ? internal(path) : files.getFileHandle(path, type);
        }
        @Override public FileHandle classpath(String path) { return files.classpath(path); }
        @Override public FileHandle internal(String path) { return new AssetHandle(assets, new File(path)); }
        @Override public FileHandle external(String path) { return files.external(path); }
        @Override public FileHandle absolute(String path) { return files.absolute(path); }
        @Override public FileHandle local(String path) { return files.local(path); }
        @Override public String getExternalStoragePath() { return files.getExternalStoragePath(); }
        @Override public boolean isExternalStorageAvailable() { return files.isExternalStorageAvailable(); }
        @Override public String getLocalStoragePath() { return files.getLocalStoragePath(); }
        @Override public boolean isLocalStorageAvailable() { return files.isLocalStorageAvailable(); }
    }

    /** An asset of the app, by its path below the assets folder. */
    private static final class AssetHandle extends FileHandle {
        private final AssetManager assets;

        AssetHandle(AssetManager assets, File file) {
            super(file, Files.FileType.Internal);
            this.assets = assets;
        }

        @Override public InputStream read() {
            try {
                return assets.open(path());
            } catch (IOException e) {
                throw new GdxRuntimeException("Error reading file: " + path(), e);
            }
        }
        @Override public boolean exists() {
            try {
                assets.open(path()).close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        @Override public FileHandle child(String name) { return new AssetHandle(assets, new File(file, name)); }
        @Override public FileHandle sibling(String name) { return new AssetHandle(assets, new File(file.getParent(), name)); }
        @Override public FileHandle parent() { return new AssetHandle(assets, file.getParentFile() == null ? new File("") : file.getParentFile()); }
    }
}

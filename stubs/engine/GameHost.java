package engine;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Stand-in for the 2D scene engine itself (also named host.GameHost, app.host.GameHost and, as the
 * class the code creates, engine.Engine), which no registry serves. It keeps the engine's update loop on
 * its own thread, as the engine does: once started and while not stopped it steps about 60 times a
 * second, running the queued update-thread tasks, the engine's update handlers and then the scene
 * tree. Touches on the render view become scene touches, handed to the scene's touch areas on the
 * update thread. It draws nothing: drawFrame leaves the surface alone.
 */
public class GameHost {
    /** The length of one step, in milliseconds. */
    public static final long STEP_MS = 16;

    protected final display.EngineOptions environment;
    protected final render.VertexBufferObjectManager renderContext = new render.VertexBufferObjectManager();
    protected final render.TextureManager textureManager = new render.TextureManager();
    private final ArrayList<handlers.UpdateHandler> updateHandlers = new ArrayList<>();
    private final ArrayList<Runnable> pending = new ArrayList<>();
    private scene.Stage scene;
    private Thread updateThread;
    private volatile boolean running;
    private volatile boolean destroyed;
    private long lastStepNanos;

    public GameHost(display.EngineOptions environment) {
        this.environment = environment;
    }

    public display.EngineOptions getEnvironment() { return environment; }
    public display.Camera getCamera() { return environment.getCamera(); }
    public render.VertexBufferObjectManager getRenderContext() { return renderContext; }
    public render.TextureManager getTextureManager() { return textureManager; }
    public scene.Stage getScene() { return scene; }
    public void setScene(scene.Stage scene) { this.scene = scene; }
    public boolean isRunning() { return running; }

    /** The render surface size, as the camera has it. */
    public int getWidth() { return getCamera().getSurfaceWidth(); }
    public int getHeight() { return getCamera().getSurfaceHeight(); }

    public void registerUpdateHandler(handlers.UpdateHandler handler) {
        synchronized (updateHandlers) {
            updateHandlers.add(handler);
        }
    }

    public void unregisterUpdateHandler(handlers.UpdateHandler handler) {
        synchronized (updateHandlers) {
            updateHandlers.remove(handler);
        }
    }

    /** Runs the task on the update thread, before the next step's updates. */
    public void runOnUpdateThread(Runnable task) {
        synchronized (pending) {
            pending.add(task);
        }
    }

    /** Starts the update thread, or lets it step again after stop. */
    public synchronized void start() {
        if (destroyed) {
            return;
        }
        running = true;
        lastStepNanos = System.nanoTime();
        if (updateThread == null) {
            updateThread = new Thread(this::loop, "UpdateThread");
            updateThread.setDaemon(true);
            updateThread.start();
        }
        notifyAll();
    }

    /** Stops stepping until start or onResume. */
    public synchronized void stop() {
        running = false;
    }

    public void onResume() {
        start();
    }

    public void onPause() {
        stop();
    }

    /** Ends the update thread for good. */
    public synchronized void onDestroy() {
        destroyed = true;
        running = false;
        if (updateThread != null) {
            updateThread.interrupt();
            updateThread = null;
        }
        notifyAll();
    }

    /** Textures and fonts would go back to the GL side here; nothing was put there. */
    public void onReloadResources() {
        textureManager.reloadTextures();
    }

    private void loop() {
        try {
            while (!destroyed) {
                synchronized (this) {
                    while (!running && !destroyed) {
                        wait();
                    }
                }
                long now = System.nanoTime();
                float seconds = (now - lastStepNanos) / 1_000_000_000f;
                lastStepNanos = now;
                step(seconds);
                Thread.sleep(STEP_MS);
            }
        } catch (InterruptedException e) {
            // destroyed
        }
    }

    /** One engine step: the queued tasks, the engine's handlers, then the scene. */
    public synchronized void step(float secondsElapsed) {
        ArrayList<Runnable> tasks;
        synchronized (pending) {
            tasks = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
        ArrayList<handlers.UpdateHandler> handlers;
        synchronized (updateHandlers) {
            handlers = new ArrayList<>(updateHandlers);
        }
        for (handlers.UpdateHandler handler : handlers) {
            handler.onUpdate(secondsElapsed);
        }
        if (scene != null) {
            scene.onUpdate(secondsElapsed);
        }
    }

    /** Called on the GL thread for each frame; this engine draws nothing. */
    public void drawFrame(render.GlThread glThread) throws InterruptedException {
    }

    public void onSurfaceSizeChanged(int width, int height) {
        getCamera().setSurfaceSize(width, height);
    }

    /** A touch on the render view, handed to the scene's touch areas on the update thread. */
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            getCamera().setSurfaceSize(view.getWidth(), view.getHeight());
        }
        float[] point = getCamera().getSceneCoordinatesFromSurfaceCoordinates(event.getX(), event.getY());
        final input.SceneTouchEvent touch = new input.SceneTouchEvent(point[0], point[1], event.getActionMasked(), event.getPointerId(0));
        runOnUpdateThread(() -> {
            if (scene != null) {
                scene.onSceneTouchEvent(touch);
            }
        });
        return true;
    }
}

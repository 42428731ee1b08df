package com.garvirio.gamecommon.baseGame.activity;

import android.view.View;

import app.core.GameApplication;
import app.core.GameManager2;
import app.network.MessageDispatcher;
import app.countries.EnumRegistry;
import app.dialogs.DialogManager;
import errorreport.ErrorHandlerImpl;

import com.garvirio.gamecommon.util.NotificationCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the game screens. It knows whether it is in front, closing, laid out or showing a web
 * table; work handed to runWhenReady waits until the layout is ready. Its game screens build their
 * views in onCreate2, their modules in onCreateModules, and hear notifications and values through
 * onNotification and onCode while they listen to the NotificationCenter.
 */
public abstract class BaseGameActivity extends BaseActivity
        implements NotificationCenter.NotifyListener, NotificationCenter.ValueListener {

    /**
     * The connection the game sends its requests over.
     */
    protected final MessageDispatcher gameConnection = MessageDispatcher.getInstance();
    private boolean active;
    private boolean closing;
    private boolean contentReady;
    protected boolean tableMode;
    private final List<Runnable> whenReady = new ArrayList<>();

    /**
     * Resumes the work that waited while an error was shown.
     */
    public static void resumeActivity(BaseGameActivity activity) {
        activity.runPending();
    }

    /**
     * A step of the start failed: its error goes to the error handler.
     */
    public static void onStepError(EnumRegistry.ErrorCode step) {
        ErrorHandlerImpl.getInstance().reportError(step);
    }

    @Override
    public void setupLayout() {
        onCreate2();
    }

    @Override
    public void loadData() {
        onCreateModules();
    }

    /**
     * The layout counts as ready once the first frame's layout pass has run.
     */
    @Override
    public void onReady() {
        getWindow().getDecorView().post(this::onLayoutReady);
    }

    protected void onCreate2() {
    }

    protected void onCreateModules() {
    }

    protected void onLayoutReady() {
        contentReady = true;
        runPending();
    }

    private void runPending() {
        if (contentReady) {
            List<Runnable> pending = new ArrayList<>(whenReady);
            whenReady.clear();
            for (Runnable runnable : pending) {
                runnable.run();
            }
        }
    }

    public void runWhenReady(Runnable runnable) {
        whenReady.add(runnable);
        runPending();
    }

    public boolean isActive() {
        return active;
    }

    public boolean isClosing() {
        return closing || isFinishing();
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public View getContentRootView() {
        return findViewById(android.R.id.content);
    }

    public View getRootLayout() {
        return getContentRootView();
    }

    /**
     * A web table covers the screen between enterTableMode and exitTableMode.
     */
    public void enterTableMode() {
        tableMode = true;
    }

    public void exitTableMode() {
        tableMode = false;
    }

    public void onTableClosed() {
    }

    public void onGameHidden() {
    }

    /**
     * A screen that is done closes itself as back would close it.
     */
    public void closeFragment() {
        onBackPressed();
    }

    public void onCancelDialog(int actionId) {
    }

    public void releaseAll() {
        closing = true;
    }

    public void onCode(int code) {
    }

    protected void onGameFinished(long gameCode, EnumRegistry.ObserverCloseReason reason, String resultCode) {
    }

    protected void onReconnectResult(boolean succeeded) {
    }

    public void onNotification(NotificationCenter.NotificationType type, Object... args) {
    }

    @Override
    public void onNotify(NotificationCenter.NotificationType type, Object... args) {
        onNotification(type, args);
    }

    @Override
    public void onValue(int value) {
        onCode(value);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameManager2.getInstance().getStoreManager().onActivityStart(this);
    }

    @Override
    protected void onStop() {
        GameManager2.getInstance().getStoreManager().onActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        GameApplication.setCurrentActivity(this);
        // What was asked for while no screen was active shows now.
        DialogManager.getInstance().showNext(this);
        NotificationCenter.addListener(this);
        NotificationCenter.addValueListener(this);
    }

    @Override
    protected void onPause() {
        active = false;
        NotificationCenter.removeListener(this);
        NotificationCenter.removeValueListener(this);
        super.onPause();
    }

    @Override
    public void finish() {
        closing = true;
        super.finish();
    }
}

/*
 * Wraps a BaseLayer so that every Layer call is forwarded to it, while also collecting image and
 * callback pairs for a later build. Callers such as LayerFactory queue entries with addPending.
 * applyTo hands the wrapped layer and the queue to a LayerBuilder, empties the queue and makes the
 * layer visible. dispose drops any entries still queued.
 */
package app.layer;

import app.build.LayerBuilder;
import render.GlThread;
import app.func.Callback;
import app.graphics.ImageSource;
import app.render.BaseLayer;
import app.scene.Camera;
import app.scene.SceneRoot;

import java.util.ArrayList;

public abstract class DelegatingLayer implements Layer {

    /**
     * Holds PendingEntry objects in the order they were added; duplicates are kept.
     */
    private final ArrayList pendingCallbacks = new ArrayList();

    private final BaseLayer delegate;




    /**
     * The wrapped layer is fixed for the object's lifetime and never replaced.
     */
    public DelegatingLayer( BaseLayer base ) {
        this.delegate = base;
    }




    @Override
    public boolean isShowing() {
        return this.delegate.isShowing();
    }




    @Override
    public void addChild( GlThread child ) {
        this.delegate.addChild( child );
    }




    @Override
    public void show() {
        this.delegate.show();
    }




    @Override
    public void hide() {
        this.delegate.hide();
    }




    /**
     * Queued callbacks are discarded here, not run.
     */
    @Override
    public void dispose() {
        this.delegate.dispose();
        this.pendingCallbacks.clear();
    }




    @Override
    public void insertChild( GlThread child ) {
        this.delegate.insertChild( child );
    }




    @Override
    public int getHeight() {
        return this.delegate.getHeight();
    }




    @Override
    public int getWidth() {
        return this.delegate.getWidth();
    }




    @Override
    public void removeChild( GlThread child ) {
        this.delegate.removeChild( child );
    }




    @Override
    public SceneRoot getRoot() {
        return this.delegate.getRoot();
    }




    @Override
    public boolean isPaused() {
        return this.delegate.isPaused();
    }




    @Override
    public void drawImage( ImageSource drawable, int x, int y ) {
        this.delegate.drawImage( drawable, x, y );
    }




    @Override
    public void recycle() {
        this.delegate.recycle();
    }




    @Override
    public void setVisible( boolean flag ) {
        this.delegate.setVisible( flag );
    }




    @Override
    public Camera getCamera() {
        return this.delegate.getCamera();
    }




    @Override
    public void moveChild( GlThread child ) {
        this.delegate.moveChild( child );
    }




    @Override
    public int getDepth() {
        return this.delegate.getDepth();
    }




    @Override
    public void drawRegion( ImageSource drawable, int x, int y, int width ) {
        this.delegate.drawRegion( drawable, x, y, width );
    }




    public void addPending( ImageSource drawable, Callback callback ) {
        this.pendingCallbacks.add( new PendingEntry( drawable, callback ) );
    }




    /**
     * If build throws, the exception propagates before the queue is cleared and before the layer
     * is shown, so the entries remain for another attempt. Returns this so the call can be
     * chained.
     */
    public Layer applyTo( LayerBuilder context ) throws LayerBuilder.BuildException {
        context.build( this.delegate, this.pendingCallbacks );
        this.pendingCallbacks.clear();
        this.delegate.setVisible( true );
        return this;
    }




    /**
     * Pairs an image with the callback queued for it by addPending; both are fixed at
     * construction.
     */
    public static class PendingEntry {

        private final ImageSource source;

        private final Callback callback;




        public PendingEntry( ImageSource source, Callback callback ) {
            this.source = source;
            this.callback = callback;
        }




        public Callback getCallback() {
            return this.callback;
        }




        public ImageSource getSource() {
            return this.source;
        }
    }
}

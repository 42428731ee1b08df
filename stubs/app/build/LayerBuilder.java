package app.build;

import java.util.ArrayList;

/** Stand-in for the 2D scene engine's texture atlas builder: places the pending sources of an atlas. */
public interface LayerBuilder {
    /** The entries are app.layer.DelegatingLayer.PendingEntry objects. */
    void build(app.render.BaseLayer atlas, ArrayList entries) throws BuildException;

    class BuildException extends Exception {
        public BuildException(String message) {
            super(message);
        }
    }
}

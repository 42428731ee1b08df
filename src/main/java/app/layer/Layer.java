/*
 * Names the layer type as a BaseLayer, adding no members of its own.
 */
package app.layer;

import app.render.BaseLayer;

public interface Layer extends BaseLayer {}

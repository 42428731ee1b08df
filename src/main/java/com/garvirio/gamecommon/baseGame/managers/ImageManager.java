package com.garvirio.gamecommon.baseGame.managers;

/**
 * The resource singleton under the name some callers give it: GameResourceManager's instance is
 * an ImageManager, and GameResourceManager does all the work.
 */
public class ImageManager extends GameResourceManager {
    public static ImageManager getInstance() {
        return (ImageManager) GameResourceManager.getInstance();
    }
}

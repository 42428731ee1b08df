package app.celebration

import com.garvirio.gamecommon.baseGame.managers.AssetLoader
import com.badlogic.gdx.scenes.scene2d.Group

/**
 * Base scene2d group created for an [Entity]; keeps the asset manager.
 */
abstract class EntityGroup(entity: Entity, assetManager: AssetLoader) : Group() {
    /**
     * Shadows the constructor parameter so subclasses share one stored loader; the entity argument
     * is not kept.
     */
    private val assetManager: AssetLoader = assetManager
}

/*
 * Declares a panel that is a CashWidget with fixed big-win background and foreground image paths,
 * passing geometry, camera, asset loader and currency straight through.
 */
package app.cards.table

import app.countries.EnumRegistry
import com.garvirio.gamecommon.baseGame.managers.AssetLoader
import com.badlogic.gdx.graphics.OrthographicCamera

class BigWinPanel(
    x: Float,
    y: Float,
    width: Float,
    height: Float,
    camera: OrthographicCamera,
    assetManager: AssetLoader,
    currency: EnumRegistry.Currency,
) : CashWidget(
    x, y, width, height, camera, assetManager,
    currency,
    "images/win_bigwin_back.png",
    "images/win_bigwin.png"
)

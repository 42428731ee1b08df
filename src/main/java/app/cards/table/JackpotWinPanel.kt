/*
 * Declares a jackpot panel as a CashWidget given fixed jackpot background and foreground image
 * paths, with geometry, camera, asset loader and currency passed straight through.
 */
package app.cards.table

import app.countries.EnumRegistry
import com.garvirio.gamecommon.baseGame.managers.AssetLoader
import com.badlogic.gdx.graphics.OrthographicCamera

class JackpotWinPanel(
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
    "images/win_jackpot_back.png",
    "images/win_jackpot.png"
)

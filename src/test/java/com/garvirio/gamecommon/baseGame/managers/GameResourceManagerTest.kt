/*
 * Writes a 48 by 32 PNG where the JBSH tile path points, then loads it and a path with no file.
 * The tile keeps its pixel size; the missing path gives a square placeholder whose side is the
 * display's densityDpi, and loadBitmapIfExists returns null for it.
 */
package com.garvirio.gamecommon.baseGame.managers

import app.countries.EnumRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class GameResourceManagerTest {

    /** Resource files job: a downloaded image loads at its size; a missing one gives the blank placeholder. */
    @Test
    fun downloadedImageLoadsAndAMissingOneGivesThePlaceholder() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.filesDir, "images/lb_game_tile_jbsh.png")
        // The images directory is created first so that ImageIO can write the file into it.
        file.parentFile!!.mkdirs()
        ImageIO.write(BufferedImage(48, 32, BufferedImage.TYPE_INT_ARGB), "png", file)

        val resources = GameResourceManager.getInstance()
        val tile = resources.loadBitmap(resources.getGameTilePath(EnumRegistry.GameId.JBSH))
        assertEquals(listOf(48, 32), listOf(tile.width, tile.height))

        val side = app.resources.displayMetrics.densityDpi
        val missing = resources.loadBitmap("images/not_downloaded.png")
        assertEquals(listOf(side, side), listOf(missing.width, missing.height))
        assertEquals(null, resources.loadBitmapIfExists("images/not_downloaded.png"))
    }
}

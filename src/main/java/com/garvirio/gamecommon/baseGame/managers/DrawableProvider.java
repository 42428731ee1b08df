/*
 * Supplies Drawables: an item image and a badge image per GameId, or one looked up by name.
 */
package com.garvirio.gamecommon.baseGame.managers;

import android.graphics.drawable.Drawable;

import app.countries.EnumRegistry;

public interface DrawableProvider {
    Drawable getItemDrawable(EnumRegistry.GameId gameId);

    Drawable getItemBadgeDrawable(EnumRegistry.GameId gameId);

    Drawable getDrawableByName(String drawableName);
}

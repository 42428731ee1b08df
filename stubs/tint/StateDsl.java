package tint;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Stand-in for the obfuscated drawable-tint helper that SwitchControl names tint.StateDsl (no
 * registry serves it under that name): hands on to AndroidX DrawableCompat.
 */
public final class StateDsl {

    private StateDsl() {
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        DrawableCompat.setTintList(drawable, tint);
    }
}

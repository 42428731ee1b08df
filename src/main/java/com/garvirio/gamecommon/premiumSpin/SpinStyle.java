/*
 * Builds the asset paths and colours for one of two visual modes. create fills a fresh style with
 * ls_ image paths for the legendary id and ps_ paths for any other id. It also resolves three
 * wheel text colours and a magnifier colour through ColorPalette from ids specific to each mode.
 * The constructor allocates both holders, so create can assign their fields directly. The wheel,
 * magnifier and win views read a style through their setStyle methods.
 */
package com.garvirio.gamecommon.premiumSpin;

import app.core.ResourceIdsPrimary;
import app.countries.EnumRegistry;
import app.util.ColorPalette;

public class SpinStyle {

    public class SpinImages {

        /**
         * PSWheel uses wheelCircle1, wheelCircle2 and wheelCircle3 for wheel numbers 1, 2 and 3.
         */
        public String wheelCircle1;

        public String wheelCircle2;

        public String wheelCircle3;

        /**
         * PSMagnifier draws this image over the lens rectangle.
         */
        public String magnifierHandle;

        /**
         * PSMagnifier draws this image over the moving square.
         */
        public String magnifierBig;

        /**
         * Loaded as a bitmap and drawn as the magnified strip.
         */
        public String limb;

        public String menuIcon;

        public String back;

        public String center;

        public String stopButton;

        public String stopButtonSelected;

        /**
         * PSWinView uses this star image in premium mode.
         */
        public String star;

        public String close;
    }

    public class SpinColors {

        /**
         * PSWheel uses wheelColor1, wheelColor2 and wheelColor3 for label text on wheels 1, 2 and
         * 3.
         */
        public int wheelColor1;

        public int wheelColor2;

        public int wheelColor3;

        public int magnifierColor;

        /** The amount text stays white, readable on either mode's backgrounds. */
        public int amountTextColor = android.graphics.Color.WHITE;
    }

    public SpinImages images;

    public SpinColors colors;

    public static SpinStyle create(EnumRegistry.GameId gameId) {
        SpinStyle style = new SpinStyle();

        // Only the legendary id gets the ls_ set; every other id falls through to the ps_ set.
        if (gameId == EnumRegistry.GameId.LEGENDARY_SPIN) {
            style.images.wheelCircle1 = "images/ls_circle_1.png";
            style.images.wheelCircle2 = "images/ls_circle_2.png";
            style.images.wheelCircle3 = "images/ls_circle_3.png";
            style.images.magnifierHandle = "images/ls_magnifier_handle.png";
            style.images.magnifierBig = "images/ls_magnifier_big.png";
            style.images.limb = "images/ls_limb.png";
            style.images.menuIcon = "images/ls_menu_icon.png";
            style.images.back = "images/ls_back.png";
            style.images.center = "images/ls_center.png";
            style.images.stopButton = "images/ls_stop_button.png";
            style.images.stopButtonSelected = "images/ls_stop_button_selected.png";
            style.images.star = "images/ls_star.png";
            style.images.close = "images/ls_close.png";

            // The colours are resolved once here, so later changes to the palette do not reach
            // this style.
            style.colors.wheelColor1 = ColorPalette.resolveColor(ResourceIdsPrimary.legendaryWheelColor1);
            style.colors.wheelColor2 = ColorPalette.resolveColor(ResourceIdsPrimary.legendaryWheelColor2);
            style.colors.wheelColor3 = ColorPalette.resolveColor(ResourceIdsPrimary.legendaryWheelColor3);
            style.colors.magnifierColor = ColorPalette.resolveColor(ResourceIdsPrimary.legendaryMagnifierColor);

        } else {
            style.images.wheelCircle1 = "images/ps_circle_1.png";
            style.images.wheelCircle2 = "images/ps_circle_2.png";
            style.images.wheelCircle3 = "images/ps_circle_3.png";
            style.images.magnifierHandle = "images/ps_magnifier_handle.png";
            style.images.magnifierBig = "images/ps_magnifier_big.png";
            style.images.limb = "images/ps_limb.png";
            style.images.menuIcon = "images/ps_menu_icon.png";
            style.images.back = "images/ps_back.png";
            style.images.center = "images/ps_center.png";
            style.images.stopButton = "images/ps_stop_button.png";
            style.images.stopButtonSelected = "images/ps_stop_button_selected.png";
            style.images.star = "images/ps_star.png";
            style.images.close = "images/ps_close.png";

            style.colors.wheelColor1 = ColorPalette.resolveColor(ResourceIdsPrimary.premiumWheelColor1);
            style.colors.wheelColor2 = ColorPalette.resolveColor(ResourceIdsPrimary.premiumWheelColor2);
            style.colors.wheelColor3 = ColorPalette.resolveColor(ResourceIdsPrimary.premiumWheelColor3);
            style.colors.magnifierColor = ColorPalette.resolveColor(ResourceIdsPrimary.premiumMagnifierColor);
        }

        return style;
    }

    /**
     * The holders are inner classes, so they are created here with this instance as their
     * enclosing object.
     */
    public SpinStyle() {
        this.images = new SpinImages();
        this.colors = new SpinColors();
    }
}

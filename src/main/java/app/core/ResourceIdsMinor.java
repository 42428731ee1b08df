package app.core;

import com.garvirio.game.R;

// Resource identifiers, each named after its numeric value.
public abstract class ResourceIdsMinor {

    /**
     * Only two values here, 2131296259 and 2131296261, with 2131296260 not defined. Like the other
     * tables, these are inlined at compile time into any class that reads them.
     */
    public static final int ID_2131296259 = 2131296259;
    public static final int ID_2131296261 = 2131296261;
    public static final int badgeFont = R.font.badgeFont;
    public static final int package_name_font = R.font.package_name_font;
}

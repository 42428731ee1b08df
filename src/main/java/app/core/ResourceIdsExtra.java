package app.core;

// Resource identifiers, each named after its numeric value.
public abstract class ResourceIdsExtra extends StringRes {

    /**
     * This class spans 2131951647 to 2131951833, above every other table, so its values cannot
     * clash with theirs.
     */
    public static final int ID_2131951647 = 2131951647;
    public static final int ID_2131951692 = 2131951692;
    public static final int ID_2131951693 = 2131951693;
    public static final int ID_2131951833 = 2131951833;
}

/*
 * Holds 163 int constants, each public, static and final, whose name is ID_ followed by the exact
 * decimal digits of its own value, so ID_2131099648 reads back as the number 2131099648. Every
 * initializer is a literal, which makes each field a compile-time constant: javac copies the value
 * into any class that reads it, so changing a number here reaches callers only once they are
 * recompiled. The class is abstract and declares no methods or constructors, so it is never
 * instantiated; code reaches the constants by class name or inherits them through subclasses. The
 * values run in strictly ascending order from 2131099648 to 2131100241, with gaps.
 */
package app.core;

// Resource identifiers, each named after its numeric value.
public abstract class ResourceIdsPrimary extends ColorRes {

    /**
     * Start of an unbroken run of thirteen consecutive values, 2131099648 through 2131099660. Any
     * constant added to this class must keep the naming rule, with the name repeating the value's
     * digits, or a reader can no longer tell the value from the name.
     */
    public static final int ID_2131099648 = 2131099648;
    public static final int ID_2131099649 = 2131099649;
    public static final int ID_2131099650 = 2131099650;
    public static final int ID_2131099651 = 2131099651;
    public static final int ID_2131099652 = 2131099652;
    public static final int ID_2131099653 = 2131099653;
    public static final int ID_2131099654 = 2131099654;
    public static final int ID_2131099655 = 2131099655;
    public static final int ID_2131099656 = 2131099656;
    public static final int ID_2131099657 = 2131099657;
    public static final int ID_2131099658 = 2131099658;
    public static final int ID_2131099659 = 2131099659;
    public static final int ID_2131099660 = 2131099660;
    /**
     * The sequence jumps from 2131099660 to 2131099692, so none of the 31 values from 2131099661
     * to 2131099691 has a constant in this class. Adding an offset to an earlier constant does not
     * reliably land on a declared one.
     */
    public static final int ID_2131099692 = 2131099692;
    public static final int ID_2131099693 = 2131099693;
    public static final int ID_2131099694 = 2131099694;
    /**
     * Skips the seven values 2131099695 to 2131099701. Only the numbers written out here are
     * available as names.
     */
    public static final int ID_2131099702 = 2131099702;
    public static final int ID_2131099703 = 2131099703;
    public static final int ID_2131099704 = 2131099704;
    public static final int ID_2131099705 = 2131099705;
    public static final int ID_2131099706 = 2131099706;
    public static final int ID_2131099707 = 2131099707;
    public static final int ID_2131099708 = 2131099708;
    public static final int ID_2131099709 = 2131099709;
    public static final int ID_2131099710 = 2131099710;
    public static final int ID_2131099711 = 2131099711;
    public static final int ID_2131099712 = 2131099712;
    public static final int ID_2131099713 = 2131099713;
    public static final int ID_2131099714 = 2131099714;
    public static final int ID_2131099715 = 2131099715;
    public static final int ID_2131099716 = 2131099716;
    /**
     * Nine values, 2131099717 to 2131099725, are skipped before this pair.
     */
    public static final int ID_2131099726 = 2131099726;
    public static final int ID_2131099727 = 2131099727;
    public static final int ID_2131099739 = 2131099739;
    /**
     * Start of a run of twelve consecutive values, 2131099750 through 2131099761, after a gap that
     * follows 2131099739.
     */
    public static final int ID_2131099750 = 2131099750;
    public static final int ID_2131099751 = 2131099751;
    public static final int ID_2131099752 = 2131099752;
    public static final int ID_2131099753 = 2131099753;
    public static final int ID_2131099754 = 2131099754;
    public static final int ID_2131099755 = 2131099755;
    public static final int ID_2131099756 = 2131099756;
    public static final int ID_2131099757 = 2131099757;
    public static final int ID_2131099758 = 2131099758;
    public static final int ID_2131099759 = 2131099759;
    public static final int ID_2131099760 = 2131099760;
    public static final int ID_2131099761 = 2131099761;
    /**
     * 2131099762 is skipped, so the run resumes one step later at 2131099763 and continues to
     * 2131099769.
     */
    public static final int ID_2131099763 = 2131099763;
    public static final int ID_2131099764 = 2131099764;
    public static final int ID_2131099765 = 2131099765;
    public static final int ID_2131099766 = 2131099766;
    public static final int ID_2131099767 = 2131099767;
    public static final int ID_2131099768 = 2131099768;
    public static final int ID_2131099769 = 2131099769;
    /**
     * Five consecutive values, 2131099786 through 2131099790, follow a gap of sixteen numbers.
     */
    public static final int ID_2131099786 = 2131099786;
    public static final int ID_2131099787 = 2131099787;
    public static final int ID_2131099788 = 2131099788;
    public static final int ID_2131099789 = 2131099789;
    public static final int ID_2131099790 = 2131099790;
    /**
     * After 2131099790 the next value is 2131099836, a gap of 45 numbers with no constant here.
     */
    public static final int ID_2131099836 = 2131099836;
    public static final int ID_2131099837 = 2131099837;
    public static final int ID_2131099858 = 2131099858;
    /**
     * 2131099859 is skipped between this constant and the previous one.
     */
    public static final int ID_2131099860 = 2131099860;
    /**
     * Longest unbroken run in the class: fourteen values from 2131099868 through 2131099881.
     */
    public static final int ID_2131099868 = 2131099868;
    public static final int ID_2131099869 = 2131099869;
    public static final int ID_2131099870 = 2131099870;
    public static final int ID_2131099871 = 2131099871;
    public static final int ID_2131099872 = 2131099872;
    public static final int ID_2131099873 = 2131099873;
    public static final int ID_2131099874 = 2131099874;
    public static final int ID_2131099875 = 2131099875;
    public static final int ID_2131099876 = 2131099876;
    public static final int ID_2131099877 = 2131099877;
    public static final int ID_2131099878 = 2131099878;
    public static final int ID_2131099879 = 2131099879;
    public static final int ID_2131099880 = 2131099880;
    public static final int ID_2131099881 = 2131099881;
    public static final int ID_2131099887 = 2131099887;
    public static final int ID_2131099889 = 2131099889;
    public static final int ID_2131099890 = 2131099890;
    public static final int ID_2131099896 = 2131099896;
    public static final int ID_2131099903 = 2131099903;
    public static final int ID_2131099904 = 2131099904;
    public static final int ID_2131099905 = 2131099905;
    public static final int ID_2131099944 = 2131099944;
    /**
     * The sequence jumps from 2131099944 to 2131100012. Ascending order still holds across the
     * jump, so a new constant belongs at the position its value dictates.
     */
    public static final int ID_2131100012 = 2131100012;
    public static final int ID_2131100015 = 2131100015;
    public static final int ID_2131100018 = 2131100018;
    public static final int ID_2131100035 = 2131100035;
    public static final int ID_2131100050 = 2131100050;
    public static final int ID_2131100059 = 2131100059;
    public static final int ID_2131100061 = 2131100061;
    public static final int ID_2131100063 = 2131100063;
    public static final int ID_2131100064 = 2131100064;
    public static final int ID_2131100074 = 2131100074;
    public static final int ID_2131100075 = 2131100075;
    public static final int ID_2131100076 = 2131100076;
    public static final int ID_2131100080 = 2131100080;
    public static final int ID_2131100081 = 2131100081;
    public static final int ID_2131100082 = 2131100082;
    public static final int ID_2131100083 = 2131100083;
    public static final int ID_2131100084 = 2131100084;
    public static final int ID_2131100085 = 2131100085;
    public static final int ID_2131100092 = 2131100092;
    public static final int ID_2131100093 = 2131100093;
    public static final int ID_2131100099 = 2131100099;
    public static final int ID_2131100100 = 2131100100;
    public static final int ID_2131100103 = 2131100103;
    public static final int ID_2131100116 = 2131100116;
    public static final int ID_2131100117 = 2131100117;
    public static final int ID_2131100120 = 2131100120;
    public static final int ID_2131100123 = 2131100123;
    public static final int ID_2131100125 = 2131100125;
    public static final int ID_2131100127 = 2131100127;
    public static final int ID_2131100128 = 2131100128;
    public static final int ID_2131100129 = 2131100129;
    public static final int ID_2131100130 = 2131100130;
    public static final int ID_2131100132 = 2131100132;
    public static final int ID_2131100134 = 2131100134;
    public static final int ID_2131100135 = 2131100135;
    public static final int ID_2131100139 = 2131100139;
    public static final int ID_2131100142 = 2131100142;
    public static final int ID_2131100145 = 2131100145;
    /**
     * The gaps widen here. From this point the constants are spread unevenly, such as 2131100156,
     * then 2131100158 and 2131100159.
     */
    public static final int ID_2131100156 = 2131100156;
    public static final int ID_2131100158 = 2131100158;
    public static final int ID_2131100159 = 2131100159;
    public static final int ID_2131100163 = 2131100163;
    public static final int ID_2131100164 = 2131100164;
    public static final int ID_2131100171 = 2131100171;
    public static final int ID_2131100173 = 2131100173;
    public static final int ID_2131100174 = 2131100174;
    /**
     * Eleven consecutive values, 2131100183 through 2131100193. Because names match values and
     * Java field names are unique, no two constants in the class hold the same number, so any of
     * them can serve together as case labels in one switch.
     */
    public static final int ID_2131100183 = 2131100183;
    public static final int ID_2131100184 = 2131100184;
    public static final int ID_2131100185 = 2131100185;
    public static final int ID_2131100186 = 2131100186;
    public static final int ID_2131100187 = 2131100187;
    public static final int ID_2131100188 = 2131100188;
    public static final int ID_2131100189 = 2131100189;
    public static final int ID_2131100190 = 2131100190;
    public static final int ID_2131100191 = 2131100191;
    public static final int ID_2131100192 = 2131100192;
    public static final int ID_2131100193 = 2131100193;
    public static final int ID_2131100203 = 2131100203;
    public static final int ID_2131100204 = 2131100204;
    /**
     * Another run of eleven consecutive values, 2131100214 through 2131100224.
     */
    public static final int ID_2131100214 = 2131100214;
    public static final int ID_2131100215 = 2131100215;
    public static final int ID_2131100216 = 2131100216;
    public static final int ID_2131100217 = 2131100217;
    public static final int ID_2131100218 = 2131100218;
    public static final int ID_2131100219 = 2131100219;
    public static final int ID_2131100220 = 2131100220;
    public static final int ID_2131100221 = 2131100221;
    public static final int ID_2131100222 = 2131100222;
    public static final int ID_2131100223 = 2131100223;
    public static final int ID_2131100224 = 2131100224;
    public static final int ID_2131100226 = 2131100226;
    public static final int ID_2131100228 = 2131100228;
    public static final int ID_2131100232 = 2131100232;
    public static final int ID_2131100233 = 2131100233;
    public static final int ID_2131100237 = 2131100237;
    public static final int ID_2131100238 = 2131100238;
    public static final int ID_2131100239 = 2131100239;
    public static final int ID_2131100240 = 2131100240;
    /**
     * Highest value in the class. Any int literal must stay at or below 2147483647, so 2147483647
     * minus 2131100241 leaves 16383406 larger values that would still compile as plain int
     * constants.
     */
    public static final int ID_2131100241 = 2131100241;
}

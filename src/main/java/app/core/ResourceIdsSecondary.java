/*
 * Holds 215 int constants, each public, static and final, named ID_ followed by the exact decimal
 * digits of the value it holds. The literals make every field a compile-time constant, so javac
 * inlines the numbers into the classes that use them, and a changed value takes effect there only
 * after those classes are recompiled. The class is abstract, with no methods or constructors, and
 * acts purely as a holder that code reads by class name or through subclasses. The values ascend
 * strictly from 2131558400 to 2131558925, and each one is greater than every value declared in
 * ResourceIdsPrimary.
 */
package app.core;

// Resource identifiers, each named after its numeric value.
public abstract class ResourceIdsSecondary extends LayoutRes {

    /**
     * The class opens with two consecutive values, 2131558400 and 2131558401. Each name must keep
     * repeating its own value's digits, or the name stops describing the number.
     */
    public static final int ID_2131558400 = 2131558400;
    public static final int ID_2131558401 = 2131558401;
    /**
     * The sequence jumps from 2131558401 to 2131558432, so none of the thirty values from
     * 2131558402 to 2131558431 has a constant here.
     */
    public static final int ID_2131558432 = 2131558432;
    public static final int ID_2131558434 = 2131558434;
    public static final int ID_2131558435 = 2131558435;
    /**
     * Run of eleven consecutive values, 2131558439 through 2131558449. Only the numbers written
     * out here are available as names.
     */
    public static final int ID_2131558439 = 2131558439;
    public static final int ID_2131558440 = 2131558440;
    public static final int ID_2131558441 = 2131558441;
    public static final int ID_2131558442 = 2131558442;
    public static final int ID_2131558443 = 2131558443;
    public static final int ID_2131558444 = 2131558444;
    public static final int ID_2131558445 = 2131558445;
    public static final int ID_2131558446 = 2131558446;
    public static final int ID_2131558447 = 2131558447;
    public static final int ID_2131558448 = 2131558448;
    public static final int ID_2131558449 = 2131558449;
    /**
     * 2131558450 is skipped, so the sequence resumes at 2131558451 and runs to 2131558455.
     */
    public static final int ID_2131558451 = 2131558451;
    public static final int ID_2131558452 = 2131558452;
    public static final int ID_2131558453 = 2131558453;
    public static final int ID_2131558454 = 2131558454;
    public static final int ID_2131558455 = 2131558455;
    /**
     * Gap of four values, 2131558456 to 2131558459, before this constant.
     */
    public static final int ID_2131558460 = 2131558460;
    /**
     * Run of fourteen consecutive values, 2131558478 through 2131558491, after a gap of seventeen
     * numbers.
     */
    public static final int ID_2131558478 = 2131558478;
    public static final int ID_2131558479 = 2131558479;
    public static final int ID_2131558480 = 2131558480;
    public static final int ID_2131558481 = 2131558481;
    public static final int ID_2131558482 = 2131558482;
    public static final int ID_2131558483 = 2131558483;
    public static final int ID_2131558484 = 2131558484;
    public static final int ID_2131558485 = 2131558485;
    public static final int ID_2131558486 = 2131558486;
    public static final int ID_2131558487 = 2131558487;
    public static final int ID_2131558488 = 2131558488;
    public static final int ID_2131558489 = 2131558489;
    public static final int ID_2131558490 = 2131558490;
    public static final int ID_2131558491 = 2131558491;
    /**
     * 2131558492 is skipped. From here the longest unbroken run in the class begins: thirty-eight
     * values from 2131558493 through 2131558530.
     */
    public static final int ID_2131558493 = 2131558493;
    public static final int ID_2131558494 = 2131558494;
    public static final int ID_2131558495 = 2131558495;
    public static final int ID_2131558496 = 2131558496;
    public static final int ID_2131558497 = 2131558497;
    public static final int ID_2131558498 = 2131558498;
    public static final int ID_2131558499 = 2131558499;
    public static final int ID_2131558500 = 2131558500;
    public static final int ID_2131558501 = 2131558501;
    public static final int ID_2131558502 = 2131558502;
    public static final int ID_2131558503 = 2131558503;
    public static final int ID_2131558504 = 2131558504;
    public static final int ID_2131558505 = 2131558505;
    public static final int ID_2131558506 = 2131558506;
    public static final int ID_2131558507 = 2131558507;
    public static final int ID_2131558508 = 2131558508;
    public static final int ID_2131558509 = 2131558509;
    public static final int ID_2131558510 = 2131558510;
    public static final int ID_2131558511 = 2131558511;
    public static final int ID_2131558512 = 2131558512;
    public static final int ID_2131558513 = 2131558513;
    public static final int ID_2131558514 = 2131558514;
    public static final int ID_2131558515 = 2131558515;
    public static final int ID_2131558516 = 2131558516;
    public static final int ID_2131558517 = 2131558517;
    public static final int ID_2131558518 = 2131558518;
    public static final int ID_2131558519 = 2131558519;
    public static final int ID_2131558520 = 2131558520;
    public static final int ID_2131558521 = 2131558521;
    public static final int ID_2131558522 = 2131558522;
    public static final int ID_2131558523 = 2131558523;
    public static final int ID_2131558524 = 2131558524;
    public static final int ID_2131558525 = 2131558525;
    public static final int ID_2131558526 = 2131558526;
    public static final int ID_2131558527 = 2131558527;
    public static final int ID_2131558528 = 2131558528;
    public static final int ID_2131558529 = 2131558529;
    public static final int ID_2131558530 = 2131558530;
    /**
     * Thirteen values, 2131558531 to 2131558543, are skipped. A run of seven consecutive values,
     * 2131558544 through 2131558550, follows.
     */
    public static final int ID_2131558544 = 2131558544;
    public static final int ID_2131558545 = 2131558545;
    public static final int ID_2131558546 = 2131558546;
    public static final int ID_2131558547 = 2131558547;
    public static final int ID_2131558548 = 2131558548;
    public static final int ID_2131558549 = 2131558549;
    public static final int ID_2131558550 = 2131558550;
    /**
     * 2131558551 is skipped, and ten consecutive values follow, from 2131558552 through
     * 2131558561.
     */
    public static final int ID_2131558552 = 2131558552;
    public static final int ID_2131558553 = 2131558553;
    public static final int ID_2131558554 = 2131558554;
    public static final int ID_2131558555 = 2131558555;
    public static final int ID_2131558556 = 2131558556;
    public static final int ID_2131558557 = 2131558557;
    public static final int ID_2131558558 = 2131558558;
    public static final int ID_2131558559 = 2131558559;
    public static final int ID_2131558560 = 2131558560;
    public static final int ID_2131558561 = 2131558561;
    public static final int ID_2131558563 = 2131558563;
    /**
     * Run of fourteen consecutive values, 2131558567 through 2131558580, after 2131558563 stands
     * alone.
     */
    public static final int ID_2131558567 = 2131558567;
    public static final int ID_2131558568 = 2131558568;
    public static final int ID_2131558569 = 2131558569;
    public static final int ID_2131558570 = 2131558570;
    public static final int ID_2131558571 = 2131558571;
    public static final int ID_2131558572 = 2131558572;
    public static final int ID_2131558573 = 2131558573;
    public static final int ID_2131558574 = 2131558574;
    public static final int ID_2131558575 = 2131558575;
    public static final int ID_2131558576 = 2131558576;
    public static final int ID_2131558577 = 2131558577;
    public static final int ID_2131558578 = 2131558578;
    public static final int ID_2131558579 = 2131558579;
    public static final int ID_2131558580 = 2131558580;
    /**
     * Gaps widen from here. The constants after 2131558580 resume at 2131558589 and then
     * 2131558591.
     */
    public static final int ID_2131558589 = 2131558589;
    public static final int ID_2131558591 = 2131558591;
    public static final int ID_2131558596 = 2131558596;
    public static final int ID_2131558597 = 2131558597;
    /**
     * Six consecutive values, 2131558608 through 2131558613.
     */
    public static final int ID_2131558608 = 2131558608;
    public static final int ID_2131558609 = 2131558609;
    public static final int ID_2131558610 = 2131558610;
    public static final int ID_2131558611 = 2131558611;
    public static final int ID_2131558612 = 2131558612;
    public static final int ID_2131558613 = 2131558613;
    public static final int ID_2131558617 = 2131558617;
    public static final int ID_2131558618 = 2131558618;
    public static final int ID_2131558623 = 2131558623;
    public static final int ID_2131558624 = 2131558624;
    public static final int ID_2131558626 = 2131558626;
    public static final int ID_2131558632 = 2131558632;
    public static final int ID_2131558634 = 2131558634;
    public static final int ID_2131558639 = 2131558639;
    public static final int ID_2131558640 = 2131558640;
    public static final int ID_2131558642 = 2131558642;
    public static final int ID_2131558643 = 2131558643;
    public static final int ID_2131558645 = 2131558645;
    public static final int ID_2131558646 = 2131558646;
    public static final int ID_2131558647 = 2131558647;
    public static final int ID_2131558648 = 2131558648;
    public static final int ID_2131558649 = 2131558649;
    public static final int ID_2131558650 = 2131558650;
    public static final int ID_2131558654 = 2131558654;
    public static final int ID_2131558668 = 2131558668;
    public static final int ID_2131558669 = 2131558669;
    /**
     * The sequence jumps from 2131558669 to 2131558706, so none of the 36 values in between has a
     * constant here.
     */
    public static final int ID_2131558706 = 2131558706;
    public static final int ID_2131558709 = 2131558709;
    public static final int ID_2131558710 = 2131558710;
    public static final int ID_2131558715 = 2131558715;
    public static final int ID_2131558716 = 2131558716;
    public static final int ID_2131558717 = 2131558717;
    public static final int ID_2131558719 = 2131558719;
    public static final int ID_2131558720 = 2131558720;
    public static final int ID_2131558721 = 2131558721;
    public static final int ID_2131558722 = 2131558722;
    public static final int ID_2131558732 = 2131558732;
    /**
     * After 2131558732 the values resume at 2131558781, a gap of 48, with nine consecutive values
     * through 2131558789.
     */
    public static final int ID_2131558781 = 2131558781;
    public static final int ID_2131558782 = 2131558782;
    public static final int ID_2131558783 = 2131558783;
    public static final int ID_2131558784 = 2131558784;
    public static final int ID_2131558785 = 2131558785;
    public static final int ID_2131558786 = 2131558786;
    public static final int ID_2131558787 = 2131558787;
    public static final int ID_2131558788 = 2131558788;
    public static final int ID_2131558789 = 2131558789;
    public static final int ID_2131558791 = 2131558791;
    public static final int ID_2131558792 = 2131558792;
    public static final int ID_2131558793 = 2131558793;
    /**
     * Because names track values and Java field names are unique, no two constants here share a
     * number, so any mix of them can serve as case labels in a single switch without a
     * duplicate-label error.
     */
    public static final int ID_2131558811 = 2131558811;
    public static final int ID_2131558812 = 2131558812;
    public static final int ID_2131558813 = 2131558813;
    public static final int ID_2131558814 = 2131558814;
    public static final int ID_2131558816 = 2131558816;
    public static final int ID_2131558817 = 2131558817;
    public static final int ID_2131558818 = 2131558818;
    public static final int ID_2131558819 = 2131558819;
    public static final int ID_2131558820 = 2131558820;
    public static final int ID_2131558821 = 2131558821;
    public static final int ID_2131558822 = 2131558822;
    public static final int ID_2131558823 = 2131558823;
    public static final int ID_2131558824 = 2131558824;
    public static final int ID_2131558831 = 2131558831;
    public static final int ID_2131558832 = 2131558832;
    public static final int ID_2131558837 = 2131558837;
    public static final int ID_2131558838 = 2131558838;
    public static final int ID_2131558840 = 2131558840;
    public static final int ID_2131558841 = 2131558841;
    public static final int ID_2131558842 = 2131558842;
    public static final int ID_2131558845 = 2131558845;
    public static final int ID_2131558846 = 2131558846;
    public static final int ID_2131558864 = 2131558864;
    public static final int ID_2131558866 = 2131558866;
    /**
     * Sixteen consecutive values, 2131558868 through 2131558883, after 2131558864 and 2131558866.
     */
    public static final int ID_2131558868 = 2131558868;
    public static final int ID_2131558869 = 2131558869;
    public static final int ID_2131558870 = 2131558870;
    public static final int ID_2131558871 = 2131558871;
    public static final int ID_2131558872 = 2131558872;
    public static final int ID_2131558873 = 2131558873;
    public static final int ID_2131558874 = 2131558874;
    public static final int ID_2131558875 = 2131558875;
    public static final int ID_2131558876 = 2131558876;
    public static final int ID_2131558877 = 2131558877;
    public static final int ID_2131558878 = 2131558878;
    public static final int ID_2131558879 = 2131558879;
    public static final int ID_2131558880 = 2131558880;
    public static final int ID_2131558881 = 2131558881;
    public static final int ID_2131558882 = 2131558882;
    public static final int ID_2131558883 = 2131558883;
    public static final int ID_2131558885 = 2131558885;
    public static final int ID_2131558886 = 2131558886;
    public static final int ID_2131558887 = 2131558887;
    public static final int ID_2131558889 = 2131558889;
    public static final int ID_2131558891 = 2131558891;
    public static final int ID_2131558893 = 2131558893;
    public static final int ID_2131558894 = 2131558894;
    /**
     * Four consecutive values, 2131558905 through 2131558908, follow a gap of ten.
     */
    public static final int ID_2131558905 = 2131558905;
    public static final int ID_2131558906 = 2131558906;
    public static final int ID_2131558907 = 2131558907;
    public static final int ID_2131558908 = 2131558908;
    public static final int ID_2131558910 = 2131558910;
    public static final int ID_2131558911 = 2131558911;
    public static final int ID_2131558912 = 2131558912;
    public static final int ID_2131558913 = 2131558913;
    /**
     * Highest value in the class. 2147483647 minus 2131558925 leaves 15924722 larger numbers that
     * would still compile as int literals. A new constant with a larger value belongs after this
     * line to keep the ascending order.
     */
    public static final int ID_2131558925 = 2131558925;
}

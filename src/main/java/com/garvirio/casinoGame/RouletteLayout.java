/*
 * Fixed data for a single-zero roulette table: the betting areas with centre positions given as
 * fractions between 0 and 1, the bet types and pocket colours, and static arrays for chip values,
 * payouts and wheel order. Each positioned BetArea works out its BetType from its own constant
 * name while it is built, so renaming such a constant can change its bet type. The class is
 * abstract and declares only nested enums and static arrays.
 */
package com.garvirio.casinoGame;

public abstract class RouletteLayout {
  /**
   * Constants built with the no-argument constructor get no position and no type; those built with
   * coordinates get both.
   */
  public enum BetArea {

    /**
     * Like the constants up to SERIE_5_8, this has no position, so its type stays null.
     */
    NOT_USED,

    SPIEL_0,
    SERIE_0_2_3,
        ORPHELINS,
        SERIE_5_8,

    /**
     * Names with a single number part, such as SYMBOL_0 or SYMBOL_17, become STRAIGHT_UP bets.
     */
    SYMBOL_0(0.6451F, 0.0399F),
    SYMBOL_1(0.4261F, 0.1028F),
    SYMBOL_2(0.6477F, 0.103F),
    SYMBOL_3(0.86F, 0.1031F),

    SYMBOL_4(0.4266F, 0.1757F),
    SYMBOL_5(0.6475F, 0.1757F),
    SYMBOL_6(0.86F, 0.1757F),

    SYMBOL_7(0.4264F, 0.2466F),
    SYMBOL_8(0.6476F, 0.2466F),
    SYMBOL_9(0.8599F, 0.2466F),

    SYMBOL_10(0.4267F, 0.3168F),
    SYMBOL_11(0.6477F, 0.3168F),
    SYMBOL_12(0.86F, 0.3169F),

    SYMBOL_13(0.4267F, 0.3894F),
    SYMBOL_14(0.6476F, 0.3894F),
    SYMBOL_15(0.86F, 0.3895F),

    SYMBOL_16(0.4266F, 0.4603F),
    SYMBOL_17(0.6476F, 0.4604F),
    SYMBOL_18(0.8595F, 0.4604F),

    SYMBOL_19(0.4267F, 0.5319F),
    SYMBOL_20(0.6476F, 0.5319F),
    SYMBOL_21(0.8601F, 0.5319F),

    SYMBOL_22(0.4266F, 0.6045F),
    SYMBOL_23(0.6476F, 0.6045F),
    SYMBOL_24(0.8598F, 0.6045F),

    SYMBOL_25(0.4264F, 0.6747F),
    SYMBOL_26(0.6476F, 0.6747F),
    SYMBOL_27(0.8602F, 0.6746F),

    SYMBOL_28(0.4268F, 0.7455F),
    SYMBOL_29(0.6475F, 0.7455F),
    SYMBOL_30(0.86F, 0.7456F),

    SYMBOL_31(0.4266F, 0.8182F),
    SYMBOL_32(0.6475F, 0.8182F),
    SYMBOL_33(0.8599F, 0.8182F),

    SYMBOL_34(0.4279F, 0.8928F),
    SYMBOL_35(0.6477F, 0.8932F),
    SYMBOL_36(0.86F, 0.8932F),


    /**
     * Each name contains _2_TO_1_, so these three become COLUMN bets.
     */
    SYMBOL_2_TO_1_TOP(0.8618F, 0.9606F),
    SYMBOL_2_TO_1_MIDDLE(0.6477F, 0.9606F),
    SYMBOL_2_TO_1_BOTTOM(0.4342F, 0.9606F),

    /**
     * These end in _12 and become DOZEN bets; SYMBOL_12 above is caught earlier as a straight-up
     * bet.
     */
    SYMBOL_1_ST_12(0.2478F, 0.2096F),
    SYMBOL_2_ND_12(0.2478F, 0.4959F),
    SYMBOL_3_RD_12(0.2478F, 0.7819F),

    /**
     * This and SYMBOL_FROM_19_TO_36 are matched by their full names, because they split into five
     * parts.
     */
    SYMBOL_FROM_1_TO_18(0.087F, 0.1384F),
    SYMBOL_EVEN(0.087F, 0.2812F),
    SYMBOL_RED(0.087F, 0.4243F),

    /**
     * Two-part names such as SYMBOL_BLACK or SYMBOL_ODD take the BetType whose name equals their
     * second part.
     */
    SYMBOL_BLACK(0.087F, 0.5671F),
    SYMBOL_ODD(0.087F, 0.7103F),
    SYMBOL_FROM_19_TO_36(0.087F, 0.8534F),

    /**
     * Edge BetAreas
     */
    EDGE_1_2_3(0.9671F, 0.1048F),
    /**
     * These four-part names become STREET bets, like EDGE_1_2_3.
     */
    EDGE_4_5_6(0.9671F, 0.176F),
    EDGE_7_8_9(0.9671F, 0.2469F),
    EDGE_10_11_12(0.9671F, 0.3171F),

    EDGE_13_14_15(0.9671F, 0.3901F),
    EDGE_16_17_18(0.9671F, 0.4616F),
    EDGE_19_20_21(0.9671F, 0.5322F),
    EDGE_22_23_24(0.9671F, 0.6045F),

    EDGE_25_26_27(0.9671F, 0.6747F),
    EDGE_28_29_30(0.9671F, 0.7459F),
    EDGE_31_32_33(0.9671F, 0.8185F),
    EDGE_34_35_36(0.9671F, 0.8966F),

    /**
     * Three-part names such as EDGE_0_3 become SPLIT bets.
     */
    EDGE_0_3(0.8589F, 0.0668F),
    EDGE_0_2(0.6484F, 0.0668F),
    EDGE_0_1(0.4203F, 0.0668F),

    EDGE_3_6(0.8589F, 0.1387F),
    EDGE_2_5(0.6469F, 0.1387F),
    EDGE_1_4(0.4196F, 0.1387F),

    EDGE_6_9(0.8582F, 0.2127F),
    EDGE_5_8(0.6469F, 0.2127F),
    EDGE_4_7(0.4196F, 0.2127F),

    EDGE_9_12(0.8589F, 0.2805F),
    EDGE_8_11(0.6484F, 0.2805F),
    EDGE_7_10(0.4203F, 0.2805F),

    EDGE_12_15(0.8582F, 0.3531F),
    EDGE_11_14(0.6469F, 0.3531F),
    EDGE_10_13(0.4196F, 0.3531F),

    EDGE_15_18(0.8582F, 0.4257F),
    EDGE_14_17(0.6477F, 0.4257F),
    EDGE_13_16(0.4203F, 0.4257F),

    EDGE_18_21(0.8589F, 0.4949F),
    EDGE_17_20(0.6477F, 0.4949F),
    EDGE_16_19(0.4196F, 0.4949F),

    EDGE_21_24(0.8589F, 0.5688F),
    EDGE_20_23(0.6477F, 0.5688F),
    EDGE_19_22(0.4196F, 0.5688F),

    EDGE_24_27(0.8582F, 0.6401F),
    EDGE_23_26(0.6469F, 0.6401F),
    EDGE_22_25(0.4196F, 0.6401F),

    EDGE_27_30(0.8589F, 0.7092F),
    EDGE_26_29(0.6484F, 0.7092F),
    EDGE_25_28(0.4203F, 0.7092F),

    EDGE_30_33(0.8582F, 0.7818F),
    EDGE_29_32(0.6469F, 0.7818F),
    EDGE_28_31(0.4196F, 0.7819F),

    EDGE_33_36(0.8582F, 0.8545F),
    EDGE_32_35(0.6469F, 0.8545F),
    EDGE_31_34(0.4196F, 0.8544F),

    /**
     * These are three-part names too, so each is a SPLIT.
     */
    EDGE_2_3(0.7537F, 0.1048F),
    EDGE_1_2(0.5417F, 0.1048F),

    EDGE_5_6(0.7537F, 0.176F),
    EDGE_4_5(0.5417F, 0.176F),

    EDGE_8_9(0.7537F, 0.2469F),
    EDGE_7_8(0.5417F, 0.2469F),

    EDGE_11_12(0.7537F, 0.3171F),
    EDGE_10_11(0.5417F, 0.3171F),

    EDGE_14_15(0.7537F, 0.3897F),
    EDGE_13_14(0.5417F, 0.3897F),

    EDGE_17_18(0.7537F, 0.4606F),
    EDGE_16_17(0.5417F, 0.4606F),

    EDGE_20_21(0.7537F, 0.5322F),
    EDGE_19_20(0.5417F, 0.5322F),

    EDGE_23_24(0.7537F, 0.6048F),
    EDGE_22_23(0.5417F, 0.6048F),

    EDGE_26_27(0.7537F, 0.6747F),
    EDGE_25_26(0.5417F, 0.6747F),

    EDGE_29_30(0.7537F, 0.7452F),
    EDGE_28_29(0.5417F, 0.7455F),

    EDGE_32_33(0.7537F, 0.8178F),
    EDGE_31_32(0.5417F, 0.8185F),

    EDGE_35_36(0.7537F, 0.8962F),
    EDGE_34_35(0.5417F, 0.8966F),

    /**
     * A four-part CORNER name such as CORNER_0_2_3 becomes a STREET, not a CORNER.
     */
    CORNER_0_2_3(0.7544F, 0.0705F),
    CORNER_0_1_2(0.5424F, 0.0705F),

    /**
     * Five parts, so this is a CORNER bet.
     */
    CORNER_0_1_2_3(0.9634F, 0.0705F),


    /**
     * Each of these has five parts and becomes a CORNER.
     */
    CORNER_2_3_5_6(0.7529F, 0.139F),
    CORNER_1_2_4_5(0.5409F, 0.139F),

    CORNER_5_6_8_9(0.7529F, 0.213F),
    CORNER_4_5_7_8(0.5409F, 0.213F),

    CORNER_8_9_11_12(0.7544F, 0.2808F),
    CORNER_7_8_10_11(0.5424F, 0.2808F),

    CORNER_11_12_14_15(0.7529F, 0.3534F),
    CORNER_10_11_13_14(0.5409F, 0.3534F),

    CORNER_14_15_17_18(0.7529F, 0.426F),
    CORNER_13_14_16_17(0.5424F, 0.426F),

    CORNER_17_18_20_21(0.7544F, 0.4952F),
    CORNER_16_17_19_20(0.5409F, 0.4952F),

    CORNER_20_21_23_24(0.7544F, 0.5692F),
    CORNER_19_20_22_23(0.5409F, 0.5692F),

    CORNER_23_24_26_27(0.7529F, 0.6404F),
    CORNER_22_23_25_26(0.5409F, 0.6404F),

    CORNER_26_27_29_30(0.7544F, 0.7089F),
    CORNER_25_26_28_29(0.5424F, 0.7089F),

    CORNER_29_30_32_33(0.7529F, 0.7815F),
    CORNER_28_29_31_32(0.5409F, 0.7822F),

    CORNER_32_33_35_36(0.7529F, 0.8541F),
    CORNER_31_32_34_35(0.5409F, 0.8548F),

    /**
     * Seven parts, so these become SIX_LINE bets.
     */
    CORNER_1_2_3_4_5_6(0.9642F, 0.139F),
    CORNER_4_5_6_7_8_9(0.9634F, 0.213F),
    CORNER_7_8_9_10_11_12(0.9634F, 0.2808F),
    CORNER_10_11_12_13_14_15(0.9634F, 0.3534F),
    CORNER_13_14_15_16_17_18(0.9634F, 0.4274F),
    CORNER_16_17_18_19_20_21(0.9634F, 0.4952F),
    CORNER_19_20_21_22_23_24(0.9634F, 0.5692F),
    CORNER_22_23_24_25_26_27(0.9634F, 0.6397F),
    CORNER_25_26_27_28_29_30(0.9634F, 0.7096F),
    CORNER_28_29_30_31_32_33(0.9634F, 0.7822F),
    CORNER_31_32_33_34_35_36(0.9634F, 0.8548F),

    // Rollers

     ROLLER_0,
     /**
      * Like ROLLER_0, these use the no-argument constructor, so they keep -1 positions and a null
      * type.
      */
     ROLLER_1,
     ROLLER_2,
     ROLLER_3,
     ROLLER_4,
     ROLLER_5,
     ROLLER_6,
     ROLLER_7,
     ROLLER_8,
     ROLLER_9,
     ROLLER_10,
     ROLLER_11,
     ROLLER_12,
     ROLLER_13,
     ROLLER_14,
     ROLLER_15,
     ROLLER_16,
     ROLLER_17,
     ROLLER_18,
     ROLLER_19,
     ROLLER_20,
     ROLLER_21,
     ROLLER_22,
     ROLLER_23,
     ROLLER_24,
     ROLLER_25,
     ROLLER_26,
     ROLLER_27,
     ROLLER_28,
     ROLLER_29,
     ROLLER_30,
     ROLLER_31,
     ROLLER_32,
     ROLLER_33,
     ROLLER_34,
     ROLLER_35,
     ROLLER_36;

    /**
     * Null for constants built without coordinates, and for any positioned name that matches none
     * of the branches in init.
     */
    BetType type;
    /**
     * Fractions between 0 and 1 for positioned areas, or -1 when the area has none.
     */
    float centerX, centerY;

    // Areas without a fixed position on the table
    BetArea() {
      // -1 lies outside the 0 to 1 range of the real positions, so it marks the area as having
      // none.
      this.centerX = -1.0F;
      this.centerY = -1.0F;
    }

    /** The bet type follows from the area's name: the numbers it covers, or the outside bet. */
    private void init() {
      // For example, CORNER_0_1_2_3 splits into CORNER, 0, 1, 2 and 3, five parts in all.
      String[] parts = name().split("_");
      // name() is already set when an enum constructor runs, so each constant can read its own
      // name here.
      if (name().startsWith("EDGE_")) {
        this.type = parts.length == 3 ? BetType.SPLIT : BetType.STREET;
      } else if (name().startsWith("CORNER_")) {
        // Four parts give STREET, five give CORNER, and any other count gives SIX_LINE, as for the
        // seven parts of CORNER_1_2_3_4_5_6.
        this.type = parts.length == 4 ? BetType.STREET : parts.length == 5 ? BetType.CORNER : BetType.SIX_LINE;
      } else if (parts.length == 2 && parts[1].matches("[0-9]+")) {
        this.type = BetType.STRAIGHT_UP;
      } else if (name().contains("_2_TO_1_")) {
        this.type = BetType.COLUMN;
      } else if (name().endsWith("_12")) {
        this.type = BetType.DOZEN;
      } else if (name().equals("SYMBOL_FROM_1_TO_18")) {
        this.type = BetType.LOW_NUMBERS;
      } else if (name().equals("SYMBOL_FROM_19_TO_36")) {
        this.type = BetType.HIGH_NUMBERS;
      } else if (parts.length == 2) {
        // valueOf throws IllegalArgumentException for a second part that names no BetType, and a
        // throw here fails the whole enum's initialisation.
        this.type = BetType.valueOf(parts[1]);
      }
    }

    /**
     * Only this constructor calls init, so only positioned areas get a type.
     */
    BetArea(float centerX, float centerY) {
      this.centerX = centerX;
      this.centerY = centerY;
      init();
    }
  }

  /**
   * The thirteen constants match the thirteen entries of chipValues and orderTable given per
   * BetType, so keep the order of all three in step.
   */
  public enum BetType {
    STRAIGHT_UP,
    SPLIT,
    STREET,
    CORNER,
    SIX_LINE,
    COLUMN,
    DOZEN,
    HIGH_NUMBERS,
    LOW_NUMBERS,
    EVEN,
    ODD,
    RED,
    BLACK,
  }

  public enum PocketColor {
    GREEN,
    RED,
    BLACK,
  }

  /** Base table limit of one area per BetType (times the player's chip value). */
  public final static long[] chipValues = new long[] {100, 200, 300, 400, 600, 1000, 1000, 2000, 2000, 2000, 2000, 2000, 2000};
  /** What a winning area returns per chip, stake included, per BetType (35 to 1 ... 1 to 1). */
  public final static int[] orderTable = new int[] {36, 18, 12, 9, 6, 3, 3, 2, 2, 2, 2, 2, 2};
  /** The chips' values, smallest first. */
  public final static long[] chipThresholds = new long[] {1, 5, 10, 25, 50, 100, 500, 1000, 5000, 10000, 50000, 100000};

  /** The pockets in their order on the wheel (single zero). */
  final static int[] slotTable = new int[] {0, 32, 15, 19, 4, 21, 2, 25, 17, 34, 6, 27, 13, 36, 11, 30, 8, 23, 10, 5, 24,
      16, 33, 1, 20, 14, 31, 9, 22, 18, 29, 7, 28, 12, 35, 3, 26};
}

/*
 * Holds only static data: int constants with small hexadecimal values, and int arrays of large
 * decimal values, with no methods, so every use is a field read from other code. The ID_ constants
 * are compile-time constants, so javac copies their values into each class that names them; a
 * changed value reaches a caller only after that caller is recompiled. The arrays are not
 * constants: each is built once when the class is initialized, and every reader of a field gets
 * that one shared array object. Values repeat across constants and across arrays, so neither a
 * constant's value nor an element's position identifies anything on its own.
 */
package app.resources;

/**
 * Abstract with no abstract methods and no declared constructor, so it can't be instantiated
 * directly, but a subclass can extend it and use every field without the class-name prefix; all
 * members are static, so no instance state exists either way.
 */
public abstract class ResourceIds {
    /**
     * Each ID_ constant is a public static final int set from a literal, which makes it a constant
     * expression usable as a switch case label. ID_A0 is 0x23, one above ID_z0 (0x22), so the
     * lowercase 0-suffixed run continues into the uppercase one: ID_A0 0x23, ID_B0 0x24.
     */
    public static final int ID_A0 = 0x00000023;
    /**
     * Zero is held by many names here (ID_A2, ID_C4, ID_D, ID_D2, ID_G0, ID_S, ID_t and more), so
     * one switch can't use two of them as case labels: the labels would be duplicates and the
     * switch would not compile.
     */
    public static final int ID_A2 = 0x00000000;
    /**
     * ID_A3 through ID_I3 run 1 to 9 in steps of one (ID_B3 2, ID_C3 3, up to ID_I3 9), while
     * ID_N3 restarts at 0 further down.
     */
    public static final int ID_A3 = 0x00000001;
    /**
     * ID_A4 (0x18) stands apart from the run that starts at ID_C4 (0); that run goes up by one to
     * ID_M4 (0x0a), then ID_N4 is 0x0c and ID_O4 is 0x0e, so the step isn't constant.
     */
    public static final int ID_A4 = 0x00000018;
    /**
     * ID_A5 (0x22) is one above ID_z5 (0x21), so the 5-suffixed names form one run from ID_a5 (8)
     * through ID_Z5 (0x3d).
     */
    public static final int ID_A5 = 0x00000022;
    public static final int ID_B0 = 0x00000024;
    public static final int ID_B2 = 0x00000001;
    public static final int ID_B3 = 0x00000002;
    public static final int ID_B5 = 0x00000023;
    /**
     * ID_B0 is 0x24 and ID_C0 is 0x26, so no 0-suffixed name in this run holds 0x25; a value can't
     * be worked out from a name's letter.
     */
    public static final int ID_C0 = 0x00000026;
    public static final int ID_C3 = 0x00000003;
    public static final int ID_C4 = 0x00000000;
    public static final int ID_C5 = 0x00000024;
    /**
     * The letter-only names ID_D through ID_O run 0 to 0x0b in steps of one, for example ID_H is 4
     * and ID_N is 0x0a.
     */
    public static final int ID_D = 0x00000000;
    public static final int ID_D0 = 0x00000027;
    public static final int ID_D2 = 0x00000000;
    public static final int ID_D3 = 0x00000004;
    public static final int ID_D4 = 0x00000001;
    public static final int ID_D5 = 0x00000025;
    public static final int ID_E = 0x00000001;
    public static final int ID_E0 = 0x00000028;
    public static final int ID_E2 = 0x00000001;
    public static final int ID_E3 = 0x00000005;
    public static final int ID_E4 = 0x00000002;
    public static final int ID_E5 = 0x00000026;
    public static final int ID_F = 0x00000002;
    public static final int ID_F3 = 0x00000006;
    public static final int ID_F4 = 0x00000003;
    public static final int ID_F5 = 0x00000027;
    public static final int ID_G = 0x00000003;
    /**
     * ID_G0 starts a second 0-suffixed run at 0 (ID_G0 0 through ID_M0 6), unrelated to the
     * 0x23-and-up values of ID_A0 to ID_E0; the suffix alone doesn't place a constant in one
     * sequence.
     */
    public static final int ID_G0 = 0x00000000;
    public static final int ID_G2 = 0x00000000;
    public static final int ID_G3 = 0x00000007;
    public static final int ID_G4 = 0x00000004;
    public static final int ID_G5 = 0x00000028;
    public static final int ID_H = 0x00000004;
    public static final int ID_H0 = 0x00000001;
    public static final int ID_H2 = 0x00000001;
    public static final int ID_H3 = 0x00000008;
    public static final int ID_H4 = 0x00000005;
    public static final int ID_H5 = 0x00000029;
    public static final int ID_I = 0x00000005;
    public static final int ID_I0 = 0x00000002;
    /**
     * ID_I1 and ID_K1 are both 0; from ID_L1 the uppercase 1-suffixed run climbs by one to ID_Z1
     * (0x0f).
     */
    public static final int ID_I1 = 0x00000000;
    public static final int ID_I3 = 0x00000009;
    public static final int ID_I4 = 0x00000006;
    public static final int ID_I5 = 0x0000002a;
    public static final int ID_J = 0x00000006;
    public static final int ID_J0 = 0x00000003;
    public static final int ID_J2 = 0x00000000;
    public static final int ID_J4 = 0x00000007;
    public static final int ID_J5 = 0x0000002b;
    public static final int ID_K = 0x00000007;
    public static final int ID_K0 = 0x00000004;
    public static final int ID_K1 = 0x00000000;
    public static final int ID_K2 = 0x00000001;
    public static final int ID_K4 = 0x00000008;
    public static final int ID_K5 = 0x0000002c;
    public static final int ID_L = 0x00000008;
    public static final int ID_L0 = 0x00000005;
    public static final int ID_L1 = 0x00000001;
    public static final int ID_L4 = 0x00000009;
    public static final int ID_L5 = 0x0000002d;
    public static final int ID_M = 0x00000009;
    public static final int ID_M0 = 0x00000006;
    public static final int ID_M1 = 0x00000002;
    /**
     * ID_M2 is 0 and ID_N2 1, repeating values that ID_A2, ID_B2 and the others already hold; the
     * 2-suffixed names restart at 0 several times.
     */
    public static final int ID_M2 = 0x00000000;
    public static final int ID_M4 = 0x0000000a;
    public static final int ID_M5 = 0x0000002e;
    public static final int ID_N = 0x0000000a;
    public static final int ID_N1 = 0x00000003;
    public static final int ID_N2 = 0x00000001;
    /**
     * ID_N3 restarts at 0 and runs to ID_U3 (7), so values 0 to 7 each have two uppercase
     * 3-suffixed names, for example 3 is both ID_C3 and ID_Q3.
     */
    public static final int ID_N3 = 0x00000000;
    public static final int ID_N4 = 0x0000000c;
    public static final int ID_N5 = 0x0000002f;
    public static final int ID_O = 0x0000000b;
    public static final int ID_O1 = 0x00000004;
    public static final int ID_O2 = 0x00000002;
    public static final int ID_O3 = 0x00000001;
    public static final int ID_O4 = 0x0000000e;
    public static final int ID_O5 = 0x00000030;
    public static final int ID_P1 = 0x00000005;
    public static final int ID_P3 = 0x00000002;
    public static final int ID_P5 = 0x00000031;
    public static final int ID_Q1 = 0x00000006;
    public static final int ID_Q3 = 0x00000003;
    public static final int ID_Q4 = 0x00000000;
    public static final int ID_Q5 = 0x00000032;
    public static final int ID_R1 = 0x00000007;
    public static final int ID_R3 = 0x00000004;
    public static final int ID_R5 = 0x00000033;
    /**
     * ID_S is 0 and ID_T is 2, so in the run ID_S to ID_Z (0 to 8) no name holds 1.
     */
    public static final int ID_S = 0x00000000;
    public static final int ID_S1 = 0x00000008;
    public static final int ID_S3 = 0x00000005;
    public static final int ID_S4 = 0x00000000;
    /**
     * ID_R5 is 0x33 and ID_S5 is 0x36, so 0x34 and 0x35 have no 5-suffixed name here; renumbering
     * to close the gap would change values that compiled callers already hold.
     */
    public static final int ID_S5 = 0x00000036;
    public static final int ID_T = 0x00000002;
    public static final int ID_T1 = 0x00000009;
    public static final int ID_T2 = 0x00000000;
    public static final int ID_T3 = 0x00000006;
    public static final int ID_T4 = 0x00000001;
    public static final int ID_T5 = 0x00000037;
    public static final int ID_U = 0x00000003;
    public static final int ID_U1 = 0x0000000a;
    public static final int ID_U2 = 0x00000001;
    public static final int ID_U3 = 0x00000007;
    public static final int ID_U4 = 0x00000002;
    public static final int ID_U5 = 0x00000038;
    public static final int ID_V = 0x00000004;
    public static final int ID_V1 = 0x0000000b;
    public static final int ID_V2 = 0x00000002;
    public static final int ID_V4 = 0x00000003;
    public static final int ID_V5 = 0x00000039;
    public static final int ID_W = 0x00000005;
    public static final int ID_W0 = 0x00000000;
    public static final int ID_W1 = 0x0000000c;
    public static final int ID_W2 = 0x00000003;
    public static final int ID_W4 = 0x00000004;
    public static final int ID_W5 = 0x0000003a;
    public static final int ID_X = 0x00000006;
    public static final int ID_X0 = 0x00000001;
    public static final int ID_X1 = 0x0000000d;
    public static final int ID_X2 = 0x00000004;
    public static final int ID_X4 = 0x00000005;
    public static final int ID_X5 = 0x0000003b;
    public static final int ID_Y = 0x00000007;
    public static final int ID_Y1 = 0x0000000e;
    public static final int ID_Y2 = 0x00000005;
    public static final int ID_Y4 = 0x00000006;
    public static final int ID_Y5 = 0x0000003c;
    public static final int ID_Z = 0x00000008;
    public static final int ID_Z0 = 0x00000000;
    public static final int ID_Z1 = 0x0000000f;
    public static final int ID_Z2 = 0x00000006;
    public static final int ID_Z4 = 0x00000007;
    public static final int ID_Z5 = 0x0000003d;
    /**
     * Java names are case-sensitive, so ID_a0 (9) and ID_A0 (0x23) are separate constants; the
     * lowercase 0-suffixed run goes from ID_a0 9 up to ID_z0 0x22.
     */
    public static final int ID_a0 = 0x00000009;
    public static final int ID_a1 = 0x00000001;
    /**
     * ID_a2 is 0x10, ID_b2 0x13 and ID_c2 0x14, skipping 0x11 and 0x12.
     */
    public static final int ID_a2 = 0x00000010;
    public static final int ID_a3 = 0x00000007;
    public static final int ID_a5 = 0x00000008;
    public static final int ID_b0 = 0x0000000a;
    public static final int ID_b1 = 0x00000002;
    public static final int ID_b2 = 0x00000013;
    public static final int ID_b3 = 0x00000008;
    public static final int ID_b5 = 0x00000009;
    /**
     * ID_b6, ID_c6 and ID_d6 are the only 6-suffixed names, holding 0, 1 and 2.
     */
    public static final int ID_b6 = 0x00000000;
    public static final int ID_c0 = 0x0000000b;
    public static final int ID_c1 = 0x00000003;
    public static final int ID_c2 = 0x00000014;
    public static final int ID_c3 = 0x00000009;
    public static final int ID_c4 = 0x00000000;
    public static final int ID_c5 = 0x0000000a;
    public static final int ID_c6 = 0x00000001;
    public static final int ID_d0 = 0x0000000c;
    public static final int ID_d1 = 0x00000004;
    public static final int ID_d3 = 0x0000000a;
    public static final int ID_d4 = 0x00000001;
    public static final int ID_d5 = 0x0000000b;
    public static final int ID_d6 = 0x00000002;
    public static final int ID_e0 = 0x0000000d;
    public static final int ID_e1 = 0x00000005;
    public static final int ID_e3 = 0x0000000b;
    public static final int ID_e4 = 0x00000002;
    public static final int ID_e5 = 0x0000000c;
    public static final int ID_f0 = 0x0000000e;
    public static final int ID_f1 = 0x00000006;
    public static final int ID_f2 = 0x00000001;
    public static final int ID_f3 = 0x0000000c;
    public static final int ID_f4 = 0x00000003;
    public static final int ID_f5 = 0x0000000d;
    public static final int ID_g0 = 0x0000000f;
    public static final int ID_g1 = 0x00000007;
    public static final int ID_g2 = 0x00000002;
    public static final int ID_g3 = 0x0000000d;
    public static final int ID_g4 = 0x00000004;
    public static final int ID_g5 = 0x0000000e;
    public static final int ID_h0 = 0x00000010;
    public static final int ID_h1 = 0x00000008;
    public static final int ID_h2 = 0x00000003;
    public static final int ID_h3 = 0x0000000e;
    public static final int ID_h4 = 0x00000005;
    public static final int ID_h5 = 0x0000000f;
    public static final int ID_i0 = 0x00000011;
    public static final int ID_i1 = 0x00000009;
    public static final int ID_i2 = 0x00000004;
    public static final int ID_i3 = 0x0000000f;
    public static final int ID_i4 = 0x00000006;
    public static final int ID_i5 = 0x00000010;
    public static final int ID_j0 = 0x00000012;
    public static final int ID_j1 = 0x0000000a;
    public static final int ID_j2 = 0x00000005;
    public static final int ID_j3 = 0x00000010;
    public static final int ID_j4 = 0x00000007;
    public static final int ID_j5 = 0x00000011;
    public static final int ID_k0 = 0x00000013;
    public static final int ID_k1 = 0x0000000b;
    public static final int ID_k2 = 0x00000006;
    public static final int ID_k3 = 0x00000011;
    public static final int ID_k4 = 0x00000008;
    public static final int ID_k5 = 0x00000012;
    public static final int ID_l0 = 0x00000014;
    public static final int ID_l1 = 0x0000000c;
    public static final int ID_l2 = 0x00000007;
    public static final int ID_l3 = 0x00000012;
    public static final int ID_l4 = 0x00000009;
    public static final int ID_l5 = 0x00000013;
    public static final int ID_m0 = 0x00000015;
    /**
     * ID_l1 is 0x0c and ID_m1 is 0x0f, so the lowercase 1-suffixed run skips 0x0d and 0x0e before
     * ID_n1 (0x10).
     */
    public static final int ID_m1 = 0x0000000f;
    public static final int ID_m2 = 0x00000008;
    public static final int ID_m3 = 0x00000013;
    public static final int ID_m4 = 0x0000000a;
    public static final int ID_m5 = 0x00000014;
    public static final int ID_n0 = 0x00000016;
    public static final int ID_n1 = 0x00000010;
    public static final int ID_n3 = 0x00000014;
    public static final int ID_n4 = 0x0000000b;
    public static final int ID_n5 = 0x00000015;
    public static final int ID_o0 = 0x00000017;
    public static final int ID_o2 = 0x00000000;
    public static final int ID_o4 = 0x0000000c;
    public static final int ID_o5 = 0x00000016;
    public static final int ID_p0 = 0x00000018;
    /**
     * ID_p1 restarts at 0, and ID_r1, ID_w1 restart again, so lowercase 1-suffixed values repeat
     * too.
     */
    public static final int ID_p1 = 0x00000000;
    public static final int ID_p2 = 0x00000001;
    public static final int ID_p4 = 0x0000000d;
    public static final int ID_p5 = 0x00000017;
    public static final int ID_q0 = 0x00000019;
    public static final int ID_q2 = 0x00000002;
    public static final int ID_q4 = 0x0000000e;
    public static final int ID_q5 = 0x00000018;
    public static final int ID_r0 = 0x0000001a;
    public static final int ID_r1 = 0x00000000;
    public static final int ID_r2 = 0x00000003;
    public static final int ID_r4 = 0x0000000f;
    public static final int ID_r5 = 0x00000019;
    public static final int ID_s0 = 0x0000001b;
    public static final int ID_s1 = 0x00000001;
    public static final int ID_s2 = 0x00000004;
    public static final int ID_s4 = 0x00000010;
    public static final int ID_s5 = 0x0000001a;
    /**
     * The lowercase letter-only names ID_t through ID_z run 0 to 6 in steps of one.
     */
    public static final int ID_t = 0x00000000;
    public static final int ID_t0 = 0x0000001c;
    public static final int ID_t2 = 0x00000005;
    public static final int ID_t4 = 0x00000011;
    public static final int ID_t5 = 0x0000001b;
    public static final int ID_u = 0x00000001;
    public static final int ID_u0 = 0x0000001d;
    public static final int ID_u2 = 0x00000006;
    public static final int ID_u3 = 0x00000000;
    public static final int ID_u4 = 0x00000012;
    public static final int ID_u5 = 0x0000001c;
    public static final int ID_v = 0x00000002;
    public static final int ID_v0 = 0x0000001e;
    public static final int ID_v2 = 0x00000007;
    public static final int ID_v4 = 0x00000013;
    public static final int ID_v5 = 0x0000001d;
    public static final int ID_w = 0x00000003;
    public static final int ID_w0 = 0x0000001f;
    public static final int ID_w1 = 0x00000000;
    public static final int ID_w2 = 0x00000008;
    public static final int ID_w3 = 0x00000000;
    public static final int ID_w4 = 0x00000014;
    public static final int ID_w5 = 0x0000001e;
    public static final int ID_x = 0x00000004;
    public static final int ID_x0 = 0x00000020;
    public static final int ID_x1 = 0x00000001;
    public static final int ID_x2 = 0x00000009;
    public static final int ID_x4 = 0x00000015;
    public static final int ID_x5 = 0x0000001f;
    public static final int ID_y = 0x00000005;
    public static final int ID_y0 = 0x00000021;
    public static final int ID_y1 = 0x00000002;
    public static final int ID_y4 = 0x00000016;
    public static final int ID_y5 = 0x00000020;
    public static final int ID_z = 0x00000006;
    public static final int ID_z0 = 0x00000022;
    public static final int ID_z3 = 0x00000000;
    public static final int ID_z4 = 0x00000017;
    /**
     * ID_z5 (0x21) is the highest lowercase 5-suffixed value; 0x22 comes next as ID_A5.
     */
    public static final int ID_z5 = 0x00000021;
    /**
     * In every ATTRS_ array the elements rise strictly from first to last, so any smaller values
     * come before any larger ones and no array repeats a value. Final fixes only the field's
     * reference: an element can still be assigned, and every reader would see that change in the
     * shared array. Inserting an element shifts the index of everything after it, so code reading
     * a fixed index would then get a different value; this array has 29 elements.
     */
    public static final int[] ATTRS_a = new int[]{2130968648, 2130968658, 2130968659, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818,
            2130968819, 2130968894, 2130968923, 2130968924, 2130968956, 2130969056, 2130969062, 2130969071,
            2130969072, 2130969076, 2130969097, 2130969124, 2130969248, 2130969307, 2130969366, 2130969383,
            2130969384, 2130969498, 2130969501, 2130969609, 2130969619};
    /**
     * One element, which is also the first element of ATTRS_S0 and ATTRS_D1.
     */
    public static final int[] ATTRS_b = new int[]{16842931};
    public static final int[] ATTRS_c = new int[]{16843071};
    /**
     * Length 0: a loop over it runs zero times and reading any index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] ATTRS_d = new int[]{};
    /**
     * Six elements whose values also occur in ATTRS_a but at other positions: 2130969056 is index
     * 3 here and index 13 in ATTRS_a, so an index is only meaningful for the array it was taken
     * from.
     */
    public static final int[] ATTRS_e = new int[]{2130968648, 2130968658, 2130968776, 2130969056, 2130969501, 2130969619};
    public static final int[] ATTRS_f = new int[]{2130968985, 2130969099};
    /**
     * Eight elements; the single smaller value sits at index 0 because of the ascending order, and
     * the remaining seven follow.
     */
    public static final int[] ATTRS_g = new int[]{16842994, 2130968718, 2130968719, 2130969237, 2130969238, 2130969303, 2130969447, 2130969459};
    /**
     * Same six values in the same order as ATTRS_W3, but each initializer creates its own array:
     * == between the two is false, Arrays.equals is true, and writing into one leaves the other
     * unchanged.
     */
    public static final int[] ATTRS_h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] ATTRS_i = new int[]{16842960, 16843161};
    public static final int[] ATTRS_j = new int[]{16843161, 16843849, 16843850, 16843851};
    public static final int[] ATTRS_k = new int[]{16842964, 16843919, 16844096, 2130968956, 2130968986, 2130969226, 2130969227, 2130969492};
    public static final int[] ATTRS_l = new int[]{2130969486, 2130969487, 2130969489, 2130969490};
    public static final int[] ATTRS_m = new int[]{2130969222, 2130969223};
    public static final int[] ATTRS_n = new int[]{16843033, 2130969473, 2130969607, 2130969608};
    public static final int[] ATTRS_o = new int[]{16843074, 2130969603, 2130969604, 2130969605};
    public static final int[] ATTRS_p = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * 22 elements, starting with one smaller value and then 21 larger ones.
     */
    public static final int[] ATTRS_q = new int[]{16842804, 2130968641, 2130968642, 2130968643, 2130968644, 2130968645, 2130968932, 2130968934,
            2130968935, 2130968938, 2130968941, 2130968942, 2130968943, 2130968944, 2130968959, 2130969008,
            2130969030, 2130969041, 2130969148, 2130969229, 2130969549, 2130969587};
    /**
     * The largest array here; since elements rise strictly, each element's index equals the number
     * of smaller elements: 16842839 is index 0, 16842926 index 1, 2130968577 index 2.
     */
    public static final int[] ATTRS_r = new int[]{16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582,
            2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968591,
            2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
            2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607,
            2130968608, 2130968609, 2130968613, 2130968617, 2130968618, 2130968619, 2130968620, 2130968640,
            2130968687, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968721, 2130968722,
            2130968738, 2130968745, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787,
            2130968788, 2130968795, 2130968797, 2130968805, 2130968827, 2130968914, 2130968919, 2130968920,
            2130968925, 2130968927, 2130968948, 2130968949, 2130968952, 2130968953, 2130968955, 2130969071,
            2130969092, 2130969233, 2130969234, 2130969235, 2130969236, 2130969239, 2130969240, 2130969241,
            2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969335, 2130969336,
            2130969337, 2130969365, 2130969367, 2130969388, 2130969391, 2130969392, 2130969393, 2130969421,
            2130969424, 2130969426, 2130969427, 2130969470, 2130969471, 2130969514, 2130969560, 2130969562,
            2130969563, 2130969564, 2130969566, 2130969567, 2130969568, 2130969569, 2130969573, 2130969574,
            2130969621, 2130969622, 2130969623, 2130969624, 2130969672, 2130969683, 2130969684, 2130969685,
            2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969691, 2130969692};
    public static final int[] ATTRS_s = new int[]{2130968649, 2130968663, 2130968666, 2130969073, 2130969275, 2130969316, 2130969670};
    /**
     * Eleven elements; its last three (indexes 8, 9 and 10) are the whole of ATTRS_B1, where they
     * sit at indexes 0, 1 and 2.
     */
    public static final int[] ATTRS_A = new int[]{2130968660, 2130968956, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969063,
            2130969329, 2130969331, 2130969332};
    public static final int[] ATTRS_B = new int[]{2130968660, 2130968956, 2130969115, 2130969118, 2130969121, 2130969122, 2130969125, 2130969137,
            2130969138, 2130969139, 2130969147, 2130969282};
    public static final int[] ATTRS_C = new int[]{16843840, 2130968660, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968683,
            2130968684, 2130968685, 2130969049, 2130969431, 2130969434};
    /**
     * A single element, so the only valid index is 0.
     */
    public static final int[] ATTRS_P = new int[]{2130968624};
    public static final int[] ATTRS_Q = new int[]{16843071, 16843072, 2130968725, 2130968726, 2130968727, 2130968729, 2130968730, 2130968731,
            2130968820, 2130968821, 2130968822, 2130968823, 2130968824};
    /**
     * The first six elements are the smaller values, so the first larger value, 2130968741, is at
     * index 6.
     */
    public static final int[] ATTRS_R = new int[]{16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968741, 2130968742, 2130968743,
            2130968744, 2130968746, 2130968747, 2130968748, 2130968750, 2130968751, 2130968752, 2130968753,
            2130968754, 2130968755, 2130968756, 2130968761, 2130968762, 2130968763, 2130968765, 2130968769,
            2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775, 2130968973, 2130969061,
            2130969078, 2130969086, 2130969405, 2130969431, 2130969434, 2130969441, 2130969575, 2130969590};
    public static final int[] ATTRS_F0 = new int[]{2130968740, 2130968757, 2130968758, 2130968759, 2130969428, 2130969460, 2130969462};
    public static final int[] ATTRS_N0 = new int[]{2130968779, 2130968780, 2130968825, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991,
            2130968992, 2130968993, 2130969278, 2130969411, 2130969413, 2130969493, 2130969609, 2130969610,
            2130969620};
    public static final int[] ATTRS_O0 = new int[]{2130969158, 2130969159};
    public static final int[] ATTRS_P0 = new int[]{16843173, 16843551, 16844359, 2130968625, 2130969144};
    public static final int[] ATTRS_Q0 = new int[]{16843015, 2130968715, 2130968723, 2130968724};
    public static final int[] ATTRS_R0 = new int[]{2130969143, 2130969491};
    public static final int[] ATTRS_S0 = new int[]{16842931, 2130969154, 2130969155, 2130969157, 2130969202, 2130969212, 2130969213};
    public static final int[] ATTRS_T0 = new int[]{2130968635, 2130968636, 2130968669, 2130968781, 2130968940, 2130969048, 2130969469, 2130969593};
    public static final int[] ATTRS_U0 = new int[]{2130968956, 2130968994, 2130969061, 2130969441, 2130969457};
    /**
     * Two elements; ATTRS_o1 holds only the first, 2130968675, at the same index 0.
     */
    public static final int[] ATTRS_V0 = new int[]{2130968675, 2130968676};
    public static final int[] ATTRS_Y0 = new int[]{16842766, 2130968660, 2130968661, 2130968686, 2130968956, 2130968973, 2130969001, 2130969002,
            2130969061, 2130969075, 2130969277, 2130969382, 2130969405, 2130969431, 2130969434, 2130969441,
            2130969663};
    public static final int[] ATTRS_o1 = new int[]{2130968675};
    public static final int[] ATTRS_q1 = new int[]{2130969133, 2130969230};
    public static final int[] ATTRS_t1 = new int[]{2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039};
    public static final int[] ATTRS_u1 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969029, 2130969040, 2130969041, 2130969042,
            2130969647};
    public static final int[] ATTRS_v1 = new int[]{16843017, 16843264, 2130969045};
    public static final int[] ATTRS_z1 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static final int[] ATTRS_A1 = new int[]{16843173, 16844052};
    /**
     * Same three values as the tail of ATTRS_A, in their own separate array.
     */
    public static final int[] ATTRS_B1 = new int[]{2130969329, 2130969331, 2130969332};
    public static final int[] ATTRS_C1 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968924, 2130968926, 2130969281, 2130969440};
    public static final int[] ATTRS_D1 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int[] ATTRS_E1 = new int[]{16843436, 16843437};
    public static final int[] ATTRS_F1 = new int[]{2130968650, 2130968651, 2130968652, 2130968653};
    public static final int[] ATTRS_G1 = new int[]{2130969252, 2130969253, 2130969254, 2130969255, 2130969256};
    public static final int[] ATTRS_H1 = new int[]{16843296};
    public static final int[] ATTRS_J1 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968660, 2130968661, 2130968835,
            2130968956, 2130969076, 2130969079, 2130969080, 2130969084, 2130969087, 2130969088, 2130969405,
            2130969431, 2130969434, 2130969494, 2130969495};
    public static final int[] ATTRS_d2 = new int[]{2130968739, 2130969428, 2130969462};
    public static final int[] ATTRS_e2 = new int[]{16843277, 2130968899, 2130968900, 2130968901, 2130968902, 2130969389, 2130969693, 2130969694,
            2130969695};
    public static final int[] ATTRS_n2 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969116, 2130969126, 2130969127, 2130969134,
            2130969135, 2130969139};
    public static final int[] ATTRS_y2 = new int[]{16843237, 2130968728, 2130968741, 2130968743, 2130969405, 2130969431, 2130969434, 2130969488,
            2130969494, 2130969495};
    /**
     * Same two values as ATTRS_C2, as two distinct array objects; ATTRS_Z3 holds 2130969664 alone
     * at index 0, while here it is index 1.
     */
    public static final int[] ATTRS_z2 = new int[]{2130968723, 2130969664};
    public static final int[] ATTRS_C2 = new int[]{2130968723, 2130969664};
    /**
     * This pair also appears in ATTRS_C, ATTRS_R, ATTRS_Y0, ATTRS_J1, ATTRS_y2, ATTRS_J3 and
     * ATTRS_R4 at differing positions, for example indexes 11 and 12 in the 13-element ATTRS_C but
     * 0 and 1 in ATTRS_J3.
     */
    public static final int[] ATTRS_F2 = new int[]{2130969431, 2130969434};
    /**
     * ATTRS_L2 holds these two values with 16842804 placed before them, which moves each one up by
     * one index: 2130969229 is index 1 here and index 2 there.
     */
    public static final int[] ATTRS_I2 = new int[]{16844159, 2130969229};
    public static final int[] ATTRS_L2 = new int[]{16842804, 16844159, 2130969229};
    public static final int[] ATTRS_P2 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] ATTRS_Q2 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968590, 2130968610, 2130968612, 2130968626, 2130968813,
            2130969087, 2130969088, 2130969317, 2130969438, 2130969626};
    public static final int[] ATTRS_R2 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969381, 2130969496};
    public static final int[] ATTRS_S2 = new int[]{16842964, 16842973, 16843039, 2130968956, 2130969055, 2130969115, 2130969117, 2130969120,
            2130969121, 2130969122, 2130969123, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130,
            2130969131, 2130969132, 2130969136, 2130969139, 2130969282};
    public static final int[] ATTRS_o3 = new int[]{16843126, 16843465, 2130969326};
    public static final int[] ATTRS_p3 = new int[]{2130969485};
    public static final int[] ATTRS_q3 = new int[]{2130969669};
    public static final int[] ATTRS_r3 = new int[]{2130969328, 2130969334};
    public static final int[] ATTRS_s3 = new int[]{16842948, 16842987, 16842993, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007,
            2130969153, 2130969402, 2130969468, 2130969474};
    public static final int[] ATTRS_t3 = new int[]{2130969104};
    public static final int[] ATTRS_v3 = new int[]{2130968682};
    /**
     * 17 elements: four smaller values at indexes 0 to 3, then 13 larger ones.
     */
    public static final int[] ATTRS_x3 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968769, 2130968806, 2130968905, 2130969050,
            2130969089, 2130969150, 2130969385, 2130969386, 2130969419, 2130969420, 2130969497, 2130969505,
            2130969674};
    public static final int[] ATTRS_y3 = new int[]{2130968830, 2130968831, 2130968832, 2130968833, 2130968834, 2130968840, 2130968841, 2130968842,
            2130968843, 2130968844};
    public static final int[] ATTRS_J3 = new int[]{2130969431, 2130969434, 2130969494, 2130969495};
    public static final int[] ATTRS_K3 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969053, 2130969054, 2130969145, 2130969146,
            2130969594, 2130969595, 2130969596, 2130969600, 2130969601, 2130969602, 2130969633, 2130969634,
            2130969635, 2130969636};
    public static final int[] ATTRS_L3 = new int[]{2130969465, 2130969466, 2130969467};
    public static final int[] ATTRS_M3 = new int[]{16843039, 2130968611, 2130968629, 2130968655, 2130968660, 2130968661, 2130968956, 2130969273};
    public static final int[] ATTRS_V3 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969366};
    public static final int[] ATTRS_W3 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Its one value is also index 1 of ATTRS_i and index 0 of ATTRS_j.
     */
    public static final int[] ATTRS_X3 = new int[]{16843161};
    public static final int[] ATTRS_Y3 = new int[]{16843044, 16843045, 16843074, 2130969446, 2130969472, 2130969510, 2130969511, 2130969515,
            2130969597, 2130969598, 2130969599, 2130969632, 2130969637, 2130969638};
    public static final int[] ATTRS_Z3 = new int[]{2130969664};
    public static final int[] ATTRS_a4 = new int[]{16842754, 16842994, 16843087};
    /**
     * 25 elements: 2130969518 through 2130969539 without gaps, then 2130969541 to 2130969543, so
     * 2130969540 is absent and positions after index 21 are not the value minus 2130969518.
     */
    public static final int[] ATTRS_b4 = new int[]{2130969518, 2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525,
            2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533,
            2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969541, 2130969542,
            2130969543};
    public static final int[] ATTRS_B4 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969030, 2130969041, 2130969549, 2130969587};
    public static final int[] ATTRS_P4 = new int[]{2130969585};
    /**
     * 62 elements, so valid indexes run 0 to 61; the three smaller values take indexes 0 to 2.
     */
    public static final int[] ATTRS_R4 = new int[]{16842766, 16842906, 16843088, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697,
            2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968846, 2130968847,
            2130968848, 2130968849, 2130968850, 2130968851, 2130968963, 2130968964, 2130968965, 2130968966,
            2130968967, 2130968968, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982,
            2130968983, 2130969057, 2130969058, 2130969059, 2130969060, 2130969066, 2130969067, 2130969069,
            2130969070, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969352, 2130969353,
            2130969354, 2130969378, 2130969379, 2130969380, 2130969431, 2130969434, 2130969478, 2130969479,
            2130969480, 2130969481, 2130969482, 2130969502, 2130969503, 2130969504};
    public static final int[] ATTRS_a6 = new int[]{16842804, 2130968971, 2130968972};
    /**
     * 30 elements, of which the first two are the smaller values.
     */
    public static final int[] ATTRS_e6 = new int[]{16842927, 16843072, 2130968716, 2130968777, 2130968778, 2130968814, 2130968815, 2130968816,
            2130968817, 2130968818, 2130968819, 2130969248, 2130969249, 2130969274, 2130969282, 2130969305,
            2130969306, 2130969366, 2130969498, 2130969499, 2130969500, 2130969609, 2130969611, 2130969612,
            2130969613, 2130969614, 2130969615, 2130969616, 2130969617, 2130969618};
    /**
     * Seven elements; only the last, 2130968660, is from the larger range.
     */
    public static final int[] ATTRS_f6 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968660};
    public static final int[] ATTRS_g6 = new int[]{16842752, 16842970, 2130969330, 2130969333, 2130969591};
    public static final int[] ATTRS_h6 = new int[]{16842964, 2130968660, 2130968661};
    /**
     * A single element, also found in ATTRS_C1 and ATTRS_s3 at index 1 and index 0.
     */
    public static final int[] ATTRS_i6 = new int[]{16842948};
    /**
     * Three elements; its first value, 16842960, is also the first element of ATTRS_i and of
     * ATTRS_P2.
     */
    public static final int[] ATTRS_j6 = new int[]{16842960, 16842994, 16842995};
}

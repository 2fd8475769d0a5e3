/*
 * Holds fixed lookup tables for styled attributes: each numbered int array lists attribute ids in
 * a set order, and the int constants that share its number give positions within that array. A
 * caller picks an array, resolves values against its ids, and then reads a single value back at a
 * named position, so each constant is only meaningful with the array of the same number. The same
 * id often sits in several arrays at different positions. The class is abstract and declares only
 * static fields, so it holds no per-instance state and everything is reached through the class
 * name.
 */
package app.resources;

/**
 * Styleable attribute tables: each int[] field is a set of attribute ids, and its _INDEX_ fields are
 * the positions of attributes in that set.
 */
public abstract class StyleableAttributes {

    /**
     * The 29 ids here occupy positions 0 to 28, and position is what matters to readers: inserting
     * an id anywhere but the end moves every later id up by one. The field is final, but the
     * array's elements are not, so every reader shares this one array object and must not write
     * into it. Id 2130968873 sits at position 12 here but at position 3 in STYLEABLE_11, which is
     * why a position from one table cannot be reused with another.
     */
    public static final int[] STYLEABLE_01 = new int[]{2130968638, 2130968645, 2130968646, 2130968801, 2130968802,
            2130968803, 2130968804, 2130968805, 2130968806, 2130968832, 2130968851, 2130968852, 2130968873,
            2130968942, 2130968948, 2130968954, 2130968955, 2130968958, 2130968971, 2130968991, 2130969100,
            2130969138, 2130969171, 2130969194, 2130969195, 2130969277, 2130969280, 2130969372, 2130969382};

    /**
     * A one-element array, so 0 is its only valid position. Id 16842931 also opens STYLEABLE_32
     * and STYLEABLE_46 at position 0.
     */
    public static final int[] STYLEABLE_02 = new int[]{16842931};

    /**
     * Id 16843071 is at position 0 here and in STYLEABLE_24, but at position 3 in STYLEABLE_89.
     */
    public static final int[] STYLEABLE_03 = new int[]{16843071};

    /**
     * Length is 0, so there is no valid position at all: any index read throws
     * ArrayIndexOutOfBoundsException, and a loop over it runs zero times.
     */
    public static final int[] STYLEABLE_04 = new int[0];

    /**
     * Positions 0 and 1 match STYLEABLE_01, but the sets then diverge: 2130968942 sits at position
     * 3 here and at position 13 in STYLEABLE_01.
     */
    public static final int[] STYLEABLE_05 = new int[]{2130968638, 2130968645, 2130968755, 2130968942, 2130969280,
            2130969382};

    public static final int[] STYLEABLE_06 = new int[]{2130968897, 2130968977};

    public static final int[] STYLEABLE_07 = new int[]{16842994, 2130968694, 2130968695, 2130969088, 2130969089,
            2130969135, 2130969240, 2130969242};

    /**
     * Holds the same six ids in the same order as STYLEABLE_78, but the two are separate array
     * objects, so == between them is false while Arrays.equals is true.
     */
    public static final int[] STYLEABLE_08 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    /**
     * Id 16843161 is at position 1 here, at position 0 in STYLEABLE_10, and is the only element of
     * STYLEABLE_79.
     */
    public static final int[] STYLEABLE_09 = new int[]{16842960, 16843161};

    public static final int[] STYLEABLE_10 = new int[]{16843161, 16843849, 16843850, 16843851};

    /**
     * All eight positions, 0 through 7, have a constant below. For example,
     * STYLEABLE_11[STYLEABLE_11_INDEX_3] yields 2130968873.
     */
    public static final int[] STYLEABLE_11 = new int[]{16842964, 16843919, 16844096, 2130968873, 2130968898,
            2130969080, 2130969081, 2130969271};
    /**
     * Each INDEX constant is a compile-time constant, so Java copies its value into any class that
     * uses it. Changing a value here therefore needs those callers to be recompiled. Each value
     * must also equal the position of its intended id in the array above, or readers silently get
     * a neighbouring id.
     */
    public static final int STYLEABLE_11_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_11_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_11_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_11_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_11_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_11_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_11_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_11_INDEX_7 = 0x00000007;

    public static final int[] STYLEABLE_12 = new int[]{2130969265, 2130969266, 2130969268, 2130969269};

    public static final int[] STYLEABLE_13 = new int[]{2130969078, 2130969079};
    /**
     * Both positions of the two-element array are covered, so 0 and 1 are the only valid values.
     */
    public static final int STYLEABLE_13_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_13_INDEX_1 = 0x00000001;

    /**
     * Id 16843033 opens this set; the other three ids follow in ascending order at positions 1 to
     * 3.
     */
    public static final int[] STYLEABLE_14 = new int[]{16843033, 2130969257, 2130969370, 2130969371};

    /**
     * Id 16843074 is at position 0 here but at position 2 in STYLEABLE_80.
     */
    public static final int[] STYLEABLE_15 = new int[]{16843074, 2130969364, 2130969365, 2130969366};

    /**
     * Id 16842804 opens this array and also STYLEABLE_17, STYLEABLE_25, STYLEABLE_60, STYLEABLE_87
     * and STYLEABLE_89, each time at position 0.
     */
    public static final int[] STYLEABLE_16 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
            16843667};

    /**
     * The ids 2130968924, 2130968932, 2130969322 and 2130969350 also appear, in that order, at
     * positions 12 to 15 of STYLEABLE_84. They are spread among other ids here, so their positions
     * differ between the two arrays.
     */
    public static final int[] STYLEABLE_17 = new int[]{16842804, 2130968633, 2130968634, 2130968635, 2130968636,
            2130968637, 2130968856, 2130968857, 2130968858, 2130968859, 2130968861, 2130968862, 2130968863,
            2130968864, 2130968921, 2130968924, 2130968932, 2130969013, 2130969082, 2130969322, 2130969350};

    /**
     * At 125 ids (positions 0 to 124), this is the largest table in the class, and its ids ascend
     * from first to last. No named position constants accompany it.
     */
    public static final int[] STYLEABLE_18 = new int[]{16842839, 16842926, 2130968576, 2130968577, 2130968578,
            2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586,
            2130968587, 2130968588, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596,
            2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604,
            2130968605, 2130968606, 2130968607, 2130968611, 2130968613, 2130968614, 2130968615, 2130968616,
            2130968631, 2130968671, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968697,
            2130968698, 2130968719, 2130968726, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765,
            2130968766, 2130968767, 2130968774, 2130968775, 2130968782, 2130968813, 2130968841, 2130968846,
            2130968847, 2130968853, 2130968855, 2130968866, 2130968867, 2130968869, 2130968870, 2130968872,
            2130968954, 2130968970, 2130969084, 2130969085, 2130969086, 2130969087, 2130969090, 2130969091,
            2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969157,
            2130969158, 2130969159, 2130969170, 2130969172, 2130969198, 2130969201, 2130969202, 2130969203,
            2130969218, 2130969221, 2130969223, 2130969224, 2130969254, 2130969255, 2130969292, 2130969333,
            2130969335, 2130969336, 2130969337, 2130969339, 2130969340, 2130969341, 2130969342, 2130969345,
            2130969346, 2130969384, 2130969385, 2130969386, 2130969387, 2130969413, 2130969417, 2130969418,
            2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426};

    public static final int[] STYLEABLE_19 = new int[]{2130968639, 2130968649, 2130968651, 2130968956, 2130969125,
            2130969141, 2130969412};

    /**
     * The last three ids, at positions 8, 9 and 10, are exactly the contents of STYLEABLE_44 at
     * positions 0, 1 and 2.
     */
    public static final int[] STYLEABLE_20 = new int[]{2130968647, 2130968873, 2130968908, 2130968909, 2130968910,
            2130968911, 2130968912, 2130968949, 2130969147, 2130969149, 2130969150};

    /**
     * Shares several ids with STYLEABLE_64 at shifted positions. For example, 2130968983 is at
     * position 2 here but at position 5 there.
     */
    public static final int[] STYLEABLE_21 = new int[]{2130968647, 2130968873, 2130968983, 2130968986, 2130968988,
            2130968989, 2130968992, 2130969004, 2130969005, 2130969006, 2130969012, 2130969131};

    /**
     * The array holds 13 ids at positions 0 to 12. Constants cover 0 through 11, and the last id,
     * 2130969232, has no named position.
     */
    public static final int[] STYLEABLE_22 = new int[]{16843840, 2130968647, 2130968657, 2130968658, 2130968659,
            2130968660, 2130968661, 2130968663, 2130968664, 2130968665, 2130968937, 2130969229, 2130969232};
    public static final int STYLEABLE_22_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_22_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_22_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_22_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_22_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_22_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_22_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_22_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_22_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_22_INDEX_9 = 0x00000009;
    /**
     * Values are written in hex, so 0x0000000A is position 10 and 0x0000000B is position 11.
     */
    public static final int STYLEABLE_22_INDEX_10 = 0x0000000A;
    public static final int STYLEABLE_22_INDEX_11 = 0x0000000B;

    public static final int[] STYLEABLE_23 = new int[]{2130968620};

    /**
     * Id 16843071 opens this array, as it is the only element of STYLEABLE_03.
     */
    public static final int[] STYLEABLE_24 = new int[]{16843071, 16843072, 2130968708, 2130968709, 2130968710,
            2130968712, 2130968713, 2130968714, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811};

    /**
     * There are 41 ids at positions 0 to 40: six on the first line, then eight per line, and three
     * on the last. Position 36 holds 2130969229 and position 37 holds 2130969232.
     */
    public static final int[] STYLEABLE_25 = new int[]{16842804, 16842904, 16842923, 16843039, 16843087, 16843237,
            2130968722, 2130968723, 2130968724, 2130968725, 2130968727, 2130968728, 2130968729, 2130968731,
            2130968732, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968742, 2130968743,
            2130968744, 2130968746, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753,
            2130968754, 2130968887, 2130968947, 2130968959, 2130968964, 2130969206, 2130969229, 2130969232,
            2130969237, 2130969347, 2130969351};
    public static final int STYLEABLE_25_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_25_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_25_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_25_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_25_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_25_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_25_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_25_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_25_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_25_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_25_INDEX_10 = 0x0000000A;
    public static final int STYLEABLE_25_INDEX_11 = 0x0000000B;
    public static final int STYLEABLE_25_INDEX_12 = 0x0000000C;
    public static final int STYLEABLE_25_INDEX_13 = 0x0000000D;
    public static final int STYLEABLE_25_INDEX_14 = 0x0000000E;
    public static final int STYLEABLE_25_INDEX_15 = 0x0000000F;
    public static final int STYLEABLE_25_INDEX_16 = 0x00000010;
    public static final int STYLEABLE_25_INDEX_17 = 0x00000011;
    public static final int STYLEABLE_25_INDEX_18 = 0x00000012;
    public static final int STYLEABLE_25_INDEX_19 = 0x00000013;
    public static final int STYLEABLE_25_INDEX_20 = 0x00000014;
    public static final int STYLEABLE_25_INDEX_21 = 0x00000015;
    public static final int STYLEABLE_25_INDEX_22 = 0x00000016;
    public static final int STYLEABLE_25_INDEX_23 = 0x00000017;
    public static final int STYLEABLE_25_INDEX_24 = 0x00000018;
    public static final int STYLEABLE_25_INDEX_25 = 0x00000019;
    public static final int STYLEABLE_25_INDEX_26 = 0x0000001A;
    public static final int STYLEABLE_25_INDEX_27 = 0x0000001B;
    public static final int STYLEABLE_25_INDEX_28 = 0x0000001C;
    public static final int STYLEABLE_25_INDEX_29 = 0x0000001D;
    public static final int STYLEABLE_25_INDEX_30 = 0x0000001E;
    /**
     * Hex 0x0000001F is 31, and the values count up by one per line from 0x00000000.
     */
    public static final int STYLEABLE_25_INDEX_31 = 0x0000001F;
    public static final int STYLEABLE_25_INDEX_32 = 0x00000020;
    public static final int STYLEABLE_25_INDEX_33 = 0x00000021;
    public static final int STYLEABLE_25_INDEX_34 = 0x00000022;
    public static final int STYLEABLE_25_INDEX_35 = 0x00000023;
    public static final int STYLEABLE_25_INDEX_36 = 0x00000024;
    /**
     * The value steps from 0x24 (36) to 0x26 (38), so constants cover positions 0 to 36 and 38 to
     * 40. Position 37, holding 2130969232, has no name here, and a reader must use 37 (0x25)
     * directly.
     */
    public static final int STYLEABLE_25_INDEX_38 = 0x00000026;
    public static final int STYLEABLE_25_INDEX_39 = 0x00000027;
    public static final int STYLEABLE_25_INDEX_40 = 0x00000028;

    /**
     * Ids 2130969225 and 2130969245 sit at positions 4 and 6 here but at positions 1 and 2 of
     * STYLEABLE_52, so STYLEABLE_26_INDEX_4 is out of bounds on the shorter array.
     */
    public static final int[] STYLEABLE_26 = new int[]{2130968721, 2130968738, 2130968739, 2130968740, 2130969225,
            2130969243, 2130969245};
    public static final int STYLEABLE_26_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_26_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_26_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_26_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_26_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_26_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_26_INDEX_6 = 0x00000006;

    /**
     * The 17 ids are all named: five on the first line, eight on the next, and four on the last.
     * The final constant is 0x10, position 16.
     */
    public static final int[] STYLEABLE_27 = new int[]{2130968758, 2130968759, 2130968812, 2130968899, 2130968900,
            2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130969128, 2130969213, 2130969215,
            2130969272, 2130969372, 2130969373, 2130969383};
    public static final int STYLEABLE_27_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_27_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_27_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_27_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_27_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_27_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_27_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_27_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_27_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_27_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_27_INDEX_10 = 0x0000000A;
    public static final int STYLEABLE_27_INDEX_11 = 0x0000000B;
    public static final int STYLEABLE_27_INDEX_12 = 0x0000000C;
    public static final int STYLEABLE_27_INDEX_13 = 0x0000000D;
    public static final int STYLEABLE_27_INDEX_14 = 0x0000000E;
    public static final int STYLEABLE_27_INDEX_15 = 0x0000000F;
    public static final int STYLEABLE_27_INDEX_16 = 0x00000010;

    public static final int[] STYLEABLE_28 = new int[]{2130969023, 2130969024};
    public static final int STYLEABLE_28_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_28_INDEX_1 = 0x00000001;

    /**
     * Id 16843173 is at position 0 here and also at position 0 of STYLEABLE_43.
     */
    public static final int[] STYLEABLE_29 = new int[]{16843173, 16843551, 2130968621};

    /**
     * Id 2130968699 is at position 2 here but at position 0 of STYLEABLE_56.
     */
    public static final int[] STYLEABLE_30 = new int[]{16843015, 2130968692, 2130968699, 2130968700};

    public static final int[] STYLEABLE_31 = new int[]{2130969008, 2130969270};

    public static final int[] STYLEABLE_32 = new int[]{16842931, 2130969020, 2130969021, 2130969022, 2130969066,
            2130969075, 2130969076};

    public static final int[] STYLEABLE_33 = new int[]{2130968629, 2130968630, 2130968652, 2130968760, 2130968860,
            2130968936, 2130969253, 2130969354};

    public static final int[] STYLEABLE_34 = new int[]{2130968873, 2130968906, 2130968947, 2130969237, 2130969241};

    /**
     * STYLEABLE_37 holds only this array's first id, so index 0 reads the same id from both
     * arrays. STYLEABLE_35_INDEX_1 used on STYLEABLE_37 would be out of bounds.
     */
    public static final int[] STYLEABLE_35 = new int[]{2130968655, 2130968656};
    public static final int STYLEABLE_35_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_35_INDEX_1 = 0x00000001;

    /**
     * The array has 17 ids at positions 0 to 16. Positions 13 and 14 hold 2130969229 and
     * 2130969232, the same pair that makes up STYLEABLE_58.
     */
    public static final int[] STYLEABLE_36 = new int[]{16842766, 2130968647, 2130968648, 2130968670, 2130968873,
            2130968887, 2130968913, 2130968914, 2130968947, 2130968957, 2130969127, 2130969193, 2130969206,
            2130969229, 2130969232, 2130969237, 2130969408};
    public static final int STYLEABLE_36_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_36_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_36_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_36_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_36_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_36_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_36_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_36_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_36_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_36_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_36_INDEX_10 = 0x0000000A;
    public static final int STYLEABLE_36_INDEX_11 = 0x0000000B;
    public static final int STYLEABLE_36_INDEX_12 = 0x0000000C;
    /**
     * The values jump from 0x0C (12) to 0x0F (15), so positions 13 and 14 have no named constant.
     */
    public static final int STYLEABLE_36_INDEX_15 = 0x0000000F;
    public static final int STYLEABLE_36_INDEX_16 = 0x00000010;

    public static final int[] STYLEABLE_37 = new int[]{2130968655};
    public static final int STYLEABLE_37_INDEX_0 = 0x00000000;

    public static final int[] STYLEABLE_38 = new int[]{2130969000, 2130969083};
    public static final int STYLEABLE_38_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_38_INDEX_1 = 0x00000001;

    /**
     * Six consecutive ids, 2130968925 to 2130968930, fill positions 0 to 5.
     */
    public static final int[] STYLEABLE_39 = new int[]{2130968925, 2130968926, 2130968927, 2130968928, 2130968929,
            2130968930};

    public static final int[] STYLEABLE_40 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968923,
            2130968931, 2130968932, 2130968933, 2130969398};

    /**
     * All three positions are named: 0 and 1 for the two lower ids, and 2 for 2130968934.
     */
    public static final int[] STYLEABLE_41 = new int[]{16843017, 16843264, 2130968934};
    public static final int STYLEABLE_41_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_41_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_41_INDEX_2 = 0x00000002;

    public static final int[] STYLEABLE_42 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    public static final int[] STYLEABLE_43 = new int[]{16843173, 16844052};

    /**
     * The three ids here are the tail of STYLEABLE_20 (positions 8 to 10 there), so the same id
     * has a position 8 higher in that array.
     */
    public static final int[] STYLEABLE_44 = new int[]{2130969147, 2130969149, 2130969150};

    public static final int[] STYLEABLE_45 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968852,
            2130968854, 2130969130, 2130969236};

    public static final int[] STYLEABLE_46 = new int[]{16842931, 16842996, 16842997, 16843137};

    public static final int[] STYLEABLE_47 = new int[]{16843436, 16843437};

    public static final int[] STYLEABLE_48 = new int[]{2130968640, 2130968641, 2130968642, 2130968643};

    public static final int[] STYLEABLE_49 = new int[]{2130969103, 2130969104, 2130969105, 2130969106, 2130969107};

    /**
     * Id 16843296 is this array's only element, and it is also at position 2 of STYLEABLE_71.
     */
    public static final int[] STYLEABLE_50 = new int[]{16843296};
    public static final int STYLEABLE_50_INDEX_0 = 0x00000000;

    /**
     * The array holds 21 ids: six on the first line, eight on the next, and seven on the last.
     * Positions 17 and 18 hold 2130969229 and 2130969232, while 19 and 20 hold the two ids that
     * make up STYLEABLE_73.
     */
    public static final int[] STYLEABLE_51 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130968647, 2130968648, 2130968820, 2130968873, 2130968958, 2130968960, 2130968961, 2130968962,
            2130968965, 2130968966, 2130969206, 2130969229, 2130969232, 2130969273, 2130969274};
    public static final int STYLEABLE_51_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_51_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_51_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_51_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_51_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_51_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_51_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_51_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_51_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_51_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_51_INDEX_10 = 0x0000000A;
    public static final int STYLEABLE_51_INDEX_11 = 0x0000000B;
    public static final int STYLEABLE_51_INDEX_12 = 0x0000000C;
    public static final int STYLEABLE_51_INDEX_13 = 0x0000000D;
    public static final int STYLEABLE_51_INDEX_14 = 0x0000000E;
    public static final int STYLEABLE_51_INDEX_15 = 0x0000000F;
    public static final int STYLEABLE_51_INDEX_16 = 0x00000010;
    /**
     * The values step from 0x10 (16) to 0x13 (19), so positions 17 and 18 are reached by number
     * only.
     */
    public static final int STYLEABLE_51_INDEX_19 = 0x00000013;
    public static final int STYLEABLE_51_INDEX_20 = 0x00000014;

    public static final int[] STYLEABLE_52 = new int[]{2130968720, 2130969225, 2130969245};

    public static final int[] STYLEABLE_53 = new int[]{16843277, 2130968833, 2130968834, 2130968835, 2130968836,
            2130969200, 2130969427, 2130969428, 2130969429};

    public static final int[] STYLEABLE_54 = new int[]{16843191, 16843192, 16843193, 16843194, 2130968984,
            2130968993, 2130968994, 2130969001, 2130969002, 2130969006};

    /**
     * Positions 5 and 6 hold 2130969229 and 2130969232, the pair in STYLEABLE_58. Positions 2 and
     * 3 hold 2130968722 and 2130968724, which sit at positions 6 and 8 of STYLEABLE_25.
     */
    public static final int[] STYLEABLE_55 = new int[]{16843237, 2130968711, 2130968722, 2130968724, 2130969206,
            2130969229, 2130969232, 2130969267, 2130969273, 2130969274};

    /**
     * Position 1 holds 2130969409, which is the only id of both STYLEABLE_57 and STYLEABLE_81.
     * Those two are equal in content but are separate objects.
     */
    public static final int[] STYLEABLE_56 = new int[]{2130968699, 2130969409};
    public static final int STYLEABLE_56_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_56_INDEX_1 = 0x00000001;

    public static final int[] STYLEABLE_57 = new int[]{2130969409};
    public static final int STYLEABLE_57_INDEX_0 = 0x00000000;

    /**
     * This pair recurs at shifting positions elsewhere: 11–12 in STYLEABLE_22, 36–37 in
     * STYLEABLE_25, 13–14 in STYLEABLE_36, 17–18 in STYLEABLE_51, 5–6 in STYLEABLE_55 and 52–53 in
     * STYLEABLE_86.
     */
    public static final int[] STYLEABLE_58 = new int[]{2130969229, 2130969232};
    public static final int STYLEABLE_58_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_58_INDEX_1 = 0x00000001;

    /**
     * This array is STYLEABLE_60 without that array's first id. Index 0 yields 16844159 here but
     * 16842804 from STYLEABLE_60, where 16844159 is at STYLEABLE_60_INDEX_1.
     */
    public static final int[] STYLEABLE_59 = new int[]{16844159, 2130969082};
    public static final int STYLEABLE_59_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_59_INDEX_1 = 0x00000001;

    public static final int[] STYLEABLE_60 = new int[]{16842804, 16844159, 2130969082};
    public static final int STYLEABLE_60_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_60_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_60_INDEX_2 = 0x00000002;

    public static final int[] STYLEABLE_61 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

    /**
     * The array has 23 ids. 16842766 and 16842960 are at positions 1 and 2 here, while
     * STYLEABLE_61 holds them at positions 0 and 1.
     */
    public static final int[] STYLEABLE_62 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
            16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968608,
            2130968610, 2130968624, 2130968800, 2130968965, 2130968966, 2130969142, 2130969235, 2130969389};

    public static final int[] STYLEABLE_63 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
            16843057, 2130969192, 2130969275};

    /**
     * All 21 positions are named: five ids on the first line and eight on each of the next two.
     * The final constant is 0x14, position 20.
     */
    public static final int[] STYLEABLE_64 = new int[]{16842964, 16842973, 16843039, 2130968873, 2130968941,
            2130968983, 2130968985, 2130968987, 2130968988, 2130968989, 2130968990, 2130968993, 2130968994,
            2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969003, 2130969006, 2130969131};
    public static final int STYLEABLE_64_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_64_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_64_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_64_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_64_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_64_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_64_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_64_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_64_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_64_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_64_INDEX_10 = 0x0000000A;
    public static final int STYLEABLE_64_INDEX_11 = 0x0000000B;
    public static final int STYLEABLE_64_INDEX_12 = 0x0000000C;
    public static final int STYLEABLE_64_INDEX_13 = 0x0000000D;
    public static final int STYLEABLE_64_INDEX_14 = 0x0000000E;
    public static final int STYLEABLE_64_INDEX_15 = 0x0000000F;
    public static final int STYLEABLE_64_INDEX_16 = 0x00000010;
    public static final int STYLEABLE_64_INDEX_17 = 0x00000011;
    public static final int STYLEABLE_64_INDEX_18 = 0x00000012;
    public static final int STYLEABLE_64_INDEX_19 = 0x00000013;
    public static final int STYLEABLE_64_INDEX_20 = 0x00000014;

    public static final int[] STYLEABLE_65 = new int[]{16843126, 16843465, 2130969145};

    public static final int[] STYLEABLE_66 = new int[]{2130969264};

    public static final int[] STYLEABLE_67 = new int[]{2130969146, 2130969152};

    public static final int[] STYLEABLE_68 = new int[]{16842948, 16842987, 16842993, 2130968915, 2130968916,
            2130968917, 2130968918, 2130968919, 2130969019, 2130969205, 2130969252, 2130969258};

    /**
     * These are single-id arrays with one constant each, so 0 is the only valid position.
     */
    public static final int[] STYLEABLE_69 = new int[]{2130968979};
    public static final int STYLEABLE_69_INDEX_0 = 0x00000000;

    public static final int[] STYLEABLE_70 = new int[]{2130968662};
    public static final int STYLEABLE_70_INDEX_0 = 0x00000000;

    public static final int[] STYLEABLE_71 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968748,
            2130968796, 2130968837, 2130968938, 2130968967, 2130969018, 2130969196, 2130969197, 2130969216,
            2130969217, 2130969276, 2130969284, 2130969414};

    public static final int[] STYLEABLE_72 = new int[]{2130968815, 2130968816, 2130968817, 2130968818, 2130968819,
            2130968821, 2130968822, 2130968823, 2130968824, 2130968825};
    /**
     * The ten ids are all named, from 0x0 to 0x9, so 9 is the highest valid position.
     */
    public static final int STYLEABLE_72_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_72_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_72_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_72_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_72_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_72_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_72_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_72_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_72_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_72_INDEX_9 = 0x00000009;

    /**
     * Identical in content to positions 19 and 20 of STYLEABLE_51 and positions 8 and 9 of
     * STYLEABLE_55.
     */
    public static final int[] STYLEABLE_73 = new int[]{2130969273, 2130969274};

    public static final int[] STYLEABLE_74 = new int[]{16842788, 16843078, 16843486, 16843487, 2130968939,
            2130968940, 2130969010, 2130969011, 2130969355, 2130969356, 2130969357, 2130969361, 2130969362,
            2130969363, 2130969391, 2130969392, 2130969393, 2130969394};

    public static final int[] STYLEABLE_75 = new int[]{2130969248, 2130969249, 2130969250};

    /**
     * All eight positions are covered. Id 16843039 is at position 0 here but at position 2 of
     * STYLEABLE_64 and position 3 of STYLEABLE_25.
     */
    public static final int[] STYLEABLE_76 = new int[]{16843039, 2130968609, 2130968627, 2130968644, 2130968647,
            2130968648, 2130968873, 2130969123};
    public static final int STYLEABLE_76_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_76_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_76_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_76_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_76_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_76_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_76_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_76_INDEX_7 = 0x00000007;

    public static final int[] STYLEABLE_77 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969171};

    /**
     * Same contents and order as STYLEABLE_08, yet it is a distinct array, so values are read the
     * same way from either.
     */
    public static final int[] STYLEABLE_78 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    public static final int[] STYLEABLE_79 = new int[]{16843161};

    /**
     * The array has 14 ids. Id 16843074 sits at position 2 here, matching position 0 of
     * STYLEABLE_15.
     */
    public static final int[] STYLEABLE_80 = new int[]{16843044, 16843045, 16843074, 2130969239, 2130969256,
            2130969288, 2130969289, 2130969293, 2130969358, 2130969359, 2130969360, 2130969390, 2130969395,
            2130969396};

    public static final int[] STYLEABLE_81 = new int[]{2130969409};

    public static final int[] STYLEABLE_82 = new int[]{16842754, 16842994, 16843087};

    public static final int[] STYLEABLE_83 = new int[]{2130969296, 2130969297, 2130969298, 2130969299, 2130969300,
            2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308,
            2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316,
            2130969317, 2130969319, 2130969320, 2130969321};

    /**
     * The array has 16 ids at positions 0 to 15: six on the first line, nine on the next, and one
     * on the last. Position 11 holds 16844165, 13 holds 2130968932 and 15 holds 2130969350.
     */
    public static final int[] STYLEABLE_84 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968924, 2130968932, 2130969322,
            2130969350};
    public static final int STYLEABLE_84_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_84_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_84_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_84_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_84_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_84_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_84_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_84_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_84_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_84_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_84_INDEX_10 = 0x0000000A;
    /**
     * The values skip from 0x0A (10) to 0x0C (12) and then to 0x0E (14), leaving positions 11, 13
     * and 15 without names.
     */
    public static final int STYLEABLE_84_INDEX_12 = 0x0000000C;
    public static final int STYLEABLE_84_INDEX_14 = 0x0000000E;

    public static final int[] STYLEABLE_85 = new int[]{2130969348};
    public static final int STYLEABLE_85_INDEX_0 = 0x00000000;

    /**
     * The array has 62 ids at positions 0 to 61: five on the first line, eight on each of the next
     * seven, and one on the last. Positions 52 and 53 hold the 2130969229 and 2130969232 pair.
     */
    public static final int[] STYLEABLE_86 = new int[]{16842766, 16842906, 16843088, 2130968676, 2130968677,
            2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685,
            2130968686, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968879,
            2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130968890, 2130968891, 2130968892,
            2130968893, 2130968894, 2130968895, 2130968896, 2130968943, 2130968944, 2130968945, 2130968946,
            2130968950, 2130968951, 2130968952, 2130968953, 2130969160, 2130969161, 2130969162, 2130969163,
            2130969164, 2130969166, 2130969167, 2130969168, 2130969189, 2130969190, 2130969191, 2130969229,
            2130969232, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969281, 2130969282,
            2130969283};
    public static final int STYLEABLE_86_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_86_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_86_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_86_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_86_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_86_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_86_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_86_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_86_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_86_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_86_INDEX_10 = 0x0000000A;
    public static final int STYLEABLE_86_INDEX_11 = 0x0000000B;
    public static final int STYLEABLE_86_INDEX_12 = 0x0000000C;
    public static final int STYLEABLE_86_INDEX_13 = 0x0000000D;
    public static final int STYLEABLE_86_INDEX_14 = 0x0000000E;
    public static final int STYLEABLE_86_INDEX_15 = 0x0000000F;
    public static final int STYLEABLE_86_INDEX_16 = 0x00000010;
    public static final int STYLEABLE_86_INDEX_17 = 0x00000011;
    public static final int STYLEABLE_86_INDEX_18 = 0x00000012;
    public static final int STYLEABLE_86_INDEX_19 = 0x00000013;
    public static final int STYLEABLE_86_INDEX_20 = 0x00000014;
    public static final int STYLEABLE_86_INDEX_21 = 0x00000015;
    public static final int STYLEABLE_86_INDEX_22 = 0x00000016;
    public static final int STYLEABLE_86_INDEX_23 = 0x00000017;
    public static final int STYLEABLE_86_INDEX_24 = 0x00000018;
    public static final int STYLEABLE_86_INDEX_25 = 0x00000019;
    public static final int STYLEABLE_86_INDEX_26 = 0x0000001A;
    public static final int STYLEABLE_86_INDEX_27 = 0x0000001B;
    public static final int STYLEABLE_86_INDEX_28 = 0x0000001C;
    public static final int STYLEABLE_86_INDEX_29 = 0x0000001D;
    public static final int STYLEABLE_86_INDEX_30 = 0x0000001E;
    public static final int STYLEABLE_86_INDEX_31 = 0x0000001F;
    public static final int STYLEABLE_86_INDEX_32 = 0x00000020;
    public static final int STYLEABLE_86_INDEX_33 = 0x00000021;
    public static final int STYLEABLE_86_INDEX_34 = 0x00000022;
    public static final int STYLEABLE_86_INDEX_35 = 0x00000023;
    public static final int STYLEABLE_86_INDEX_36 = 0x00000024;
    public static final int STYLEABLE_86_INDEX_37 = 0x00000025;
    public static final int STYLEABLE_86_INDEX_38 = 0x00000026;
    public static final int STYLEABLE_86_INDEX_39 = 0x00000027;
    public static final int STYLEABLE_86_INDEX_40 = 0x00000028;
    public static final int STYLEABLE_86_INDEX_41 = 0x00000029;
    public static final int STYLEABLE_86_INDEX_42 = 0x0000002A;
    public static final int STYLEABLE_86_INDEX_43 = 0x0000002B;
    public static final int STYLEABLE_86_INDEX_44 = 0x0000002C;
    public static final int STYLEABLE_86_INDEX_45 = 0x0000002D;
    public static final int STYLEABLE_86_INDEX_46 = 0x0000002E;
    public static final int STYLEABLE_86_INDEX_47 = 0x0000002F;
    public static final int STYLEABLE_86_INDEX_48 = 0x00000030;
    public static final int STYLEABLE_86_INDEX_49 = 0x00000031;
    public static final int STYLEABLE_86_INDEX_50 = 0x00000032;
    public static final int STYLEABLE_86_INDEX_51 = 0x00000033;
    /**
     * The values jump from 0x33 (51) to 0x36 (54), so positions 52 and 53 are reached only by
     * number.
     */
    public static final int STYLEABLE_86_INDEX_54 = 0x00000036;
    public static final int STYLEABLE_86_INDEX_55 = 0x00000037;
    public static final int STYLEABLE_86_INDEX_56 = 0x00000038;
    public static final int STYLEABLE_86_INDEX_57 = 0x00000039;
    public static final int STYLEABLE_86_INDEX_58 = 0x0000003A;
    public static final int STYLEABLE_86_INDEX_59 = 0x0000003B;
    public static final int STYLEABLE_86_INDEX_60 = 0x0000003C;
    /**
     * 0x3D is 61, which is the array's length (62) minus one and the highest valid position.
     */
    public static final int STYLEABLE_86_INDEX_61 = 0x0000003D;

    /**
     * All three positions are named, and position 0 holds 16842804, as in STYLEABLE_16.
     */
    public static final int[] STYLEABLE_87 = new int[]{16842804, 2130968885, 2130968886};
    public static final int STYLEABLE_87_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_87_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_87_INDEX_2 = 0x00000002;

    /**
     * The array has 30 ids. Ids 2130968801 to 2130968806 fill positions 5 to 10 here and positions
     * 3 to 8 of STYLEABLE_01.
     */
    public static final int[] STYLEABLE_88 = new int[]{16842927, 16843072, 2130968693, 2130968756, 2130968757,
            2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130969100, 2130969101,
            2130969124, 2130969131, 2130969136, 2130969137, 2130969171, 2130969277, 2130969278, 2130969279,
            2130969372, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380,
            2130969381};

    public static final int[] STYLEABLE_89 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087,
            2130968647};

    public static final int[] STYLEABLE_90 = new int[]{16842752, 16842970, 2130969148, 2130969151, 2130969352};

    /**
     * Id 16842964 is at position 0 here, as it is in STYLEABLE_11, STYLEABLE_51 and STYLEABLE_64.
     */
    public static final int[] STYLEABLE_91 = new int[]{16842964, 2130968647, 2130968648};

    /**
     * Id 16842948 is at position 0 here and in STYLEABLE_68, but at position 1 of STYLEABLE_45.
     */
    public static final int[] STYLEABLE_92 = new int[]{16842948};

    /**
     * Id 16842960 opens this array and STYLEABLE_09, but sits at position 1 of STYLEABLE_61 and
     * position 2 of STYLEABLE_62.
     */
    public static final int[] STYLEABLE_93 = new int[]{16842960, 16842994, 16842995};

}

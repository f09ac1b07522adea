/*
 * Holds fixed int arrays, each followed by int constants naming positions in it, so callers read
 * an element by name instead of a literal offset. Every index constant's value equals its own
 * numeric suffix and refers only to the array sharing its prefix, and the values inside every
 * array run in ascending order. Nothing here has methods or changes at run time; the index
 * constants are compile-time constants that Java copies into each class using them, so changing
 * one means recompiling those classes.
 */
package res.ids;

public final class StyleableIds {

    /**
     * Eight values, with every position from 0 through 7 named below. The final modifier fixes
     * only the array reference, so a caller writing an element changes what every other reader of
     * this array sees.
     */
    public static final int[] attrs1 = { 16842964, 16843919, 16844096, 2130968891, 2130968911,
            2130969127, 2130969128, 2130969404
    };
    /**
     * Reading attrs1[attrs1Index3] yields the fourth value. Any index used here must stay below
     * attrs1.length, which is 8, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static final int attrs1Index0 = 0;
    public static final int attrs1Index1 = 1;
    public static final int attrs1Index2 = 2;
    public static final int attrs1Index3 = 3;
    public static final int attrs1Index4 = 4;
    public static final int attrs1Index5 = 5;
    public static final int attrs1Index6 = 6;
    public static final int attrs1Index7 = 7;

    /**
     * Its two values are consecutive integers, and both positions have constants.
     */
    public static final int[] attrs2 = { 2130969125, 2130969126 };
    public static final int attrs2Index0 = 0;
    public static final int attrs2Index1 = 1;

    /**
     * Seven values, with positions 0 through 6 all named. Inserting a value keeps the ascending
     * order only if it goes in by size, and every constant after it must then move up by one.
     */
    public static final int[] attrs3 = { 2130968646, 2130968657, 2130968659, 2130969011,
            2130969190, 2130969262, 2130969541
    };
    public static final int attrs3Index0 = 0;
    public static final int attrs3Index1 = 1;
    public static final int attrs3Index2 = 2;
    public static final int attrs3Index3 = 3;
    public static final int attrs3Index4 = 4;
    public static final int attrs3Index5 = 5;
    public static final int attrs3Index6 = 6;

    /**
     * Thirteen values at positions 0 through 12, but the named positions stop at 11. The last
     * value, at position 12, can be read only through a literal index or attrs4.length - 1.
     */
    public static final int[] attrs4 = { 16843840, 2130968655, 2130968666, 2130968667, 2130968668,
            2130968669, 2130968670, 2130968672, 2130968673, 2130968674, 2130968992, 2130969363,
            2130969366
    };
    public static final int attrs4Index0 = 0;
    public static final int attrs4Index1 = 1;
    public static final int attrs4Index2 = 2;
    public static final int attrs4Index3 = 3;
    public static final int attrs4Index4 = 4;
    public static final int attrs4Index5 = 5;
    public static final int attrs4Index6 = 6;
    public static final int attrs4Index7 = 7;
    public static final int attrs4Index8 = 8;
    public static final int attrs4Index9 = 9;
    public static final int attrs4Index10 = 10;
    public static final int attrs4Index11 = 11;

    /**
     * 41 values at positions 0 through 40. The last two values of attrs4 sit here at positions 36
     * and 37, so a shared value can hold a different position in each array, and an index constant
     * is valid only for its own array.
     */
    public static final int[] attrs5 = { 16842804, 16842904, 16842923, 16843039, 16843087, 16843237,
            2130968719, 2130968720, 2130968721, 2130968722, 2130968724, 2130968725, 2130968726,
            2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968734,
            2130968739, 2130968740, 2130968741, 2130968743, 2130968747, 2130968748, 2130968749,
            2130968750, 2130968751, 2130968752, 2130968753, 2130968902, 2130969002, 2130969014,
            2130969018, 2130969333, 2130969363, 2130969366, 2130969371, 2130969478, 2130969482
    };
    public static final int attrs5Index0 = 0;
    public static final int attrs5Index1 = 1;
    public static final int attrs5Index2 = 2;
    public static final int attrs5Index3 = 3;
    public static final int attrs5Index4 = 4;
    public static final int attrs5Index5 = 5;
    public static final int attrs5Index6 = 6;
    public static final int attrs5Index7 = 7;
    public static final int attrs5Index8 = 8;
    public static final int attrs5Index9 = 9;
    public static final int attrs5Index10 = 10;
    public static final int attrs5Index11 = 11;
    public static final int attrs5Index12 = 12;
    public static final int attrs5Index13 = 13;
    public static final int attrs5Index14 = 14;
    public static final int attrs5Index15 = 15;
    public static final int attrs5Index16 = 16;
    public static final int attrs5Index17 = 17;
    public static final int attrs5Index18 = 18;
    public static final int attrs5Index19 = 19;
    public static final int attrs5Index20 = 20;
    public static final int attrs5Index21 = 21;
    public static final int attrs5Index22 = 22;
    public static final int attrs5Index23 = 23;
    public static final int attrs5Index24 = 24;
    public static final int attrs5Index25 = 25;
    public static final int attrs5Index26 = 26;
    public static final int attrs5Index27 = 27;
    public static final int attrs5Index28 = 28;
    public static final int attrs5Index29 = 29;
    public static final int attrs5Index30 = 30;
    public static final int attrs5Index31 = 31;
    public static final int attrs5Index32 = 32;
    public static final int attrs5Index33 = 33;
    public static final int attrs5Index34 = 34;
    public static final int attrs5Index35 = 35;
    public static final int attrs5Index36 = 36;
    /**
     * Named positions jump from 36 to 38, so the value at position 37 is reachable only by a
     * literal index.
     */
    public static final int attrs5Index38 = 38;
    public static final int attrs5Index39 = 39;
    public static final int attrs5Index40 = 40;

    /**
     * Seven values with every position from 0 to 6 named, so the constants and attrs6.length stay
     * in step.
     */
    public static final int[] attrs6 = { 2130968718, 2130968735, 2130968736, 2130968737,
            2130969362, 2130969377, 2130969378
    };
    public static final int attrs6Index0 = 0;
    public static final int attrs6Index1 = 1;
    public static final int attrs6Index2 = 2;
    public static final int attrs6Index3 = 3;
    public static final int attrs6Index4 = 4;
    public static final int attrs6Index5 = 5;
    public static final int attrs6Index6 = 6;

    /**
     * attrs7 and attrs8 both start with the same value, so attrs7Index0 and attrs8Index0 both
     * reach it, each only within its own array.
     */
    public static final int[] attrs7 = { 2130968664, 2130968665 };
    public static final int attrs7Index0 = 0;
    public static final int attrs7Index1 = 1;

    /**
     * A one-element array; its only valid index is 0, and any other raises
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrs8 = { 2130968664 };
    public static final int attrs8Index0 = 0;

    public static final int[] attrs9 = { 2130969049, 2130969131 };
    public static final int attrs9Index0 = 0;
    public static final int attrs9Index1 = 1;

    /**
     * Two smaller values come before one much larger one because of the ascending order, so the
     * smaller ones take positions 0 and 1.
     */
    public static final int[] attrs10 = { 16843017, 16843264, 2130968989 };
    public static final int attrs10Index0 = 0;
    public static final int attrs10Index1 = 1;
    public static final int attrs10Index2 = 2;

    /**
     * Single value, read as attrs11[attrs11Index0].
     */
    public static final int[] attrs11 = { 16843296 };
    public static final int attrs11Index0 = 0;

    /**
     * 21 values at positions 0 through 20. Constants name positions 0 through 16 plus 19 and 20,
     * leaving 17 and 18 without one. Because constants follow position rather than value,
     * attrs12Index19 and attrs12Index20 still equal 19 and 20.
     */
    public static final int[] attrs12 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130968655, 2130968656, 2130968828, 2130968891, 2130969013, 2130969015, 2130969016,
            2130969017, 2130969019, 2130969020, 2130969333, 2130969363, 2130969366, 2130969406,
            2130969407
    };
    public static final int attrs12Index0 = 0;
    public static final int attrs12Index1 = 1;
    public static final int attrs12Index2 = 2;
    public static final int attrs12Index3 = 3;
    public static final int attrs12Index4 = 4;
    public static final int attrs12Index5 = 5;
    public static final int attrs12Index6 = 6;
    public static final int attrs12Index7 = 7;
    public static final int attrs12Index8 = 8;
    public static final int attrs12Index9 = 9;
    public static final int attrs12Index10 = 10;
    public static final int attrs12Index11 = 11;
    public static final int attrs12Index12 = 12;
    public static final int attrs12Index13 = 13;
    public static final int attrs12Index14 = 14;
    public static final int attrs12Index15 = 15;
    public static final int attrs12Index16 = 16;
    public static final int attrs12Index19 = 19;
    public static final int attrs12Index20 = 20;

    /**
     * Nine values, but naming starts at position 1: the value at position 0 has no constant, while
     * positions 1 through 8 do.
     */
    public static final int[] attrs13 = { 16843277, 2130968852, 2130968853, 2130968854, 2130968855,
            2130969321, 2130969562, 2130969563, 2130969564
    };
    public static final int attrs13Index1 = 1;
    public static final int attrs13Index2 = 2;
    public static final int attrs13Index3 = 3;
    public static final int attrs13Index4 = 4;
    public static final int attrs13Index5 = 5;
    public static final int attrs13Index6 = 6;
    public static final int attrs13Index7 = 7;
    public static final int attrs13Index8 = 8;

    /**
     * Ten values with positions 0 through 9 named. Its first four values also appear in attrs12 at
     * positions 1 to 4, so each sits one place earlier here than there.
     */
    public static final int[] attrs14 = { 16843191, 16843192, 16843193, 16843194, 2130969033,
            2130969042, 2130969043, 2130969050, 2130969051, 2130969055
    };
    public static final int attrs14Index0 = 0;
    public static final int attrs14Index1 = 1;
    public static final int attrs14Index2 = 2;
    public static final int attrs14Index3 = 3;
    public static final int attrs14Index4 = 4;
    public static final int attrs14Index5 = 5;
    public static final int attrs14Index6 = 6;
    public static final int attrs14Index7 = 7;
    public static final int attrs14Index8 = 8;
    public static final int attrs14Index9 = 9;

    /**
     * attrs15 and attrs16 hold the same two values in the same order, yet each initializer creates
     * its own array, so writing an element of one leaves the other unchanged.
     */
    public static final int[] attrs15 = { 2130968705, 2130969539 };
    public static final int attrs15Index0 = 0;
    public static final int attrs15Index1 = 1;

    public static final int[] attrs16 = { 2130968705, 2130969539 };
    public static final int attrs16Index0 = 0;
    public static final int attrs16Index1 = 1;

    /**
     * The same pair of values that ends attrs4, here at positions 0 and 1.
     */
    public static final int[] attrs17 = { 2130969363, 2130969366 };
    public static final int attrs17Index0 = 0;
    public static final int attrs17Index1 = 1;

    /**
     * attrs19 holds these two values with one smaller value put in front, which moves each of them
     * one place later there: the value at attrs18Index1 is at attrs19Index2.
     */
    public static final int[] attrs18 = { 16844159, 2130969130 };
    public static final int attrs18Index0 = 0;
    public static final int attrs18Index1 = 1;

    public static final int[] attrs19 = { 16842804, 16844159, 2130969130 };
    public static final int attrs19Index0 = 0;
    public static final int attrs19Index1 = 1;
    public static final int attrs19Index2 = 2;

    /**
     * Single value at position 0.
     */
    public static final int[] attrs20 = { 2130968671 };
    public static final int attrs20Index0 = 0;

    /**
     * Ten values with every position from 0 through 9 named.
     */
    public static final int[] attrs21 = { 2130968823, 2130968824, 2130968825, 2130968826,
            2130968827, 2130968829, 2130968830, 2130968831, 2130968832, 2130968833
    };
    public static final int attrs21Index0 = 0;
    public static final int attrs21Index1 = 1;
    public static final int attrs21Index2 = 2;
    public static final int attrs21Index3 = 3;
    public static final int attrs21Index4 = 4;
    public static final int attrs21Index5 = 5;
    public static final int attrs21Index6 = 6;
    public static final int attrs21Index7 = 7;
    public static final int attrs21Index8 = 8;
    public static final int attrs21Index9 = 9;

    /**
     * 19 values at positions 0 through 18. Every position except 1 has a constant, so the second
     * value can be read only with a literal index.
     */
    public static final int[] attrs22 = { 16842766, 16842788, 16843078, 16843486, 16843487,
            2130968994, 2130968995, 2130969058, 2130969059, 2130969486, 2130969487, 2130969488,
            2130969492, 2130969493, 2130969494, 2130969522, 2130969523, 2130969524, 2130969525
    };
    public static final int attrs22Index0 = 0;
    public static final int attrs22Index2 = 2;
    public static final int attrs22Index3 = 3;
    public static final int attrs22Index4 = 4;
    public static final int attrs22Index5 = 5;
    public static final int attrs22Index6 = 6;
    public static final int attrs22Index7 = 7;
    public static final int attrs22Index8 = 8;
    public static final int attrs22Index9 = 9;
    public static final int attrs22Index10 = 10;
    public static final int attrs22Index11 = 11;
    public static final int attrs22Index12 = 12;
    public static final int attrs22Index13 = 13;
    public static final int attrs22Index14 = 14;
    public static final int attrs22Index15 = 15;
    public static final int attrs22Index16 = 16;
    public static final int attrs22Index17 = 17;
    public static final int attrs22Index18 = 18;

    /**
     * Eight values, with positions 0 through 7 all named.
     */
    public static final int[] attrs23 = { 16843039, 2130968611, 2130968626, 2130968652, 2130968655,
            2130968656, 2130968891, 2130969188
    };
    public static final int attrs23Index0 = 0;
    public static final int attrs23Index1 = 1;
    public static final int attrs23Index2 = 2;
    public static final int attrs23Index3 = 3;
    public static final int attrs23Index4 = 4;
    public static final int attrs23Index5 = 5;
    public static final int attrs23Index6 = 6;
    public static final int attrs23Index7 = 7;

    /**
     * 25 values with every position from 0 through 24 named; the 25 constants match
     * attrs24.length, so a loop up to the length visits the same elements the constants reach.
     */
    public static final int[] attrs24 = { 2130969422, 2130969423, 2130969424, 2130969425, 2130969426,
            2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433,
            2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441,
            2130969442, 2130969443, 2130969444, 2130969446, 2130969447, 2130969448
    };
    public static final int attrs24Index0 = 0;
    public static final int attrs24Index1 = 1;
    public static final int attrs24Index2 = 2;
    public static final int attrs24Index3 = 3;
    public static final int attrs24Index4 = 4;
    public static final int attrs24Index5 = 5;
    public static final int attrs24Index6 = 6;
    public static final int attrs24Index7 = 7;
    public static final int attrs24Index8 = 8;
    public static final int attrs24Index9 = 9;
    public static final int attrs24Index10 = 10;
    public static final int attrs24Index11 = 11;
    public static final int attrs24Index12 = 12;
    public static final int attrs24Index13 = 13;
    public static final int attrs24Index14 = 14;
    public static final int attrs24Index15 = 15;
    public static final int attrs24Index16 = 16;
    public static final int attrs24Index17 = 17;
    public static final int attrs24Index18 = 18;
    public static final int attrs24Index19 = 19;
    public static final int attrs24Index20 = 20;
    public static final int attrs24Index21 = 21;
    public static final int attrs24Index22 = 22;
    public static final int attrs24Index23 = 23;
    public static final int attrs24Index24 = 24;

    /**
     * 16 values at positions 0 through 15. Constants name positions 0 through 10, 12 and 14, so
     * positions 11, 13 and 15 have no constant.
     */
    public static final int[] attrs25 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968978, 2130968987,
            2130969453, 2130969481
    };
    public static final int attrs25Index0 = 0;
    public static final int attrs25Index1 = 1;
    public static final int attrs25Index2 = 2;
    public static final int attrs25Index3 = 3;
    public static final int attrs25Index4 = 4;
    public static final int attrs25Index5 = 5;
    public static final int attrs25Index6 = 6;
    public static final int attrs25Index7 = 7;
    public static final int attrs25Index8 = 8;
    public static final int attrs25Index9 = 9;
    public static final int attrs25Index10 = 10;
    public static final int attrs25Index12 = 12;
    public static final int attrs25Index14 = 14;

    /**
     * Single value; index 0 is the only valid one.
     */
    public static final int[] attrs26 = { 2130969479 };
    public static final int attrs26Index0 = 0;

    /**
     * The largest array, with 62 values at positions 0 through 61. Constants name 0 through 51 and
     * 54 through 61, so positions 52 and 53 have none. The values at 52 and 53 are the same pair
     * that ends attrs4 and makes up attrs17.
     */
    public static final int[] attrs27 = { 16842766, 16842906, 16843088, 2130968681, 2130968682,
            2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689,
            2130968690, 2130968691, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838,
            2130968839, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899,
            2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909,
            2130968998, 2130968999, 2130969000, 2130969001, 2130969005, 2130969006, 2130969007,
            2130969008, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969298,
            2130969299, 2130969300, 2130969306, 2130969307, 2130969308, 2130969363, 2130969366,
            2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969414, 2130969415,
            2130969416
    };
    public static final int attrs27Index0 = 0;
    public static final int attrs27Index1 = 1;
    public static final int attrs27Index2 = 2;
    public static final int attrs27Index3 = 3;
    public static final int attrs27Index4 = 4;
    public static final int attrs27Index5 = 5;
    public static final int attrs27Index6 = 6;
    public static final int attrs27Index7 = 7;
    public static final int attrs27Index8 = 8;
    public static final int attrs27Index9 = 9;
    public static final int attrs27Index10 = 10;
    public static final int attrs27Index11 = 11;
    public static final int attrs27Index12 = 12;
    public static final int attrs27Index13 = 13;
    public static final int attrs27Index14 = 14;
    public static final int attrs27Index15 = 15;
    public static final int attrs27Index16 = 16;
    public static final int attrs27Index17 = 17;
    public static final int attrs27Index18 = 18;
    public static final int attrs27Index19 = 19;
    public static final int attrs27Index20 = 20;
    public static final int attrs27Index21 = 21;
    public static final int attrs27Index22 = 22;
    public static final int attrs27Index23 = 23;
    public static final int attrs27Index24 = 24;
    public static final int attrs27Index25 = 25;
    public static final int attrs27Index26 = 26;
    public static final int attrs27Index27 = 27;
    public static final int attrs27Index28 = 28;
    public static final int attrs27Index29 = 29;
    public static final int attrs27Index30 = 30;
    public static final int attrs27Index31 = 31;
    public static final int attrs27Index32 = 32;
    public static final int attrs27Index33 = 33;
    public static final int attrs27Index34 = 34;
    public static final int attrs27Index35 = 35;
    public static final int attrs27Index36 = 36;
    public static final int attrs27Index37 = 37;
    public static final int attrs27Index38 = 38;
    public static final int attrs27Index39 = 39;
    public static final int attrs27Index40 = 40;
    public static final int attrs27Index41 = 41;
    public static final int attrs27Index42 = 42;
    public static final int attrs27Index43 = 43;
    public static final int attrs27Index44 = 44;
    public static final int attrs27Index45 = 45;
    public static final int attrs27Index46 = 46;
    public static final int attrs27Index47 = 47;
    public static final int attrs27Index48 = 48;
    public static final int attrs27Index49 = 49;
    public static final int attrs27Index50 = 50;
    public static final int attrs27Index51 = 51;
    /**
     * Numbering resumes at 54 after 51.
     */
    public static final int attrs27Index54 = 54;
    public static final int attrs27Index55 = 55;
    public static final int attrs27Index56 = 56;
    public static final int attrs27Index57 = 57;
    public static final int attrs27Index58 = 58;
    public static final int attrs27Index59 = 59;
    public static final int attrs27Index60 = 60;
    public static final int attrs27Index61 = 61;

    /**
     * Three values, with positions 0 through 2 all named.
     */
    public static final int[] attrs28 = { 16842804, 2130968900, 2130968901 };
    public static final int attrs28Index0 = 0;
    public static final int attrs28Index1 = 1;
    public static final int attrs28Index2 = 2;

    /**
     * Seven values with positions 0 through 6 named. Its last value also appears in attrs4 at
     * position 1 and in attrs12 at position 6, another case where one value has a different
     * position in each array.
     */
    public static final int[] attrs29 = { 16842804, 16842965, 16842998, 16843071, 16843072,
            16843087, 2130968655
    };
    public static final int attrs29Index0 = 0;
    public static final int attrs29Index1 = 1;
    public static final int attrs29Index2 = 2;
    public static final int attrs29Index3 = 3;
    public static final int attrs29Index4 = 4;
    public static final int attrs29Index5 = 5;
    public static final int attrs29Index6 = 6;
}

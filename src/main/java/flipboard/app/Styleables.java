/*
 * Holds public static int arrays of fixed values for other code to read by name. The arrays have
 * 1, 4, 10, 21, 1, 1, 4, 7, 4 and 2 entries, and each lists its values in ascending order. Some
 * values appear in several arrays. Because the arrays are final only as references, their contents
 * can still be changed by any caller.
 */
package flipboard.app;

public final class Styleables {

    public static final int[] attrs1 = new int[]{2130771988};
    public static final int[] attrs2 = new int[]{2130771989, 2130771990, 2130771991, 2130771992};
    public static final int[] attrs3 = new int[]{
        16842901,
        16842904,
        16842927,
        16843087,
        16843105,
        16843106,
        16843107,
        16843108,
        2130771987,
        2130771996};
    public static final int[] attrs4 = new int[]{
        16842901,
        16842904,
        16842923,
        16842927,
        16842965,
        16842966,
        16842967,
        16842968,
        16842969,
        16843087,
        16843091,
        16843092,
        16843105,
        16843106,
        16843107,
        16843108,
        16843288,
        2130771987,
        2130771993,
        2130771994,
        2130771995};
    public static final int[] attrs5 = new int[]{2130771987};
    /**
     * Refers to the same array object as attrs5, so a change made through either name is visible
     * through the other.
     */
    public static final int[] flTextView = attrs5;
    public static final int[] attrs6 = new int[]{2130771975};
    public static final int[] attrs7 = new int[]{2130771980, 2130771981, 2130771982, 2130771983};
    public static final int[] attrs8 = new int[]{2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974};
    public static final int[] attrs9 = new int[]{2130771976, 2130771977, 2130771978, 2130771979};
    public static final int[] attrs10 = new int[]{2130771984, 2130771985};

}

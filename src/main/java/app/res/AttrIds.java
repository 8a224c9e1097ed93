/*
 * Holds two constant int arrays: one with a single value, and one with six values in ascending
 * order.
 */
package app.res;

public final class AttrIds {
    public static final int[] SINGLE_ATTR_IDS = new int[]{
            2130903537
    };

    public static final int[] ATTR_IDS = new int[]{
            2130903096,
            2130903540,
            2130903543,
            2130903811,
            2130904016,
            2130904035
    };
}

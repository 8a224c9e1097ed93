/*
 * Holds one public int constant whose value is zero.
 */
package app.res;

public final class Defaults {
    public static final int ZERO_VALUE = 0;
}

/*
 * Stateless static functions that each combine four numbers with fixed multipliers, shifts and
 * XORs; the int versions wrap silently on overflow.
 */
package common.util;

/**
 * Fixed integer and floating-point arithmetic shared by the tuning fields. The results only feed
 * other filler fields; int arithmetic wraps on overflow.
 */
public final class MathUtils {

    public static int mix(int a, int b, int c, int d) {
        return (a + b) * 31 - c + d * 7;
    }

    public static double mix(double a, double b, double c, double d) {
        return (a + b) * 0.5 - c + d * 0.25;
    }

    public static int transform(int a, int b, int c, int d) {
        return a * 17 + b - (c ^ d);
    }

    public static int combine(int a, int b, int c, int d) {
        return (a ^ b) + c * 13 - d;
    }

    public static int scale(int a, int b, int c, int d) {
        return a * 3 + b * 5 - c + (d >> 2);
    }

    public static int wrap(int a, int b, int c, int d) {
        // Masking off the sign bit keeps the result non-negative: Integer.MAX_VALUE plus 1 wraps
        // to MIN_VALUE and masks to 0.
        return (a + b + c + d) & 0x7fffffff;
    }

    public static int blend(int a, int b, int c, int d) {
        // The unsigned shift treats a negative d as large: -8 >>> 3 is 536870911, where -8 >> 3
        // would be -1.
        return a - b + c * 11 - (d >>> 3);
    }

    public static int fold(int a, int b, int c, int d) {
        return (a * 7 + b) ^ (c - d);
    }
}

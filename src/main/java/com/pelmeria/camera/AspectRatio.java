/*
 * Holds a width-to-height ratio reduced by its greatest common divisor, so 1920:1080 and 16:9 end
 * up with the same fields, and 0:0 is kept as given.
 */
package com.pelmeria.camera;

/**
 * 尺寸比，按最大公约数约分保存
 */
public class AspectRatio {

    private final int mX;
    private final int mY;

    private AspectRatio(int x, int y) {
        mX = x;
        mY = y;
    }

    public static AspectRatio of(int x, int y) {
        int gcd = gcd(x, y);
        // 0:0 无法约分，原样保存
        if (gcd == 0) {
            return new AspectRatio(x, y);
        }
        return new AspectRatio(x / gcd, y / gcd);
    }

    /**
     * Euclid's algorithm on absolute values, so the sign is left to of(); for example, x=-4, y=6
     * gives 2 and the ratio -2:3. Tracing 1920,1080: the remainders go 840, 240, 120, 0, so it
     * returns 120. Only gcd(0,0) returns 0, and of() checks for that before dividing.
     */
    private static int gcd(int a, int b) {
        a = Math.abs(a);
        b = Math.abs(b);
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }
}

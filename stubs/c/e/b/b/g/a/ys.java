/*
 * Stand-in for the Google Mobile Ads "initialization unavailable" status:
 * nothing reads the settings manager it is made for.
 */
package c.e.b.b.g.a;

public class ys {
    public ys(zs manager) {
    }
}

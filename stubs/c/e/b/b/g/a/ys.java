/*
 * Stand-in for the Google Mobile Ads "initialization unavailable" status of the shrunk build:
 * only holds the settings manager it was made for.
 */
package c.e.b.b.g.a;

public class ys {
    public final zs a;

    public ys(zs manager) {
        this.a = manager;
    }
}

/*
 * Stand-in for the Google Mobile Ads client singleton: kq.d.c reads flags.
 */
package c.e.b.b.g.a;

public class kq {
    public static final kq d = new kq();

    public final Flags c = new Flags();

    /** Reads feature flags. */
    public static class Flags {
        /** The flag's value. */
        public <T> T a(eu<T> flag) {
            return flag.value;
        }
    }
}

/*
 * Stand-in for a Google Mobile Ads feature flag: a fixed value.
 */
package c.e.b.b.g.a;

public class eu<T> {
    public final T value;

    public eu(T value) {
        this.value = value;
    }
}

/*
 * Stand-in for the Google Play services object wrapper of the shrunk build: carries one object.
 */
package c.e.b.b.e;

public class b_2<T> {
    public final T a;

    public b_2(T object) {
        this.a = object;
    }
}

/*
 * Stand-in for the Google Play services object wrapper: nothing reads the object.
 */
package c.e.b.b.e;

public class b_2<T> {
    public b_2(T object) {
    }
}

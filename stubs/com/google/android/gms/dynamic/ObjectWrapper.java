/*
 * Stand-in for the Google Play services object wrapper (ObjectWrapper): nothing reads the object.
 */
package com.google.android.gms.dynamic;

public class ObjectWrapper<T> {
    /**
     * The object is discarded here, while the Play services ObjectWrapper keeps it and unwrap
     * returns it.
     */
    public ObjectWrapper(T object) {
    }
}

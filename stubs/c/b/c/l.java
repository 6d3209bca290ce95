/*
 * Stand-in for Volley's NetworkResponse of the shrunk build: only the HTTP status code in a.
 */
package c.b.c;

public class l {
    public final int a;

    public l(int statusCode) {
        this.a = statusCode;
    }
}

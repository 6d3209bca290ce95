/*
 * Stand-in for Volley's Response.ErrorListener of the shrunk build: receives the request error.
 */
package c.b.c.p;

import c.b.c.t;

public interface a_2 {
    void a(t error);
}

/*
 * Stand-in for Volley's Response.Listener of the shrunk build: receives a successful response
 * (the project's requests deliver the body as a String).
 */
package c.b.c.p;

public interface b_2 {
    void a(Object response);
}

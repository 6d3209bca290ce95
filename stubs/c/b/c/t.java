/*
 * Stand-in for Volley's VolleyError of the shrunk build: a failed request, with the network
 * response in c, or null when no answer came.
 */
package c.b.c;

public class t extends Exception {
    private static final long serialVersionUID = 1L;

    public final l c;

    public t(l response) {
        super(response == null ? "no response" : "HTTP " + response.a);
        this.c = response;
    }
}

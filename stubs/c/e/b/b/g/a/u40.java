/*
 * Stand-in for the Google Mobile Ads initialization listener; nothing calls
 * it back since the ad services are not rebuilt.
 */
package c.e.b.b.g.a;

public class u40 {
}

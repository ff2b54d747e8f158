/* Stand-in for Google Play services: the callback a queued call belongs to. */
package p1;

public class e_2 {
}

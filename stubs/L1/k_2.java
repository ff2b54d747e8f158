/* Stand-in for Google Play services: the source that completes a task. */
package L1;

public class k_2 {
}

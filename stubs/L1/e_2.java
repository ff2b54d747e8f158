/* Stand-in for Google Play services: a listener told when a task completes. */
package L1;

public interface e_2 {
    void a(j_2 task);
}

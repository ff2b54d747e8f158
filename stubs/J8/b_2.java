/* Stand-in for kotlin-reflect: graph walking, with the neighbours of a node. */
package J8;

public final class b_2 {

    public interface c_2 {
        Iterable a(Object node);
    }
}

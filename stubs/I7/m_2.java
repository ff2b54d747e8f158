/* Stand-in for kotlin-reflect: a declaration descriptor, and the declaration that contains it. */
package I7;

public interface m_2 {
    m_2 b();
}

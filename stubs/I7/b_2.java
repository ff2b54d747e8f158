/* Stand-in for kotlin-reflect: a callable member descriptor: its original and the descriptors it overrides. */
package I7;

import java.util.Collection;

public interface b_2 extends m_2 {
    b_2 a();

    Collection<? extends b_2> e();
}

/* Stand-in for kotlin-reflect: a value parameter descriptor: its original and the parameters it overrides. */
package I7;

import java.util.Collection;

public interface t0_2 extends m_2 {
    t0_2 a();

    Collection<? extends t0_2> e();
}

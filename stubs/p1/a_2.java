/* Stand-in for Google Play services: an API, with its client types. */
package p1;

import java.util.Set;

public final class a_2 {

    public interface b_2 {
    }

    /** A client: whether it signs in, its service request, its scopes, its disconnect. */
    public interface f_2 extends b_2 {
        boolean o();

        void b(r1.i_2 accountAccessor, Set scopes);

        Set d();

        void e(String reason);
    }
}

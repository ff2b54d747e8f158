/* Stand-in for Google Play services: the sign-in coordinator: hands a sign-in response to its callbacks. */
package q1;

import java.util.Set;

public final class N_2 {
    public final M_2 a;
    public final Set b;

    public N_2(M_2 callbacks, Set scopes) {
        this.a = callbacks;
        this.b = scopes;
    }

    public static M_2 v(N_2 coordinator) {
        return coordinator.a;
    }

    public static void w(N_2 coordinator, J1.l_2 response) {
        if (response.a().h()) {
            coordinator.a.c(response.b(), coordinator.b);
        } else {
            coordinator.a.a(response.a());
        }
    }
}

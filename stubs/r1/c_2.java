/* Stand-in for Google Play services: a service client: it records the service requests and disconnects it gets, and holds its telemetry settings. */
package r1;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class c_2 implements p1.a_2.f_2 {
    public final List<Object[]> a = new CopyOnWriteArrayList<>();
    public final List<String> b = new CopyOnWriteArrayList<>();
    public final Set c;
    public boolean d;
    public e_2 e;
    public boolean f;
    public int g;

    public c_2(Set scopes, boolean requiresSignIn) {
        this.c = scopes;
        this.d = requiresSignIn;
    }

    /** Binding progress of a client. */
    public interface c_3 {
        void b(o1.a_2 result);
    }

    @Override
    public boolean o() {
        return d;
    }

    @Override
    public void b(i_2 accountAccessor, Set scopes) {
        a.add(new Object[] {accountAccessor, scopes});
    }

    @Override
    public Set d() {
        return c;
    }

    @Override
    public void e(String reason) {
        b.add(reason);
    }

    /** Whether the client has a telemetry configuration. */
    public boolean I() {
        return e != null;
    }

    public boolean h() {
        return f;
    }

    public e_2 G() {
        return e;
    }

    public int y() {
        return g;
    }
}

/*
 * Exercises the q1 classes with recording r1 and y_2 objects: sign-in in both orders, failure and
 * suspension codes, task telemetry, and feature-key equality. All of them share one manager built
 * on a main-looper Handler. For that reason post idles the looper before anything is checked, and
 * each connection goes into manager.a under its key before callbacks that use that key.
 */
package q1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    final b_2 key = new b_2("key");
    final e_2 manager = new e_2(new Handler(Looper.getMainLooper()), true);
    final Set<String> scopes = Set.of("scope");
    final r1.c_2 client = new r1.c_2(scopes, true);
    /**
     * Field initializers run in order, so this connection is in manager.a before callbacks is
     * built with the same key.
     */
    final y_2 connection = connect(key, client);
    final C_2 callbacks = new C_2(manager, client, key);
    final r1.i_2 accessor = new r1.i_2() { };

    y_2 connect(b_2 at, r1.c_2 with) {
        y_2 made = new y_2(with);
        manager.a.put(at, made);
        return made;
    }

    static void post(C_2 to, int code) {
        to.b(new o1.a_2(code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void clearRootConfig() {
        // The telemetry test sets config on the object r1.o_2.b() returns, and clearing it after
        // each test keeps that setting out of the other tests.
        r1.o_2.b().config = null;
    }

    @Test
    public void signInReachesTheClientOnceInEitherOrder() {
        // One callbacks object gets the result before the accessor, and a second gets the accessor
        // first. One entry per object, two in all, is expected in client.a.
        post(callbacks, 0);
        callbacks.c(accessor, scopes);
        C_2 reversed = new C_2(manager, client, key);
        reversed.c(accessor, scopes);
        post(reversed, 0);
        assertEquals(2, client.a.size());
        assertSame(accessor, client.a.get(1)[0]);
        assertSame(scopes, client.a.get(0)[1]);
    }

    @Test
    public void failuresAndSuspensionsReachTheConnection() {
        // A null accessor, so the later entry in client.a is expected to carry null in its
        // accessor slot along with the same scopes.
        callbacks.c(null, scopes);
        post(callbacks, 8);
        client.d = false;
        post(callbacks, 0);
        assertNull(client.a.get(0)[0]);
        assertSame(scopes, client.a.get(0)[1]);

        b_2 refusedKey = new b_2("refused");
        // This client's b throws SecurityException, and the test expects code 10 on its connection
        // and the broker message in refusing.b.
        r1.c_2 refusing = new r1.c_2(scopes, false) {
            @Override
            public void b(r1.i_2 accountAccessor, Set scopes) {
                throw new SecurityException();
            }
        };
        y_2 refused = connect(refusedKey, refusing);
        post(new C_2(manager, refusing, refusedKey), 0);
        assertEquals(List.of(10), refused.b);
        assertEquals(List.of("Failed to get service from broker."), refusing.b);

        callbacks.d(3);
        connection.d = true;
        // d(3) is called with connection.d false and then true, and connection.c is expected to
        // hold a single 3.
        callbacks.d(3);
        assertEquals(List.of(3), connection.c);
        new K_2(new N_2(callbacks, scopes)).run();
        new L_2(new N_2(callbacks, scopes), new J1.l_2(new o1.a_2(13), null)).run();
        new L_2(new N_2(callbacks, scopes), new J1.l_2(new o1.a_2(0), accessor)).run();
        assertSame(accessor, callbacks.c);
        // This list covers the whole test, so a new step that touches connection changes what is
        // expected here.
        assertEquals(List.of(4, 8, 17, 4, 13), connection.b);
    }

    @Test
    public void telemetryRecordsFinishedTasks() {
        H_2 listener = H_2.b(manager, 7, key);
        listener.a(new L1.j_2(true, false, null));
        listener.a(new L1.j_2(false, true, null));
        listener.a(new L1.j_2(false, false, new p1.b_2(new Status(16, new o1.a_2(5)))));
        listener.a(new L1.j_2(false, false, new RuntimeException()));
        // Worked mapping: success gives 0, cancellation 100, the API failure its status code 16,
        // and the RuntimeException 101, with one record per finished task.
        assertEquals(List.of(0, 100, 16, 101), manager.b.stream().map(call -> call.b).collect(Collectors.toList()));
        r1.l_2 first = manager.b.get(0);
        assertEquals(7, first.a);
        assertEquals(5, manager.b.get(2).c);
        assertEquals(true, first.d > 0 && first.e >= first.d && first.i >= 0);

        e_2 off = new e_2(manager.c, false);
        off.a.put(key, connection);
        // With a manager built with false, the factory is expected to return null, and a listener
        // built directly is expected to record nothing.
        assertNull(H_2.b(off, 7, key));
        new H_2(off, 7, key, 1L, 1L, null, null).a(new L1.j_2(true, false, null));
        assertEquals(0, off.b.size());

        r1.o_2.b().config = new r1.p_2(true, true, 10, 10, 1);
        client.e = new r1.e_2(true, true, null, new int[] {7}, 100);
        // With config set and 7 in the client's int array, id 7 is expected to get no listener
        // while id 8 still gets one.
        assertNull(H_2.b(manager, 7, key));
        assertNotNull(H_2.b(manager, 8, key));
    }

    @Test
    public void featureKeysCompareByBothPartsAndCallsRunTheirBody() {
        o1.c_2 feature = new o1.c_2("feature");
        A_2 one = new A_2(key, feature, null);
        A_2 same = new A_2(key, feature, new z_2());
        assertEquals(one, same);
        assertEquals(one.hashCode(), same.hashCode());
        assertNotEquals(one, new A_2(new b_2("other"), feature, null));
        assertEquals("A_2{key=key, feature=feature}", one.toString());

        Object[] ran = new Object[2];
        L1.k_2 source = new L1.k_2();
        // The lambda stores what it receives, so b is expected to pass the client and the task
        // source through unchanged.
        new O_2(new m_2.a_2((runOn, completing) -> { ran[0] = runOn; ran[1] = completing; }), new o1.c_2[0], false, 0).b(client, source);
        assertSame(client, ran[0]);
        assertSame(source, ran[1]);
    }
}

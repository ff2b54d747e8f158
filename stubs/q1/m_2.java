/* Stand-in for Google Play services: a task API call whose body its builder gives. */
package q1;

public abstract class m_2 {
    public final o1.c_2[] a;
    public final boolean b;
    public final int c;

    public m_2(o1.c_2[] features, boolean autoResolve, int requestId) {
        this.a = features;
        this.b = autoResolve;
        this.c = requestId;
    }

    public abstract void b(p1.a_2.b_2 client, L1.k_2 source);

    /** The body of a call: runs it on the client, completing the source. */
    public interface b_3 {
        void a(p1.a_2.b_2 client, L1.k_2 source);
    }

    public static final class a_2 {
        public final b_3 a;

        public a_2(b_3 body) {
            this.a = body;
        }

        public static b_3 f(a_2 builder) {
            return builder.a;
        }
    }
}

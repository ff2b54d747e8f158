/*
 * An m_2 subclass that passes features, flag and id to its parent. In b, it hands client and
 * source to whatever m_2.a_2.f returns for its stored holder.
 */
package q1;

public final class O_2 extends m_2 {
    public final m_2.a_2 d;

    public O_2(m_2.a_2 holder, o1.c_2[] features, boolean autoResolve, int requestId) {
        super(features, autoResolve, requestId);
        this.d = holder;
    }

    @Override
    public final void b(p1.a_2.b_2 client, L1.k_2 source) {
        m_2.a_2.f(d).a(client, source);
    }
}

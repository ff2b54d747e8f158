/* Stand-in for kotlin-reflect: descriptor helpers. */
package p8;

import I7.b_2;
import I7.m_2;
import I7.t0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class e_2 {

    /** The originals of the parameters this one overrides. */
    public static Iterable b(t0_2 parameter) {
        List<t0_2> originals = new ArrayList<>();
        for (t0_2 overridden : parameter.e()) {
            originals.add(overridden.a());
        }
        return originals;
    }

    public static Object c(m_2 declaration) {
        return declaration.b();
    }

    /** The descriptors the member overrides; those of its original when useOriginal. */
    public static Iterable d(boolean useOriginal, b_2 member) {
        b_2 descriptor = useOriginal && member != null ? member.a() : member;
        return descriptor == null ? Collections.emptyList() : descriptor.e();
    }

    public static Object e(boolean useOriginal, b_2 member) {
        return CollectionsKt.asSequence(d(useOriginal, member));
    }
}

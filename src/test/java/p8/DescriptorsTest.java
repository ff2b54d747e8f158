/*
 * Builds small descriptor graphs from two hand-made implementations and checks what the p8 helpers
 * are expected to return for them. The expected results are the originals of overridden
 * parameters, the containing declaration, and the overridden members taken from the original or
 * from the member itself.
 */
package p8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import I7.m_2;
import I7.t0_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DescriptorsTest {

    static class Member implements I7.b_2 {
        m_2 container;
        /**
         * Defaults to the object itself, and the test replaces it to make a member's original
         * differ from the member.
         */
        Member original = this;
        List<Member> overridden = new ArrayList<>();

        @Override public m_2 b() { return container; }
        @Override public I7.b_2 a() { return original; }
        @Override public Collection<? extends I7.b_2> e() { return overridden; }
    }

    static class Parameter implements t0_2 {
        Parameter original = this;
        List<Parameter> overridden = new ArrayList<>();

        @Override public m_2 b() { return null; }
        @Override public t0_2 a() { return original; }
        @Override public Collection<? extends t0_2> e() { return overridden; }
    }

    @Test
    public void neighboursOfADescriptor() {
        Parameter parameter = new Parameter();
        Parameter overridden = new Parameter();
        overridden.original = new Parameter();
        parameter.overridden.add(overridden);
        // The expected entry is the original of the overridden parameter, a third object, not the
        // overridden parameter itself.
        assertEquals(List.of(overridden.original), a_2.a.a(parameter));

        Member member = new Member();
        member.container = new Member();
        assertSame(member.container, b_2.f.i(member));

        Member base = new Member();
        member.original = new Member();
        member.original.overridden.add(base);
        member.overridden.add(new Member());
        // base is reachable only through member.original, while member.overridden holds a
        // different object, so true and false are expected to pick different sources.
        assertEquals(List.of(base), new c_2(true).a(member));
        assertEquals(member.overridden, new c_2(false).a(member));
        assertEquals(List.of(base), SequencesKt.toList((Sequence<?>) new d_2(true).i(member)));
    }
}

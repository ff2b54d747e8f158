/*
 * A value object that pairs a key with a feature; the third constructor argument is ignored.
 * Equality and hashing combine both fields through r1.m_2, and toString labels them key and
 * feature. The static accessors return the feature and the key.
 */
package q1;

public final class A_2 {
    public final b_2 a;
    public final o1.c_2 b;

    public A_2(b_2 key, o1.c_2 feature, z_2 unused) {
        this.a = key;
        this.b = feature;
    }

    public static o1.c_2 a(A_2 featureKey) {
        return featureKey.b;
    }

    public static b_2 b(A_2 featureKey) {
        return featureKey.a;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && obj instanceof A_2) {
            A_2 other = (A_2) obj;
            return r1.m_2.a(this.a, other.a) && r1.m_2.a(this.b, other.b);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return r1.m_2.b(a, b);
    }

    @Override
    public final String toString() {
        return r1.m_2.c(this)
                .a("key", a)
                .a("feature", b)
                .toString();
    }
}

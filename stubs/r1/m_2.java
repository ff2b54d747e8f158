/* Stand-in for Google Play services: equality, hash and toString helpers. */
package r1;

import java.util.Arrays;
import java.util.Objects;

public final class m_2 {

    public static boolean a(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static int b(Object... values) {
        return Arrays.hashCode(values);
    }

    public static a_2 c(Object owner) {
        return new a_2(owner.getClass().getSimpleName());
    }

    /** Builds "Name{key=value, ...}". */
    public static final class a_2 {
        public final StringBuilder a;
        public boolean b;

        public a_2(String name) {
            this.a = new StringBuilder(name).append('{');
        }

        /**
         * A null key is written as null= here, unlike Play services, which throws
         * NullPointerException.
         */
        public final a_2 a(String key, Object value) {
            a.append(b ? ", " : "").append(key).append('=').append(value);
            b = true;
            return this;
        }

        @Override
        public String toString() {
            return a + "}";
        }
    }
}

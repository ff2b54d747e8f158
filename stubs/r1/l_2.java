/* Stand-in for Google Play services: one recorded method invocation. */
package r1;

public final class l_2 {
    public final int a;
    public final int b;
    public final int c;
    public final long d;
    public final long e;
    public final String f;
    public final String g;
    public final int h;
    public final int i;

    public l_2(int methodKey, int resultStatusCode, int connectionResultStatusCode, long startTimeMillis, long endTimeMillis,
            String callingModuleId, String callingEntryPoint, int serviceId, int latencyMillis) {
        this.a = methodKey;
        this.b = resultStatusCode;
        this.c = connectionResultStatusCode;
        this.d = startTimeMillis;
        this.e = endTimeMillis;
        this.f = callingModuleId;
        this.g = callingEntryPoint;
        this.h = serviceId;
        this.i = latencyMillis;
    }
}

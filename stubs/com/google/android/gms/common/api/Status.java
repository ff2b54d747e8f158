/* Stand-in for Google Play services: the status of a call: its code and connection result. */
package com.google.android.gms.common.api;

public final class Status {
    public final int a;
    public final o1.a_2 b;

    public Status(int code, o1.a_2 result) {
        this.a = code;
        this.b = result;
    }

    public final int d() {
        return a;
    }

    public final o1.a_2 b() {
        return b;
    }
}

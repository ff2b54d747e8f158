/* Stand-in for Google Play services: a failed API call, with its status. */
package p1;

import com.google.android.gms.common.api.Status;

public final class b_2 extends Exception {
    public final Status a;

    public b_2(Status status) {
        super(String.valueOf(status.d()));
        this.a = status;
    }

    public final Status a() {
        return a;
    }
}

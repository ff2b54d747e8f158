/*
 * A Runnable that defers a call to N_2.w, with the stored owner and response, until it is run.
 */
package q1;

public final class L_2 implements Runnable {
    public final N_2 g;
    public final J1.l_2 f;

    public L_2(N_2 owner, J1.l_2 response) {
        this.g = owner;
        this.f = response;
    }

    @Override
    public final void run() {
        N_2.w(g, f);
    }
}

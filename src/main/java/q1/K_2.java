package q1;

/** Reports a failure with code 4 to the owner's listener. */
public final class K_2 implements Runnable {
    /**
     * Failure code 4 matches the code used for a missing sign-in response.
     */
    public final N_2 f;

    public K_2(N_2 owner) {
        this.f = owner;
    }

    @Override
    public final void run() {
        N_2.v(f).a(new o1.a_2(4));
    }
}

package q1;

import java.util.Set;

/** Sign-in callbacks. */
public interface M_2 {

    /**
     * Called with the account accessor and scopes once sign-in succeeds.
     *
     * @param accountAccessor an account accessor through which the session can be authenticated
     * @param scopes the granted scopes
     */
    void c(r1.i_2 accountAccessor, Set scopes);

    /**
     * Notifies about a failed sign-in.
     *
     * @param result a connection result that holds the error
     */
    void a(o1.a_2 result);

    /**
     * Notifies about the suspension of an ongoing sign-in.
     *
     * @param cause a code giving the cause of the suspension
     */
    void d(int cause);
}

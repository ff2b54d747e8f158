/* Stand-in for Google Play services: an account accessor. */
package r1;

public interface i_2 {
}

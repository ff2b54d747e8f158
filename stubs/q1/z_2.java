/* Stand-in for Google Play services: a value that feature keys are built with and do not keep. */
package q1;

public final class z_2 {
}

/*
 * Declares an empty interface with no methods to implement.
 */
package tracking;

public interface Tracker {
}

/*
 * An abstract base whose only member is the no-argument abstract method a.
 */
package q1;

public abstract class E_2 {
    public abstract void a();
}

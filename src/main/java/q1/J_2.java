/*
 * An immutable holder pairing a U_2 task with an int and a p1.e_2 callback.
 */
package q1;

public final class J_2 {

    public final U_2 a;
    public final p1.e_2 c;
    public final int b;

    public J_2(U_2 task, int sequence, p1.e_2 callback) {
        this.a = task;
        this.b = sequence;
        this.c = callback;
    }
}

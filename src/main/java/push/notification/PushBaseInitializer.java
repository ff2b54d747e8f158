/*
 * Holds an empty static initialize hook; calling it has no effect.
 */
package push.notification;

public abstract class PushBaseInitializer {
    public static void initialize() {}
}

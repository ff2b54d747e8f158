/*
 * Supplies the log message for processPayloadAsync by prefixing the handler's tag to a fixed text
 * about server driven config; the string is built only when invoke is called.
 */
package push.notification;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class ServerConfigLogger extends Lambda implements Function0 {
    public final NotificationHandler handler;

    public ServerConfigLogger(NotificationHandler handler) {
        super(0);
        this.handler = handler;
    }

    @Override
    public final String invoke() {
        return handler.tag + " processServerDrivenConfig() : Processing server driven config";
    }
}

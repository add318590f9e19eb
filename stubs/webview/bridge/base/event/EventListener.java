/*
 * Stand-in for the web container's EventListener (outside code that can't be had): an interceptor
 * of web view events, such as 1004, a resource request.
 */
package webview.bridge.base.event;

public interface EventListener {
    EventResult onEvent(int event, EventContext context, Object... args);
}

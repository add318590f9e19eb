/*
 * Stand-in for the web container's CoreEventTracker (outside code that can't be had): the
 * interceptors of web view events, asked in the order they were added.
 */
package container.web.base.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import webview.bridge.base.event.EventContext;
import webview.bridge.base.event.EventListener;
import webview.bridge.base.event.EventResult;

public class CoreEventTracker {
    private static final CoreEventTracker INSTANCE = new CoreEventTracker();
    private final List<EventListener> interceptors = new CopyOnWriteArrayList<>();

    public static CoreEventTracker getInstance() {
        return INSTANCE;
    }

    public void addInterceptor(EventListener listener) {
        interceptors.add(listener);
    }

    /**
     * @return the first result that an interceptor handled, or null
     */
    public EventResult onEvent(int event, EventContext context, Object... args) {
        for (EventListener interceptor : interceptors) {
            EventResult result = interceptor.onEvent(event, context, args);
            if (result != null && result.isSuccess) {
                return result;
            }
        }
        return null;
    }
}

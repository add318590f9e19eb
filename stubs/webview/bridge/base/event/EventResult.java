/*
 * Stand-in for the web container's EventResult (outside code that can't be had): whether an
 * interceptor handled an event, and what it answers.
 */
package webview.bridge.base.event;

public class EventResult {
    public final boolean isSuccess;
    public final Object resultObj;

    public EventResult(boolean isSuccess) {
        this(isSuccess, null);
    }

    public EventResult(boolean isSuccess, Object resultObj) {
        this.isSuccess = isSuccess;
        this.resultObj = resultObj;
    }
}

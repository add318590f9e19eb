/*
 * Stand-in for the foundation library's HttpConstants (outside code that can't be had).
 */
package common.foundation.utils.network.http.constants;

public class HttpConstants {
    public static final String DEFAULT_CHARSET = "UTF-8";
}

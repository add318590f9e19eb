/*
 * Stand-in for the foundation library's MimeTypeUtil (outside code that can't be had): the MIME
 * type of a URL by its file extension.
 */
package common.foundation.utils.mime;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class MimeTypeUtil {
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("html", "text/html");
        TYPES.put("htm", "text/html");
        TYPES.put("js", "application/javascript");
        TYPES.put("css", "text/css");
        TYPES.put("json", "application/json");
        TYPES.put("png", "image/png");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("gif", "image/gif");
        TYPES.put("svg", "image/svg+xml");
        TYPES.put("webp", "image/webp");
    }

    public static String getMimeType(String url) {
        String path = url.replaceAll("[?#].*", "");
        String type = TYPES.get(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(path);
        }
        return type != null ? type : "application/octet-stream";
    }
}

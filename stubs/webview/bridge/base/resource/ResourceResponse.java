/*
 * Stand-in for the web container's ResourceResponse (outside code that can't be had): a resource
 * served to the web view in place of a network request.
 */
package webview.bridge.base.resource;

import android.webkit.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

public class ResourceResponse {
    private final String mimeType;
    private final String encoding;
    private final InputStream data;
    private final Map<String, String> headers;

    public ResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
        this.headers = headers;
    }

    public WebResourceResponse toWebResourceResponse() {
        WebResourceResponse response = new WebResourceResponse(mimeType, encoding, data);
        if (headers != null) {
            response.setResponseHeaders(headers);
        }
        return response;
    }
}

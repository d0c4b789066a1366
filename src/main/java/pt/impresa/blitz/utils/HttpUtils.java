/*
 * Builds HTTP requests on HttpURLConnection. createConnection appends encoded query parameters,
 * opens the connection, sets the method, timeouts and headers, then writes any body, and returns
 * the connection for the caller to read the response. isHttpSuccessful classifies the status code
 * that comes back.
 */
package pt.impresa.blitz.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

@Singleton
public class HttpUtils {

    @Inject
    public HttpUtils() {
    }

    public static boolean isHttpSuccessful(int httpResponseCode) {
        // Only 2xx codes count: 204 passes, while 304 and 404 do not.
        return httpResponseCode >= 200 && httpResponseCode < 300;
    }

    /**
     * Opens a connection to the address with the parameters URL-encoded in its query. A payload
     * is written as the request body with the given content type. A timeout of 0 or less keeps the
     * platform default. Returns null when the address is not an HTTP one.
     */
    public HttpURLConnection createConnection(String url,
                                              List<NameValuePair> params,
                                              String payload,
                                              List<Header> headers,
                                              String contentType,
                                              String method,
                                              int timeout) throws IOException {
        StringBuilder address = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            // An address that already has a query gets '&' so the parameters join it. Example:
            // "/a?b=1" with (q, "a b") and (n, null) becomes "/a?b=1&q=a+b&n=".
            address.append(url.contains("?") ? '&' : '?');
            for (int i = 0; i < params.size(); i++) {
                NameValuePair param = params.get(i);
                if (i > 0) {
                    address.append('&');
                }
                address.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        }
        URLConnection opened = new URL(address.toString()).openConnection();
        // Schemes other than HTTP open other URLConnection types, which end here with null.
        if (!(opened instanceof HttpURLConnection)) {
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) opened;
        connection.setRequestMethod(method);
        // The timeout applies to both connecting and reading; for example, 10000 waits up to ten
        // seconds for each.
        if (timeout > 0) {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
        }
        if (headers != null) {
            for (Header header : headers) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
        }
        // The method and headers are set first because getting the output stream makes the
        // connection, after which request properties can no longer be changed.
        if (payload != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            // try-with-resources closes the stream, which finishes the body before the caller
            // reads the response.
            try (OutputStream out = connection.getOutputStream()) {
                // The body is always encoded as UTF-8, whatever the content type says.
                out.write(payload.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }
}

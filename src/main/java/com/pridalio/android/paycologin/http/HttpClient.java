/*
 * Assembles the final URL from the base, the path and the encoded query, then opens an
 * HttpURLConnection and applies the method, timeouts and headers. It writes the body as UTF-8,
 * reads the whole answer as a string, and hands the code, message and body to the factory. The
 * finally block disconnects the connection whether the call returns or throws.
 */
package com.pridalio.android.paycologin.http;

import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends an HttpRequest to a base URL (the request's path and query are added to it) and builds the
 * response through a ResponseFactory. A failed connection throws IOException.
 */
public class HttpClient {
    @NonNull
    public static <T> HttpResponse<T> execute(@NonNull final String baseUrl, @NonNull final HttpRequest request,
                                              @NonNull final ResponseFactory<T> responseFactory) throws IOException {
        StringBuilder url = new StringBuilder(baseUrl);
        if (request.getPath() != null) {
            url.append(request.getPath());
        }
        if (request.getQueryParameters() != null) {
            // Keeps an existing query: if the base or path already has a ?, new pairs join with &;
            // base x?a=1 with b=2 gives x?a=1&b=2.
            char separator = url.indexOf("?") < 0 ? '?' : '&';
            for (Map.Entry<String, String> parameter : request.getQueryParameters().entrySet()) {
                // Keys and values are form-encoded, so a space becomes + and & becomes %26.
                url.append(separator).append(URLEncoder.encode(parameter.getKey(), HttpRequest.CHARSET_UTF8))
                        .append('=').append(URLEncoder.encode(parameter.getValue(), HttpRequest.CHARSET_UTF8));
                separator = '&';
            }
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            connection.setRequestMethod(request.getMethod());
            connection.setReadTimeout(request.getReadTimeout());
            connection.setConnectTimeout(request.getConnectTimeout());
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.getBody() != null) {
                // The length is counted in bytes, not characters: "가" is one char but three UTF-8
                // bytes, and fixed-length mode needs the byte count.
                byte[] body = request.getBody().toString().getBytes(HttpRequest.CHARSET_UTF8);
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }

            int code = connection.getResponseCode();
            // For codes of 400 and up, the body is on the error stream; that stream can be null,
            // and then the factory gets a null body.
            InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            return responseFactory.newResponse(code, connection.getResponseMessage(), in == null ? null : read(in));
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream; the buffer is never empty, so the loop stops
        // only there.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString(HttpRequest.CHARSET_UTF8);
    }
}

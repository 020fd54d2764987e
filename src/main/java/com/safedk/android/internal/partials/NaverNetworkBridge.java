package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class NaverNetworkBridge {
    public static InputStream urlConnectionGetInputStream(URLConnection urlConnection) throws IOException {
        Logger.d("NaverNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/NaverNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
        String url = urlConnection.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetInputStream : " + url);

        // Headers are captured before the body stream is opened.
        Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
        InputStream is = null;
        // A failure while opening is logged and then thrown on to the caller, as the connection
        // itself would throw it.
        try {
            is = urlConnection.getInputStream();
        } catch (Throwable e) {
            Logger.d("SafeDKNetwork", "Exception in urlConnectionGetInputStream : " + e.getMessage());
            throw e;
        }
        is = CreativeInfoManager.a(
                "com.naver",
                url,
                is,
                headerFields);

        // Only HTTP connections whose returned stream is an f are registered, so
        // httpUrlConnectionDisconnect can look the stream up by connection.
        if (urlConnection instanceof HttpURLConnection &&
                is instanceof f) {
            Logger.d("SafeDKNetwork", "following HttpURLConnection:" + urlConnection + " and stream: " + is);
            f splittedInputStream = (f) is;
            HttpURLConnection httpUrlConnection = (HttpURLConnection)urlConnection;
            NetworkBridge.a.put(httpUrlConnection, splittedInputStream);
            splittedInputStream.a(httpUrlConnection);
        }

        return is;
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection urlConnection) throws IOException {
        Logger.d("NaverNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/NaverNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
        // The original stream is opened first. An IOException reaches the caller before anything
        // is logged or wrapped.
        OutputStream originalOutputStream = urlConnection.getOutputStream();
        String url = urlConnection.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetOutputStream url=" + url);
        return CreativeInfoManager.a(
                "com.naver",
                url,
                originalOutputStream);
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection httpUrlConnection) throws IOException {
        Logger.d("NaverNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/NaverNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        int responseCode = httpUrlConnection.getResponseCode();

        // get the content info
        if (responseCode >= 200 && responseCode < 300) {
            String url = httpUrlConnection.getURL().toString();
            Logger.d("SafeDKNetwork", "httpUrlConnectionGetResponseCode url=" + url);

            CreativeInfoManager.a(
                    "com.naver",
                    url,
                    httpUrlConnection.getInputStream(),
                    httpUrlConnection.getHeaderFields());
        }

        return responseCode;
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection httpUrlConnection) {
        Logger.d("NaverNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/NaverNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        // Failures here are swallowed so that the real disconnect below always runs.
        try {
        	Logger.d("SafeDKNetwork", "httpUrlConnectionDisconnect");
            // Removing the entry drops the stored reference for this connection. A connection that
            // was never registered yields null and is skipped.
            f IS = NetworkBridge.a.remove(httpUrlConnection);

            if (null != IS) {
                IS.a();
            }
        }
        catch (Throwable ignored) {
        }

        httpUrlConnection.disconnect();
    }
}

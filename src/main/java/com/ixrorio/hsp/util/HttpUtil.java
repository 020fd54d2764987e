/*
 * On each call, reads the timeout from HSPConfiguration, opens the connection and turns any status
 * other than 200 into an IOException. Otherwise it buffers the body and parses it as a UTF-8 JSON
 * object. Once the connection is opened, it is disconnected in finally, whether the call succeeds
 * or fails.
 */
package com.ixrorio.hsp.util;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.ui.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * The platform's requests to its servers: a GET whose answer is a JSON object, within the HTTP timeout of
 * the platform's settings (TimeoutHTTP, in seconds).
 */
public final class HttpUtil {
	private HttpUtil() {
	}

	public static JSONObject getJSON(String url) throws IOException, JSONException {
		// Seconds to milliseconds: a TimeoutHTTP of 10 gives 10000, which is used for both the
		// connect and the read timeout.
		int timeoutMillis = (int) TimeUnit.SECONDS.toMillis(HSPConfiguration.getInstance(ResourceUtil.getContext()).getTimeoutHTTP());
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeoutMillis);
		connection.setReadTimeout(timeoutMillis);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The loop ends when read returns -1 at the end of the stream, or 0.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}
}

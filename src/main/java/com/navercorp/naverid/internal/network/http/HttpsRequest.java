/*
 * Sends one HTTP(S) request described by a Request over HttpURLConnection and turns the reply into
 * a ResponseBase subtype. request sets the method, caching, headers and timeouts, and writes a
 * body for POST and DELETE. It then branches on the status code: 200 and 400 bodies are parsed
 * into classOfResponse through ParsingFactory, and any other code fills errorMsg. Details of the
 * outcome stay in instance fields that callers read afterwards through the getters.
 * setClassOfResponse must therefore be called before request for a parsed object to come back.
 */
package com.navercorp.naverid.internal.network.http;

import android.text.TextUtils;
import android.util.Log;

import com.navercorp.naverid.internal.log.Logger;
import com.navercorp.naverid.internal.network.parser.ParsingFactory;
import com.navercorp.naverid.internal.network.request.Request;
import com.navercorp.naverid.internal.network.vo.ResponseBase;
import com.nhn.android.idp.common.util.HttpConnectionUtil;
import com.safedk.android.internal.partials.NaverNetworkBridge;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpsRequest<T extends ResponseBase> {

	private static final String TAG = "HttpsRequest";

	/** 알수 없는 에러 */
	@Deprecated
	private final int ERR_UNKNOWN = -1;

	/** EXCEPTION 에러 */
	@Deprecated
	private final int ERR_EXCEPTION = -100;

	/** IO 에러 */
	@Deprecated
	private final int ERR_IOEXCEPTION = -101;

	/** HTTP RESPONSE 에러 */
	@Deprecated
	private final int ERR_HTTP = -102;

	/** 실패 원인 코드 */
	@Deprecated
	private int errorCode = ERR_UNKNOWN;

	/** Response Status Code */
	private int statusCode = -1;

	/** 실패 원인 텍스트 / response text */
	private String errorMsg = null;

	/** 응답코드를 받은후 cookie 값을 저장 */
	private List<String> postCookies = null;

	/** response vo class */
	private Class<T> classOfResponse;

	/**
	 * set response class
	 *
	 * @param classOfResponse response class
	 */
	public void setClassOfResponse(Class<T> classOfResponse) {
		// Without a class set, request still reads the body but returns null.
		this.classOfResponse = classOfResponse;
	}

	/**
	 * @return the error code
	 */
	public int getErrorCode() {
		// Starts at ERR_UNKNOWN (-1) and changes only to ERR_HTTP or an exception code, so a
		// successful call on a fresh instance leaves it at -1.
		return this.errorCode;
	}

	/**
	 * @return the status code
	 */
	public int getStatusCode() {
		// Keeps its previous value (-1 on a fresh instance) when the call fails before a response
		// code is read.
		return this.statusCode;
	}

	/**
	 * @return the error description
	 */
	public String getErrorMsg() {
		return this.errorMsg;
	}

	/**
	 * 응답헤더에서 받은 쿠키정보를 반환한다.
	 *
	 * @return response cookie
	 */
	public List<String> getPostCookies() {
		// Assigned only on a 200 response; null until then.
		return postCookies;
	}

	/**
	 * request http(s)
	 *
	 * @param req request object
	 * @return the response
	 */
	public T request(Request req) {

		URL url = null;
		HttpURLConnection conn = null;

		T response = null;
		InputStreamReader isr = null;
		BufferedReader in = null;
		StringBuilder resultsb = new StringBuilder();
		String resp;

		try {
			// A malformed URL throws MalformedURLException, an IOException, so errorCode becomes
			// ERR_IOEXCEPTION (-101) and null is returned.
			url = new URL(req.getUrl());
			conn = (HttpURLConnection) url.openConnection();

			Log.d(TAG, "getHost():" + url.getHost());
			Log.d(TAG, "getAuthority():" + url.getAuthority());

			if ("https".equalsIgnoreCase(url.getProtocol())) {
			}

			// get / post/ delete
			HttpMethod httpMethod = req.getHttpMethod();
			conn.setRequestMethod(httpMethod.getCode());

			// Header Method
			conn.setUseCaches(false);
			conn.setDefaultUseCaches(false);

			// Applying Additional Params
			req.applyHeaderParams(conn);
			conn.setReadTimeout(req.getReadTimeout());
			conn.setConnectTimeout(req.getConnectTimeout());

			conn.setDoInput(true); // Input Stream 사용유무

			// Every method except GET enables output, but only POST and DELETE write a body below.
			if (httpMethod == HttpMethod.GET) {
				conn.setDoOutput(false);
			} else {
				conn.setDoOutput(true); // Output Stream 사용유무
			}

			// ------------------------------ POST
			if (HttpMethod.POST == req.getHttpMethod() || HttpMethod.DELETE == req.getHttpMethod()) {
				OutputStream os = NaverNetworkBridge.urlConnectionGetOutputStream(conn);
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, req.getCharsetName()));

				// Every backslash is removed before writing, e.g. {\"k\":1} is sent as {"k":1}.
				writer.write(req.getPostDataString().replace("\\", ""));
				writer.flush();
				// The body is flushed and closed before getResponseCode so the whole request is
				// sent first.
				writer.close();
				os.close();
			}

			// response stream
			statusCode = NaverNetworkBridge.httpUrlConnectionGetResponseCode(conn);

			Log.d(TAG, "statusCode : " + statusCode);

			if (HttpURLConnection.HTTP_OK == statusCode) {
				this.postCookies = this.getCookieFromHeader(conn.getHeaderFields());
				// The 200 body is decoded with the charset named in Content-Type.
				String charset = HttpConnectionUtil.getCharsetFromContentTypeHeader(conn.getHeaderFields());
				isr = new InputStreamReader(NaverNetworkBridge.urlConnectionGetInputStream(conn), charset);
				// success response
				in = new BufferedReader(isr);

				// read reponse data & create response vo
				char[] buffer = new char[1024];
				int read;
				// read returns -1 at end of stream; the loop also stops on a zero-length read.
				while ((read = in.read(buffer, 0, 1024)) > 0) {
					resultsb.append(buffer, 0, read);
				}

				resp = resultsb.toString();
				Log.d(TAG, "resp length : " + resp.length());

				// An empty body yields a default instance from newInstance, so a 200 with no
				// content still returns a non-null object.
				if (classOfResponse != null) {
					// has response?
					if (!TextUtils.isEmpty(resp)) {
						ParsingFactory<T> parsingFactory = new ParsingFactory<T>();
						response = parsingFactory.create(classOfResponse, resultsb.toString());
					} else {
						response = classOfResponse.newInstance();
					}

				}

			} else if (HttpURLConnection.HTTP_BAD_REQUEST == statusCode) {
				// The 400 body is read from getErrorStream with the platform default charset and
				// line by line, so line breaks are dropped before parsing.
				isr = new InputStreamReader(conn.getErrorStream());
				in = new BufferedReader(isr);
				// read reponse data & create response vo

				String line;
				while ((line = in.readLine()) != null) {
					resultsb.append(line);
				}

				resp = resultsb.toString();
				Log.d(TAG, "resp length : " + resp.length());

				if (classOfResponse != null) {
					// has response?
					if (!TextUtils.isEmpty(resp)) {
						ParsingFactory<T> parsingFactory = new ParsingFactory<T>();
						response = parsingFactory.create(classOfResponse, resultsb.toString());
					} else {
						response = classOfResponse.newInstance();
					}
				}

			} else {
				// For example, a 500 whose body is "oops" leaves errorMsg as "http(s)
				// response:500\noops" and request returns null.
				this.errorCode = ERR_HTTP;
				this.errorMsg = "http(s) response:" + statusCode + "\n";

				isr = new InputStreamReader(conn.getErrorStream());
				in = new BufferedReader(isr);

				String line;
				while ((line = in.readLine()) != null) {
					this.errorMsg += line;
				}
			}

		} catch (IOException e) {
			Logger.e(TAG, e);

			// Only the first failure is recorded: if an HTTP error code is already set, an
			// exception while reading the error stream keeps that code and message.
			if (this.errorCode == ERR_UNKNOWN) {
				this.errorCode = ERR_IOEXCEPTION;
				this.errorMsg = e.getLocalizedMessage();
			}

		} catch (Exception e) {
			Logger.e(TAG, e);

			if (this.errorCode == ERR_UNKNOWN) {
				this.errorCode = ERR_EXCEPTION;
				this.errorMsg = e.getLocalizedMessage();
			}

		} finally {

			// Exceptions while closing the readers are logged and swallowed so they cannot replace
			// the returned value.
			if (conn != null) {
				NaverNetworkBridge.httpUrlConnectionDisconnect(conn);
			}

			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					Logger.e(TAG, e);
				}
			}

			if (isr != null) {
				try {
					isr.close();
				} catch (Exception e) {
					Logger.e(TAG, e);
				}
			}
		}

		// Null for any status other than 200 or 400, when classOfResponse is unset, or after an
		// exception.
		return response;
	}

	/**
	 * 응답헤더에서 쿠키값을 추출한다.
	 *
	 * @param headersMap response header
	 * @return cookie list
	 */
	public List<String> getCookieFromHeader(Map<String, List<String>> headersMap) {
		String cookie;
		List<String> cookieList = new ArrayList<String>();

		// Names are compared ignoring case, and the null key HttpURLConnection uses for the status
		// line never matches.
		for (String key : headersMap.keySet()) {
			if ("Set-Cookie".equalsIgnoreCase(key)) { // Set-Cooke
				for (String h : headersMap.get(key)) {
					// A missing trailing semicolon is added, e.g. "id=1" becomes "id=1;".
					if (!h.endsWith(";")) {
						cookie = h + ";";
					} else {
						cookie = h;
					}

					cookieList.add(cookie);
					Log.d(TAG, "cookie received");
				}
			}
		}

		return cookieList;

	}

}

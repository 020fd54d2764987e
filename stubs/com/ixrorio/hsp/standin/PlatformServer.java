// Stand-in for the game platform's servers on 127.0.0.1 (a free port): the launching server, which gives a
// game (appId) its launching info, and the login server, whose tokenLogin.nhn exchanges a provider's token
// for the platform's member when the provider issued that token to the game's client. start(context) points
// the platform's configuration item "launchingServerUrl" at it.
package com.ixrorio.hsp.standin;

import android.content.Context;

import com.google.signin.GoogleSignInActivity;
import com.ixrorio.hsp.HSPConfiguration;
import com.pridalio.android.paycologin.PaycoServer;
import com.pridalio.android.paycologin.env.LocalPaycoUrl;
import com.pridalio.id.IdServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PlatformServer {
    private static final String[] PROVIDERS = { "ixrorio", "neid", "google" };
    private static HttpServer server;
    /** "provider:user" -> member number. */
    private static final Map<String, Long> members = new ConcurrentHashMap<>();
    private static final AtomicLong nextMemberNo = new AtomicLong(10000001);

    public static synchronized String start(Context context) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", PlatformServer::handle);
            server.start();
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        HSPConfiguration.getInstance(context).setConfigurationItem("launchingServerUrl", url);
        return url;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        JSONObject answer;
        try {
            String path = exchange.getRequestURI().getPath();
            answer = path.equals("/launching") ? launching(query) : path.equals("/tokenLogin.nhn") ? tokenLogin(query)
                    : result(404, "No such API: " + path);
        } catch (JSONException e) {
            answer = new JSONObject();
        }
        answer(exchange, answer);
    }

    /** The request's query parameters, decoded. */
    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    static void answer(HttpExchange exchange, JSONObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject launching(Map<String, String> query) throws JSONException {
        String appId = query.get("appId");
        if (appId == null || appId.isEmpty()) return result(1, "No appId");
        JSONObject idps = new JSONObject();
        for (String provider : PROVIDERS) {
            idps.put(provider, new JSONObject().put("id", clientId(provider, appId)).put("secret", secret(provider, appId))
                    .put("reserved", provider.equals("ixrorio") ? "{\"svcId\":{\"android\":\"svc." + appId + "\"}}"
                            : provider.equals("neid") ? "{\"company\":\"IXRORIO\"}" : "{}"));
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return result(0, "OK").put("idpClientId", "hsp." + appId)
                .put("loginUrl", new JSONObject().put("toastLoginUrl", base)).put("idp", idps)
                .put("paymentUrl", new JSONObject().put("storeGatewayUrl", StoreGateway.start()));
    }

    private static JSONObject tokenLogin(Map<String, String> query) throws JSONException {
        String clientId = query.getOrDefault("clientId", "");
        String provider = query.getOrDefault("snsCd", "");
        String appId = clientId.startsWith("hsp.") ? clientId.substring(4) : "";
        if (appId.isEmpty() || !clientId(provider, appId).equals(query.get("snsClientId"))
                || !secret(provider, appId).equals(query.get("snsClientSecret"))) {
            return result(8199, "Unknown client for " + provider);
        }
        String user = user(provider, query.get("snsToken"), query.get("snsClientId"));
        if (user == null) return result(327697, "The " + provider + " token is not valid");
        long memberNo = members.computeIfAbsent(provider + ":" + user, k -> nextMemberNo.getAndIncrement());
        return result(0, "OK").put("memberNo", memberNo);
    }

    /** The user that the provider issued the token to for the client, or null. */
    private static String user(String provider, String token, String clientId) {
        if (token == null) return null;
        switch (provider) {
            case "google": return GoogleSignInActivity.verify(token, clientId);
            case "neid": return paycoMember(token, clientId);
            case "ixrorio": return idLoginId(token);
            default: return null;
        }
    }

    /** The ID server (its stand-in) answers a silent login with the token's login id while the token is live. */
    private static String idLoginId(String token) {
        try {
            HttpURLConnection login = (HttpURLConnection) new URL("http://127.0.0.1:" + IdServer.PORT + "/silentLogin?accessToken="
                    + URLEncoder.encode(token, "UTF-8")).openConnection();
            return login.getResponseCode() == HttpURLConnection.HTTP_OK
                    ? new JSONObject(new String(login.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("loginId") : null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** Payco's member API (its stand-in) answers whose token it is, for the client. */
    private static String paycoMember(String token, String clientId) {
        try {
            HttpURLConnection member = (HttpURLConnection) new URL(new LocalPaycoUrl(PaycoServer.HOST).getMemberApiUrl()).openConnection();
            member.setRequestProperty("access_token", token);
            member.setRequestProperty("client_id", clientId);
            JSONObject answer = new JSONObject(new String(member.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            return answer.getJSONObject("header").getBoolean("isSuccessful") ? answer.getJSONObject("data").getString("id") : null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static String clientId(String provider, String appId) {
        return provider + "." + appId;
    }

    private static String secret(String provider, String appId) {
        return Integer.toHexString((provider + "/" + appId).hashCode());
    }

    private static JSONObject result(int code, String message) throws JSONException {
        return new JSONObject().put("resultCode", code).put("resultMessage", message);
    }
}

// Stand-in for the ID sign-in server that the ID login SDK (com.pridalio.android.hangameid) talks to.
// On 127.0.0.1:18760 it serves the address list, the login page, the PKCE code exchange, silent login,
// token refresh, logout, and the simple tokens of the IDs kept on a device. It remembers the codes and tokens it issued: each token carries
// the user and SNS code it was asked for, and a token it never issued, or one logged out or refreshed, is
// refused with the SDK's error code.
package com.pridalio.id;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class IdServer {
    public static final int PORT = 18760;
    private static final String BASE = "http://127.0.0.1:" + PORT + "/";
    private static final String[] PAGES = {"simpleLogin", "token", "silentLogin", "refreshToken", "logout",
            "withdrawal", "withdrawalComplete", "verifyMember", "simpleToken", "logoutSimpleToken"};

    private static HttpServer server;
    /** Authorization codes of the login page: code -> {login id, code challenge}. */
    private static final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** Live tokens: access token -> {login id, SNS code}. */
    private static final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    /** Simple tokens of the IDs kept on a device: simple token -> {login id, SNS code}. */
    private static final Map<String, String[]> simpleTokens = new ConcurrentHashMap<>();

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", IdServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange);
        String[] user;
        switch (exchange.getRequestURI().getPath()) {
            case "/sdk/urls":
                StringBuilder urls = new StringBuilder();
                for (String page : PAGES) {
                    urls.append(urls.length() == 0 ? "{" : ",").append(quote(page)).append(':').append(quote(BASE + page));
                }
                reply(exchange, 200, urls.append('}').toString());
                return;
            case "/simpleLogin":
                loginPage(exchange, p);
                return;
            case "/token":
                String[] issued = p.get("code") == null ? null : codes.remove(p.get("code"));
                if (issued == null || !issued[1].equals(challenge(p.get("codeVerifier")))) {
                    error(exchange, 302, "The authorization code or its verifier is not valid.");
                } else {
                    issue(exchange, issued[0], "");
                }
                return;
            case "/silentLogin":
                user = known(p);
                if (user == null) {
                    error(exchange, 305, "The token is not signed in.");
                } else {
                    reply(exchange, 200, token(p.get("accessToken"), user));
                }
                return;
            case "/refreshToken":
                user = p.get("accessToken") == null ? null : tokens.remove(p.get("accessToken"));
                if (user == null) {
                    error(exchange, 307, "The token cannot be refreshed.");
                } else {
                    issue(exchange, user[0], user[1]);
                }
                return;
            case "/logout":
                user = p.get("accessToken") == null ? null : tokens.remove(p.get("accessToken"));
                if (user == null) {
                    error(exchange, 305, "The token is not signed in.");
                } else {
                    reply(exchange, 200, "{\"loginId\":" + quote(user[0]) + "}");
                }
                return;
            case "/simpleToken":
                // Keeps the signed-in user on the device: a simple token for the simple login.
                user = known(p);
                if (user == null) {
                    error(exchange, 305, "The token is not signed in.");
                } else {
                    String simpleToken = UUID.randomUUID().toString();
                    simpleTokens.put(simpleToken, user);
                    reply(exchange, 200, "{\"simpleToken\":" + quote(simpleToken) + "}");
                }
                return;
            case "/logoutSimpleToken":
                user = p.get("simpleToken") == null ? null : simpleTokens.remove(p.get("simpleToken"));
                if (user == null) {
                    error(exchange, 303, "The simple token is not valid.");
                } else {
                    reply(exchange, 200, "{\"loginId\":" + quote(user[0]) + "}");
                }
                return;
            default:
                reply(exchange, 404, "{\"code\":404,\"message\":\"Not found\"}");
        }
    }

    /**
     * Signs userId in: sends the browser to the redirect_uri with a new code and the state it was given.
     */
    private static void loginPage(HttpExchange exchange, Map<String, String> p) throws IOException {
        String userId = p.get("userId");
        String redirectUri = p.get("redirect_uri");
        if (userId == null || userId.isEmpty() || redirectUri == null || p.get("code_challenge") == null) {
            error(exchange, 302, "userId, redirect_uri and code_challenge are required.");
            return;
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, new String[]{userId, p.get("code_challenge")});
        String state = p.get("state") == null ? "" : "&state=" + p.get("state");
        exchange.getResponseHeaders().set("Location", redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code + state);
        reply(exchange, 302, "");
    }

    private static String[] known(Map<String, String> p) {
        return p.get("accessToken") == null ? null : tokens.get(p.get("accessToken"));
    }

    private static void issue(HttpExchange exchange, String loginId, String snsCode) throws IOException {
        String accessToken = UUID.randomUUID().toString();
        String[] user = {loginId, snsCode};
        tokens.put(accessToken, user);
        reply(exchange, 200, token(accessToken, user));
    }

    private static String token(String accessToken, String[] user) {
        return "{\"loginId\":" + quote(user[0]) + ",\"accessToken\":" + quote(accessToken) + ",\"snsCode\":" + quote(user[1]) + "}";
    }

    private static String challenge(String verifier) {
        if (verifier == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        reply(exchange, 400, "{\"code\":" + code + ",\"message\":" + quote(message) + "}");
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The query's and the form body's values. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

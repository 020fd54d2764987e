// Stand-in for the Payco login server (OAuth authorize, token, logout) and its member API, which
// cannot be had here. It runs on 127.0.0.1 (the manifest meta-data SERVER_HOST points the SDK at it)
// and answers from the request in the
// header/data envelope that PaycoApiResponse reads: a code it issued gives a token for that client,
// a token it issued gives that member's profile, and anything else fails.
package com.pridalio.android.paycologin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaycoServer {
    /** Where it listens: the host that the manifest meta-data com.pridalio.android.paycologin.SERVER_HOST names. */
    public static final String HOST = "127.0.0.1:18461";
    private static HttpServer server;
    /** Issued codes and tokens: each gives {client id, member id, servicePromotionReceiveYn}. */
    private static final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private static final Map<String, String[]> tokens = new ConcurrentHashMap<>();

    public static synchronized void start() throws IOException {
        if (server != null) return;
        String[] host = HOST.split(":");
        server = HttpServer.create(new InetSocketAddress(host[0], Integer.parseInt(host[1])), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                answer(exchange, 500, "{\"error_code\":500,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}");
            }
        });
        server.start();
        System.out.println("Payco server stand-in on " + HOST);
    }

    static void handle(HttpExchange exchange) throws IOException, JSONException {
        URI uri = exchange.getRequestURI();
        Map<String, String> query = query(uri.getRawQuery());
        InputStream in = exchange.getRequestBody();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        switch (uri.getPath()) {
            case "/oauth2.0/authorize": {
                // The page's sign-in: the member id the user typed comes as "id".
                String client = query.get("client_id"), redirect = query.get("redirect_uri"), member = query.get("id");
                if (client == null || redirect == null || member == null) {
                    answer(exchange, 400, "{\"error_code\":400,\"message\":\"client_id, redirect_uri and id are required\"}");
                    return;
                }
                String code = UUID.randomUUID().toString();
                codes.put(code, new String[] {client, member, query.getOrDefault("servicePromotionReceiveYn", "N")});
                exchange.getResponseHeaders().add("Location", redirect + "?code=" + code);
                answer(exchange, 302, "");
                return;
            }
            case "/oauth2.0/token": {
                String[] grant = codes.remove(body.optString("code"));
                if (grant == null || !grant[0].equals(body.optString("client_id"))) {
                    envelope(exchange, 101, "invalid authorization code", null);
                    return;
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, grant);
                envelope(exchange, 0, "SUCCESS", new JSONObject().put("access_token", token).put("token_type", "bearer")
                        .put("servicePromotionReceiveYn", grant[2]));
                return;
            }
            case "/oauth2.0/logout": {
                String[] grant = tokens.get(body.optString("access_token"));
                if (grant == null || !grant[0].equals(body.optString("client_id"))) {
                    envelope(exchange, 102, "invalid access token", null);
                    return;
                }
                tokens.remove(body.optString("access_token"));
                envelope(exchange, 0, "SUCCESS", new JSONObject());
                return;
            }
            case "/payco/member": {
                String[] grant = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("access_token")));
                if (grant == null || !grant[0].equals(exchange.getRequestHeaders().getFirst("client_id"))) {
                    envelope(exchange, 102, "invalid access token", null);
                    return;
                }
                envelope(exchange, 0, "SUCCESS", new JSONObject().put("id", grant[1])
                        .put("idNo", String.valueOf(grant[1].hashCode() & 0x7fffffff)));
                return;
            }
            default:
                answer(exchange, 404, "{\"error_code\":404,\"message\":\"no such API: " + uri.getPath() + "\"}");
        }
    }

    static void envelope(HttpExchange exchange, int code, String message, JSONObject data) throws IOException, JSONException {
        JSONObject header = new JSONObject().put("resultCode", code).put("isSuccessful", code == 0).put("resultMessage", message);
        answer(exchange, 200, new JSONObject().put("header", header).put("data", data == null ? new JSONObject() : data).toString());
    }

    static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}

// Stand-in for the game platform's store gateway on 127.0.0.1 (a free port), whose address the launching info
// (PlatformServer) gives. addItem gives a purchase's item when its receipt is the purchase data that Google
// Play (its stand-in, PlayBillingService) issued for the app, the product and the transaction; each order's
// item is given once. clientStatus answers the states that the client reports of its purchases.
package com.ixrorio.hsp.standin;

import com.android.vending.billing.PlayBillingService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StoreGateway {
    private static final int FAIL = 528389;
    private static HttpServer server;
    /** Order id -> "memberNo:productId" of the items given. */
    private static final Map<String, String> given = new ConcurrentHashMap<>();

    /** Starts the gateway (once); its URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", StoreGateway::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = PlatformServer.query(exchange);
        JSONObject answer;
        try {
            String path = exchange.getRequestURI().getPath();
            answer = path.equals("/addItem") ? addItem(query) : path.equals("/clientStatus") ? result(0, "OK")
                    : result(404, "No such API: " + path);
        } catch (JSONException | RuntimeException e) {
            answer = new JSONObject();
        }
        PlatformServer.answer(exchange, answer);
    }

    private static JSONObject addItem(Map<String, String> query) throws JSONException {
        String receipt = new JSONObject(query.getOrDefault("receiptInfo", "{}")).optString("receipt");
        JSONObject purchase = new JSONObject(receipt.isEmpty() ? "{}" : receipt);
        if (!receipt.equals(PlayBillingService.verify(purchase.optString("purchaseToken", null)))) {
            return result(FAIL, "Google Play issued no such purchase");
        }
        String packageName = new JSONObject(query.getOrDefault("storeAddInfo", "{}")).optString("packageName");
        JSONObject payload = new JSONObject(new String(Base64.getDecoder().decode(purchase.getString("developerPayload")), StandardCharsets.UTF_8));
        if (!purchase.getString("packageName").equals(packageName) || !purchase.getString("productId").equals(query.get("productId"))
                || !String.valueOf(payload.getLong("txId")).equals(query.get("txId"))) {
            return result(FAIL, "The receipt is not for this app, product and transaction");
        }
        String item = query.get("memberNo") + ":" + query.get("productId");
        return given.putIfAbsent(purchase.getString("orderId"), item) == null ? result(0, "The item is given")
                : result(0, "The item was given already");
    }

    private static JSONObject result(int code, String message) throws JSONException {
        return new JSONObject().put("resultCode", code).put("resultMessage", message);
    }
}

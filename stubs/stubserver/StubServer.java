/*
 * handle, addOrder and getUserIds share the orders, photos and userIds maps under the object's
 * lock. A pay/notify success changes the held order in place, so later GET order answers show it
 * paid.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the app's server, on this machine (the address of the app's api_base_url). It holds
 * the orders given to it (a JSON data file such as stubs/orders.json, or addOrder), none built in,
 * and answers the app's requests as {"code": 0 or 1, "message", "data"}:
 * POST pay/prepay builds the Alipay order string or the WeChat parameters from the held order;
 * GET order answers the held order as it stands; GET user/result records the user id;
 * GET photos/{id}.jpg serves the orders' photos. An order becomes paid only through a payment
 * notice, POST pay/notify with out_trade_no and trade_status=TRADE_SUCCESS, as Alipay sends it.
 */
public class StubServer {

    /**
     * These are fixed, made-up ids, and APP_ID serves as the Alipay app_id too; real app and
     * partner ids are issued by WeChat Pay and Alipay.
     */
    public static final String APP_ID = "wxstubappid000001";
    public static final String PARTNER_ID = "1900000109";
    private static final String SIGN_KEY = "stubsignkey";

    private final String baseUrl;
    private final HttpServer server;
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final List<String> userIds = new ArrayList<>();

    private StubServer(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server at baseUrl, holding the orders of the data file, if one is given. */
    public static StubServer start(String baseUrl, String ordersFile) throws IOException {
        StubServer stub = new StubServer(baseUrl);
        if (ordersFile != null) {
            JsonArray list = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(ordersFile)), StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement order : list) {
                stub.addOrder(order.getAsJsonObject());
            }
        }
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /** Holds an order; its photo's "file" is served at photos/{id}.jpg, which becomes its image. */
    public synchronized void addOrder(JsonObject order) throws IOException {
        JsonObject photo = order.getAsJsonObject("photo");
        String name = "photos/" + photo.get("id").getAsInt() + ".jpg";
        photos.put("/" + name, Files.readAllBytes(Paths.get(photo.get("file").getAsString())));
        photo.addProperty("image", baseUrl + name);
        orders.put(order.get("orderNumber").getAsString(), order);
    }

    public synchronized List<String> getUserIds() {
        return new ArrayList<>(userIds);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        try {
            if (photos.containsKey(path)) {
                send(exchange, "image/jpeg", photos.get(path));
            } else if (path.equals("/pay/prepay")) {
                JsonObject body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                prepay(exchange, orders.get(body.get("orderNumber").getAsString()), body.get("payType").getAsString());
            } else if (path.equals("/order")) {
                JsonObject order = orders.get(query.get("orderNo"));
                if (order == null || !String.valueOf(order.get("id").getAsInt()).equals(query.get("id"))) {
                    answer(exchange, 1, "订单不存在", null);
                } else {
                    answer(exchange, 0, "", order);
                }
            } else if (path.equals("/user/result")) {
                userIds.add(query.get("userId"));
                JsonObject data = new JsonObject();
                data.addProperty("userId", query.get("userId"));
                answer(exchange, 0, "", data);
            } else if (path.equals("/pay/notify")) {
                // No sign in the notice is checked; Alipay's notices carry one, which the receiver
                // verifies with Alipay's public key.
                Map<String, String> notice = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JsonObject order = orders.get(notice.get("out_trade_no"));
                boolean paid = order != null && "TRADE_SUCCESS".equals(notice.get("trade_status"));
                if (paid) {
                    order.addProperty("status", 20);
                    order.addProperty("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                }
                send(exchange, "text/plain", (paid ? "success" : "failure").getBytes(StandardCharsets.UTF_8));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private void prepay(HttpExchange exchange, JsonObject order, String payType) throws IOException {
        if (order == null) {
            answer(exchange, 1, "订单不存在", null);
            return;
        }
        String orderNumber = order.get("orderNumber").getAsString();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject data = new JsonObject();
        if (payType.equals("2")) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", orderNumber);
            biz.addProperty("total_amount", order.get("amount").getAsString());
            biz.addProperty("subject", order.getAsJsonObject("spec").get("name").getAsString());
            Map<String, String> params = new TreeMap<>();
            params.put("app_id", APP_ID);
            params.put("method", "alipay.trade.app.pay");
            params.put("charset", "utf-8");
            params.put("timestamp", timestamp);
            params.put("notify_url", baseUrl + "pay/notify");
            params.put("biz_content", biz.toString());
            StringBuilder orderString = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                orderString.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8")).append('&');
            }
            // Alipay order strings are signed with RSA2 over the sorted parameters and carry
            // sign_type and version; this one has neither and uses the WeChat-style MD5 sign.
            data.addProperty("alipayParameter", orderString.append("sign=").append(sign(params)).toString());
        } else if (payType.equals("1")) {
            Map<String, String> params = new TreeMap<>();
            params.put("appid", APP_ID);
            params.put("partnerid", PARTNER_ID);
            // The prepay id is made up here, whereas a real one is issued by WeChat Pay's unified
            // order call.
            params.put("prepayid", "wx" + timestamp + orderNumber);
            params.put("package", "Sign=WXPay");
            params.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            params.put("timestamp", timestamp);
            JsonObject wechat = new Gson().toJsonTree(params).getAsJsonObject();
            wechat.addProperty("sign", sign(params));
            data.add("weixinParameter", wechat);
        } else {
            answer(exchange, 1, "不支持的支付方式", null);
            return;
        }
        answer(exchange, 0, "", data);
    }

    /** MD5 of the sorted parameters and the key, upper-case hex, as WeChat signs. */
    private static String sign(Map<String, String> sortedParams) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : sortedParams.entrySet()) {
            text.append(param.getKey()).append('=').append(param.getValue()).append('&');
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.append("key=").append(SIGN_KEY).toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String text) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static void answer(HttpExchange exchange, int code, String message, JsonObject data) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        result.add("data", data);
        send(exchange, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

// Stand-in for the app's server: one small HTTP server on 127.0.0.1 answering every request the
// app sends (ad channel config, WeChat pay info/orders, home adverts, material versions, in-house
// ads, editing-skill GIFs) from the data files in stubs/server/data (paths relative to the project
// dir); every /editGif/ path gets the one placeholder GIF there. Orders
// stay unpaid unless a test calls markPaid(orderNo). Answers carry retCode (1 = success).
// Run: java server.AppServerStandIn PORT (0 = a free port); the app reads the URL from the system
// property videoeditor.server.url, tests assign ConfigServer.SERVER_URL.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AppServerStandIn {
    private static final String DATA_DIR = "stubs/server/data/";
    /** Request field of each ad placement's supported channels, and the answer's list for it (in shuffle.json). */
    private static final String[][] PLACEMENTS = {
            {"stickerSelectSupportedChannels", "stickerAdList"},
            {"exitappSuportedChannels", "exitAdList"},
            {"shareSuportedChannels", "shareAdList"},
            {"materialSuportedChannels", "materialStoreAdList"},
            {"incentiveSupportedChannels", "incentiveAdList"},
            {"materiallistSupportedChannels", "materialListStoreAdList"},
            {"materialincentiveSupportedChannels", "materialIncentiveStoreAdList"},
            {"mystudioSupportedChannels", "studioAdList"}};

    private final HttpServer server;
    /** Order number -> paid. */
    private final Map<String, Boolean> orders = new ConcurrentHashMap<String, Boolean>();
    private final AtomicInteger orderSeq = new AtomicInteger();

    public AppServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                int status;
                String path = exchange.getRequestURI().getPath();
                boolean gif = path.startsWith("/editGif/");
                try {
                    if (gif) {
                        status = 200;
                        body = Files.readAllBytes(Paths.get(DATA_DIR + "edit_skill.gif"));
                    } else {
                        JsonObject answer = answer(path, readRequest(exchange));
                        status = answer == null ? 404 : 200;
                        body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
                    }
                } catch (Exception e) {
                    status = 500;
                    body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", gif ? "image/gif" : "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Marks an order made by /wxpay/preOrder.htm as paid; false when there is no such order. */
    public boolean markPaid(String orderNo) {
        return orderNo != null && orders.replace(orderNo, Boolean.TRUE) != null;
    }

    private JsonObject answer(String path, JsonObject req) throws Exception {
        switch (path) {
            case "/shuffleClient/getShuffleInfo.htm": {
                // each placement's channels in the data's order, less those the request does not support
                JsonObject answer = ok(readData("shuffle.json").getAsJsonObject());
                for (String[] placement : PLACEMENTS) {
                    List<String> supported = Arrays.asList(string(req, placement[0]).replace(" ", "").split(","));
                    JsonArray channels = new JsonArray();
                    for (JsonElement channel : answer.getAsJsonArray(placement[1])) {
                        if (supported.contains(channel.getAsString())) {
                            channels.add(channel);
                        }
                    }
                    answer.add(placement[1], channels);
                }
                return answer;
            }
            case "/wxpay/getUnlockPayInfo.htm": {
                JsonObject pay = readData("wxpay.json").getAsJsonObject();
                JsonObject answer = ok(new JsonObject());
                answer.add("wxpay_status", pay.get("wxpay_status"));
                answer.add("product_price", pay.get("product_price"));
                return answer;
            }
            case "/wxpay/preOrder.htm": {
                JsonObject pay = readData("wxpay.json").getAsJsonObject();
                String orderNo = "SO" + System.currentTimeMillis() + orderSeq.incrementAndGet();
                orders.put(orderNo, Boolean.FALSE);
                JsonObject answer = ok(new JsonObject());
                answer.addProperty("appid", pay.get("appid").getAsString());
                answer.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
                answer.addProperty("package", "Sign=WXPay");
                answer.addProperty("partnerid", pay.get("partnerid").getAsString());
                // The prepay id is a random string, unlike the one WeChat Pay hands back from its
                // unified order, so WeChat does not know it.
                answer.addProperty("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
                answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // Signed over the fields above in name order.
                StringBuilder signed = new StringBuilder();
                for (String key : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
                    signed.append(signed.length() == 0 ? "" : "&").append(key).append('=').append(answer.get(key).getAsString());
                }
                // Unlike WeChat Pay's MD5 signing, which appends "&key=" and the merchant's API
                // key to this string before hashing, no key is added here, so the sign only
                // matches a check computed the same way.
                byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8));
                answer.addProperty("sign", String.format("%032X", new BigInteger(1, md5)));
                answer.addProperty("outTradeNo", orderNo);
                return answer;
            }
            case "/wxpay/queryOrder.htm": {
                String orderNo = string(req, "outTradeNo");
                Boolean paid = orders.get(orderNo);
                String state = paid == null ? "ORDERNOTEXIST" : paid ? "SUCCESS" : "NOTPAY";
                JsonObject answer = new JsonObject();
                answer.addProperty("retCode", Boolean.TRUE.equals(paid) ? 1 : 0);
                answer.addProperty("retMsg", state);
                answer.addProperty("outTradeNo", orderNo);
                answer.addProperty("trade_state", state);
                return answer;
            }
            case "/advertClient/getHomeAdvList.htm": {
                int adUse = req.has("adUse") ? req.get("adUse").getAsInt() : 1;
                int num = req.has("num") ? req.get("num").getAsInt() : Integer.MAX_VALUE;
                JsonArray advs = new JsonArray();
                for (JsonElement adv : readData("home_advs.json").getAsJsonArray()) {
                    if (advs.size() < num && adv.getAsJsonObject().get("ad_use").getAsInt() == adUse) {
                        advs.add(adv);
                    }
                }
                JsonObject answer = ok(new JsonObject());
                answer.add("advertlist", advs);
                return answer;
            }
            case "/advertClient/getMySelfAdList.htm": {
                JsonObject answer = ok(new JsonObject());
                answer.add("adlist", readData("myself_ads.json"));
                return answer;
            }
            case "/materialClient/getMaterialUpdateInfo.htm":
                return ok(readData("material_update.json").getAsJsonObject());
            case "/materialClient/getMaterialVersionInfo.htm":
                return ok(readData("material_versions.json").getAsJsonObject());
            default:
                return null;
        }
    }

    private static JsonObject ok(JsonObject answer) {
        answer.addProperty("retCode", 1);
        answer.addProperty("retMsg", "success");
        return answer;
    }

    private static String string(JsonObject req, String name) {
        JsonElement value = req.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject readRequest(HttpExchange exchange) throws IOException {
        JsonElement req = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        return req.isJsonObject() ? req.getAsJsonObject() : new JsonObject();
    }

    private static JsonElement readData(String name) throws IOException {
        InputStreamReader reader = new InputStreamReader(new FileInputStream(DATA_DIR + name), StandardCharsets.UTF_8);
        try {
            return JsonParser.parseReader(reader);
        } finally {
            reader.close();
        }
    }

    public static void main(String[] args) throws IOException {
        AppServerStandIn server = new AppServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("App server stand-in on http://127.0.0.1:" + server.getPort());
    }
}

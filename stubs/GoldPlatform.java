/*
 * Stand-in for two outside services that can't be had here: the gold marketing platform and the
 * statistics-query service. Not the real thing: state is kept in memory and lost at exit.
 *
 *   java stubs/GoldPlatform.java [port=18080] [orders=stubs/orders.csv] [key] [iv]
 *
 * The gold paths read the POST body as the service sends it: Base64 text of AES/CBC/PKCS5Padding over a
 * flat JSON, with the key and iv of application.yml. They answer plain JSON. Amounts of gold are in cents.
 * Rules:
 *  - calcGold: the gold of a trade is one cent for each whole yuan of tradeAmount; it is remembered under
 *    tradeSerial (a new calculation replaces it until the gold is received).
 *  - receiveGold: credits the calculated gold of tradeSerial to phoneNum, once; a trade not calculated or
 *    already received answers resultCode 1. data.locationFlag is 1 when phoneNum is a mainland mobile
 *    number (11 digits starting with 1), else 0.
 *  - fetchUserBalance: the phone's balance, as text. fetchGoldDetail: the phone's entries of the month
 *    (yyyyMM), each with amount and statusDate (yyyyMMddHHmmss); an exchange is a negative entry.
 *  - exchangeToPhoneBalance: turns the gold received for tradeSerial into phone credit, once: it leaves the
 *    balance and is recorded as an entry; otherwise resultCode 1.
 *  - statistics-query, POST /searchOrder/searchOrderInfo {"orderNumber"}: the order of that number from the
 *    orders file, as a CamelResponse; an unknown number answers with no data.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GoldPlatform {

    static final Map<String, String> ORDERS = new HashMap<>();
    static final Map<String, Long> CALCULATED = new HashMap<>();
    static final Map<String, String> RECEIVED_BY = new HashMap<>();
    static final Set<String> EXCHANGED = new HashSet<>();
    static final Map<String, Long> BALANCE = new HashMap<>();
    static final Map<String, List<String[]>> ENTRIES = new HashMap<>();
    static String key = "brivitraGoldKey1", iv = "brivitraGoldIv01";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String orders = args.length > 1 ? args[1] : "stubs/orders.csv";
        if (args.length > 3) {
            key = args[2];
            iv = args[3];
        }
        List<String> lines = Files.readAllLines(Paths.get(orders));
        String[] head = lines.get(0).split(",");
        for (String line : lines.subList(1, lines.size())) {
            String[] v = line.split(",");
            StringBuilder json = new StringBuilder();
            for (int i = 0; i < head.length; i++) {
                json.append(i == 0 ? "{" : ",").append(quote(head[i])).append(':')
                        .append(head[i].equals("amount") ? v[i] : quote(v[i]));
            }
            ORDERS.put(v[0], json.append('}').toString());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", GoldPlatform::handle);
        server.start();
        System.out.println("GoldPlatform stand-in on 127.0.0.1:" + port + ", " + ORDERS.size() + " orders");
    }

    static synchronized void handle(HttpExchange ex) {
        String answer;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            if (path.equals("/searchOrder/searchOrderInfo")) {
                String order = ORDERS.get(fields(body).get("orderNumber"));
                answer = "{\"code\":\"0\",\"message\":\"success\",\"data\":" + order + "}";
            } else {
                answer = gold(path.substring(path.lastIndexOf('/') + 1), fields(decrypt(body)));
            }
        } catch (Exception e) {
            answer = null;
            e.printStackTrace();
        }
        try {
            byte[] out = (answer == null ? "bad request" : answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(answer == null ? 400 : 200, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ex.close();
    }

    static String gold(String action, Map<String, String> in) {
        String serial = in.get("tradeSerial"), phone = in.get("phoneNum");
        switch (action) {
            case "calcGold":
                if (RECEIVED_BY.containsKey(serial)) {
                    return fail("gold of this trade already received");
                }
                long gold = new java.math.BigDecimal(in.get("tradeAmount")).longValue();
                CALCULATED.put(serial, gold);
                return ok(",\"goldAmount\":" + gold);
            case "receiveGold":
                if (!CALCULATED.containsKey(serial)) {
                    return fail("trade not calculated");
                }
                if (RECEIVED_BY.containsKey(serial)) {
                    return fail("gold of this trade already received");
                }
                RECEIVED_BY.put(serial, phone);
                entry(phone, CALCULATED.get(serial));
                return ok(",\"data\":{\"locationFlag\":" + (phone.matches("1\\d{10}") ? 1 : 0) + "}");
            case "fetchUserBalance":
                return ok(",\"balance\":\"" + BALANCE.getOrDefault(phone, 0L) + "\"");
            case "fetchGoldDetail":
                StringJoiner list = new StringJoiner(",", "[", "]");
                for (String[] e : ENTRIES.getOrDefault(phone, Collections.emptyList())) {
                    if (e[1].startsWith(in.get("month"))) {
                        list.add("{\"amount\":" + e[0] + ",\"statusDate\":\"" + e[1] + "\"}");
                    }
                }
                return ok(",\"data\":" + list);
            case "exchangeToPhoneBalance":
                if (!RECEIVED_BY.containsKey(serial)) {
                    return fail("no gold received for this trade");
                }
                if (!EXCHANGED.add(serial)) {
                    return fail("gold of this trade already exchanged");
                }
                entry(RECEIVED_BY.get(serial), -CALCULATED.get(serial));
                return ok("");
            default:
                return fail("unknown action " + action);
        }
    }

    static void entry(String phone, long amount) {
        BALANCE.merge(phone, amount, Long::sum);
        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        ENTRIES.computeIfAbsent(phone, p -> new ArrayList<>()).add(new String[]{String.valueOf(amount), date});
    }

    static String ok(String rest) {
        return "{\"resultCode\":0,\"resultMsg\":\"success\"" + rest + "}";
    }

    static String fail(String msg) {
        return "{\"resultCode\":1,\"resultMsg\":" + quote(msg) + "}";
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static Map<String, String> fields(String json) {
        Map<String, String> map = new HashMap<>();
        Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|[^,}]*)").matcher(json);
        while (m.find()) {
            String value = m.group(2).trim();
            map.put(m.group(1), value.startsWith("\"") ? value.substring(1, value.length() - 1).replaceAll("\\\\(.)", "$1") : value);
        }
        return map;
    }

    static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }
}

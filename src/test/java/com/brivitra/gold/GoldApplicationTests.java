package com.brivitra.gold;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.gold.common.GoldConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.util.StreamUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Each job through HTTP on the real MariaDB and Redis; a small HTTP server in this class answers in place of
 * the marketing platform and statistics-query, and keeps what the service sent it.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"gold.marketing.port=18090", "statistics-query.ribbon.listOfServers=127.0.0.1:18090"})
public class GoldApplicationTests {

    // Path prefix of every marketing-platform action; the ANSWERS and SENT keys for gold actions
    // are GOLD plus the action name, such as GOLD + "calcGold".
    private static final String GOLD = "/efmp-actinst-web/goldact/";
    // Static, so an answer put by one test stays for later tests in the same run; platformRefusals
    // removes one to get a fresh 500.
    private static final Map<String, String> ANSWERS = new HashMap<>();
    // Holds only the latest body per path, because each request overwrites the previous one.
    private static final Map<String, String> SENT = new HashMap<>();
    private static final Random RANDOM = new Random();

    static {
        // Started during class initialisation, before the Spring context starts, so the port is
        // already bound when the service makes its first outbound call.
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18090), 0);
            server.createContext("/", ex -> {
                String path = ex.getRequestURI().getPath();
                // Records the body before choosing the answer, so even requests that get a 500 are
                // visible to sent().
                SENT.put(path, StreamUtils.copyToString(ex.getRequestBody(), StandardCharsets.UTF_8));
                // A path with no primed answer gets an empty string, which becomes a 500 below.
                String answer = ANSWERS.getOrDefault(path, "");
                byte[] out = answer.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json");
                // A length of -1 means no response body; otherwise the exact byte count is
                // declared, so the write below must match it.
                ex.sendResponseHeaders(answer.isEmpty() ? 500 : 200, answer.isEmpty() ? -1 : out.length);
                ex.getResponseBody().write(out);
                ex.close();
            });
            server.start();
        } catch (Exception e) {
            // Failing to bind the port aborts class loading, and every test in the class then
            // fails.
            throw new IllegalStateException(e);
        }
    }

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private StringRedisTemplate redis;

    @Autowired
    private GoldConfig goldConfig;

    // Gives "138" plus eight digits from 10000000 to 99999999, an 11-digit number such as
    // 13812345678. JUnit creates a new instance per test, so each test gets its own phone and
    // order.
    private final String phone = "138" + (10000000 + RANDOM.nextInt(90000000));

    private final String order = "T" + System.nanoTime();

    // TestRestTemplate returns error statuses rather than throwing, so every caller gets the
    // parsed body and reads code, message or data from it.
    private JSONObject call(HttpMethod method, String url, Object body) {
        return JSON.parseObject(rest.exchange(url, method, new HttpEntity<>(body), String.class).getBody());
    }

    private JSONObject get(String url) {
        return call(HttpMethod.GET, url, null);
    }

    private JSONObject post(String url) {
        return call(HttpMethod.POST, url, null);
    }

    /** What the service sent to the platform path, decrypted. */
    private JSONObject sent(String path) throws Exception {
        // Mirrors how the service encrypts platform bodies: Base64 of AES/CBC/PKCS5Padding, with
        // the key and iv taken as UTF-8 bytes. Only the most recent request to that path is
        // decoded.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(goldConfig.getKey().getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(goldConfig.getIv().getBytes(StandardCharsets.UTF_8)));
        return JSON.parseObject(new String(cipher.doFinal(Base64.getDecoder().decode(SENT.get(GOLD + path))), StandardCharsets.UTF_8));
    }

    /** The last SMS code pushed to the gateway's Redis list for this phone. */
    private String smsCode() {
        // A range from 0 to -1 reads the whole Redis list.
        List<String> messages = redis.opsForList().range("ronglian_sfyz_sms", 0, -1);
        // Scans from the end so that the newest message for this phone wins when several were
        // pushed during one test.
        for (int i = messages.size() - 1; i >= 0; i--) {
            JSONObject msg = JSON.parseObject(messages.get(i));
            if (phone.equals(msg.getString("rec_num"))) {
                return msg.getJSONArray("message").getString(0);
            }
        }
        // Returns null when no message was sent to this phone.
        return null;
    }

    private void saveUser() {
        // Registers the phone as a gold user with no openids; the login SMS is refused for phones
        // that were never saved.
        call(HttpMethod.POST, "/user/save", JSON.parseObject("{\"phone\":\"" + phone + "\"}"));
    }

    private String receiveCode() {
        // Relies on the SMS being queued in Redis before sendSMS responds, since the code is read
        // right after.
        post("/gold/sendSMS?phone=" + phone + "&orderNumber=" + order);
        return smsCode();
    }

    private JSONObject accessToken(String code) {
        return call(HttpMethod.POST, "/authorize/accessToken", JSON.parseObject("{\"code\":\"" + code + "\"}"));
    }

    private JSONObject refresh(String refreshToken) {
        return call(HttpMethod.POST, "/authorize/refreshAccessToken", JSON.parseObject("{\"refreshToken\":\"" + refreshToken + "\"}"));
    }

    // A user code yields an access token and a refresh token. Both tokens resolve to the phone,
    // and presenting the same code a second time is rejected.
    @Test
    public void authorizationCodeFlow() {
        String code = get("/user/code?phone=" + phone).getString("data");
        JSONObject token = accessToken(code).getJSONObject("data");
        assertEquals(phone, get("/authorize/phone?token=" + token.getString("accessToken")).getJSONObject("data").getString("phone"));
        String refreshed = refresh(token.getString("refreshToken")).getJSONObject("data").getString("accessToken");
        assertEquals(phone, get("/authorize/phone?token=" + refreshed).getJSONObject("data").getString("phone"));
        assertEquals("code已使用", accessToken(code).getString("message"));
    }

    @Test
    public void haiPayCode() {
        // A code requested without a phone is stored in haipay_open with the scope checked below.
        String code = get("/authorize/code").getString("data");
        assertEquals("snsapi_base", jdbc.queryForObject("select scope from haipay_open where code = ?", String.class, code));
    }

    @Test
    public void saveUserKeepsOpenidsAcrossUpdates() {
        call(HttpMethod.POST, "/user/save", JSON.parseObject("{\"phone\":\"" + phone + "\",\"wxOpenid\":\"wx1\"}"));
        call(HttpMethod.POST, "/user/save", JSON.parseObject("{\"phone\":\"" + phone + "\",\"aliOpenid\":\"ali1\"}"));
        Map<String, Object> row = jdbc.queryForMap("select ali_openid, wx_openid from gold_user where phone = ?", phone);
        assertEquals("ali1", row.get("ali_openid"));
        assertEquals("wx1", row.get("wx_openid"));
    }

    @Test
    public void loginBySms() {
        // The login token is a Redis key whose value is the phone, and a successful login also
        // stamps last_login_time.
        saveUser();
        post("/login/sendSMS?phone=" + phone);
        String token = post("/login?phone=" + phone + "&code=" + smsCode()).getString("data");
        assertEquals(phone, redis.opsForValue().get(token));
        assertNotNull(jdbc.queryForObject("select last_login_time from gold_user where phone = ?", Object.class, phone));
    }

    @Test
    public void orderLookup() {
        // Order lookup goes to the statistics-query path as plain JSON, which is why SENT is
        // parsed without decrypting. The 125.50 amount comes back as 125.5.
        ANSWERS.put("/searchOrder/searchOrderInfo", "{\"code\":\"0\",\"data\":{\"orderNumber\":\"" + order + "\",\"amount\":125.50}}");
        assertEquals(125.5, get("/gold/order?orderNumber=" + order).getJSONObject("data").getDoubleValue("amount"), 0);
        assertEquals(order, JSON.parseObject(SENT.get("/searchOrder/searchOrderInfo")).getString("orderNumber"));
    }

    @Test
    public void calc() throws Exception {
        ANSWERS.put(GOLD + "calcGold", "{\"resultCode\":0,\"goldAmount\":125}");
        // The flagId contains an escaped quote to check that it reaches the platform intact as
        // polymeMercCode. The amount 125.50 must arrive as the text "125.50", keeping its scale.
        JSONObject page = JSON.parseObject("{\"orderNumber\":\"" + order + "\",\"flagId\":\"M\\\"1\",\"amount\":125.50}");
        assertEquals(125, call(HttpMethod.POST, "/gold/calc", page).getJSONObject("data").getIntValue("goldAmount"));
        assertEquals(order, sent("calcGold").getString("tradeSerial"));
        assertEquals("M\"1", sent("calcGold").getString("polymeMercCode"));
        assertEquals("125.50", sent("calcGold").getString("tradeAmount"));
    }

    @Test
    public void receiveBySms() throws Exception {
        // The locationFlag from the platform answer is what /gold/receive returns as data.
        ANSWERS.put(GOLD + "receiveGold", "{\"resultCode\":0,\"data\":{\"locationFlag\":1}}");
        String code = receiveCode();
        assertEquals(1, post("/gold/receive?phone=" + phone + "&code=" + code + "&orderNumber=" + order + "&polymeMercCode=M1").getIntValue("data"));
        assertEquals(phone, sent("receiveGold").getString("phoneNum"));
        assertEquals(order, sent("receiveGold").getString("tradeSerial"));
    }

    @Test
    public void exchange() throws Exception {
        ANSWERS.put(GOLD + "exchangeToPhoneBalance", "{\"resultCode\":0}");
        // A platform resultCode of 0 leaves the default success message.
        assertEquals("success", post("/gold/exchange?orderNumber=" + order).getString("message"));
        assertEquals(order, sent("exchangeToPhoneBalance").getString("tradeSerial"));
    }

    @Test
    public void balanceInYuan() throws Exception {
        ANSWERS.put(GOLD + "fetchUserBalance", "{\"resultCode\":0,\"balance\":\"125\"}");
        // A balance of "125" from the platform becomes 1.25, which is divided by 100.
        assertEquals(1.25, get("/user/balance?phone=" + phone).getDoubleValue("data"), 0);
        assertEquals(phone, sent("fetchUserBalance").getString("phoneNum"));
    }

    @Test
    public void monthlyDetailInYuanWithDates() throws Exception {
        // Checks conversions in both directions. An amount of 125 becomes 1.25, statusDate
        // 20261210194800 becomes "2026-12-10 19:48:00", and month 202612 is forwarded unchanged.
        ANSWERS.put(GOLD + "fetchGoldDetail", "{\"resultCode\":0,\"data\":[{\"amount\":125,\"statusDate\":\"20261210194800\"}]}");
        JSONObject item = get("/user/infos?phone=" + phone + "&month=202612").getJSONArray("data").getJSONObject(0);
        assertEquals(1.25, item.getDoubleValue("amount"), 0);
        assertEquals("2026-12-10 19:48:00", item.getString("statusDate"));
        assertEquals("202612", sent("fetchGoldDetail").getString("month"));
    }

    @Test
    public void merchantSyncThenLookup() {
        // A six-digit merchant id from 100000 to 999999 keeps the inserted row apart from rows of
        // other runs.
        int merchant = 100000 + RANDOM.nextInt(900000);
        jdbc.update("insert into act_merc_intf (gold_act_id, gold_act_code, merc_id, polyme_merc_code) values (7, 'GOLD', ?, 'M9')", merchant);
        post("/merchant/syn");
        JSONObject row = get("/merchant/get?merchantId=" + merchant).getJSONObject("data");
        assertEquals("M9", row.getString("polymeMercCode"));
        assertEquals(3, row.getIntValue("isRead"));
        // Counts unread rows across the whole table, so any row still at is_read 0, from this test
        // or not, fails the check after sync.
        assertEquals(0, (int) jdbc.queryForObject("select count(*) from act_merc_intf where is_read = 0", Integer.class));
    }

    @Test
    public void usedExpiredAndWrongCodesAndTokens() {
        String code = get("/user/code?phone=" + phone).getString("data");
        JSONObject token = accessToken(code).getJSONObject("data");
        assertEquals("code已使用", accessToken(code).getString("message"));
        assertEquals("code错误", accessToken("nope").getString("message"));
        assertEquals("token错误", get("/authorize/phone?token=nope").getString("message"));
        assertEquals("refreshToken错误", refresh("nope").getString("message"));
        // Moving both expiry times one minute into the past makes the tokens expired without
        // waiting.
        jdbc.update("update access_token set expires_time = now() - interval 1 minute, refresh_expires_time = now() - interval 1 minute where phone = ?", phone);
        assertEquals("token过期", get("/authorize/phone?token=" + token.getString("accessToken")).getString("message"));
        assertEquals("refreshToken过期", refresh(token.getString("refreshToken")).getString("message"));
        String late = get("/user/code?phone=" + phone).getString("data");
        // A code created three hours ago must count as expired, so the code lifetime is shorter
        // than that.
        jdbc.update("update access_token set create_time = now() - interval 3 hour where code = ?", late);
        assertEquals("code过期", accessToken(late).getString("message"));
    }

    @Test
    public void wrongAndTooFrequentSmsCodes() {
        saveUser();
        post("/login/sendSMS?phone=" + phone);
        // A second login SMS right after the first is refused as too frequent.
        assertEquals("发送短信太频繁了，请稍后再试", post("/login/sendSMS?phone=" + phone).getString("message"));
        assertEquals("验证码错误", post("/login?phone=" + phone + "&code=x").getString("message"));
        // Four more wrong tries, five in all, after which even the real code from Redis is
        // reported missing or expired below.
        for (int i = 0; i < 4; i++) {
            post("/login?phone=" + phone + "&code=x");
        }
        assertEquals("验证码不存在或已过期", post("/login?phone=" + phone + "&code=" + smsCode()).getString("message"));
        String code = receiveCode();
        // The gold SMS is rate-limited in the same way, for the same phone and order.
        assertEquals("发送短信太频繁了，请稍后再试", post("/gold/sendSMS?phone=" + phone + "&orderNumber=" + order).getString("message"));
        String other = phone.replace("138", "139");
        // Swapping 138 for 139 gives another phone; a code sent to one phone is not found for the
        // other.
        assertEquals("验证码不存在或已过期", post("/gold/receive?phone=" + other + "&code=" + code + "&orderNumber=" + order + "&polymeMercCode=M1").getString("message"));
        assertEquals("验证码错误", post("/gold/receive?phone=" + phone + "&code=x&orderNumber=" + order + "&polymeMercCode=M1").getString("message"));
    }

    @Test
    public void nonGoldUserCannotLogIn() {
        // Without saveUser the phone is not a gold user, so no SMS is sent and no code exists to
        // log in with.
        assertEquals("亲，非金币用户无法登录哦", post("/login/sendSMS?phone=" + phone).getString("message"));
        assertEquals("验证码不存在或已过期", post("/login?phone=" + phone + "&code=1").getString("message"));
    }

    @Test
    public void platformRefusals() {
        // When the platform answers resultCode 1, its resultMsg becomes the service's response
        // message.
        ANSWERS.put(GOLD + "receiveGold", "{\"resultCode\":1,\"resultMsg\":\"already received\"}");
        ANSWERS.put(GOLD + "exchangeToPhoneBalance", "{\"resultCode\":1,\"resultMsg\":\"already exchanged\"}");
        String code = receiveCode();
        assertEquals("already received", post("/gold/receive?phone=" + phone + "&code=" + code + "&orderNumber=" + order + "&polymeMercCode=M1").getString("message"));
        assertEquals("already exchanged", post("/gold/exchange?orderNumber=" + order).getString("message"));
        // With no answer primed, the server replies 500, and the service's message text then
        // contains the status.
        ANSWERS.remove(GOLD + "fetchUserBalance");
        assertTrue(get("/user/balance?phone=" + phone).getString("message").contains("status=500"));
    }
}

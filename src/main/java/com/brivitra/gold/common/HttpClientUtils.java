/*
 * Posts a UTF-8 text body and wraps the outcome in a RequestResult that holds the status code and
 * the raw reply text. Only when the status is 200 is the reply also parsed as JSON into the
 * caller's JavaType.
 */
package com.brivitra.gold.common;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.springframework.util.StreamUtils;

public class HttpClientUtils {

    /**
     * Because unknown properties are ignored, a reply can carry fields the target type lacks and
     * still parse.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static class RequestResult<T> {
        public boolean result;
        public int status;
        public T content;
        private String text;

        @Override
        public String toString() {
            return "RequestResult{result=" + result + ", status=" + status + ", text=" + text + "}";
        }
    }

    /**
     * POST请求，HTTP 200时按javaType读取JSON应答
     */
    public static <T> RequestResult<T> post(String url, String body, JavaType javaType) throws Exception {
        RequestResult<T> res = new RequestResult<>();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        res.status = conn.getResponseCode();
        // Replies with status 400 or higher come on the error stream, where getInputStream would
        // throw. A null error stream gives empty text.
        InputStream in = res.status < 400 ? conn.getInputStream() : conn.getErrorStream();
        res.text = in == null ? "" : StreamUtils.copyToString(in, StandardCharsets.UTF_8);
        // Any other status, including other 2xx codes, leaves result false and content null. A
        // JSON parse failure on a 200 reply throws out of post.
        if (res.status == 200) {
            res.content = MAPPER.readValue(res.text, javaType);
            res.result = true;
        }
        return res;
    }
}

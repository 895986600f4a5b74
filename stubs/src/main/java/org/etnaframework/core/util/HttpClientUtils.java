/* Stand-in for the etnaframework web framework, which no registry serves: only what this project calls. */
package org.etnaframework.core.util;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HttpClientUtils {

    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

    private HttpClientUtils() {
    }

    public static Request post(String url) {
        return new Request(url);
    }

    public static class Request {

        private final HttpRequest.Builder builder;
        private final String url;
        private String content = "";
        private Logger logger = LoggerFactory.getLogger(HttpClientUtils.class);

        Request(String url) {
            this.url = url;
            this.builder = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10));
        }

        public Request header(String name, Object value) {
            builder.header(name, String.valueOf(value));
            return this;
        }

        public Request content(String content) {
            this.content = content;
            return this;
        }

        /** 表单提交，按 map 的顺序编码；null 值作空串 */
        public Request contentParam(Map<String, ?> params) {
            builder.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            return content(params.entrySet().stream()
                    .map(e -> encode(e.getKey()) + "=" + encode(e.getValue() == null ? "" : String.valueOf(e.getValue())))
                    .collect(Collectors.joining("&")));
        }

        public Request log(Logger logger) {
            this.logger = logger;
            return this;
        }

        /** 连接失败时返回空内容 */
        public Response fetch() {
            try {
                HttpResponse<String> resp = CLIENT.send(builder.POST(HttpRequest.BodyPublishers.ofString(content)).build(),
                        HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
                logger.info("POST {} {} -> {} {}", url, content, resp.statusCode(), resp.body());
                return new Response(resp.body());
            } catch (IOException | InterruptedException e) {
                logger.error("POST {} failed: {}", url, e.toString());
                return new Response("");
            }
        }

        private static String encode(String s) {
            return URLEncoder.encode(s, StandardCharsets.UTF_8);
        }
    }

    public static class Response {

        private final String body;

        Response(String body) {
            this.body = body;
        }

        public String getString() {
            return body;
        }
    }
}

/*
 * Shared setup for the gear tests. Every subclass goes through startService, which boots the
 * service and the two fake clouds once. The helpers give HTTP, JDBC, Redis and Spring-bean access
 * plus a ready-made user with zones and a session.
 */
package cn.com.privaria.gear;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.etnaframework.core.spring.SpringContext;
import org.etnaframework.jdbc.JdbcTemplate;
import org.junit.BeforeClass;

import redis.clients.jedis.Jedis;
import standin.SmartfunsCloudStandIn;
import standin.TakeFitCloudStandIn;

/**
 * Starts, once per run, the service as PrivaRiaGearLaunch does, on empty tables and an empty Redis,
 * with the two stand-in clouds beside it, a box 1 and a class 1.
 */
public abstract class GearTestBase {

    protected static final String BASE = "http://127.0.0.1:18080";
    protected static final HttpClient HTTP = HttpClient.newHttpClient();
    private static boolean started;

    @BeforeClass
    public static synchronized void startService() throws Exception {
        if (started) {
            return;
        }
        // Set before main so the service listens on 18080 and calls TakeFitCloudStandIn on 18082.
        System.setProperty("jetty.http.port", "18080");
        System.setProperty("TakeFitUtils.serverHost", "http://127.0.0.1:18082/api/v1");
        new TakeFitCloudStandIn(18082, "YOUR_SERVICE_ID", "YOUR_SERVICE_KEY");
        new SmartfunsCloudStandIn(20201, "YOUR_SIGN_KEY");
        // Clears the current Redis database before launch so sessions, markers and queues from
        // earlier runs are gone.
        try (Jedis jedis = redis()) {
            jedis.flushDB();
        }
        PrivaRiaGearLaunch.main(new String[0]);
        // Empties every table except the per-user heart-rate tables, which user() clears row by
        // row.
        for (String table : db().queryList(String.class, "select table_name from information_schema.tables "
                + "where table_schema = database() and table_name not like 'user_training_heart_rate_%'")) {
            db().update("delete from " + table);
        }
        db().update("insert into boxinfo values (1, 'box1', 'https://img/box1.jpg')");
        // Class 1 has two comma-separated images. TimeRunnerTest expects the first as its
        // background image.
        db().update("insert into superclass values (1, 'EnergyBreak', 'https://img/c1.jpg, https://img/c2.jpg')");
        started = true;
    }

    protected static <T> T bean(Class<T> type) {
        return SpringContext.getBeansOfTypeAsList(type).get(0);
    }

    protected static JdbcTemplate db() {
        // Returns the first JdbcTemplate Spring lists. Tests write class tables through it and
        // read them back through ClassScheduleBo, so in this setup every template must reach those
        // rows.
        return SpringContext.getBeansOfTypeAsList(JdbcTemplate.class).get(0);
    }

    protected static Jedis redis() {
        return new Jedis("127.0.0.1", 6379);
    }

    protected static String get(String url) throws IOException, InterruptedException {
        // Relative paths get BASE prefixed, while full URLs to the fake clouds pass as given. The
        // body comes back without any status check.
        return HTTP.send(HttpRequest.newBuilder(URI.create(url.startsWith("http") ? url : BASE + url)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    protected static JSONObject json(String url) throws IOException, InterruptedException {
        return JSON.parseObject(get(url));
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about 10 s, then returns even if the condition is still
        // false. Callers assert afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    protected static List<String> mq(String tag) {
        try (Jedis jedis = redis()) {
            // Reads the whole Redis list mq:{tag}, for example mq:GearCheckin.
            return jedis.lrange("mq:" + tag, 0, -1);
        }
    }

    /** A user with a profile, zones 125/138/151/164/177/190 and a session "s{userId}". */
    protected static String user(long userId) {
        // The openid, unionid and nickname are derived from the id, for example openid301 and
        // union301, which later assertions expect.
        db().update("replace into userinfo values (?, ?, ?, ?, ?)", userId, "openid" + userId, "union" + userId, "nick" + userId,
                "https://face/" + userId);
        // Resting 60 and max 190 give reserve 130. The zone bounds are 60 plus 50% to 100% of 130,
        // for example 60 + 0.7 × 130 = 151.
        db().update("replace into user_ext (userId, truename, birthday, actuallyGender, height, weight, restingHR, maxHR, "
                + "heartRateReserve, heartRateStage1HeartRateMin, heartRateStage1HeartRateMax, heartRateStage2HeartRateMin, "
                + "heartRateStage2HeartRateMax, heartRateStage3HeartRateMin, heartRateStage3HeartRateMax, heartRateStage4HeartRateMin, "
                + "heartRateStage4HeartRateMax, heartRateStage5HeartRateMin, heartRateStage5HeartRateMax) "
                + "values (?, ?, '1990-01-01', 1, 175, 70, 60, 190, 130, 125, 138, 138, 151, 151, 164, 164, 177, 177, 190)",
                userId, "name" + userId);
        // Rows live in table user_training_heart_rate_{userId % 1000}, so users 301 and 1301 share
        // a table. Hence the where clause.
        db().update("delete from user_training_heart_rate_" + userId % 1000 + " where userId = ?", userId);
        try (Jedis jedis = redis()) {
            // Maps session_s{id} to the id so that the returned sessionId=s{id} logs the user in.
            jedis.set("session_s" + userId, String.valueOf(userId));
        }
        return "sessionId=s" + userId;
    }
}

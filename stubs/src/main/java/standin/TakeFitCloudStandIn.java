/* Stand-in for the Take-Fit cloud and its heart-rate straps, outside servers and devices that cannot be
   had here. It keeps what the service sends: UPSCREEN puts a lesson's users and their straps on a
   screen, DOWNSCREEN ends the lesson, SEARCH on lessons returns the lesson with each user's heart
   readings (millis -> bpm) taken while the lesson was on screen, SEARCH on devices the straps seen.
   A strap's reading is posted to /strap?device=<devicenum>&bpm=<bpm>[&time=<millis>].
   Calls without the cookie sessionid=<serviceKey> are refused.
   Run: mvn -q exec:java -Dexec.mainClass=standin.TakeFitCloudStandIn [-Dexec.args="port serviceId serviceKey"] */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class TakeFitCloudStandIn extends StandInServer {

    private final String serviceId;
    private final String serviceKey;
    /** lessonid -> 课程 */
    private final Map<Long, JSONObject> lessons = new HashMap<>();
    /** 正在投屏的心率带 devicenum -> [lessonid, userid] */
    private final Map<String, long[]> onScreen = new HashMap<>();
    private final Set<String> straps = new LinkedHashSet<>();

    public TakeFitCloudStandIn(int port, String serviceId, String serviceKey) throws IOException {
        super(port);
        this.serviceId = serviceId;
        this.serviceKey = serviceKey;
    }

    public static void main(String[] args) throws IOException {
        new TakeFitCloudStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 20202, args.length > 1 ? args[1] : "YOUR_SERVICE_ID",
                args.length > 2 ? args[2] : "YOUR_SERVICE_KEY");
    }

    @Override
    protected Object handle(String path, HttpExchange exchange, String body) {
        if (path.equals("/strap")) {
            Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
            String time = q.getOrDefault("time", String.valueOf(System.currentTimeMillis()));
            return reading(q.get("device"), Integer.parseInt(q.get("bpm")), time);
        }
        String[] parts = path.split("/");
        if (parts.length != 5 || !path.startsWith("/api/v1/")) {
            return error("unknown path " + path);
        }
        if (!("sessionid=" + serviceKey).equals(exchange.getRequestHeaders().getFirst("Cookie"))) {
            return error("unauthorized");
        }
        JSONObject req = JSON.parseObject(body);
        String method = req.getString("method");
        JSONObject param = req.getJSONArray("params").getJSONObject(0);
        String id = parts[3];
        if (parts[4].equals("device") && method.equals("UPSCREEN")) {
            return upScreen(id, param);
        }
        if (parts[4].equals("device") && method.equals("DOWNSCREEN")) {
            return downScreen(param.getLong("lessonid"));
        }
        if (!id.equals(serviceId) || !method.equals("SEARCH")) {
            return error("bad request " + method + " " + path);
        }
        if (parts[4].equals("devices")) {
            JSONArray list = new JSONArray();
            straps.forEach(s -> list.add(Map.of("devicenum", s, "online", onScreen.containsKey(s))));
            return Map.of("result", list);
        }
        JSONObject lesson = lessons.get(param.getLong("lessonid"));
        return lesson == null ? error("no lesson " + param.getLong("lessonid")) : Map.of("result", lesson);
    }

    private Object upScreen(String deviceId, JSONObject param) {
        Long lessonId = param.getLong("lessonid");
        JSONArray users = param.getJSONArray("users");
        if (lessonId == null || users == null || users.isEmpty()) {
            return error("lessonid and users required");
        }
        JSONObject lesson = lessons.computeIfAbsent(lessonId, k -> {
            JSONObject l = new JSONObject(true);
            l.put("lessonid", k);
            l.put("users", new JSONArray());
            l.put("upload", new JSONObject(Map.of("users", new JSONObject())));
            return l;
        });
        lesson.put("lessonname", param.getString("lessonname"));
        lesson.put("device", deviceId);
        lesson.put("status", "on");
        for (int i = 0; i < users.size(); i++) {
            JSONObject user = users.getJSONObject(i);
            String strap = user.getJSONObject("heartdevice").getString("devicenum");
            lesson.getJSONArray("users").add(user);
            lesson.getJSONObject("upload").getJSONObject("users").put(user.getString("userid"),
                    new JSONObject(Map.of("rname", String.valueOf(user.getString("username")), "heart", new JSONObject(true))));
            straps.add(strap);
            onScreen.put(strap, new long[] { lessonId, user.getLongValue("userid") });
        }
        return Map.of("result", users.size());
    }

    private Object downScreen(Long lessonId) {
        JSONObject lesson = lessons.get(lessonId);
        if (lesson == null) {
            return error("no lesson " + lessonId);
        }
        lesson.put("status", "end");
        onScreen.values().removeIf(v -> v[0] == lessonId);
        return Map.of("result", 0);
    }

    private Object reading(String strap, int bpm, String millis) {
        straps.add(strap);
        long[] lessonUser = onScreen.get(strap);
        if (lessonUser != null) {
            lessons.get(lessonUser[0]).getJSONObject("upload").getJSONObject("users").getJSONObject(String.valueOf(lessonUser[1]))
                    .getJSONObject("heart").put(millis, bpm);
        }
        return Map.of("result", 0);
    }

    private static Object error(String msg) {
        return Map.of("result", Map.of("error", msg));
    }
}

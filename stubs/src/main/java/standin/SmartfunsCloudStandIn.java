/* Stand-in for the Smartfuns cloud and its heart-rate straps, outside servers and devices that cannot
   be had here. It checks each call's sign as the service computes it (values joined with _SFS_, then
   _SFS_ and the key, md5), keeps the members and their straps, and hands each member the readings
   their strap posted since the last syncData. A strap's reading is posted to
   /strap?deviceSn=<sn>&hr=<bpm>[&ctime=<unix seconds>].
   Run: mvn -q exec:java -Dexec.mainClass=standin.SmartfunsCloudStandIn [-Dexec.args="port key"];
   the service reaches test.smartfuns.com through -Djdk.net.hosts.file=stubs/hosts. */
package standin;

import com.google.common.base.Charsets;
import com.google.common.base.Joiner;
import com.google.common.hash.Hashing;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartfunsCloudStandIn extends StandInServer {

    private final String key;
    private final Map<String, Map<String, String>> members = new HashMap<>();
    /** deviceSn -> uid */
    private final Map<String, String> straps = new HashMap<>();
    private final Map<String, List<Object>> readings = new HashMap<>();

    public SmartfunsCloudStandIn(int port, String key) throws IOException {
        super(port);
        this.key = key;
    }

    public static void main(String[] args) throws IOException {
        new SmartfunsCloudStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 20201, args.length > 1 ? args[1] : "YOUR_SIGN_KEY");
    }

    @Override
    protected Object handle(String path, HttpExchange exchange, String body) {
        if (path.equals("/strap")) {
            Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
            String uid = straps.get(q.get("deviceSn"));
            if (uid == null) {
                return error("unbound device");
            }
            String ctime = q.getOrDefault("ctime", String.valueOf(System.currentTimeMillis() / 1000));
            readings.computeIfAbsent(uid, k -> new ArrayList<>())
                    .add(Map.of("uid", uid, "hr", Integer.parseInt(q.get("hr")), "ctime", Long.parseLong(ctime)));
            return Map.of("result", 1);
        }
        Map<String, String> p = form(body);
        String sign = p.remove("sign");
        String expected = Hashing.md5().hashString(Joiner.on("_SFS_").join(p.values()) + "_SFS_" + key, Charsets.UTF_8).toString();
        if (!expected.equals(sign)) {
            return error("sign error");
        }
        String uid = p.get("uid");
        switch (path) {
            case "/v1/member/syncMember":
                members.put(uid, p);
                return Map.of("result", 1);
            case "/v1/member/bindMemberDevices":
                if (!members.containsKey(uid)) {
                    return error("unknown member " + uid);
                }
                if (straps.containsKey(p.get("deviceSn")) && !"1".equals(p.get("isCover"))) {
                    return error("device already bound");
                }
                straps.put(p.get("deviceSn"), uid);
                return Map.of("result", 1);
            case "/v1/data/syncData":
                List<Object> datas = readings.remove(uid);
                return Map.of("result", 1, "datas", datas == null ? List.of() : datas);
            default:
                return error("unknown path " + path);
        }
    }

    private static Object error(String msg) {
        return Map.of("result", 0, "errMsg", msg);
    }
}

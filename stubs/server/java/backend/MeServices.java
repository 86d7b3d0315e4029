// Stand-in for the app's backend: the services of the me tab (study time, coins, schools, majors, the avatar upload), registered by register().
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * 我的：学习时长和科举币、院校和专业列表、头像上传（uptoken 存在用户记录里，图片存在 uploads）
 */
class MeServices {

    static void register(Map<String, Service> m) {
        m.put("Order.GetTimeScore", MeServices::timeScore);
        m.put("Order.TimeToScore", MeServices::timeToScore);
        m.put("User.GetUploadToken", MeServices::uploadToken);
        m.put("User.GetSchool", (p, s) -> list(s, "school", o -> o.getString("pid").equals(p.get("pid"))));
        m.put("User.GetMajor", (p, s) -> list(s, "major", o -> o.getString("schoolid").equals(p.get("schoolid"))
                && s.db.getJSONObject("major_education").getJSONArray(o.getString("id")).contains(p.get("eid"))));
    }

    private static Object timeScore(Params p, BackendServer s) throws Refusal {
        JSONObject u = s.user(p);
        JSONObject o = new JSONObject(true);
        o.put("totaltime", u.getLongValue("totaltime"));
        o.put("totalscore", u.getLongValue("score"));
        o.put("weektime", u.getLongValue("weektime"));
        o.put("weekscore", u.getLongValue("weekscore"));
        return o;
    }

    /** 本周时长 spend 分钟换 score 个科举币：30 分钟一个，一周最多 10 个 */
    private static Object timeToScore(Params p, BackendServer s) throws Refusal {
        JSONObject u = s.user(p);
        int spend = p.getInt("spend");
        int score = p.getInt("score");
        if (spend != score * 30) {
            throw new Refusal("兑换数量有误");
        }
        if (u.getIntValue("weektime") < spend) {
            throw new Refusal("本周学习时长不足");
        }
        if (u.getIntValue("weekscore") + score > 10) {
            throw new Refusal("本周兑换已达上限");
        }
        u.put("weektime", u.getIntValue("weektime") - spend);
        u.put("weekscore", u.getIntValue("weekscore") + score);
        u.put("score", u.getLongValue("score") + score);
        return null;
    }

    private static Object uploadToken(Params p, BackendServer s) throws Refusal {
        JSONObject u = s.user(p);
        u.put("uptoken", UUID.randomUUID().toString());
        JSONObject o = new JSONObject(true);
        o.put("uptoken", u.getString("uptoken"));
        o.put("upurl", "/upload");
        return o;
    }

    /** db 列表 name 中 keep 为真的项：{name: [...]} */
    private static JSONObject list(BackendServer s, String name, Predicate<JSONObject> keep) {
        JSONArray a = new JSONArray();
        for (Object o : s.db.getJSONArray(name)) {
            if (keep.test((JSONObject) o)) {
                a.add(o);
            }
        }
        JSONObject o = new JSONObject(true);
        o.put(name, a);
        return o;
    }

    /** POST /upload，头 Token 为上传凭证：保存图片，应答 {"key":..., "url":本服务器的 /img/<key>} */
    static void upload(HttpExchange ex, BackendServer s) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String token = ex.getRequestHeaders().getFirst("Token");
        if (s.byId("users", "uptoken", token) == null) {
            ex.sendResponseHeaders(401, -1);
            ex.close();
            return;
        }
        String key = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        s.uploads.put(key, body);
        JSONObject o = new JSONObject(true);
        o.put("key", key);
        o.put("url", s.url() + "/img/" + key);
        BackendServer.send(ex, "application/json; charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
    }
}

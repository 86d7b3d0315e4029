// Stand-in for the app's backend: the video and live services, registered by register().
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 视频和直播相关服务；videos 每项 type 1 视频、2 直播，ptype 1、2 的视频属于 videopackages 中 certId 的套餐，
 * ptype 1 的视频随套餐出售
 */
class VideoServices {

    static void register(Map<String, Service> m) {
        m.put("Video.yzfVideo", VideoServices::yzfVideo);
        m.put("Video.GetVideo", (p, s) -> detail(s, s.user(p), s.byId("videos", "id", p.get("vid"))));
        m.put("Video.totalTime", VideoServices::totalTime);
        m.put("User.Jiguang_update", (p, s) -> {
            s.user(p);
            return null;
        });
    }

    /** 有 listType 时为列表 videos（listType 1 只列直播），没有时为科举视频 yzfVideo 的详情 */
    private static Object yzfVideo(Params p, BackendServer s) throws Refusal {
        JSONObject u = s.user(p);
        if (!p.has("listType")) {
            return detail(s, u, s.byId("videos", "id", s.db.get("yzfVideo")));
        }
        JSONArray videos = new JSONArray();
        for (Object v : s.db.getJSONArray("videos")) {
            if (p.getInt("listType") != 1 || ((JSONObject) v).getIntValue("type") == 2) {
                videos.add(video(s, u, (JSONObject) v));
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("videos", videos);
        return o;
    }

    /** 视频详情：video，其他视频 rand，用户的科举币 user.score */
    private static Object detail(BackendServer s, JSONObject u, JSONObject v) throws Refusal {
        if (v == null) {
            throw new Refusal("视频不存在");
        }
        JSONArray rand = new JSONArray();
        for (Object other : s.db.getJSONArray("videos")) {
            if (other != v && ((JSONObject) other).getIntValue("type") == 1) {
                rand.add(video(s, u, (JSONObject) other));
            }
        }
        JSONObject user = new JSONObject(true);
        user.put("score", u.get("score"));
        JSONObject o = new JSONObject(true);
        o.put("video", video(s, u, v));
        o.put("rand", rand);
        o.put("user", user);
        return o;
    }

    /** 一个视频：课数 num，payStatus（免费、已买或 ptype 1 的套餐已买为 1），有 certId 时套餐价 packing 和 packingPayStatus */
    private static JSONObject video(BackendServer s, JSONObject u, JSONObject v) {
        JSONObject o = new JSONObject(true);
        o.putAll(v);
        o.put("num", v.getJSONArray("list").size());
        boolean packagePaid = OrderServices.paid(u, 3, v.get("certId"));
        boolean paid = OrderServices.paid(u, 5, v.get("id")) || v.getIntValue("ptype") == 1 && packagePaid;
        o.put("payStatus", v.getDoubleValue("price") == 0 || paid ? 1 : 0);
        if (v.containsKey("certId")) {
            o.put("packing", s.byId("videopackages", "certId", v.get("certId")).get("packing"));
            o.put("packingPayStatus", packagePaid ? 1 : 0);
        }
        return o;
    }

    /** 观看时长：totaltime（秒）按分钟加到 uid 用户的学习时间 totaltime 和本周 weektime */
    private static Object totalTime(Params p, BackendServer s) throws Refusal {
        JSONObject u = s.userById(p.get("uid"));
        if (u == null) {
            throw new Refusal("用户不存在");
        }
        StudyServices.addTime(u, p.getInt("totaltime"));
        return null;
    }
}

// Stand-in for the app's backend: the Home.Home service (banners, hot topics, unread count, recommendations)
// and Home.GetExercises (the questions of one past paper).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Home.* 服务
 */
class HomeServices {

    static void register(Map<String, Service> m) {
        m.put("Home.Home", HomeServices::home);
        m.put("Home.GetExercises", HomeServices::exercises);
    }

    /** 首页；token 可选，未登录时未读消息数为 "0" */
    private static Object home(Params p, BackendServer s) {
        JSONObject u = s.userByToken(p.get("token"));
        int unread = 0;
        JSONArray messages = s.db.getJSONArray("messages");
        for (int i = 0; u != null && i < messages.size(); i++) {
            JSONObject m = messages.getJSONObject(i);
            if (u.getString("uid").equals(m.getString("uid")) && m.getIntValue("isread") == 0) {
                unread++;
            }
        }
        JSONObject home = new JSONObject(true);
        home.put("banner", s.db.get("banner"));
        home.put("hot", s.db.get("hot"));
        home.put("message", String.valueOf(unread));
        home.put("push", s.db.get("push"));
        JSONObject o = new JSONObject(true);
        o.put("home", home);
        return o;
    }

    /** 历年真题：科目 cs_id 在 tyear 年 tmonth 月那一期的试题，不需登录；没有这一期时 lib 为空 */
    private static Object exercises(Params p, BackendServer s) {
        JSONArray lib = new JSONArray();
        JSONArray papers = s.db.getJSONArray("papers");
        for (int i = 0; i < papers.size(); i++) {
            JSONObject paper = papers.getJSONObject(i);
            if (paper.getString("sid").equals(p.get("cs_id")) && paper.getString("tyear").equals(p.get("tyear"))
                    && paper.getString("tmonth").equals(p.get("tmonth"))) {
                lib = paper.getJSONArray("lib");
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("lib", lib);
        return o;
    }
}

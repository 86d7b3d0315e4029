// Stand-in for the app's backend: the Home.Home service (banners, hot topics, unread count, recommendations).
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
}

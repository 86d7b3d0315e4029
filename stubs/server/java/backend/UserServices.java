// Stand-in for the app's backend: the User.* services (login, profile, certificates, lists).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * User.* 服务
 */
class UserServices {

    static void register(Map<String, Service> m) {
        m.put("User.Login", UserServices::login);
        m.put("User.GetUser", (p, s) -> result("userinfo", info(s.user(p))));
        m.put("User.EditUser", UserServices::editUser);
        m.put("User.GetAllCert", (p, s) -> result("certs", s.db.get("certs")));
        m.put("User.GetEducation", (p, s) -> result("education", s.db.get("education")));
        m.put("User.GetProvince", (p, s) -> result("province", s.db.get("province")));
    }

    private static JSONObject result(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    /** 返回给客户端的用户信息（UserBean），不含密码和 token */
    static JSONObject info(JSONObject u) {
        JSONObject o = new JSONObject(true);
        o.putAll(u);
        o.remove("password");
        o.remove("token");
        return o;
    }

    /** 登录：生成新 token 存入用户记录 */
    private static Object login(Params p, BackendServer s) throws Refusal {
        JSONObject u = s.byId("users", "account", p.get("account"));
        if (u == null || !u.getString("password").equals(p.get("password"))) {
            throw new Refusal("账号或密码错误");
        }
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        JSONObject o = new JSONObject(true);
        o.put("token", u.getString("token"));
        o.put("uid", u.getString("uid"));
        o.put("userinfo", info(u));
        return o;
    }

    /** 修改资料：保存传来的值，名称从种子列表查，cert 重建 cert/cert1 */
    private static Object editUser(Params p, BackendServer s) throws Refusal {
        JSONObject u = s.user(p);
        JSONArray cert = new JSONArray();
        JSONArray cert1 = new JSONArray();
        if (p.has("cert")) {
            JSONArray given = JSONArray.parseArray(p.get("cert"));
            for (int i = 0; i < given.size(); i++) {
                int pid = given.getJSONObject(i).getIntValue("pid");
                JSONObject level = s.byId("certs", "id", given.getJSONObject(i).getIntValue("cid"));
                JSONObject top = level == null ? null : s.byId("certs", "id", level.get("father_id"));
                if (top == null) {
                    throw new Refusal("资格证信息有误");
                }
                JSONObject c = new JSONObject(true);
                c.put("pid", pid);
                c.put("pname", name(s, "province", pid));
                JSONArray family = new JSONArray();
                family.add(familyItem(1, top));
                family.add(familyItem(2, level));
                c.put("family", family);
                cert.add(c);
                JSONObject c1 = new JSONObject(true);
                c1.put("pid", pid);
                c1.put("pname", c.getString("pname"));
                c1.put("id", top.getIntValue("id"));
                c1.put("name", top.getString("name"));
                c1.put("cid", level.getIntValue("id"));
                c1.put("cname", level.getString("name"));
                cert1.add(c1);
            }
        }
        for (String key : new String[]{"avatar", "nickname", "gender", "age", "eid", "pid", "schoolid", "mid"}) {
            if (p.has(key)) {
                u.put(key, p.get(key));
            }
        }
        u.put("ename", name(s, "education", u.getString("eid")));
        u.put("pname", name(s, "province", u.getString("pid")));
        u.put("schoolname", name(s, "school", u.getString("schoolid")));
        u.put("mname", name(s, "major", u.getString("mid")));
        if (p.has("cert")) {
            u.put("cert", cert);
            u.put("cert1", cert1);
        }
        return new JSONObject();
    }

    private static JSONObject familyItem(int level, JSONObject node) {
        JSONObject o = new JSONObject(true);
        o.put("level", level);
        o.put("id", node.getIntValue("id"));
        o.put("name", node.getString("name"));
        return o;
    }

    /** 列表 list 中 id 对应的名称，没有时为 "" */
    private static String name(BackendServer s, String list, Object id) {
        JSONObject o = s.byId(list, "id", id);
        return o == null ? "" : o.getString("name");
    }
}

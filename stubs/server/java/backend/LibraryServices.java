// Stand-in for the app's backend: the services of the question library (practice) screens, registered by register().
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 题库（练习）相关服务：资格证套餐（mycerts，进度类型 3）和自考科目（mysubjects，进度类型 1），每页 50 题
 */
class LibraryServices {

    static void register(Map<String, Service> m) {
        m.put("Home.getMyCertNew", LibraryServices::myCertNew);
        m.put("Home.GetMystudy", LibraryServices::myStudy);
        m.put("Home.getMystudySubject", (p, s) -> page(p, s, s.byId("mysubjects", "id", p.get("sid"))));
        m.put("Home.getMyCertSubject", LibraryServices::certSubject);
    }

    /** fid 对应的套餐及其科目，paystatus 和学习进度按用户 */
    private static Object myCertNew(Params p, BackendServer s) throws Refusal {
        JSONObject u = s.user(p);
        JSONArray certs = new JSONArray();
        for (Object o : s.db.getJSONArray("mycerts")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("fid") != p.getInt("fid")) {
                continue;
            }
            JSONArray subjects = new JSONArray();
            for (Object sub : c.getJSONArray("subjects")) {
                JSONObject item = summary(s, u, 3, (JSONObject) sub);
                item.put("cert_id", c.get("certId"));
                subjects.add(item);
            }
            JSONObject bean = new JSONObject(true);
            for (String key : new String[]{"certId", "cert", "packing"}) {
                bean.put(key, c.get(key));
            }
            bean.put("paystatus", OrderServices.paid(u, 3, c.get("certId")) ? 1 : 0);
            bean.put("subjects", subjects);
            certs.add(bean);
        }
        JSONObject o = new JSONObject(true);
        o.put("score", u.get("score"));
        o.put("cert", certs);
        return o;
    }

    /** 用户专业（mid）下的自考科目及个人信息 */
    private static Object myStudy(Params p, BackendServer s) throws Refusal {
        JSONObject u = s.user(p);
        JSONArray subjects = new JSONArray();
        for (Object o : s.db.getJSONArray("mysubjects")) {
            JSONObject sub = (JSONObject) o;
            if (sub.getString("mid").equals(u.getString("mid"))) {
                subjects.add(summary(s, u, 1, sub));
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("mysubject", subjects);
        String[][] keys = {{"nickname", "nickname"}, {"gender", "gender"}, {"age", "age"}, {"avatar", "avatar"},
                {"major", "mname"}, {"school", "schoolname"}, {"edu", "ename"}, {"province", "pname"}};
        for (String[] k : keys) {
            o.put(k[0], u.get(k[1]));
        }
        return o;
    }

    /** 套餐科目的题目；收费且未购买的套餐拒绝 */
    private static Object certSubject(Params p, BackendServer s) throws Refusal {
        for (Object o : s.db.getJSONArray("mycerts")) {
            JSONObject c = (JSONObject) o;
            for (Object sub : c.getJSONArray("subjects")) {
                if (((JSONObject) sub).getString("id").equals(p.get("sid"))) {
                    if (c.getDoubleValue("packing") > 0 && !OrderServices.paid(s.user(p), 3, c.get("certId"))) {
                        throw new Refusal("该套题需要先支付");
                    }
                    return page(p, s, (JSONObject) sub);
                }
            }
        }
        return page(p, s, null);
    }

    /** 科目 {id, name, [code], d 已学到第几题, c 总题数} */
    private static JSONObject summary(BackendServer s, JSONObject u, int rtype, JSONObject sub) {
        JSONObject o = new JSONObject(true);
        o.put("id", sub.get("id"));
        o.put("name", sub.get("name"));
        o.put("code", sub.get("code"));
        o.put("d", StudyServices.progress(u, rtype, sub.get("id")));
        o.put("c", questions(s, sub).size());
        return o;
    }

    /** 第 time 页（每页 50 题）的 lib，libinfo 为整个科目各题型的题数 */
    private static Object page(Params p, BackendServer s, JSONObject sub) throws Refusal {
        s.user(p);
        JSONArray all = sub == null ? new JSONArray() : questions(s, sub);
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (Object q : all) {
            counts.merge(((JSONObject) q).getIntValue("etype"), 1, Integer::sum);
        }
        JSONArray libinfo = new JSONArray();
        counts.forEach((etype, c) -> libinfo.add(JSON.parseObject("{\"etype\":" + etype + ",\"c\":" + c + "}")));
        int from = Math.min(all.size(), Math.max(p.getInt("time"), 1) * 50 - 50);
        String lib = JSON.toJSONString(all.subList(from, Math.min(all.size(), from + 50)));
        JSONObject o = new JSONObject(true);
        o.put("libinfo", libinfo);
        o.put("lib", JSON.parseArray(lib.replace("'/img/", "'" + s.url() + "/img/")));
        return o;
    }

    /** 科目的题目：种子里 sid 相同的题，加上 generate 道计算出的单选题 "a + b = ?" */
    private static JSONArray questions(BackendServer s, JSONObject sub) {
        JSONArray all = new JSONArray();
        for (Object q : s.db.getJSONArray("questions")) {
            if (((JSONObject) q).getString("sid").equals(sub.getString("id"))) {
                all.add(q);
            }
        }
        for (int k = 1; k <= sub.getIntValue("generate"); k++) {
            int a = k, b = k % 7 + 2;
            JSONObject options = new JSONObject(true);
            String answer = "";
            for (int i = 0; i < 4; i++) {
                String letter = String.valueOf((char) ('A' + i));
                options.put(letter, a + b + i - k % 4);
                answer = options.getIntValue(letter) == a + b ? letter : answer;
            }
            JSONObject q = new JSONObject(true);
            q.put("id", sub.getString("id") + "-" + k);
            q.put("etype", 1);
            q.put("title", a + " + " + b + " = ?");
            q.put("content", JSON.parseObject("{\"1\":" + options + "}"));
            q.put("answer", JSON.parseObject("{\"1\":\"" + answer + "\"}"));
            q.put("analyses", a + " + " + b + " = " + (a + b));
            all.add(q);
        }
        return all;
    }
}

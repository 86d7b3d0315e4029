// Stand-in for the app's backend: the mock exam services, registered by register().
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.Map;
import java.util.stream.Collectors;

/**
 * 模拟考试：study_exams（自考）与 cert_exams（资格证），examid 两表唯一；
 * 交卷记录存于 exam_done 的 "uid:examid"（answer、isfinish、ispay）
 */
class ExamServices {

    static void register(Map<String, Service> m) {
        m.put("User.GetMyStudyExam", (p, s) -> list(p, s, "study_exams"));
        m.put("User.GetMyCertExam", (p, s) -> list(p, s, "cert_exams"));
        m.put("User.GetMyStudyExamS", ExamServices::questions);
        m.put("User.GetMyCertExamS", ExamServices::questions);
        m.put("Exam.PutMystudyExamS", ExamServices::put);
        m.put("Exam.PutCertExamS", ExamServices::put);
        m.put("Exam.GetGrades", ExamServices::grades);
    }

    private static JSONObject exam(BackendServer s, String examid) throws Refusal {
        JSONObject e = s.byId("study_exams", "examid", examid);
        e = e != null ? e : s.byId("cert_exams", "examid", examid);
        if (e == null) {
            throw new Refusal("考试不存在");
        }
        return e;
    }

    /** 用户在该考试的交卷记录，没有时为空记录 */
    private static JSONObject record(BackendServer s, JSONObject u, Object examid) {
        JSONObject done = s.db.getJSONObject("exam_done");
        JSONObject r = done == null ? null : done.getJSONObject(u.getString("uid") + ":" + examid);
        return r != null ? r : new JSONObject(true);
    }

    /** 免费考试交卷时记为已付，或经 Order.Pay 买过 */
    private static boolean paid(JSONObject u, JSONObject r, Object examid) {
        return r.getIntValue("ispay") == 1 || OrderServices.paid(u, 1, examid);
    }

    /** 选择题（单选、多选、判断）按答案判分，多选须完全一致；其余题型只展示 */
    private static boolean choice(JSONObject q) {
        return q.getIntValue("etype") == 1 || q.getIntValue("etype") == 2 || q.getIntValue("etype") == 11;
    }

    /** score 为科举币余额，price 为查看成绩的价格 */
    private static Object list(Params p, BackendServer s, String table) throws Refusal {
        JSONObject u = s.user(p);
        JSONArray exams = new JSONArray();
        for (Object o : s.db.getJSONArray(table)) {
            JSONObject e = (JSONObject) o;
            JSONObject r = record(s, u, e.get("examid"));
            JSONObject row = new JSONObject(true);
            row.put("examid", e.get("examid"));
            row.put("subject", e.get("subject"));
            row.put("c", e.getJSONArray("lib").size());
            row.put("isfinish", r.getIntValue("isfinish"));
            row.put("ispay", paid(u, r, e.get("examid")) ? 1 : 0);
            exams.add(row);
        }
        JSONObject o = new JSONObject(true);
        o.put("score", u.get("score"));
        o.put("price", s.db.get("exam_price"));
        o.put("exam", exams);
        return o;
    }

    /** 试题，不含答案和解析 */
    private static Object questions(Params p, BackendServer s) throws Refusal {
        s.user(p);
        JSONArray lib = new JSONArray();
        for (Object o : exam(s, p.get("examid")).getJSONArray("lib")) {
            JSONObject q = new JSONObject(true);
            q.putAll((JSONObject) o);
            q.remove("answer");
            q.remove("analyses");
            lib.add(q);
        }
        JSONObject o = new JSONObject(true);
        o.put("lib", lib);
        return o;
    }

    /** 交卷：answer 为 {题目 id: 作答}；ispay 为 1 且考试免费（exam_price 为 0）时记为已付 */
    private static Object put(Params p, BackendServer s) throws Refusal {
        JSONObject u = s.user(p);
        Object examid = exam(s, p.get("examid")).get("examid");
        JSONObject r = record(s, u, examid);
        r.put("answer", JSONObject.parseObject(p.get("answer"), Feature.OrderedField));
        r.put("isfinish", p.getInt("isfinish"));
        if (p.getInt("ispay") == 1 && s.db.getDoubleValue("exam_price") == 0) {
            r.put("ispay", 1);
        }
        if (!s.db.containsKey("exam_done")) {
            s.db.put("exam_done", new JSONObject(true));
        }
        s.db.getJSONObject("exam_done").put(u.getString("uid") + ":" + examid, r);
        return null;
    }

    /** 成绩：选择题对照答案判分（百分制），每题给出作答和正确答案；未付时拒绝 */
    private static Object grades(Params p, BackendServer s) throws Refusal {
        JSONObject u = s.user(p);
        JSONObject e = exam(s, p.get("examid"));
        JSONObject r = record(s, u, e.get("examid"));
        if (!paid(u, r, e.get("examid"))) {
            throw new Refusal("请先购买");
        }
        JSONObject answer = r.containsKey("answer") ? r.getJSONObject("answer") : new JSONObject();
        JSONArray list = new JSONArray();
        int right = 0, choices = 0;
        for (Object o : e.getJSONArray("lib")) {
            JSONObject q = (JSONObject) o;
            String mine = answer.getString(q.getString("id"));
            String correct = q.getJSONObject("answer").values().stream().map(String::valueOf).collect(Collectors.joining());
            if (choice(q)) {
                choices++;
                right += correct.equals(mine) ? 1 : 0;
            }
            JSONObject row = new JSONObject(true);
            row.put("title", q.get("title"));
            row.put("mine", mine == null ? "" : mine);
            row.put("answer", correct);
            list.add(row);
        }
        JSONObject o = new JSONObject(true);
        o.put("score", choices == 0 ? 0 : right * 100 / choices);
        o.put("right", right);
        o.put("list", list);
        return o;
    }
}

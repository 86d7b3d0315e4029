// Stand-in for the app's backend: Study.PutStudyHistory, the study records and study time it keeps.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Study.PutStudyHistory：studyhistory 每项 {rtype, sid, snum} 记为用户 progress 里 "rtype:sid" 的进度，
 * timehistory（秒）按分钟加到学习时间 totaltime 和本周 weektime
 */
class StudyServices {

    static void register(Map<String, Service> m) {
        m.put("Study.PutStudyHistory", StudyServices::put);
    }

    /** 用户在 rtype 类 sid 上记下的进度，没有时为 0 */
    static int progress(JSONObject user, int rtype, Object sid) {
        JSONObject progress = user.getJSONObject("progress");
        return progress == null ? 0 : progress.getIntValue(rtype + ":" + sid);
    }

    private static Object put(Params p, BackendServer s) throws Refusal {
        JSONObject u = s.user(p);
        if (!u.containsKey("progress")) {
            u.put("progress", new JSONObject());
        }
        JSONArray history = JSONArray.parseArray(p.get("studyhistory"));
        for (int i = 0; history != null && i < history.size(); i++) {
            JSONObject h = history.getJSONObject(i);
            u.getJSONObject("progress").put(h.getString("rtype") + ":" + h.getString("sid"), h.getIntValue("snum"));
        }
        addTime(u, p.getInt("timehistory"));
        return null;
    }

    /** 学习时长 seconds 按分钟加到用户的 totaltime 和本周 weektime */
    static void addTime(JSONObject user, int seconds) {
        int minutes = seconds / 60;
        user.put("totaltime", user.getIntValue("totaltime") + minutes);
        user.put("weektime", user.getIntValue("weektime") + minutes);
    }
}

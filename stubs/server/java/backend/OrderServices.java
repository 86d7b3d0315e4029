// Stand-in for the app's backend: paying with 科举币 (Order.Pay) and the purchase record it keeps.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Order.Pay：类型 1 考试（exam_price），3 资格证套餐（mycerts 或 videopackages 的 packing），5 单个视频（videos 的 price）
 */
class OrderServices {

    static void register(Map<String, Service> m) {
        m.put("Order.Pay", OrderServices::pay);
    }

    /** 用户是否已购买 type 类型的 id */
    static boolean paid(JSONObject user, int type, Object id) {
        JSONArray paid = user.getJSONArray("paid");
        return paid != null && paid.contains(type + ":" + id);
    }

    /** 余额够时扣除价格并记下购买，否则拒绝 */
    private static Object pay(Params p, BackendServer s) throws Refusal {
        JSONObject u = s.user(p);
        int type = p.getInt("type");
        String id = p.get("id");
        JSONObject item = type == 1 ? s.db : type == 3 ? s.byId("mycerts", "certId", id) : s.byId("videos", "id", id);
        if (item == null && type == 3) {
            item = s.byId("videopackages", "certId", id);
        }
        if (item == null || type != 1 && type != 3 && type != 5) {
            throw new Refusal("商品不存在");
        }
        if (paid(u, type, id)) {
            return null;
        }
        double price = item.getDoubleValue(type == 1 ? "exam_price" : type == 3 ? "packing" : "price");
        if (u.getDoubleValue("score") < price) {
            throw new Refusal("科举币不足");
        }
        u.put("score", (long) Math.floor(u.getDoubleValue("score") - price));
        if (!u.containsKey("paid")) {
            u.put("paid", new JSONArray());
        }
        u.getJSONArray("paid").add(type + ":" + id);
        return null;
    }
}

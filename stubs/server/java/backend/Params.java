// Stand-in for the app's backend: the form and query parameters of one request.
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数（查询串和表单体合在一起）
 */
public class Params {
    private final Map<String, String> map = new HashMap<>();

    /**
     * 解析 a=1&b=2 形式的文本，可多次调用
     */
    void parse(String text) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String name = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** 参数值，没有时为 null */
    public String get(String name) {
        return map.get(name);
    }

    /** 整数参数，没有或为空时为 0 */
    public int getInt(String name) {
        String v = map.get(name);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
    }

    public boolean has(String name) {
        return map.containsKey(name);
    }
}

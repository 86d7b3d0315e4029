// Stand-in for the app's backend: a small HTTP server answering /?service=Module.Method from in-memory state.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 后台替身：POST 表单到 /?service=Module.Method，回答 {"ret":200,"data":{...},"msg":""}
 * 状态 db 由 seed/*.json 合并而来，每个实例一份
 */
public class BackendServer {
    private static final String[] SEEDS = {"user", "home", "library", "exam", "video", "me"};

    /** 全部状态：各种子文件的顶层键 */
    public final JSONObject db = new JSONObject(true);
    /** 上传的图片，按名称 */
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Service> services = new HashMap<>();
    private final HttpServer server;

    private BackendServer(int port) throws IOException {
        for (String name : SEEDS) {
            InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("seed/" + name + ".json");
            if (in == null) {
                continue;
            }
            try (InputStream s = in) {
                db.putAll(JSON.parseObject(new String(s.readAllBytes(), StandardCharsets.UTF_8),
                        Feature.AllowComment, Feature.OrderedField));
            }
        }
        UserServices.register(services);
        HomeServices.register(services);
        LibraryServices.register(services);
        ExamServices.register(services);
        VideoServices.register(services);
        MeServices.register(services);
        OrderServices.register(services);
        StudyServices.register(services);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** 启动，port 为 0 时取空闲端口 */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** token 对应的用户，没有时为 null */
    public JSONObject userByToken(String token) {
        return token == null || token.isEmpty() ? null : byId("users", "token", token);
    }

    /** 已登录的用户，未登录时拒绝 */
    public JSONObject user(Params p) throws Refusal {
        JSONObject u = userByToken(p.get("token"));
        if (u == null) {
            throw new Refusal("请先登录");
        }
        return u;
    }

    public JSONObject userById(String uid) {
        return byId("users", "uid", uid);
    }

    /** db 中列表 list 里 key 的值（按文本比较）等于 value 的一项，没有时为 null */
    public JSONObject byId(String list, String key, Object value) {
        JSONArray a = db.getJSONArray(list);
        if (a == null || value == null) {
            return null;
        }
        for (int i = 0; i < a.size(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (String.valueOf(value).equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/img/")) {
            image(ex, path.substring(5));
            return;
        }
        if (path.equals("/upload")) {
            MeServices.upload(ex, this);
            return;
        }
        Params p = new Params();
        p.parse(ex.getRequestURI().getRawQuery());
        try (InputStream in = ex.getRequestBody()) {
            p.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONObject answer = new JSONObject(true);
        Service service = services.get(p.get("service"));
        if (service == null) {
            answer.put("ret", 404);
            answer.put("data", new JSONObject());
            answer.put("msg", "unknown service");
        } else {
            try {
                Object data = service.call(p, this);
                answer.put("ret", 200);
                answer.put("data", data == null ? new JSONObject() : copy(data));
                answer.put("msg", "");
            } catch (Refusal r) {
                answer.put("ret", 400);
                answer.put("data", new JSONObject());
                answer.put("msg", r.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer.put("ret", 500);
                answer.put("data", new JSONObject());
                answer.put("msg", String.valueOf(e));
            }
        }
        byte[] body = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
        send(ex, "application/json; charset=utf-8", body);
    }

    /** 深拷贝答案，把 "/img/..." 换成本服务器上的绝对地址（db 不变） */
    private Object copy(Object v) {
        if (v instanceof Map) {
            JSONObject o = new JSONObject(true);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                o.put(String.valueOf(e.getKey()), copy(e.getValue()));
            }
            return o;
        }
        if (v instanceof List) {
            JSONArray a = new JSONArray();
            for (Object item : (List<?>) v) {
                a.add(copy(item));
            }
            return a;
        }
        if (v instanceof String && ((String) v).startsWith("/img/")) {
            return url() + v;
        }
        return v;
    }

    private void image(HttpExchange ex, String name) throws IOException {
        if (uploads.containsKey(name)) {
            send(ex, "image/jpeg", uploads.get(name));
            return;
        }
        InputStream in = name.contains("/") ? null
                : BackendServer.class.getClassLoader().getResourceAsStream("img/" + name);
        if (in == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        try (InputStream s = in) {
            send(ex, "image/png", s.readAllBytes());
        }
    }

    static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

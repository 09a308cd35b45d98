/*
 * Runs one HTTP server, started once, that logs each form request and answers from in-memory maps:
 * a Xiaomi uid and a single-use mi_session give a union session, which is spent once at
 * /game/login for an access token that gates the other paths.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the union SDK's server (/union/, the manifest's UNION_SERVER_URL) and the game's
 * second-login server (/game/login) on 127.0.0.1:27262. It answers {"ret":1,"msg":...,"content":{...}}
 * (ret 1 = success) or HTTP 404, issues union sessions, access tokens and order numbers and checks them.
 * Users are real-name verified unless a test adds them to unverified.
 */
public class UnionServer {
    public static final String SECOND_LOGIN_URL = "http://127.0.0.1:27262/game/login";
    private static UnionServer mInstance;

    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    public final Set<String> unverified = ConcurrentHashMap.newKeySet();
    public final AtomicInteger busy = new AtomicInteger();
    private final Set<String> mUsedMiSessions = ConcurrentHashMap.newKeySet();
    private final Map<String, String> mUsers = new ConcurrentHashMap<>();
    private final Map<String, String> mSessions = new ConcurrentHashMap<>();
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();
    /**
     * Shared by user ids and order numbers, so the first user gets 10001.
     */
    private final AtomicInteger mNextId = new AtomicInteger(10000);

    public static synchronized UnionServer start() throws IOException {
        if (mInstance == null) {
            mInstance = new UnionServer();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 27262), 0);
            server.createContext("/", mInstance::serve);
            server.start();
        }
        return mInstance;
    }

    /**
     * The form parameters and "path" of the last request to path, or null.
     */
    public Map<String, String> last(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).get("path").equals(path)) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        busy.incrementAndGet();
        try {
            Map<String, String> params = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            params.put("path", exchange.getRequestURI().getPath());
            requests.add(params);
            JSONObject answer = answer(params);
            byte[] body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
            busy.decrementAndGet();
        }
    }

    private JSONObject answer(Map<String, String> p) throws Exception {
        String path = p.get("path");
        switch (path) {
            case "/union/virtual_code":
                String device = p.get("device_id") + "|" + p.get("model") + "|" + p.get("os_version");
                // A name-based UUID, so the same device_id, model and os_version always give the
                // same virtual code.
                return ok(new JSONObject().put("virtual_code", UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8))));
            case "/union/login/auth":
                String miSession = p.get("mi_session");
                if (p.get("mi_uid").isEmpty() || miSession.isEmpty() || !mUsedMiSessions.add(miSession)) {
                    return fail(2, "invalid Xiaomi session");
                }
                String uid = mUsers.computeIfAbsent(p.get("mi_uid"), k -> String.valueOf(mNextId.incrementAndGet()));
                String session = UUID.randomUUID().toString();
                mSessions.put(session, uid);
                return ok(new JSONObject().put("session_id", session).put("uid", uid).put("user_name", "player" + uid));
            case "/game/login":
                if (!p.get("uid").equals(mSessions.remove(p.get("session_id")))) {
                    return fail(2, "invalid union session");
                }
                String token = UUID.randomUUID().toString();
                mTokens.put(token, p.get("uid"));
                return ok(new JSONObject().put("user_id", p.get("uid")).put("access_token", token));
        }
        String user = mTokens.get(p.get("access_token"));
        // user_id is checked only when it is sent; on a bad token, union paths answer ret 3 and
        // other paths answer 404.
        if (user == null || p.containsKey("user_id") && !user.equals(p.get("user_id"))) {
            return path.startsWith("/union/") ? fail(3, "invalid access token") : null;
        }
        switch (path) {
            case "/union/indulge/check":
                return ok(new JSONObject().put("real_name", unverified.contains(user) ? 0 : 1));
            case "/union/pay/order":
                if (unverified.contains(user)) {
                    return fail(4, "用户未实名认证，无法充值");
                }
                return ok(new JSONObject().put("order_sn", "SN" + mNextId.incrementAndGet())
                        .put("callback_url", "http://127.0.0.1:27262/union/pay/notify"));
            case "/union/heartbeat":
            case "/union/pay/switch":
            case "/union/role":
                return ok(new JSONObject());
        }
        return null;
    }

    private static JSONObject ok(JSONObject content) throws Exception {
        return new JSONObject().put("ret", 1).put("msg", "success").put("content", content);
    }

    private static JSONObject fail(int ret, String msg) throws Exception {
        return new JSONObject().put("ret", ret).put("msg", msg).put("content", new JSONObject());
    }
}

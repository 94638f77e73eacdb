package com.braviza.publiclock.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the vendor's lock server (Constant.HOST_API), for tests: a plain in-memory HTTP
 * server on 127.0.0.1, port chosen at start, serving the app's calls under /lock/ with the
 * {code, msg, data} envelope. It keeps what is posted (users, tokens, verification codes) and
 * answers from it. A verification code is made at random and read with code(phone), as a user
 * reads an SMS. Calls are found in a table "METHOD path" -> Route; a path not in the table is
 * tried without its last segments, which the route gets as params (e.g. ".../{lockId}/{userId}").
 * The error codes are the app's; their meanings here are inferred.
 */
public class LockServer {

    public static final int OK = 1;
    public static final int WRONG_GESTURE = 203;
    public static final int WRONG_CODE = 204;
    public static final int NO_ACCOUNT = 205;
    public static final int NO_CODE = 206;
    public static final int WRONG_PASSWORD = 207;
    public static final int PHONE_TAKEN = 302;
    public static final int LOCK_NOT_FOUND = 312;
    public static final int BAD_TOKEN = 501;

    /** One request, as the routes read it. */
    public static class Call {
        public String method;
        public String path;
        public List<String> params = new ArrayList<>();
        public Map<String, String> query = new HashMap<>();
        public JsonObject body = new JsonObject();
        public String token;
        /** "host:port" the app reached this server at */
        public String host;

        public String str(String key) {
            JsonElement value = body.get(key);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }

    /** An answer with an error code instead of data. */
    public static class Failure extends Exception {
        final int code;

        public Failure(int code) {
            super("code " + code);
            this.code = code;
        }
    }

    public interface Route {
        Object answer(Call call) throws Failure;
    }

    public static class User {
        public int id;
        public String phone;
        public String areaCode;
        public String pwd;
        public String gesture;
        public String deviceId;
        public Integer language;
        /** lock id -> "admin" or "user": the locks in this user's lists */
        public final Map<String, String> locks = new LinkedHashMap<>();
        /** lock id -> this user's own name for a lock they were given */
        public final Map<String, String> names = new HashMap<>();
    }

    /**
     * A lock as the server keeps it: info holds its LockInfo keys (lock_id, lock_name, lock_mac,
     * lock_skey, lock_type, binding_status, locking_status, firmware, model, brand_id, customer_id,
     * battery) and the rest it was given (admin_pwd, lock_mcu, lock_imei, NB_iv, pry_status,
     * push_status); members by slot ("1" the admin), emergency contacts label -> phone, records.
     */
    public static class Lock {
        public final Map<String, Object> info = new LinkedHashMap<>();
        public final Map<String, Member> members = new LinkedHashMap<>();
        public final Map<String, String> linkmen = new LinkedHashMap<>();
        public final List<Map<String, Object>> records = new ArrayList<>();
        /** temporary passwords {user_id, temp_pwd, valid_time} (TempPasswordRoutes) */
        public final List<Map<String, Object>> tempPwds = new ArrayList<>();

        public String id() {
            return (String) info.get("lock_id");
        }
    }

    /** A lock's member: info holds its LockMember keys; its keys by id, each a row of the app's keys. */
    public static class Member {
        public final Map<String, Object> info = new LinkedHashMap<>();
        public final Map<String, Map<String, Object>> passwords = new LinkedHashMap<>();
        public final Map<String, Map<String, Object>> cards = new LinkedHashMap<>();
        public final Map<String, Map<String, Object>> fingerprints = new LinkedHashMap<>();
        /** the grant of this member's access to an app user, or null */
        public Map<String, Object> accredit;
    }

    /** A code sent to a phone; isRegister is "1" register, "2" forgotten password/gesture, "3" new phone. */
    static class Code {
        String code;
        String isRegister;
        String areaCode;
        boolean verified;
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    public final Map<String, Lock> locks = new LinkedHashMap<>();
    /** What the maker built, as a test seeds it: devices by MAC (no colons) or IMEI -> lock_type. */
    public final Map<String, Integer> devices = new LinkedHashMap<>();
    /** Lock models (LockModel rows: lock_type, model) by cus_id. */
    public final Map<String, List<Map<String, Object>>> models = new LinkedHashMap<>();
    /** Published firmware by product id "customerId/brandId/model" (SettingRoutes.firmware). */
    final Map<String, Map<String, Object>> firmware = new LinkedHashMap<>();
    private final Map<String, Route> commands = new HashMap<>();
    private final List<Call> calls = new ArrayList<>();
    /** The newest app release (AppVersion keys; url relative to the server), as release() sets it. */
    private final Map<String, Object> appVersion = new LinkedHashMap<>();
    /** The app installs that reported their first start: androidId -> version code. */
    public final Map<String, String> installs = new LinkedHashMap<>();
    private HttpServer server;

    public LockServer() {
        route("POST", "app/user/verifyCode", this::verifyCode);
        route("POST", "app/user/register", this::register);
        route("POST", "app/user/login", this::login);
        route("POST", "app/user/gestureVerify", call -> {
            User user = user(call);
            if (!user.gesture.equals(call.str("loginGesture"))) throw new Failure(WRONG_GESTURE);
            user.deviceId = call.str("deviceId");
            return null;
        });
        route("PUT", "app/user/updateGesture", call -> {
            user(call).gesture = call.str("newGesture");
            return null;
        });
        route("PUT", "app/user/settingAppLanguage", call -> {
            user(call).language = call.body.get("language").getAsInt();
            return null;
        });
        route("PUT", "app/user/updateUserPhone", call -> {
            User user = user(call);
            String phone = call.str("newPhone");
            if (users.containsKey(phone)) throw new Failure(PHONE_TAKEN);
            user.areaCode = takeCode(phone, "3").areaCode;
            users.remove(user.phone);
            user.phone = phone;
            users.put(phone, user);
            return null;
        });
        route("GET", "app/user/upSoftware", call -> {
            user(call);
            Map<String, Object> data = new LinkedHashMap<>(appVersion);
            data.put("url", "http://" + call.host + "/lock/" + appVersion.get("url"));
            return data;
        });
        route("POST", "app/user/appFirstBoot", call -> {
            user(call);
            installs.put(call.str("androidId"), call.str("version"));
            return null;
        });
        // nb/cmdDown carries a command for the lock in "cmd"; each is found in its own table.
        route("POST", "nb/cmdDown", call -> {
            Route command = commands.get(call.str("cmd"));
            if (command == null) throw new Failure(0);
            return command.answer(call);
        });
        DeviceRoutes.install(this);

        RecordRoutes.install(this);

        MemberRoutes.install(this);

        KeyRoutes.install(this);

        SettingRoutes.install(this);

        TempPasswordRoutes.install(this);

        release("35", "2.3.5", "", "1");
    }

    public void command(String cmd, Route route) {
        commands.put(cmd, route);
    }

    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** Starts on a free port; returns the base URL the app takes, ending in "/lock/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/lock/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/lock/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath().substring("/lock/".length());
        call.token = exchange.getRequestHeaders().getFirst("Access-Token");
        call.host = exchange.getRequestHeaders().getFirst("Host");
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    call.query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        JsonElement body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonElement.class);
        if (body != null && body.isJsonObject()) {
            call.body = body.getAsJsonObject();
        }
        calls.add(call);

        List<String> segments = new ArrayList<>(Arrays.asList(call.path.split("/")));
        Route route = null;
        while (route == null && !segments.isEmpty()) {
            route = routes.get(call.method + " " + String.join("/", segments));
            if (route == null) {
                call.params.add(0, segments.remove(segments.size() - 1));
            }
        }
        if (route == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }

        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            Object data = route.answer(call);
            if (data instanceof byte[]) {
                // A file (firmware, an APK) goes out as it is, without the envelope.
                send(exchange, "application/octet-stream", (byte[]) data);
                return;
            }
            envelope.put("code", OK);
            envelope.put("msg", "ok");
            envelope.put("data", data);
        } catch (Failure failure) {
            envelope.put("code", failure.code);
            envelope.put("msg", failure.getMessage());
        }
        send(exchange, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /** The user the Access-Token belongs to; an unknown or missing token gets 501. */
    public User user(Call call) throws Failure {
        User user = tokens.get(call.token);
        if (user == null) throw new Failure(BAD_TOKEN);
        return user;
    }

    private Object verifyCode(Call call) throws Failure {
        String phone = call.str("phone");
        if ("get".equals(call.str("cmd"))) {
            String isRegister = call.str("isRegister");
            boolean known = users.containsKey(phone);
            if (known && !"2".equals(isRegister)) throw new Failure(PHONE_TAKEN);
            if (!known && "2".equals(isRegister)) throw new Failure(NO_ACCOUNT);
            Code code = new Code();
            code.code = String.format("%06d", random.nextInt(1000000));
            code.isRegister = isRegister;
            code.areaCode = call.str("area_code");
            codes.put(phone, code);
            return null;
        }
        Code code = codes.get(phone);
        if (code == null) throw new Failure(NO_CODE);
        if (!code.code.equals(call.str("identifyCode"))) throw new Failure(WRONG_CODE);
        code.verified = true;
        return null;
    }

    /** Takes the verified code of the phone for the given purpose, or fails with 206. */
    private Code takeCode(String phone, String isRegister) throws Failure {
        Code code = codes.get(phone);
        if (code == null || !code.verified || !code.isRegister.equals(isRegister)) throw new Failure(NO_CODE);
        codes.remove(phone);
        return code;
    }

    private Object register(Call call) throws Failure {
        String phone = call.str("phone");
        if (users.containsKey(phone)) throw new Failure(PHONE_TAKEN);
        Code code = takeCode(phone, "1");
        User user = addUser(phone, call.str("pwd"), call.str("gesture"));
        user.areaCode = code.areaCode;
        user.deviceId = call.str("deviceId");
        return token(user);
    }

    private Object login(Call call) throws Failure {
        User user = users.get(call.str("phone"));
        if (user == null) throw new Failure(NO_ACCOUNT);
        if ("update".equals(call.str("cmd"))) {
            // A reset code is needed unless the account is signed in (changing it from "My").
            if (!tokens.containsValue(user)) takeCode(user.phone, "2");
            user.pwd = call.str("pwd");
        } else if (!user.pwd.equals(call.str("pwd"))) {
            throw new Failure(WRONG_PASSWORD);
        }
        return token(user);
    }

    /** The lock with the id; an unknown one gets 312. */
    public Lock lock(String id) throws Failure {
        Lock lock = locks.get(id);
        if (lock == null) throw new Failure(LOCK_NOT_FOUND);
        return lock;
    }

    private Map<String, Object> token(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", user.id);
        data.put("token", token);
        return data;
    }

    // For tests: what a user would see or do outside the app.

    /** An account made outside the app; pwd and gesture as the app sends them. */
    public synchronized User addUser(String phone, String pwd, String gesture) {
        User user = new User();
        user.id = users.size() + 1;
        user.phone = phone;
        user.pwd = pwd;
        user.gesture = gesture;
        users.put(phone, user);
        return user;
    }

    /** A lock bound to its admin, as subscribeDevice leaves it; type 1 Bluetooth, 2 NB, 3 both. */
    public synchronized Lock addLock(User admin, String mac, String name, int type) {
        Lock lock = new Lock();
        lock.info.put("lock_id", String.valueOf(locks.size() + 1));
        lock.info.put("lock_name", name);
        lock.info.put("lock_mac", mac.replace(":", ""));
        lock.info.put("lock_skey", "");
        lock.info.put("lock_type", type);
        lock.info.put("binding_status", 1);
        lock.info.put("locking_status", 0);
        lock.info.put("firmware", "V1.0.000100");
        lock.info.put("model", "QZ1");
        lock.info.put("brand_id", "1");
        lock.info.put("customer_id", 100);
        lock.info.put("battery", "100");
        lock.info.put("pry_status", 2);
        lock.info.put("push_status", "1");
        Member member = new Member();
        member.info.put("user_id", "1");
        member.info.put("user_label", "Admin");
        member.info.put("user_type", 1);
        member.info.put("user_status", 1);
        member.info.put("phone", admin.phone);
        lock.members.put("1", member);
        locks.put(lock.id(), lock);
        admin.locks.put(lock.id(), "admin");
        return lock;
    }

    public synchronized Lock lockOf(String id) {
        return locks.get(id);
    }

    /** A token for the user, as a login gives. */
    public synchronized String session(User user) {
        return (String) token(user).get("token");
    }

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    /** The code last sent to the phone, as read from the SMS; null if none. */
    public synchronized String code(String phone) {
        Code code = codes.get(phone);
        return code == null ? null : code.code;
    }

    /**
     * Publishes an app release for appType 1, as the vendor would: its APK is served at file/, and
     * upSoftware answers with it. isForced "2" asks for a forced update. Returns the APK's bytes.
     */
    public synchronized byte[] release(String versionCode, String versionName, String updateContent, String isForced) {
        String path = "file/publiclock_" + versionCode + ".apk";
        byte[] apk = ("APK " + versionName).getBytes(StandardCharsets.UTF_8);
        route("GET", path, call -> apk);
        appVersion.put("version_code", versionCode);
        appVersion.put("version_name", versionName);
        appVersion.put("update_content", updateContent);
        appVersion.put("is_forced", isForced);
        appVersion.put("url", path);
        return apk;
    }

    /** Lets every token given so far expire. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /** The bodies that reached the path, oldest first. */
    public synchronized List<JsonObject> bodies(String path) {
        List<JsonObject> list = new ArrayList<>();
        for (Call call : calls) {
            if (call.path.equals(path)) list.add(call.body);
        }
        return list;
    }
}

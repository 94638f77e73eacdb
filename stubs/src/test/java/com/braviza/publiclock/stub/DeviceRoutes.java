package com.braviza.publiclock.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's lock list and adding a lock (app/lock/..., nb/getAllBattery). verifyLock
 * knows only the devices the maker built (server.devices, seeded by tests).
 */
class DeviceRoutes {

    public static final int ALREADY_ADDED = 301;

    static void install(LockServer server) {
        server.route("GET", "app/lock/userDeviceList", call -> rows(server, server.user(call)));
        // The app asks "nb/getAllBattery?&user_id=N": the empty parameter is skipped.
        server.route("GET", "nb/getAllBattery", call -> rows(server, server.user(call)));
        server.route("GET", "app/lock/verifyLockExistence", call -> {
            for (LockServer.Lock lock : server.locks.values()) {
                if (lock.info.get("lock_mac").equals(call.query.get("mac"))) return lock.info.get("lock_skey");
            }
            throw new LockServer.Failure(LockServer.LOCK_NOT_FOUND);
        });
        // ".../deviceModelList/{cus_id}"
        server.route("GET", "app/lock/deviceModelList", call -> {
            server.user(call);
            List<Map<String, Object>> models = server.models.get(call.params.get(0));
            return models == null ? new ArrayList<>() : models;
        });
        // One of mac and imei is "": a known device not yet bound gives its VerifyLockInfo, a
        // bound one 301 (no data), an unknown one 312.
        server.route("GET", "app/lock/verifyLock", call -> {
            server.user(call);
            String mac = call.query.getOrDefault("mac", "");
            String imei = call.query.getOrDefault("imei", "");
            String key = mac.isEmpty() ? imei : mac;
            for (LockServer.Lock lock : server.locks.values()) {
                if (key.equals(mac.isEmpty() ? lock.info.get("lock_imei") : lock.info.get("lock_mac"))) {
                    throw new LockServer.Failure(ALREADY_ADDED);
                }
            }
            Integer type = server.devices.get(key);
            if (key.isEmpty() || type == null) throw new LockServer.Failure(LockServer.LOCK_NOT_FOUND);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("lock_type", type);
            info.put("lock_mac", mac);
            info.put("lock_imei", imei);
            return info;
        });
        // Binds the lock to the caller as its admin, keeping what was posted.
        server.route("PUT", "app/lock/subscribeDevice", call -> {
            LockServer.User user = server.user(call);
            String mac = call.str("lock_mac");
            String imei = call.str("lock_imei");
            Integer type = server.devices.get(mac);
            if (type == null) type = server.devices.get(imei);
            if (type == null) type = imei == null || imei.isEmpty() ? 1 : 3;
            LockServer.Lock lock = server.addLock(user, mac, call.str("lock_name"), type);
            lock.info.put("lock_skey", call.str("lock_skey"));
            lock.info.put("lock_mcu", call.str("lock_mcu"));
            lock.info.put("lock_imei", imei);
            lock.info.put("admin_pwd", call.str("admin_pwd"));
            lock.info.put("NB_iv", call.str("NB_iv"));
            lock.info.put("firmware", call.str("firmware"));
            Map<String, Object> row = new LinkedHashMap<>(lock.info);
            row.put("role", "admin");
            return row;
        });
    }

    /** The user's locks as LockInfo rows, each with the user's role. */
    static List<Map<String, Object>> rows(LockServer server, LockServer.User user) throws LockServer.Failure {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, String> entry : user.locks.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>(server.lock(entry.getKey()).info);
            row.put("role", entry.getValue());
            if (user.names.containsKey(entry.getKey())) row.put("lock_name", user.names.get(entry.getKey()));
            rows.add(row);
        }
        return rows;
    }
}

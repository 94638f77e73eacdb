package com.braviza.publiclock.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in server's lock list and adding a lock (app/lock/..., nb/getAllBattery). */
class DeviceRoutes {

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
    }

    /** The user's locks as LockInfo rows, each with the user's role. */
    static List<Map<String, Object>> rows(LockServer server, LockServer.User user) throws LockServer.Failure {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, String> entry : user.locks.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>(server.lock(entry.getKey()).info);
            row.put("role", entry.getValue());
            rows.add(row);
        }
        return rows;
    }
}

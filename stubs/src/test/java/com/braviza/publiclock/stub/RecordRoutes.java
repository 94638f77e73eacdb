package com.braviza.publiclock.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's unlock records (nb/unlockRecord, app/lock/lockAllmembers). Records are the
 * rows kept in Lock.records (OpenLockInfo keys: lock_name, user_name, unlock_type, unlock_time
 * "yyyy-MM-dd HH:mm:ss", status) of the locks the user holds.
 */
class RecordRoutes {

    static final int PAGE = 20;

    static void install(LockServer server) {
        // currPage is a row offset; con_type 1 day, 2 lock name, 3 member label, 4 unlock type.
        server.route("POST", "nb/unlockRecord", call -> {
            LockServer.User user = server.user(call);
            int conType = call.body.get("con_type").getAsInt();
            String condition = call.str("condition");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String lockId : user.locks.keySet()) {
                for (Map<String, Object> record : server.lock(lockId).records) {
                    if (matches(record, conType, condition)) {
                        rows.add(record);
                    }
                }
            }
            rows.sort((a, b) -> String.valueOf(b.get("unlock_time")).compareTo(String.valueOf(a.get("unlock_time"))));
            int from = Math.min(call.body.get("currPage").getAsInt(), rows.size());
            return new ArrayList<>(rows.subList(from, Math.min(from + PAGE, rows.size())));
        });
        // The members of every lock the user holds, as LockMember rows.
        server.route("GET", "app/lock/lockAllmembers", call -> {
            List<Map<String, Object>> members = new ArrayList<>();
            for (String lockId : server.user(call).locks.keySet()) {
                for (LockServer.Member member : server.lock(lockId).members.values()) {
                    members.add(member.info);
                }
            }
            return members;
        });
    }

    private static boolean matches(Map<String, Object> record, int conType, String condition) {
        switch (conType) {
            case 1:
                return String.valueOf(record.get("unlock_time")).startsWith(condition + " ");
            case 2:
                return condition.equals(record.get("lock_name"));
            case 3:
                return condition.equals(record.get("user_name"));
            case 4:
                return condition.equals(record.get("unlock_type"));
            default:
                return true;
        }
    }
}

package com.braviza.publiclock.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's temporary passwords (nb/getTempPwdInfo, app/addTempPwd, app/getTempPwdList,
 * app/delTempPwd), kept on the lock as rows {user_id, temp_pwd, valid_time}. A row's status is
 * worked out when it is read: 1 while the end of its window "yyyy-MM-dd HH:mm-HH:mm" is ahead,
 * else 0. delTempPwd clears the user's expired rows, the only ones the app offers to delete.
 */
class TempPasswordRoutes {

    static void install(LockServer server) {
        // What the app computes a password from: the admin password and MCU that subscribeDevice stored.
        server.route("GET", "nb/getTempPwdInfo", call -> {
            server.user(call);
            LockServer.Lock lock = server.lock(call.query.get("lockId"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("admin_pwd", lock.info.get("admin_pwd"));
            info.put("lock_mcu", lock.info.get("lock_mcu"));
            return info;
        });
        server.route("POST", "app/addTempPwd", call -> {
            server.user(call);
            LockServer.Lock lock = server.lock(call.str("lock_id"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", call.str("user_id"));
            row.put("temp_pwd", call.str("temp_pwd"));
            row.put("valid_time", call.str("valid_time"));
            lock.tempPwds.add(row);
            return null;
        });
        server.route("GET", "app/getTempPwdList", call -> {
            server.user(call);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : server.lock(call.params.get(1)).tempPwds) {
                if (!row.get("user_id").equals(call.params.get(0))) continue;
                Map<String, Object> out = new LinkedHashMap<>(row);
                out.put("status", expired(row) ? 0 : 1);
                rows.add(out);
            }
            return rows;
        });
        server.route("DELETE", "app/delTempPwd", call -> {
            server.user(call);
            Iterator<Map<String, Object>> rows = server.lock(call.params.get(1)).tempPwds.iterator();
            while (rows.hasNext()) {
                Map<String, Object> row = rows.next();
                if (row.get("user_id").equals(call.params.get(0)) && expired(row)) rows.remove();
            }
            return null;
        });
    }

    /** Whether the window's end, "HH:mm" after the start (on the next day if it wraps), is past. */
    private static boolean expired(Map<String, Object> row) {
        String window = (String) row.get("valid_time");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Calendar start = Calendar.getInstance();
            start.setTime(format.parse(window.substring(0, 16)));
            Calendar end = Calendar.getInstance();
            end.setTime(format.parse(window.substring(0, 11) + window.substring(17)));
            if (!end.after(start)) end.add(Calendar.DAY_OF_MONTH, 1);
            return !end.after(Calendar.getInstance());
        } catch (ParseException | StringIndexOutOfBoundsException e) {
            return true;
        }
    }
}

package com.braviza.publiclock.stub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in server's lock settings and firmware (nb/getLockDetailsSetting, push_control,
 * pry_control, userUnbindDevice, firmwareUp and the firmware files, the firmware callbacks,
 * emergency contacts; nb/cmdDown pry_control, remote_lock, initialize_lock, remote_unlock).
 * Firmware is published with firmware(), as the vendor would upload it.
 */
public class SettingRoutes {

    /** Publishes firmware for a product ("customerId/brandId/model"); version ends in 6 digits. */
    public static synchronized void firmware(LockServer server, String productId, String version, String content, byte[] file) {
        Map<String, Object> update = new LinkedHashMap<>();
        update.put("fireware_update_content", content);
        update.put("new_version", version);
        update.put("url", "firmware/" + productId.replace('/', '_') + "_" + version);
        server.route("GET", (String) update.get("url"), call -> file);
        server.firmware.put(productId, update);
    }

    static void install(LockServer server) {
        server.route("GET", "nb/getLockDetailsSetting", call -> {
            server.user(call);
            LockServer.Lock lock = server.lock(call.query.get("lockId"));
            Map<String, Object> set = new LinkedHashMap<>();
            set.put("push_status", lock.info.get("push_status"));
            set.put("pry_status", lock.info.get("pry_status"));
            set.put("locking_status", lock.info.get("locking_status"));
            return set;
        });
        server.route("POST", "nb/push_control", call -> {
            server.user(call);
            server.lock(call.str("lockId")).info.put("push_status", call.str("switch"));
            return null;
        });
        // After the lock itself was set over Bluetooth: "1" on, "0" off.
        server.route("POST", "nb/pry_control", call -> {
            server.user(call);
            server.lock(call.str("lockId")).info.put("pry_status", "1".equals(call.str("switch")) ? 1 : 2);
            return null;
        });
        server.route("PUT", "app/lock/userUnbindDevice", call -> {
            unbind(server, server.user(call), server.lock(call.str("lockId")));
            return null;
        });

        server.command("pry_control", call -> {
            server.user(call);
            server.lock(call.str("lock_id")).info.put("pry_status", "01".equals(call.str("switch")) ? 1 : 2);
            return null;
        });
        // The app spells this command's key "swicth".
        server.command("remote_lock", call -> {
            server.user(call);
            server.lock(call.str("lock_id")).info.put("locking_status", "1".equals(call.str("swicth")) ? 1 : 0);
            return null;
        });
        server.command("initialize_lock", call -> {
            unbind(server, server.user(call), server.lock(call.str("lock_id")));
            return null;
        });
        // The lock opens; its record names the member the caller is on this lock.
        server.command("remote_unlock", call -> {
            LockServer.User user = server.user(call);
            LockServer.Lock lock = server.lock(call.str("lock_id"));
            Object name = user.phone;
            for (LockServer.Member member : lock.members.values()) {
                if (user.phone.equals(member.info.get("phone"))) name = member.info.get("user_label");
            }
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("lock_name", lock.info.get("lock_name"));
            record.put("user_name", name);
            record.put("unlock_type", "0");
            record.put("unlock_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            record.put("status", 0);
            lock.records.add(record);
            return null;
        });

        // An emergency contact leaves, found by its label (KeyRoutes lists and adds them).
        server.route("DELETE", "app/lock/deleteLinkman", call -> {
            server.user(call);
            server.lock(call.str("lock_id")).linkmen.remove(call.str("linkman_label"));
            return null;
        });

        // A newer version than version_no gives its notes and file address; otherwise a text.
        server.route("POST", "app/firmwareUp", call -> {
            server.user(call);
            Map<String, Object> update = server.firmware.get(call.str("product_id"));
            if (update == null || number((String) update.get("new_version")) <= number(call.str("version_no"))) {
                return "latest";
            }
            update = new LinkedHashMap<>(update);
            update.put("url", "http://" + call.host + "/lock/" + update.get("url"));
            return update;
        });
        server.route("PUT", "nb/updateFirmwareVersion", call -> {
            server.user(call);
            server.lock(call.params.get(0)).info.put("firmware", call.params.get(1));
            return null;
        });
        // Logs only: what reached them is kept with every call.
        server.route("POST", "app/user/firewareUpdateBack", call -> null);
        server.route("POST", "app/user/firewareDownloadBack", call -> null);
    }

    /** The last six digits of a version, as the app compares them. */
    private static int number(String version) {
        return version == null || version.length() < 6 ? 0 : Integer.parseInt(version.substring(version.length() - 6));
    }

    /** The lock is deleted with its data and leaves the lists of the caller and of its members. */
    private static void unbind(LockServer server, LockServer.User user, LockServer.Lock lock) {
        user.locks.remove(lock.id());
        for (LockServer.Member member : lock.members.values()) {
            LockServer.User holder = member.info.get("phone") == null ? null : server.user((String) member.info.get("phone"));
            if (holder != null) holder.locks.remove(lock.id());
        }
        server.locks.remove(lock.id());
    }
}

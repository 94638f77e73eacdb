package com.braviza.publiclock.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in server's lock members (app/lock/lock_members, addlockMember, ...; nb/cmdDown add_user, delete_user, update_user). */
class MemberRoutes {

    static void install(LockServer server) {
        // A member's unlock modes: its keys of each kind, and its grant if any.
        server.route("GET", "app/lock/userUnlockList", call -> {
            LockServer.Member member = member(server, call.query.get("lockId"), call.query.get("userId"));
            Map<String, Object> modes = new LinkedHashMap<>();
            modes.put("card_label", new ArrayList<>(member.cards.values()));
            modes.put("pwd_label", new ArrayList<>(member.passwords.values()));
            modes.put("fingerprint_label", new ArrayList<>(member.fingerprints.values()));
            // Lists Gson can write (Collections.emptyList() it cannot on Java 17).
            List<Object> accredit = new ArrayList<>();
            if (member.accredit != null) accredit.add(member.accredit);
            modes.put("is_accredit", accredit);
            return modes;
        });
        // The lock's members as LockMember rows.
        server.route("GET", "app/lock/lock_members", call -> {
            server.user(call);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (LockServer.Member member : server.lock(call.query.get("lockId")).members.values()) {
                rows.add(member.info);
            }
            return rows;
        });
        // A member the app added on the lock (or the admin row it found missing), kept in its slot.
        server.route("POST", "app/lock/addlockMember", call -> {
            server.user(call);
            LockServer.Lock lock = server.lock(call.str("lockId"));
            String slot = call.str("userId");
            LockServer.Member member = lock.members.computeIfAbsent(slot, s -> new LockServer.Member());
            put(member, slot, call.str("userLabel"), call, "user_type", "user_startime", "user_stoptime", "user_cycletime");
            member.info.put("phone", call.str("linkmanPhone"));
            return null;
        });
        // The admin renames the lock; a user's own name for it is kept apart.
        server.route("PUT", "app/lock/updateLockInfo", call -> {
            LockServer.User user = server.user(call);
            LockServer.Lock lock = server.lock(call.str("lockId"));
            if ("1".equals(call.str("isAdmin"))) {
                lock.info.put("lock_name", call.str("lockName"));
            } else {
                user.names.put(lock.id(), call.str("lockName"));
            }
            return null;
        });
        server.route("PUT", "app/lock/updateUserLabel", call -> {
            server.user(call);
            member(server, call.str("lockId"), call.str("userId")).info.put("user_label", call.str("userLabel"));
            return null;
        });
        // deleteLockUser/{lockId}/{userId}: the member goes with its keys and grant.
        server.route("DELETE", "app/lock/deleteLockUser", call -> {
            server.user(call);
            member(server, call.params.get(0), call.params.get(1));
            server.lock(call.params.get(0)).members.remove(call.params.get(1));
            return null;
        });
        // deleteAccredit/{lockId}/{flag}/{userInfo}: flag "0" the admin revokes the grant of the member
        // in slot userInfo; "1" the app user userInfo drops their own access and the lock leaves their list.
        server.route("DELETE", "app/lock/deleteAccredit", call -> {
            LockServer.User user = server.user(call);
            LockServer.Lock lock = server.lock(call.params.get(0));
            if ("0".equals(call.params.get(1))) {
                LockServer.Member member = member(server, lock.id(), call.params.get(2));
                if (member.accredit != null) server.user((String) member.accredit.get("appuser_phone")).locks.remove(lock.id());
                member.accredit = null;
                return null;
            }
            if (!String.valueOf(user.id).equals(call.params.get(2)) || user.locks.remove(lock.id()) == null) {
                throw new LockServer.Failure(LockServer.LOCK_NOT_FOUND);
            }
            for (LockServer.Member member : lock.members.values()) {
                Object appUser = member.accredit == null ? null : member.accredit.get("appuser_id");
                if (appUser != null && String.valueOf(user.id).equals(appUser instanceof Number
                        ? String.valueOf(((Number) appUser).intValue()) : appUser)) {
                    member.accredit = null;
                }
            }
            return null;
        });
        // Remote commands, applied at once: a new member in the next free slot from 2, its removal, its new name.
        server.command("add_user", call -> {
            server.user(call);
            LockServer.Lock lock = server.lock(call.str("lock_id"));
            int slot = 2;
            while (lock.members.containsKey(String.valueOf(slot))) slot++;
            LockServer.Member member = new LockServer.Member();
            put(member, String.valueOf(slot), call.str("userLabel"), call, "user_type", "user_startime", "user_stoptime", "user_cycletime");
            member.info.put("phone", call.str("linkmanPhone"));
            lock.members.put(String.valueOf(slot), member);
            return null;
        });
        server.command("delete_user", call -> {
            server.user(call);
            member(server, call.str("lock_id"), call.str("user_id"));
            server.lock(call.str("lock_id")).members.remove(call.str("user_id"));
            return null;
        });
        server.command("update_user", call -> {
            server.user(call);
            member(server, call.str("lock_id"), call.str("user_id")).info.put("user_label", call.str("user_label"));
            return null;
        });
    }

    /** Sets the member's LockMember keys from the body: slot, label, valid, and the given keys as posted. */
    private static void put(LockServer.Member member, String slot, String label, LockServer.Call call, String... keys) {
        member.info.put("user_id", slot);
        member.info.put("user_label", label);
        member.info.put("user_status", 1);
        for (String key : keys) {
            if (call.body.has(key)) {
                member.info.put(key, "user_type".equals(key) ? (Object) call.body.get(key).getAsInt() : call.str(key));
            }
        }
    }

    /** The member in the slot of the lock; an unknown one gets 312. */
    static LockServer.Member member(LockServer server, String lockId, String slot) throws LockServer.Failure {
        LockServer.Member member = server.lock(lockId).members.get(slot);
        if (member == null) throw new LockServer.Failure(LockServer.LOCK_NOT_FOUND);
        return member;
    }
}

package com.braviza.publiclock.stub;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's unlock modes and grants (passwords, cards, fingerprints, linkmen, share, accredit; nb/cmdDown
 * add_skey, delete_skey). A key is a row of the app's keys in its member's map, found by id, or by label on a
 * relabel. A share code names its lock; a grant accepted with it gives the scanning user the lock as "user".
 */
class KeyRoutes {

    static void install(LockServer server) {
        // Passwords: PasswordInfo rows (pwd_id, pwd_label, pwd_type, pwd_value, pwd_status).
        server.route("POST", "app/lock/addPassword", call -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("pwd_id", call.str("pwd_id"));
            row.put("pwd_label", call.str("pwd_label"));
            row.put("pwd_type", call.body.get("pwd_type").getAsInt());
            row.put("pwd_value", call.str("pwd_value"));
            row.put("pwd_status", 1);
            member(server, call, call.str("lockId"), call.str("userId")).passwords.put(call.str("pwd_id"), row);
            return null;
        });
        server.route("PUT", "app/lock/updatePwdLabel", call -> relabel(server, call, "passwords", "pwd_label"));
        server.route("DELETE", "app/lock/deletePassword", call -> remove(server, call, "passwords"));
        server.route("GET", "app/lock/pwdDetails", call -> find(server, call, "passwords"));

        // Cards: CardInfo rows (card_id, card_label, card_status, cardTime = the entering time).
        server.route("POST", "app/lock/addCard", call -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("card_id", call.str("cardId"));
            row.put("card_label", call.str("cardLabel"));
            row.put("card_status", 1);
            row.put("cardTime", call.str("enteringTime"));
            member(server, call, call.str("lockId"), call.str("userId")).cards.put(call.str("cardId"), row);
            return null;
        });
        server.route("PUT", "app/lock/updateCardLabel", call -> relabel(server, call, "cards", "card_label"));
        server.route("DELETE", "app/lock/deleteCard", call -> remove(server, call, "cards"));
        server.route("GET", "app/lock/cardDetails", call -> find(server, call, "cards"));

        // Fingerprints: FingerprintInfo rows (fingerprint_id, fingerprint_label, fg_status, enteringTime).
        server.route("POST", "app/lock/addFingerprint", call -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("fingerprint_id", call.str("fingerprintId"));
            row.put("fingerprint_label", call.str("fingerprintLabel"));
            row.put("fg_status", 1);
            row.put("enteringTime", call.str("enteringTime"));
            member(server, call, call.str("lockId"), call.str("userId")).fingerprints.put(call.str("fingerprintId"), row);
            return null;
        });
        server.route("PUT", "app/lock/updateFingerprintLabel", call -> relabel(server, call, "fingerprints", "fingerprint_label"));
        server.route("DELETE", "app/lock/deleteFingerprint", call -> remove(server, call, "fingerprints"));
        server.route("GET", "app/lock/fingerprintDetails", call -> find(server, call, "fingerprints"));

        // Emergency contacts, label -> phone in the order added.
        server.route("POST", "app/lock/linkmanList", call -> {
            server.user(call);
            return server.lock(call.str("lock_id")).linkmen;
        });
        server.route("POST", "app/lock/addLinkman", call -> {
            server.user(call);
            server.lock(call.str("lock_id")).linkmen.put(call.str("linkman_label"), call.str("linkman_phone"));
            return null;
        });

        // NB commands: the server keeps the password the lock is sent, under the next free key id.
        server.command("add_skey", call -> {
            LockServer.Lock lock = server.lock(call.str("lock_id"));
            int id = 1;
            for (LockServer.Member member : lock.members.values()) {
                for (Map<String, Map<String, Object>> keys : kinds(member).values()) {
                    for (String key : keys.keySet()) {
                        id = Math.max(id, Integer.parseInt(key) + 1);
                    }
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("pwd_id", String.valueOf(id));
            row.put("pwd_label", call.str("skey_label"));
            row.put("pwd_type", Integer.parseInt(call.str("pwd_type")));
            row.put("pwd_value", call.str("skey_value"));
            row.put("pwd_status", 1);
            member(server, call, lock.id(), call.str("user_id")).passwords.put(String.valueOf(id), row);
            return null;
        });
        // skey_type "1" password, "2" fingerprint, "3" card.
        server.command("delete_skey", call -> {
            LockServer.Member member = member(server, call, call.str("lock_id"), call.str("user_id"));
            String kind = new String[]{"passwords", "fingerprints", "cards"}[Integer.parseInt(call.str("skey_type")) - 1];
            if (kinds(member).get(kind).remove(call.str("skey_id")) == null) throw new LockServer.Failure(LockServer.LOCK_NOT_FOUND);
            return null;
        });

        // Share codes, each naming its lock.
        Map<String, String> shares = new HashMap<>();
        server.route("GET", "app/lock/share", call -> {
            server.user(call);
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            shares.put(code, server.lock(call.query.get("lockId")).id());
            return code;
        });
        // The scanning user takes the member slot's access: the grant is kept on the member.
        server.route("POST", "app/lock/addAccredit", call -> {
            LockServer.User user = server.user(call);
            String lockId = shares.get(call.str("accreditId"));
            if (lockId == null) throw new LockServer.Failure(LockServer.LOCK_NOT_FOUND);
            LockServer.Lock lock = server.lock(lockId);
            LockServer.Member member = member(server, call, lockId, call.str("userId"));
            Map<String, Object> grant = new LinkedHashMap<>();
            grant.put("accredit_id", call.str("accreditId"));
            grant.put("accredit_time", call.str("accreditTime"));
            grant.put("lock_id", lockId);
            grant.put("lock_name", lock.info.get("lock_name"));
            grant.put("lock_mac", lock.info.get("lock_mac"));
            grant.put("appuser_id", call.body.get("appuser_id").getAsInt());
            grant.put("appuser_phone", user.phone);
            member.accredit = grant;
            user.locks.put(lockId, "user");
            return grant;
        });
        server.route("GET", "app/lock/accreditDetails",
                call -> member(server, call, call.query.get("lockId"), call.query.get("userId")).accredit);
    }

    /** The member's keys of each kind, by the name of its map. */
    private static Map<String, Map<String, Map<String, Object>>> kinds(LockServer.Member member) {
        Map<String, Map<String, Map<String, Object>>> kinds = new LinkedHashMap<>();
        kinds.put("passwords", member.passwords);
        kinds.put("fingerprints", member.fingerprints);
        kinds.put("cards", member.cards);
        return kinds;
    }

    /** The member in the slot of the lock, for a caller with a valid token. */
    private static LockServer.Member member(LockServer server, LockServer.Call call, String lockId, String slot) throws LockServer.Failure {
        server.user(call);
        return MemberRoutes.member(server, lockId, slot);
    }

    /** ".../{lockId}/{userId}/{keyId}": the key row; an unknown one gets 312. */
    private static Map<String, Object> find(LockServer server, LockServer.Call call, String kind) throws LockServer.Failure {
        Map<String, Object> row = kinds(member(server, call, call.params.get(0), call.params.get(1))).get(kind).get(call.params.get(2));
        if (row == null) throw new LockServer.Failure(LockServer.LOCK_NOT_FOUND);
        return row;
    }

    private static Object remove(LockServer server, LockServer.Call call, String kind) throws LockServer.Failure {
        if (kinds(member(server, call, call.params.get(0), call.params.get(1))).get(kind).remove(call.params.get(2)) == null) {
            throw new LockServer.Failure(LockServer.LOCK_NOT_FOUND);
        }
        return null;
    }

    /** {lockId, userId, oldLabel, newLabel}: the key is found by its old label. */
    private static Object relabel(LockServer server, LockServer.Call call, String kind, String labelKey) throws LockServer.Failure {
        for (Map<String, Object> row : kinds(member(server, call, call.str("lockId"), call.str("userId"))).get(kind).values()) {
            if (row.get(labelKey).equals(call.str("oldLabel"))) {
                row.put(labelKey, call.str("newLabel"));
                return null;
            }
        }
        throw new LockServer.Failure(LockServer.LOCK_NOT_FOUND);
    }
}

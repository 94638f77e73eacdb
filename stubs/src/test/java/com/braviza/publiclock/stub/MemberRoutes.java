package com.braviza.publiclock.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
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
            // Plain lists: Gson cannot build the JDK's immutable ones under Java 17.
            modes.put("is_accredit", new ArrayList<>(member.accredit == null ? Collections.emptyList() : Collections.singletonList(member.accredit)));
            return modes;
        });
    }

    /** The member in the slot of the lock; an unknown one gets 312. */
    static LockServer.Member member(LockServer server, String lockId, String slot) throws LockServer.Failure {
        LockServer.Member member = server.lock(lockId).members.get(slot);
        if (member == null) throw new LockServer.Failure(LockServer.LOCK_NOT_FOUND);
        return member;
    }
}

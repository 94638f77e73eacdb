package com.braviza.publiclock.stub;

/** The stand-in server's lock members (app/lock/lock_members, addlockMember, ...; nb/cmdDown add_user, delete_user, update_user). */
class MemberRoutes {

    static void install(LockServer server) {
    }
}

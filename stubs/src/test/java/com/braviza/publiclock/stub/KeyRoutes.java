package com.braviza.publiclock.stub;

/** The stand-in server's unlock modes and grants (passwords, cards, fingerprints, linkmen, share, accredit; nb/cmdDown add_skey, delete_skey). */
class KeyRoutes {

    static void install(LockServer server) {
    }
}

package com.braviza.publiclock.stub;

/** The stand-in server's unlock records (nb/unlockRecord, app/lock/lockAllmembers). */
class RecordRoutes {

    static void install(LockServer server) {
    }
}

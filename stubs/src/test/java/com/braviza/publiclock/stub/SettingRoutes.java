package com.braviza.publiclock.stub;

/** The stand-in server's lock settings and firmware (nb/getLockDetailsSetting, ...; nb/cmdDown pry_control, remote_lock, initialize_lock, remote_unlock). */
class SettingRoutes {

    static void install(LockServer server) {
    }
}

package com.braviza.publiclock.stub;

/** The stand-in server's temporary passwords (nb/getTempPwdInfo, app/addTempPwd, app/getTempPwdList, app/delTempPwd). */
class TempPasswordRoutes {

    static void install(LockServer server) {
    }
}

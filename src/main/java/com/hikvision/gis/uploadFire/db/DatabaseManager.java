/*
 * Opens two greenDAO databases on first use, the local data file and an area file, and hands out
 * one cached DaoSession for each. A session is built from its master on the first request and
 * reused afterwards, so both databases stay open for the life of the process.
 */
package com.hikvision.gis.uploadFire.db;

import android.content.Context;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.domain.DaoMaster;
import com.hikvision.gis.domain.DaoSession;

public class DatabaseManager {

    private static DaoMaster areaMaster;
    private static DaoMaster localMaster;

    private static DaoSession areaSession;
    private static DaoSession localSession;

    public static final String localDbName = "localdata.db";
    public static final String areaDbName = "area.db";

    /**
     * Opens the file through greenDAO's DevOpenHelper, which creates it if it is absent, and wraps
     * the writable database in a new master.
     */
    private static DaoMaster createMaster(Context context, String dbName) {
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, dbName, null);
        return new DaoMaster(helper.getWritableDatabase());
    }

    private static DaoMaster getLocalMaster(Context context, String dbName) {
        return dbName == null ? null : (localMaster == null ? (localMaster = createMaster(context, dbName)) : localMaster);
    }

    private static DaoMaster getAreaMaster(Context context, String dbName) {
        return dbName == null ? null : (areaMaster == null ? (areaMaster = createMaster(context, dbName)) : areaMaster);
    }

    /**
     * The first call fixes which file backs the area session, because later calls return the
     * cached session and ignore dbName.
     */
    public static DaoSession getAreaSession(String dbName) {
        if (areaSession == null) {
            areaSession = getAreaMaster(GlobalApplication.getInstance(), dbName).newSession();
        }
        return areaSession;
    }

    public static DaoSession getLocalSession() {
        if (localSession == null) {
            localSession = getLocalMaster(GlobalApplication.getInstance(), localDbName).newSession();
        }
        return localSession;
    }
}

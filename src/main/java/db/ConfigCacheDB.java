/*
 * Stores server config JSON and its version per api code in one SQLite table keyed by the code as
 * text. Every read and write goes through db(), which creates the helper lazily against BaseApp's
 * current instance and recreates it when that instance changes. Writes update the row in place and
 * insert only when no row matched, so a partial write such as updateConfigCache(code, json) keeps
 * the other column.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cynefen.common.ui.news.base.BaseApp;
import com.cynefen.utils.ObjUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * The server configurations the app keeps, by api code: their JSON and the version stored, in a
 * local SQLite table.
 */
public class ConfigCacheDB {
    private static final String TABLE = "config_cache";
    private static final String COLUMN_CODE = "code";
    private static final String COLUMN_VERSION = "version";
    private static final String COLUMN_DATA = "data";

    /**
     * Shared across all instances; it is created and replaced only inside db(), which holds the
     * class lock.
     */
    private static Helper helper;

    private static class Helper extends SQLiteOpenHelper {
        final Context app;

        Helper(Context app) {
            // Schema version 1; onUpgrade does nothing, so raising this number would leave the old
            // table as it is.
            super(app, "config_cache.db", null, 1);
            this.app = app;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The code column is the TEXT primary key, so int api codes are stored as decimal
            // strings, e.g. 12 as "12".
            db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_CODE + " TEXT PRIMARY KEY, "
                    + COLUMN_VERSION + " TEXT, " + COLUMN_DATA + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase db() {
        // Identity comparison: a different BaseApp instance gets a fresh helper, and the old one
        // is closed first.
        if (helper == null || helper.app != BaseApp.getInstance()) {
            if (helper != null) {
                helper.close();
            }
            helper = new Helper(BaseApp.getInstance());
        }
        // The writable database serves reads too; SQLiteOpenHelper keeps it open between calls.
        return helper.getWritableDatabase();
    }

    private String find(String column, String code) {
        try (Cursor cursor = db().query(TABLE, new String[]{column}, COLUMN_CODE + " = ?", new String[]{code},
                null, null, null)) {
            // Null when no row has this code; try-with-resources closes the cursor either way.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public String findConfigCacheByCode(String code) {
        return find(COLUMN_DATA, code);
    }

    public String findConfigVersionByCode(String code) {
        return find(COLUMN_VERSION, code);
    }

    /**
     * Replaces the JSON; a version stored earlier stays.
     */
    public void updateConfigCache(String code, String json) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DATA, json);
        save(code, values);
    }

    public void updateConfigCache(CacheBean cacheBean) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DATA, cacheBean.getData());
        values.put(COLUMN_VERSION, cacheBean.getVersion());
        save(String.valueOf(cacheBean.getApiCode()), values);
    }

    /**
     * Synchronized so that two writers cannot both see zero updated rows and both insert the same
     * code.
     */
    private static synchronized void save(String code, ContentValues values) {
        SQLiteDatabase db = db();
        // update returns the number of rows changed; 0 means no row exists, so the code is added
        // and the row is inserted. E.g. updateConfigCache("7", json) first inserts ("7", null
        // version, json), and a later CacheBean write for 7 updates both columns.
        if (db.update(TABLE, values, COLUMN_CODE + " = ?", new String[]{code}) == 0) {
            values.put(COLUMN_CODE, code);
            db.insert(TABLE, null, values);
        }
    }

    /**
     * The list stored for one room type: an api code's JSON holds one list per room type, keyed by
     * the type ({"1": [...], "2": [...]}). Null when nothing is stored for it.
     */
    public Object getCacheConfigArray(Type type, int apiCode, int roomType) {
        // A null result, whatever its cause, yields null.
        JsonObject byRoomType = ObjUtils.json2JsonObj(findConfigCacheByCode(String.valueOf(apiCode)));
        if (byRoomType == null) {
            return null;
        }
        // Room type 2 reads the key "2"; a missing key gives null, and otherwise that element is
        // turned back into JSON text and parsed into the caller's Type.
        JsonElement list = byRoomType.get(String.valueOf(roomType));
        return list == null ? null : ObjUtils.json2Obj(list.toString(), type);
    }
}

/*
 * Base of the stored configuration kinds, where each instance maps to one qq_config row keyed by
 * configType and carries the version seq, the validity window and an untyped item list. Subclasses
 * supply their defaults through readPayload and write and read their own row through insert and
 * fromCursor. afterLoad and beforeSave are hooks around that row. setDatabase only makes sure the
 * shared table exists before any row is written.
 */
package com.tencent.qq.kddi.config.struct;

import android.database.Cursor;

import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.service.storageutil.Storageable;

import java.util.ArrayList;

/**
 * One kind of configuration the config service sends: its id (wcid) and type (configType, the key
 * of its stored row in qq_config), the seq and validity window of the version held, and its items.
 * Subclasses give the built-in defaults (readPayload) and store and load their items
 * (insert / afterLoad / beforeSave).
 */
public abstract class BaseConf implements Storageable {

    public static final String TABLE = "qq_config";

    /** The config's id in the requests and answers (ConfigParser.WCID_*). */
    public short wcid;

    /** The config's type, unique per config: the key of its qq_config row. */
    public byte configType;

    /** The version held; 0 asks the server for the current one. */
    public long seq;

    /** Validity window in milliseconds; -1 for none. */
    public long startTime = -1L;
    public long endTime = -1L;

    /** Whether the config holds usable items. */
    public boolean enabled;

    /** Whether the items are the built-in defaults. */
    public boolean usingDefaults;

    /**
     * The list has no element type, so each subclass decides what it holds. addItem is the only
     * method here that also marks the config enabled.
     */
    public ArrayList items = new ArrayList();

    public BaseConf(short wcid, byte configType) {
        this.wcid = wcid;
        this.configType = configType;
    }

    /** Fills in the built-in defaults. */
    public abstract void readPayload();

    /** Loads the items after the config's row was read. */
    public void afterLoad() {
    }

    /** Writes the items back before the config's row is saved. */
    public void beforeSave() {
    }

    /**
     * enabled is left as it was, so a config that once had items stays enabled after clearing
     * until a caller resets the flag.
     */
    public void clearItems() {
        this.items.clear();
    }

    public void addItem(Object item) {
        this.items.add(item);
        this.enabled = true;
    }

    public final int getItemCount() {
        return this.items.size();
    }

    /** Makes the config table. */
    @Override
    public void setDatabase(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS means repeated calls do no harm. Any failure is caught here and not
            // passed on to the caller.
            db.db.execSQL("CREATE TABLE IF NOT EXISTS qq_config(_ID INTEGER PRIMARY KEY autoincrement,wCID INTEGER,dwSEQ INTEGER,dwSTM INTEGER,dwETM INTEGER,StructType INTEGER,cType INTEGER,subStructGroup INTEGER,memo BLOB);");
        } catch (Throwable t) {
        }
    }

    @Override
    public abstract long insert(SQLiteDatabase db);

    @Override
    public abstract Storageable fromCursor(Cursor cursor);
}

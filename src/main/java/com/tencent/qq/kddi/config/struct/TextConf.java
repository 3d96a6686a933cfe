/*
 * Keeps an ordered list of strings, either socket addresses or localized texts depending on
 * configType, and stores the whole list in a single qq_config row, packed into the memo blob.
 * readPayload chooses built-in defaults; for type 0 the choice depends on the current network.
 * insert writes the row, and fromCursor unpacks it. afterLoad takes the stored list for this
 * configType, and beforeSave rewrites only the memo.
 */
package com.tencent.qq.kddi.config.struct;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.NetworkInfo;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.service.storageutil.StorageManager;
import com.tencent.qq.kddi.service.storageutil.Storageable;
import com.tencent.qq.kddi.utils.httputils.PkgTools;

import java.util.ArrayList;

public class TextConf extends BaseConf {
    /**
     * Matches the 4 that insert writes as StructType and subStructGroup.
     */
    private static final int TEXTCONF = 4;

    public TextConf(short recordID, byte type) {
        super(recordID, type);
    }

    // Fills in the built-in default server addresses for this config type.
    @Override
    public final void readPayload() {
        this.enabled = true;
        this.startTime = -1;
        this.endTime = -1;
        this.items.clear();
        NetworkInfo ni;
        // Types 0, 1, 4, 5 and 13 have defaults; any other type leaves the list empty.
        switch (this.configType) {
            case (byte) 0:
                ni = PkgTools.getNetWorkInfo();
                // Type 1 is Wi-Fi
                if (ni == null || ni.getType() != 1) {
                    // Also reached when no NetworkInfo is available. The APN then decides: a name
                    // ending in the CTWAP suffix gets the single gateway, and any other APN gets
                    // the six socket addresses.
                    String apnType = PkgTools.getApnType(BaseApplication.getContext());
                    if (!apnType.endsWith(PkgTools.APN_TYPE_CTWAP)) {
                        this.items.add("socket://203.0.113.3:14000");
                        this.items.add("socket://203.0.113.4:14000");
                        this.items.add("socket://203.0.113.5:14000");
                        this.items.add("socket://203.0.113.6:14000");
                        this.items.add("socket://203.0.113.7:14000");
                        this.items.add("socket://203.0.113.8:14000");
                        return;
                    } else {
                        this.items.add("socket://gateway.example:8000");
                        return;
                    }
                }
                // Reached only on Wi-Fi.
                this.items.add("socket://203.0.113.1:8080");
                this.items.add("socket://203.0.113.2:8080");
                return;
            case (byte) 1:
                this.items.add("socket://203.0.113.9:14000");
                return;
            case (byte) 4:
                this.items.add(BaseApplication.getContext().getString(2131362780));
                this.items.add(BaseApplication.getContext().getString(2131362781));
                this.items.add(BaseApplication.getContext().getString(2131362782));
                return;
            case (byte) 5:
                this.items.add(BaseApplication.getContext().getString(2131362783));
                this.items.add(BaseApplication.getContext().getString(2131362784));
                this.items.add(BaseApplication.getContext().getString(2131362785));
                this.items.add(BaseApplication.getContext().getString(2131362786));
                // This resource is also the second item of type 4, so both lists share this text.
                this.items.add(BaseApplication.getContext().getString(2131362781));
                return;
            case (byte) 13:
                this.items.add("socket://203.0.113.10:14000");
                return;
            default:
                return;
        }
    }

    /**
     * An out-of-range position gives an empty string instead of null or an exception.
     */
    public final String getUrlAt(int pos) {
        if (pos >= 0 && pos < this.items.size()) {
            return (String) this.items.get(pos);
        }
        return "";
    }

    /**
     * Only types 0 and 13 allow removal. List.remove(Object) drops the first equal string and does
     * nothing when the value is absent.
     */
    public final void removeUrl(String value) {
        if (this.configType == (byte) 0 || this.configType == (byte) 13) {
            this.items.remove(value);
        }
    }

    @Override
    public final long insert(SQLiteDatabase db) {
        try {
            db.db.execSQL("CREATE TABLE IF NOT EXISTS qq_config(_ID INTEGER PRIMARY KEY autoincrement,wCID INTEGER,dwSEQ INTEGER,dwSTM INTEGER,dwETM INTEGER,StructType INTEGER,cType INTEGER,subStructGroup INTEGER,memo BLOB);");
        } catch (Throwable th) {
        }
        ContentValues valEntity = new ContentValues();
        valEntity.put("wCID", Short.valueOf(this.wcid));
        valEntity.put("dwSEQ", Long.valueOf(this.seq));
        valEntity.put("dwSTM", Long.valueOf(this.startTime));
        valEntity.put("dwETM", Long.valueOf(this.endTime));
        valEntity.put("StructType", Integer.valueOf(4));
        valEntity.put("cType", Byte.valueOf(this.configType));
        valEntity.put("subStructGroup", Integer.valueOf(4));
        // The list is packed into one blob, and fromCursor reverses this with
        // byteArray2StringArray, so the two PkgTools calls must stay in step.
        valEntity.put("memo", PkgTools.vectorString2byteArray(this.items));
        db.insert("qq_config", valEntity);
        return 1;
    }

    @Override
    public final Storageable fromCursor(Cursor cursor) {
        // Column indexes follow the qq_config CREATE order: 1 wCID, 2 dwSEQ, 3 dwSTM, 4 dwETM, 6
        // cType, 8 memo.
        TextConf result = new TextConf((short) 0, (byte) 0);
        result.wcid = cursor.getShort(1);
        result.seq = cursor.getLong(2);
        result.startTime = cursor.getLong(3);
        result.endTime = cursor.getLong(4);
        result.configType = (byte) cursor.getShort(6);
        result.seq = cursor.getLong(2);
        String[] memo = PkgTools.byteArray2StringArray(cursor.getBlob(8));
        result.items = new ArrayList();
        for (String add : memo) {
            result.items.add(add);
        }
        return result;
    }

    @Override
    public final void afterLoad() {
        // Only the items are copied from the stored row with this cType; the header fields of this
        // object are left as they are.
        this.items = ((TextConf) StorageManager.instance().get(this, "qq_config", "cType=?", new String[]{"" + this.configType})).items;
    }

    @Override
    public final void beforeSave() {
        ContentValues values = new ContentValues();
        values.put("memo", PkgTools.vectorString2byteArray(this.items));
        // Updates the memo of every qq_config row with this cType; the header columns are not
        // touched.
        StorageManager.instance().updateRows(this, "qq_config", values, "cType=?", new String[]{"" + this.configType});
    }
}

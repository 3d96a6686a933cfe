/*
 * Keeps the space entries (SpaceConf$SpaceStruct) of one configType and persists them in two
 * tables: a header row in qq_config and one row per entry in qq_config_space, tagged with cType.
 * readPayload fills the list with built-in defaults, each pairing a service uin from the UIN_
 * constants with a FACE_ID_ value stored as text in imageAddress. getUinAt and getFaceIdAt read
 * entries by position, with fallbacks for bad indexes. afterLoad replaces the list with the stored
 * rows, and beforeSave writes each entry back by cType and cID.
 */
package com.tencent.qq.kddi.config.struct;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.service.storageutil.StorageManager;
import com.tencent.qq.kddi.service.storageutil.Storageable;

import java.util.ArrayList;
import java.util.List;

public class SpaceConf extends PicAndAdConf {
    public static final short FACE_ID_MASKQGROUP = (short) -100;
    public static final short FACE_ID_MINI_PAGE = (short) -8;
    public static final short FACE_ID_MY_SUBSCRIPTION = (short) -7;
    public static final short FACE_ID_NORMARLQGROUP = (short) -101;
    public static final short FACE_ID_NOT_NORMAL = (short) -1;
    public static final short FACE_ID_QMAIL = (short) -5;
    public static final short FACE_ID_QQFUN = (short) -4;
    public static final short FACE_ID_QZONE = (short) -3;
    public static final short FACE_ID_SYSTEM_SPEAKER = (short) -2;
    public static final short FACE_ID_VIPQGROUP = (short) -102;
    public static final short FACE_ID_VIPQQ = (short) -6;
    private static final int SPACECONF = 3;
    public static final String SUBTABLENAME = "qq_config_space";
    public static final int UIN_99XX = 9900;
    public static final int UIN_MINI_PAGE = 9906;
    public static final int UIN_MY_SUBSCRIPTION = 9905;
    public static final int UIN_QQFUN = 9901;
    public static final int UIN_QQMAIL = 9903;
    public static final int UIN_QQVIP = 9904;
    public static final int UIN_QZONE = 9902;

    public SpaceConf(short recordID, byte type) {
        super(recordID, type);
        this.enabled2 = false;
    }

    /**
     * The struct is bound to this config, so its row gets this configType as cType on insert;
     * imageData always starts as null here.
     */
    public final SpaceConf$SpaceStruct createStruct(long id, long uin, String description, byte imageType, String imageAddress, String adStr) {
        SpaceConf$SpaceStruct struct = new SpaceConf$SpaceStruct(this);
        struct.id = id;
        struct.description = description;
        struct.imageAddress = imageAddress;
        struct.imageData = null;
        struct.adStr = adStr;
        struct.uin = uin;
        struct.imageType = imageType;
        return struct;
    }

    // Fills in the built-in default entries for this config type.
    @Override
    public final void readPayload() {
        this.enabled = true;
        this.startTime = -1;
        this.endTime = -1;
        this.items.clear();
        // Only configType 10 has built-in entries; any other type leaves the list empty after the
        // clear above.
        switch (this.configType) {
            case (byte) 10:
                // Example: this entry pairs uin 9901 (UIN_QQFUN) with imageType 2 and imageAddress
                // "-4", which getFaceIdAt parses to -4, the value of FACE_ID_QQFUN. Ids run from
                // -1 down to -6 across the six defaults.
                this.items.add(createStruct(-1, 9901, BaseApplication.getContext().getString(2131362787), (byte) 2, "-4", "SUBJECT=&DESC=&RESPCONDITION=AUTO&RESPDESC=&RESPCONTENTTYPES=TMTWAPI&RESPDEST=http://forward.example:8080/forward.jsp?g_q=3%26bid=42&RESPCONTENTS="));
                this.items.add(createStruct(-2, 9904, BaseApplication.getContext().getString(2131362788), (byte) 2, "-6", "SUBJECT=&DESC=&RESPCONDITION=AUTO&RESPDESC=&RESPCONTENTTYPES=TMTWAPI&RESPDEST=http://forward.example:8080/forward.jsp?g_f=750%26g_q=3%26bid=102%26B_UID=||QQNO||"));
                this.items.add(createStruct(-3, 9902, BaseApplication.getContext().getString(2131362789), (byte) 2, "-3", "SUBJECT=&DESC=&RESPCONDITION=AUTO&RESPDESC=&RESPCONTENTTYPES=LOCAL&RESPDEST=6&RESPCONTENTS=http://forward.example:8080/forward.jsp?g_q=3%26bid=44%26autoReg=true%26B_UID=||QQNO||"));
                this.items.add(createStruct(-4, 9903, BaseApplication.getContext().getString(2131362600), (byte) 2, "-5", "SUBJECT=&DESC=&RESPCONDITION=AUTO&RESPDESC=&RESPCONTENTTYPES=TMTWAPI&RESPDEST=http://forward.example:8080/forward.jsp?g_q=3%26bid=41%26B_UID=||QQNO||"));
                this.items.add(createStruct(-5, 9905, BaseApplication.getContext().getString(2131362790), (byte) 2, "-7", "SUBJECT=&DESC=&RESPCONDITION=AUTO&RESPDESC=&RESPCONTENTTYPES=TMTWAPI&RESPDEST=http://forward.example:8080/forward.jsp?bid=105%26g_q=3"));
                this.items.add(createStruct(-6, 9906, BaseApplication.getContext().getString(2131362791), (byte) 2, "-8", "SUBJECT=&DESC=&RESPCONDITION=AUTO&RESPDESC=&RESPCONTENTTYPES=TMTWAPI&RESPDEST=http://forward.example:8080/forward.jsp?bid=6%26g_q=3"));
                return;
            default:
                return;
        }
    }

    /**
     * An index out of range yields 0 rather than throwing.
     */
    public final long getUinAt(int index) {
        if (index >= 0 && index < this.items.size()) {
            return ((SpaceConf$SpaceStruct) this.items.get(index)).uin;
        }
        return 0;
    }

    public final short getFaceIdAt(int index) {
        // -1 equals FACE_ID_NOT_NORMAL. It is returned for an out-of-range index, for an imageType
        // other than 2, and for an imageAddress that does not parse as a short.
        short res = (short) -1;
        if (index >= 0 && index < this.items.size()) {
            SpaceConf$SpaceStruct tmp = (SpaceConf$SpaceStruct) this.items.get(index);
            // Only imageType 2 carries a face id in imageAddress. For example, "-3" parses to -3
            // (FACE_ID_QZONE), while "abc" falls through to -1.
            if (tmp.imageType == (byte) 2) {
                try {
                    return Short.parseShort(tmp.imageAddress);
                } catch (Exception e) {
                }
            }
        }
        return res;
    }

    // Removes every entry whose uin lies below the built-in service range.
    @Override
    public final void clearItems() {
        // Walking from the end means a removal only shifts entries that were already checked. The
        // six defaults (uins 9901 to 9906) are kept.
        for (int i = this.items.size() - 1; i >= 0; i--) {
            if (((SpaceConf$SpaceStruct) this.items.get(i)).uin < 9900) {
                this.items.remove(i);
            }
        }
    }

    /**
     * Inserts the entry in front of the first existing entry with the same uin, so entries sharing
     * a uin stay adjacent. When no entry has that uin, it is appended.
     */
    private void insertStruct(Object obj) {
        long uin = ((SpaceConf$SpaceStruct) obj).uin;
        for (int i = 0; i < this.items.size(); i++) {
            if (((SpaceConf$SpaceStruct) this.items.get(i)).uin == uin) {
                this.items.add(i, (Storageable) obj);
                return;
            }
        }
        this.items.add((Storageable) obj);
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
        // Both type markers use 3, the SPACECONF value. The header row has no memo because the
        // entries are stored in qq_config_space instead.
        valEntity.put("StructType", Integer.valueOf(3));
        valEntity.put("cType", Byte.valueOf(this.configType));
        valEntity.put("subStructGroup", Integer.valueOf(3));
        db.insert("qq_config", valEntity);
        // Each entry writes its own qq_config_space row. The method returns 1 whatever those
        // inserts return.
        for (int i = 0; i < this.items.size(); i++) {
            ((Storageable) this.items.get(i)).insert(db);
        }
        return 1;
    }

    @Override
    public final Storageable fromCursor(Cursor cursor) {
        // The column indexes follow the qq_config CREATE order: 1 wCID, 2 dwSEQ, 3 dwSTM, 4 dwETM,
        // 6 cType. Entries are not read here; afterLoad loads them from qq_config_space.
        SpaceConf result = new SpaceConf((short) 0, (byte) 0);
        result.wcid = cursor.getShort(1);
        result.seq = cursor.getLong(2);
        result.startTime = cursor.getLong(3);
        result.endTime = cursor.getLong(4);
        result.configType = (byte) cursor.getShort(6);
        result.seq = cursor.getLong(2);
        return result;
    }

    @Override
    public final void afterLoad() {
        // Loads the rows of qq_config_space whose cType matches this config. The result is
        // copied into a fresh list, so the previous item list is replaced rather than merged.
        List list = StorageManager.instance().queryList(new SpaceConf$SpaceStruct(this), "qq_config_space", null, "cType=?", new String[]{"" + this.configType}, null, null, null);
        this.items = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            this.items.add(list.get(i));
        }
    }

    @Override
    public final void beforeSave() {
        // Each row is matched on the pair (configType, entry id), so an id should identify a
        // single entry within one config type. cID itself is not among the updated columns.
        for (int i = 0; i < this.items.size(); i++) {
            SpaceConf$SpaceStruct tmp = (SpaceConf$SpaceStruct) this.items.get(i);
            ContentValues values = new ContentValues();
            values.put("description", tmp.description);
            values.put("imageAddress", tmp.imageAddress);
            values.put("adStr", tmp.adStr);
            values.put("imageData", tmp.imageData);
            values.put("dwUin", Long.valueOf(tmp.uin));
            values.put("imageType", Byte.valueOf(tmp.imageType));
            StorageManager.instance().updateRows(tmp, "qq_config_space", values, "cType=? AND cID=?", new String[]{"" + this.configType, "" + tmp.id});
        }
    }
}

// Stand-in for the maker's service SDK (not served by any registry): an account the SDK keeps.
package com.tencent.qphone.base.remote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An account the SDK keeps: its uin and named string attributes (nickname, face id, sid, whether it
 * is logged in). The SDK stores them (kernel.AccountCenter); setSimpleUser writes one back.
 */
public class SimpleAccount implements Parcelable {

    public static final String ATTR_NICKNAME = "nickname";
    public static final String ATTR_FACE_ID = "face_id";
    public static final String ATTR_SID = "sid";
    public static final String ATTR_LOGINED = "logined";

    private String uin;
    private final HashMap attributes = new HashMap();

    public SimpleAccount(String uin) {
        this.uin = uin;
    }

    public String getUin() {
        return this.uin;
    }

    public String getAttribute(String key) {
        return (String) this.attributes.get(key);
    }

    public void setAttribute(String key, String value) {
        if (value == null) {
            this.attributes.remove(key);
        } else {
            this.attributes.put(key, value);
        }
    }

    public HashMap getAttributes() {
        return this.attributes;
    }

    public String getNickName() {
        return getAttribute(ATTR_NICKNAME);
    }

    public void setNickName(String nickName) {
        setAttribute(ATTR_NICKNAME, nickName);
    }

    /** The face id, or 0 when none is known. */
    public int getFaceId() {
        String faceId = getAttribute(ATTR_FACE_ID);
        if (faceId == null) {
            return 0;
        }
        try {
            return Integer.parseInt(faceId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getSid() {
        return getAttribute(ATTR_SID);
    }

    public void setSid(String sid) {
        setAttribute(ATTR_SID, sid);
    }

    public boolean isLogined() {
        return "true".equals(getAttribute(ATTR_LOGINED));
    }

    public void setLogined(boolean logined) {
        setAttribute(ATTR_LOGINED, String.valueOf(logined));
    }

    /** A copy, so a caller changing it changes nothing the SDK keeps until setSimpleUser. */
    public SimpleAccount copy() {
        SimpleAccount account = new SimpleAccount(this.uin);
        account.attributes.putAll(this.attributes);
        return account;
    }

    @Override
    public String toString() {
        return "SimpleAccount[" + this.uin + " " + this.attributes + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.uin);
        out.writeInt(this.attributes.size());
        for (Iterator it = this.attributes.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            out.writeString((String) entry.getKey());
            out.writeString((String) entry.getValue());
        }
    }

    public static final Parcelable.Creator<SimpleAccount> CREATOR = new Parcelable.Creator<SimpleAccount>() {
        @Override
        public SimpleAccount createFromParcel(Parcel in) {
            SimpleAccount account = new SimpleAccount(in.readString());
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                account.attributes.put(in.readString(), in.readString());
            }
            return account;
        }

        @Override
        public SimpleAccount[] newArray(int size) {
            return new SimpleAccount[size];
        }
    };
}

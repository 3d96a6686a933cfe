// Stand-in for the maker's service SDK (not served by any registry): a reply to a request, or a push.
package com.tencent.qphone.base.remote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A reply (or a push from the server): the account (uin), the command (serviceCmd), the result
 * code and the wup buffer the server packed. resultCode 1000 is success; 1002 means no answer came
 * in time; any other code is a failure, with a business code and message (setBusinessFail).
 * Decoded values travel in extraData and attributes.
 */
public class FromServiceMsg implements Parcelable {

    /** The request was served. */
    public static final int CODE_SUCCESS = 1000;
    /** The request failed (the server or a coder said so). */
    public static final int CODE_FAIL = 1001;
    /** No answer within the request's timeout. */
    public static final int CODE_TIMEOUT = 1002;

    public int appId;
    public int resultCode;
    public String uin;
    public String serviceCmd;
    public Bundle extraData = new Bundle();

    private int requestId;
    private int requestSsoSeq = -1;
    private int businessFailCode;
    private String businessFailMsg;
    private byte[] wupBuffer;
    private HashMap attributes = new HashMap();

    public FromServiceMsg(String uin, String serviceCmd) {
        this.uin = uin;
        this.serviceCmd = serviceCmd;
    }

    public FromServiceMsg(int appId, int requestId, String uin, String serviceCmd) {
        this.appId = appId;
        this.requestId = requestId;
        this.uin = uin;
        this.serviceCmd = serviceCmd;
    }

    public String getUin() {
        return this.uin;
    }

    public String getServiceCmd() {
        return this.serviceCmd;
    }

    public int getAppId() {
        return this.appId;
    }

    public int getRequestId() {
        return this.requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestSsoSeq() {
        return this.requestSsoSeq;
    }

    public void setRequestSsoSeq(int requestSsoSeq) {
        this.requestSsoSeq = requestSsoSeq;
    }

    public byte[] getWupBuffer() {
        return this.wupBuffer;
    }

    public void putWupBuffer(byte[] wupBuffer) {
        this.wupBuffer = wupBuffer;
    }

    public Object getAttribute(String key) {
        return this.attributes.get(key);
    }

    public Object addAttribute(String key, Object value) {
        return this.attributes.put(key, value);
    }

    public HashMap getAttributes() {
        return this.attributes;
    }

    public boolean isSuccess() {
        return this.resultCode == CODE_SUCCESS;
    }

    public void setMsgSuccess() {
        this.resultCode = CODE_SUCCESS;
        this.businessFailCode = 0;
        this.businessFailMsg = null;
    }

    public void setMsgFail() {
        this.resultCode = CODE_FAIL;
    }

    /** resultCode becomes code; failCode and failMsg say why. */
    public void setBusinessFail(int code, int failCode, String failMsg) {
        this.resultCode = code;
        this.businessFailCode = failCode;
        this.businessFailMsg = failMsg;
    }

    public int getBusinessFailCode() {
        return this.businessFailCode;
    }

    public String getBusinessFailMsg() {
        return this.businessFailMsg;
    }

    @Override
    public String toString() {
        return "FromServiceMsg[" + this.uin + " " + this.serviceCmd + " code=" + this.resultCode + " seq=" + this.requestSsoSeq + "]";
    }

    // ------------------------------------------------------------------
    // Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.appId);
        out.writeInt(this.requestId);
        out.writeString(this.uin);
        out.writeString(this.serviceCmd);
        out.writeInt(this.resultCode);
        out.writeInt(this.requestSsoSeq);
        out.writeInt(this.businessFailCode);
        out.writeString(this.businessFailMsg);
        out.writeByteArray(this.wupBuffer);
        out.writeBundle(this.extraData);
        HashMap values = new HashMap();
        for (Iterator it = this.attributes.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (ToServiceMsg.canParcel(entry.getValue())) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
        out.writeMap(values);
    }

    public static final Parcelable.Creator<FromServiceMsg> CREATOR = new Parcelable.Creator<FromServiceMsg>() {
        @Override
        public FromServiceMsg createFromParcel(Parcel in) {
            FromServiceMsg msg = new FromServiceMsg(in.readInt(), in.readInt(), in.readString(), in.readString());
            msg.resultCode = in.readInt();
            msg.requestSsoSeq = in.readInt();
            msg.businessFailCode = in.readInt();
            msg.businessFailMsg = in.readString();
            msg.wupBuffer = in.createByteArray();
            msg.extraData = in.readBundle(FromServiceMsg.class.getClassLoader());
            if (msg.extraData == null) {
                msg.extraData = new Bundle();
            }
            in.readMap(msg.attributes, FromServiceMsg.class.getClassLoader());
            return msg;
        }

        @Override
        public FromServiceMsg[] newArray(int size) {
            return new FromServiceMsg[size];
        }
    };
}

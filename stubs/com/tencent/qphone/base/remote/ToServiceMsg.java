// Stand-in for the maker's service SDK (not served by any registry): a request to a sub-service or to the server.
package com.tencent.qphone.base.remote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A request: the sub-service it goes to (serviceName, e.g. "mobileqq.kddi.service"), the account
 * (uin) and the command (serviceCmd, e.g. "MessageSvc.GetMsgV2"). Its parameters are in extraData
 * (and, for values a Bundle cannot hold, in attributes); a coder packs them into the wup buffer the
 * server reads. The reply goes to actionListener (the helper's listener when none is set).
 *
 * Parcelable, so it can travel in an Intent: the listener is kept in this process and found again
 * by a number; attributes that cannot be written into a Parcel are left out.
 */
public class ToServiceMsg implements Parcelable {

    public String serviceName;
    public String uin;
    public String serviceCmd;
    public Bundle extraData = new Bundle();
    public HashMap attributes = new HashMap();
    public IBaseActionListener actionListener;

    private int appId;
    private int requestId;
    private int requestSsoSeq = -1;
    private long timeout = 30000L;
    private boolean needCallback = true;
    private byte[] wupBuffer;

    public ToServiceMsg(String serviceName, String uin, String serviceCmd) {
        this.serviceName = serviceName;
        this.uin = uin;
        this.serviceCmd = serviceCmd;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public String getUin() {
        return this.uin;
    }

    public String getServiceCmd() {
        return this.serviceCmd;
    }

    public Bundle getExtraData() {
        return this.extraData;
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

    public int getAppId() {
        return this.appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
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

    public long getTimeout() {
        return this.timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public boolean isNeedCallback() {
        return this.needCallback;
    }

    public void setNeedCallback(boolean needCallback) {
        this.needCallback = needCallback;
    }

    public byte[] getWupBuffer() {
        return this.wupBuffer;
    }

    public void putWupBuffer(byte[] wupBuffer) {
        this.wupBuffer = wupBuffer;
    }

    @Override
    public String toString() {
        return "ToServiceMsg[" + this.serviceName + " " + this.uin + " " + this.serviceCmd + " seq=" + this.requestSsoSeq + "]";
    }

    // ------------------------------------------------------------------
    // Parcelable

    /** Listeners of parcelled requests, by number: a listener lives in its own process. */
    private static final HashMap listeners = new HashMap();
    private static int nextListenerId = 1;

    private static synchronized int keepListener(IBaseActionListener listener) {
        if (listener == null) {
            return 0;
        }
        for (Iterator it = listeners.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Object kept = ((WeakReference) entry.getValue()).get();
            if (kept == null) {
                it.remove();
            } else if (kept == listener) {
                return ((Integer) entry.getKey()).intValue();
            }
        }
        int id = nextListenerId++;
        listeners.put(Integer.valueOf(id), new WeakReference(listener));
        return id;
    }

    private static synchronized IBaseActionListener findListener(int id) {
        WeakReference ref = (WeakReference) listeners.get(Integer.valueOf(id));
        return ref != null ? (IBaseActionListener) ref.get() : null;
    }

    static boolean canParcel(Object value) {
        return value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof byte[] || value instanceof Bundle || value instanceof Parcelable
                || value instanceof Serializable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.serviceName);
        out.writeString(this.uin);
        out.writeString(this.serviceCmd);
        out.writeInt(this.appId);
        out.writeInt(this.requestId);
        out.writeInt(this.requestSsoSeq);
        out.writeLong(this.timeout);
        out.writeInt(this.needCallback ? 1 : 0);
        out.writeByteArray(this.wupBuffer);
        out.writeBundle(this.extraData);
        HashMap values = new HashMap();
        for (Iterator it = this.attributes.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (canParcel(entry.getValue())) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
        out.writeMap(values);
        out.writeInt(keepListener(this.actionListener));
    }

    public static final Parcelable.Creator<ToServiceMsg> CREATOR = new Parcelable.Creator<ToServiceMsg>() {
        @Override
        public ToServiceMsg createFromParcel(Parcel in) {
            ToServiceMsg msg = new ToServiceMsg(in.readString(), in.readString(), in.readString());
            msg.appId = in.readInt();
            msg.requestId = in.readInt();
            msg.requestSsoSeq = in.readInt();
            msg.timeout = in.readLong();
            msg.needCallback = in.readInt() != 0;
            msg.wupBuffer = in.createByteArray();
            msg.extraData = in.readBundle(ToServiceMsg.class.getClassLoader());
            if (msg.extraData == null) {
                msg.extraData = new Bundle();
            }
            in.readMap(msg.attributes, ToServiceMsg.class.getClassLoader());
            msg.actionListener = findListener(in.readInt());
            return msg;
        }

        @Override
        public ToServiceMsg[] newArray(int size) {
            return new ToServiceMsg[size];
        }
    };
}

package com.tencent.video.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the video service (VideoCtrlService) offers the app's processes through its binder:
 * startVideo (call a friend: "uin", "faceID", "name"), isVideoChatting, processVideoMessage (a
 * video signal that came in: "uin", "fromUin", "buffer", "time", "name", "faceID", "m2m"). A
 * process gets it from the binder with Stub.asInterface.
 */
public interface VideoCtrlInterface extends IInterface {

    int startVideo(Bundle data) throws RemoteException;

    boolean isVideoChatting() throws RemoteException;

    void processVideoMessage(Bundle data) throws RemoteException;

    /** The service side: the binder of the service, and the proxy for it in another process. */
    public abstract static class Stub extends Binder implements VideoCtrlInterface {

        private static final String DESCRIPTOR = "com.tencent.video.service.VideoCtrlInterface";
        static final int TRANSACTION_startVideo = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isVideoChatting = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_processVideoMessage = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static VideoCtrlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof VideoCtrlInterface) {
                return (VideoCtrlInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_startVideo: {
                data.enforceInterface(DESCRIPTOR);
                int result = startVideo(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_isVideoChatting: {
                data.enforceInterface(DESCRIPTOR);
                boolean chatting = isVideoChatting();
                reply.writeNoException();
                reply.writeInt(chatting ? 1 : 0);
                return true;
            }
            case TRANSACTION_processVideoMessage: {
                data.enforceInterface(DESCRIPTOR);
                processVideoMessage(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements VideoCtrlInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            private static void writeBundle(Parcel data, Bundle bundle) {
                if (bundle != null) {
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            @Override
            public int startVideo(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    this.remote.transact(TRANSACTION_startVideo, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isVideoChatting() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_isVideoChatting, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void processVideoMessage(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    this.remote.transact(TRANSACTION_processVideoMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

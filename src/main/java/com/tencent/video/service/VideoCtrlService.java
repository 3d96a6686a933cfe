package com.tencent.video.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.tencent.common.app.AbsAppInter;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.video.VideoController;

/**
 * The video call service both processes bind ("processname" QQ or SC). It keeps the one call of
 * the device and exchanges the call signals (VideoController) with the friend through the message
 * server ("VideoSvc.Send" of the main process's account):
 * - startVideo calls a friend: -2 when the device cannot make video calls, -1 while a call is on
 *   (or no account can send the invitation), else 0;
 * - processVideoMessage takes a signal that came in: an invitation while no call is on starts an
 *   incoming call and is broadcast as "AddVideoMsg" (extras "uin" the friend, "msg" the tip for the
 *   chat); one while a call is on is answered with a hang-up; a hang-up of the friend of the call
 *   ends it;
 * - the end of a call is broadcast as "FinishVideoProcess"; stopping the service hangs up.
 */
public class VideoCtrlService extends Service {

    private static final String TAG = "VideoCtrlService";
    public static final String ACTION_ADD_VIDEO_MSG = "AddVideoMsg";
    public static final String ACTION_FINISH_VIDEO = "FinishVideoProcess";

    /** The friend of the call, or null. */
    private String peerUin;
    private String processName;

    private final VideoCtrlInterface.Stub binder = new VideoCtrlInterface.Stub() {
        @Override
        public int startVideo(Bundle data) {
            return VideoCtrlService.this.startVideo(data);
        }

        @Override
        public boolean isVideoChatting() {
            synchronized (VideoCtrlService.this) {
                return VideoCtrlService.this.peerUin != null;
            }
        }

        @Override
        public void processVideoMessage(Bundle data) {
            VideoCtrlService.this.processVideoMessage(data);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("processname") != null) {
            this.processName = intent.getStringExtra("processname");
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent.getStringExtra("processname") != null) {
            this.processName = intent.getStringExtra("processname");
        }
        QLog.d(TAG, "bound by " + this.processName);
        return this.binder;
    }

    @Override
    public void onDestroy() {
        String peer;
        synchronized (this) {
            peer = this.peerUin;
            this.peerUin = null;
        }
        if (peer != null) {
            sendSignal(peer, VideoController.SIGNAL_HANGUP);
            sendBroadcast(newIntent(ACTION_FINISH_VIDEO));
        }
        super.onDestroy();
    }

    private Intent newIntent(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        return intent;
    }

    final int startVideo(Bundle data) {
        if (VideoController.bDeviceSupport() != VideoController.SUPPORTED) {
            return -2;
        }
        String uin = data != null ? data.getString("uin") : null;
        synchronized (this) {
            if (this.peerUin != null || uin == null) {
                return -1;
            }
            if (!sendSignal(uin, VideoController.SIGNAL_INVITE)) {
                return -1;
            }
            this.peerUin = uin;
        }
        return 0;
    }

    final void processVideoMessage(Bundle data) {
        String fromUin = data.getString("fromUin");
        int type = VideoController.getSignalType(data.getByteArray("buffer"));
        QLog.d(TAG, "video signal " + type + " from " + fromUin);
        if (fromUin == null) {
            return;
        }
        if (type == VideoController.SIGNAL_INVITE) {
            boolean busy;
            synchronized (this) {
                busy = this.peerUin != null && !this.peerUin.equals(fromUin);
                if (!busy) {
                    this.peerUin = fromUin;
                }
            }
            if (busy) {
                sendSignal(fromUin, VideoController.SIGNAL_HANGUP);
            } else {
                String name = data.getString("name");
                Intent intent = newIntent(ACTION_ADD_VIDEO_MSG);
                intent.putExtra("uin", fromUin);
                intent.putExtra("msg", "[Video] " + (name != null ? name : fromUin));
                sendBroadcast(intent);
            }
        } else if (type == VideoController.SIGNAL_HANGUP) {
            boolean ended;
            synchronized (this) {
                ended = fromUin.equals(this.peerUin);
                if (ended) {
                    this.peerUin = null;
                }
            }
            if (ended) {
                sendBroadcast(newIntent(ACTION_FINISH_VIDEO));
            }
        }
    }

    /** Sends a call signal to the friend as the main process's account; false when there is none. */
    private boolean sendSignal(String toUin, byte type) {
        BaseApplication context = BaseApplication.getContext();
        if (!(context instanceof BaseApplicationImpl)) {
            return false;
        }
        AbsAppInter runtime = ((BaseApplicationImpl) context).appInterface;
        if (!(runtime instanceof QQAppInterface) || runtime.getCurrentUin() == null) {
            return false;
        }
        long to;
        try {
            to = Long.parseLong(toUin);
        } catch (NumberFormatException e) {
            return false;
        }
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", runtime.getCurrentUin(), "VideoSvc.Send");
        msg.extraData.putLong("toUin", to);
        msg.extraData.putByteArray("vMsg", VideoController.makeSignal(type));
        ((QQAppInterface) runtime).sendToService(msg);
        return true;
    }
}

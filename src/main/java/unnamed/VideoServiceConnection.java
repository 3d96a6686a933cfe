/*
 * ServiceConnection for ScAppInterface. On connect it wraps the binder as the control interface
 * and stores it in the app. It then passes every queued video bundle in list order and empties the
 * queue. On disconnect it clears the interface and the started flag.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.qphone.base.util.QLog;
import com.tencent.sc.app.ScAppInterface;
import com.tencent.video.service.VideoCtrlInterface;

/**
 * The sc side's connection to the video service: once bound, the video messages that came in
 * meanwhile are handed over.
 */
public class VideoServiceConnection implements ServiceConnection {

    private final ScAppInterface app;

    public VideoServiceConnection(ScAppInterface app) {
        this.app = app;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        VideoCtrlInterface ctrl = VideoCtrlInterface.Stub.asInterface(service);
        this.app.videoCtrl = ctrl;
        try {
            // If a call throws RemoteException the loop stops and clear is skipped, so all bundles
            // stay queued, including those already handed over.
            for (int i = 0; i < this.app.pendingBundles.size(); i++) {
                ctrl.processVideoMessage((Bundle) this.app.pendingBundles.get(i));
            }
            this.app.pendingBundles.clear();
        } catch (RemoteException e) {
            QLog.e("VideoService", "hand over: " + e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.app.videoCtrl = null;
        this.app.isVideoServiceStarted = false;
    }
}

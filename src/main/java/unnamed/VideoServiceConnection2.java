/*
 * ServiceConnection for QQAppInterface. It does the same hand-over of queued bundles as the sc
 * side, then runs a pending start: a saved bundleExtra goes to startVideo and is cleared so it
 * starts only once. On disconnect the interface and the started flag are cleared.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.video.service.VideoCtrlInterface;

/**
 * QQAppInterface's connection to the video service: once bound, the video messages that came in
 * meanwhile are handed over, then a call that was asked for is started.
 */
public class VideoServiceConnection2 implements ServiceConnection {

    private final QQAppInterface app;

    public VideoServiceConnection2(QQAppInterface app) {
        this.app = app;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        VideoCtrlInterface ctrl = VideoCtrlInterface.Stub.asInterface(service);
        this.app.videoCtrl = ctrl;
        try {
            for (int i = 0; i < this.app.pendingBundles.size(); i++) {
                ctrl.processVideoMessage((Bundle) this.app.pendingBundles.get(i));
            }
            // Queued messages are passed before the pending call is started.
            this.app.pendingBundles.clear();
            // bundleExtra is cleared only after startVideo returns; if a remote call throws first,
            // it stays set.
            if (this.app.bundleExtra != null) {
                ctrl.startVideo(this.app.bundleExtra);
                this.app.bundleExtra = null;
            }
        } catch (RemoteException e) {
            QLog.e("VideoService", "hand over: " + e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.app.videoCtrl = null;
        // Clearing both makes code reading them after the service dies see it as gone.
        this.app.videoServiceStarted = false;
    }
}

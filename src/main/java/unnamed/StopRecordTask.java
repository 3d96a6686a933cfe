/*
 * Ends the Recorder's AudioRecord, releases it and returns the Recorder to IDLE_STATE, even when
 * no AudioRecord was there.
 */
package unnamed;

import com.tencent.qq.kddi.utils.Recorder;

/**
 * Stops and frees the microphone of a Recorder whose recording ended.
 */
public class StopRecordTask implements Runnable {

    private final Recorder recorder;

    public StopRecordTask(Recorder recorder) {
        this.recorder = recorder;
    }

    public void run() {
        android.media.AudioRecord audioRecord = this.recorder.audioRecord;
        if (audioRecord != null) {
            // Catching the exception lets release still run on a record that cannot be stopped.
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                // it never started recording
            }
            audioRecord.release();
        }
        // The field is cleared so the Recorder no longer holds the released object.
        this.recorder.audioRecord = null;
        this.recorder.state = Recorder.IDLE_STATE;
    }
}

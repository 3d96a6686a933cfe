/*
 * Captures microphone PCM on the calling thread and feeds it through a pipe into an AMR encoder,
 * storing each encoded frame in StreamDataManager's memory pool under filePath. The Recorder is
 * shared state: this task fills in its audioRecord, pipes, encoder wrapper, state and
 * recordLength, and keeps looping while another thread leaves recording true. The header is stored
 * first, then the frames, then SetSendStreamPackNum, and the pool's output stream and the pipes
 * are closed on every exit.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tencent.media.audio.AmrInputStreamWrapper;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.streamtransfile.StreamDataManager;
import com.tencent.qq.kddi.streamtransfile.StreamFileInfo;
import com.tencent.qq.kddi.utils.Recorder;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Random;

/**
 * Records one voice message for a Recorder: 8 kHz 16-bit mono from the microphone, encoded to AMR
 * and kept in the stream memory pool under the file path (which also writes the file). In a buddy
 * chat (channel 0) every full pack is sent while recording goes on. Runs until
 * Recorder.stopRecording clears recording, then marks the last pack and closes the file.
 */
public class RecordTask implements Runnable {

    private static final int SAMPLE_RATE = 8000;
    /** 20 ms of 16-bit PCM at 8 kHz: the input of one AMR frame. */
    private static final int PCM_FRAME = 320;
    /** Size of a 12.2 kbit/s AMR frame. */
    private static final int AMR_FRAME = 32;
    /**
     * The AMR file magic, stored in the pool before any frame.
     */
    private static final byte[] AMR_HEADER = { '#', '!', 'A', 'M', 'R', '\n' };

    private final Recorder recorder;
    private final String filePath;
    private final int recordChannel;
    private final QQAppInterface app;
    private final String uin;
    private final long recordTime;

    public RecordTask(Recorder recorder, String filePath, int recordChannel, QQAppInterface app, String uin,
            long recordTime) {
        this.recorder = recorder;
        this.filePath = filePath;
        this.recordChannel = recordChannel;
        this.app = app;
        this.uin = uin;
        this.recordTime = recordTime;
    }

    public void run() {
        // Registers filePath in the pool as a send stream before anything is added to it; the
        // third argument is a random non-negative int.
        StreamDataManager.addStreamTaskToMemoryPool(this.filePath, StreamFileInfo.TYPE_STREAM_SEND,
                new Random().nextInt(Integer.MAX_VALUE));
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // The buffer size in bytes is twice the larger of the platform minimum and 3200 bytes (ten
        // PCM frames, 200 ms). For example, a minimum of 640 gives 6400.
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, PCM_FRAME * 10) * 2);
        // On a failed initialisation the recorder is released and the task returns before any
        // Recorder field or pool data is written.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            QLog.e("Recorder", "AudioRecord not initialized");
            audioRecord.release();
            return;
        }
        this.recorder.audioRecord = audioRecord;
        this.recorder.state = Recorder.RECORDING_STATE;
        this.recorder.recordLength = 0;
        try {
            // A 64 KiB pipe holds PCM between the write below and the encoder's reads. Both ends
            // run on this thread, so each write must be drained by encodeFrames before the next
            // one, or a full pipe would block the write.
            this.recorder.pipedInput = new PipedInputStream(64 * 1024);
            this.recorder.pipedOutput = new PipedOutputStream(this.recorder.pipedInput);
            this.recorder.amrWrapper = new AmrInputStreamWrapper(this.recorder.pipedInput);
            StreamDataManager.addByteArraryToMemoryPool(this.filePath, AMR_HEADER, AMR_HEADER.length, (short) 0);
            audioRecord.startRecording();
            // Each read asks for up to 3200 bytes, which is ten 20 ms frames.
            byte[] pcm = new byte[PCM_FRAME * 10];
            while (this.recorder.recording) {
                int n = audioRecord.read(pcm, 0, pcm.length);
                // A negative count is an AudioRecord error code. The loop stops, but the remaining
                // frames are still stored and the stream is still finished below.
                if (n < 0) {
                    break;
                }
                if (n > 0) {
                    this.recorder.pipedOutput.write(pcm, 0, n);
                    encodeFrames();
                    // Only channel 0 sends while recording; other channels only store the frames.
                    if (this.recordChannel == 0) {
                        StreamDataManager.StreamSend(this.filePath, this.app, this.uin, this.recordTime);
                    }
                }
            }
            // Encodes any whole frames left after the loop; fewer than 320 leftover bytes are
            // never encoded.
            encodeFrames();
            // Runs before the final StreamSend, so that send happens after the end is marked.
            StreamDataManager.SetSendStreamPackNum(this.filePath);
            if (this.recordChannel == 0) {
                StreamDataManager.StreamSend(this.filePath, this.app, this.uin, this.recordTime);
            }
        } catch (IOException e) {
            QLog.e("Recorder", "record " + this.filePath + ": " + e);
        } finally {
            // Runs on every exit from the try, including exceptions, so the pool's file is always
            // closed; the null checks cover fields that were never set.
            StreamDataManager.closeOutputStream(this.filePath);
            try {
                if (this.recorder.pipedOutput != null) {
                    this.recorder.pipedOutput.close();
                }
                if (this.recorder.amrWrapper != null) {
                    this.recorder.amrWrapper.close();
                }
            } catch (IOException e) {
                QLog.w("Recorder", "close pipes: " + e);
            }
        }
    }

    /** Turns every whole 20 ms of PCM waiting in the pipe into an AMR frame of the file. */
    private void encodeFrames() throws IOException {
        byte[] frame = new byte[AMR_FRAME];
        // available counts the PCM bytes still in the pipe. For example, 3200 bytes give ten
        // passes, ten frames and 200 ms.
        while (this.recorder.pipedInput.available() >= PCM_FRAME) {
            int got = 0;
            // The wrapper may return fewer bytes than asked for, so reads repeat until a whole
            // 32-byte frame is in hand.
            while (got < AMR_FRAME) {
                int n = this.recorder.amrWrapper.read(frame, got, AMR_FRAME - got);
                // At the end of the encoded stream, a partial frame is dropped and nothing more is
                // stored.
                if (n < 0) {
                    return;
                }
                got += n;
            }
            StreamDataManager.addByteArraryToMemoryPool(this.filePath, frame, got, (short) 0);
            // recordLength counts milliseconds, adding 20 for each frame stored.
            this.recorder.recordLength += 20;
        }
    }
}

/*
 * Drives voice recording and playback. startRecording stores the path, creates a single-thread
 * executor if none exists and runs a RecordTask on it. stopRecording reads the stream length and
 * file back from StreamDataManager by that path and clears recording; when an AudioRecord is set,
 * it also starts a StopRecordTask on its own thread and shuts the executor down. startPlaying
 * stops everything first, then plays either a file, with this object as its completion and error
 * listener, or a bundled resource when no file name is given. getAmrFilePlayTime estimates play
 * time from the file size and one header byte.
 */
package com.tencent.qq.kddi.utils;

import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaPlayer;

import com.tencent.media.audio.AmrInputStreamWrapper;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.streamtransfile.StreamDataManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.RecordTask;
import unnamed.StopRecordTask;

public class Recorder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private final String tag = "Recorder";
    public final static int IDLE_STATE = 0;
    public final static int RECORDING_STATE = 1;
    public final static int PLAYING_STATE = 2;
    public static final int NO_ERROR = 0;
    public static final int SDCARD_ACCESS_ERROR = 1;
    public static final int INTERNAL_ERROR = 2;
    /**
     * getRecordLength reports recordLength only while this equals RECORDING_STATE; otherwise it
     * returns 0.
     */
    public int state = IDLE_STATE;
    public boolean recording = false;
    /**
     * Created lazily in startRecording. stopRecording shuts it down and clears it when an
     * AudioRecord is set, so the next recording gets a new executor.
     */
    private ExecutorService executor = null;

    public int recordLength = 0;

    public final boolean isRecording() {
        return recording;
    }

    private UpdataPlayPttStateListener playListener = null;

    public final void setPlayListener(UpdataPlayPttStateListener l) {
        playListener = l;
    }

    public String filePath = "";
    public AudioRecord audioRecord = null;
    MediaPlayer mediaPlayer = null;
    /**
     * Stays -1 until stopRecording fetches the stream's minimum length from StreamDataManager;
     * resetSampleLength sets it back to -1.
     */
    public int sampleLength = -1;
    private File file = null;
    public PipedOutputStream pipedOutput = null;
    public PipedInputStream pipedInput = null;

    public AmrInputStreamWrapper amrWrapper = null;
    
    private OnStateChangedListener stateListener = null;

    /**
     * Indexed by the 3-bit mode read in getAmrFilePlayTime, so every index from 0 to 7 is in
     * range.
     */
    private static int[] frameSize = { 13, 14, 16, 18, 20, 21, 27, 32 };

    private void setStateListener(OnStateChangedListener onStateChangedListener) {
        this.stateListener = onStateChangedListener;
    }

    

    public Recorder() {

    }

    public final AudioRecord getAudioRecord() {
        return audioRecord;
    }

    public final int getRecordLength() {
        return (state != RECORDING_STATE) ? 0 : recordLength;
    }

    public final int getSampleLength() {
        return sampleLength;
    }

    private void updateSampleLength() {

        sampleLength = StreamDataManager.getStreamMinLen(filePath);
        QLog.d("streamS", "sampleLength = " + sampleLength);
    }

    private void resetSampleLength() {
        sampleLength = -1;
    }

    public final File getFile() {
        return file;
    }

    private void updateFile() {

        file = StreamDataManager.getFile(filePath);
    }

    private void clearFile() {
        file = null;
    }

    public final void removeStreamTask() {
        StreamDataManager.removeStreamTaskToMemoryPool(filePath);
    }

    public final void startRecording(String filePath, QQAppInterface app, String uin, long recordTime, int recordChannel) {

        this.filePath = filePath;
        QLog.v(tag, "startRecording path:" + filePath + " toUin: " + uin);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        recording = true;

        file = StreamDataManager.getFile(this.filePath);
        if (!executor.isShutdown()) {
            // RecordTask runs on the executor thread, and this method does not wait for it to
            // finish.
            executor.execute(new RecordTask(this, filePath, recordChannel, app, uin, recordTime));
        }

    }

    public final void stopRecording() {

        // Looked up by the path, which stays for removeStreamTask.
        sampleLength = StreamDataManager.getStreamMinLen(filePath);
        updateFile();
        QLog.d("streamS", "sampleLength = " + sampleLength);
        recording = false;

        QLog.v(tag, "stopRecording mRecorder:" + audioRecord);
        // Without an AudioRecord, no stop task runs and the executor is kept for reuse.
        if (audioRecord != null) {
            recordLength = 0;
            // StopRecordTask gets its own thread because the executor is shut down next; shutdown
            // still lets an already queued RecordTask finish.
            Thread thread = new Thread(new StopRecordTask(this));
            thread.start();
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
    }

    public final synchronized void startPlaying(String fileName, Context context, int resId) {
        // Stopping recording and playback first keeps at most one MediaPlayer in use.
        stopAll();
        if (fileName != null) {
            mediaPlayer = new MediaPlayer();
            try {

                mediaPlayer.setDataSource(fileName);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);

                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IllegalArgumentException e) {
                // Each failure clears mediaPlayer and reports through playListener, which
                // setPlayListener must have set beforehand.
                playListener.onPlayError(INTERNAL_ERROR);
                mediaPlayer = null;
                return;
            } catch (IOException e) {
                playListener.onPlayError(SDCARD_ACCESS_ERROR);
                mediaPlayer = null;
                return;
            }
            // Only file playback sets PLAYING_STATE; resource playback leaves state unchanged and
            // registers no listeners.
            setState(PLAYING_STATE);
        } else {
            // MediaPlayer.create returns null when the resource cannot be prepared, and start is
            // skipped in that case.
            mediaPlayer = MediaPlayer.create(context, resId);
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
    }

    private boolean isPlaying() {
        // An exception from isPlaying leaves the result at its starting value of true.
        boolean playing = true;
        try {
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                playing = false;
            }
        } catch (Exception e) {
        }
        return playing;
    }

    public final void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            // State goes back to IDLE_STATE only when a player existed.
            setState(IDLE_STATE);
        }
    }

    public final synchronized void stopAll() {
        stopRecording();
        stopPlaying();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopAll();
        playListener.onPlayError(what);
        // Returning true tells MediaPlayer the error was handled, so onCompletion is not called
        // after it.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopAll();
        playListener.onPlayCompleted();
    }

    private static void signalStateChanged() {

    }

    private void setState(int state) {
        QLog.v(tag, "setState: " + state);
        if (state != this.state) {
            this.state = state;
        }
    }

    private int getState() {
        return state;
    }

    private static void setRecordError() {
    }

    public static int getAmrFilePlayTime(String filePath) {

        try {
            FileInputStream fis = new FileInputStream(filePath);
            DataInputStream dis = new DataInputStream(fis);

            // On a freshly opened FileInputStream, available gives the file's size in bytes.
            int amrFileLength = fis.available();
            int count = 0;
            byte mode = 0;
            byte value;
            // Reading stops early with mode left at 0 if a byte is zero or negative, which
            // includes values of 0x80 and above because byte is signed.
            while ((value = dis.readByte()) > 0) {
                count++;
                int temp = 0;
                // the 7th byte is the first frame header, carrying the frame type
                if (count == 7) {
                    // Bits 3 to 5 become mode; for example, 0x14 >> 3 is 2, and 2 & 0x07 is 2.
                    temp = value >> 3;
                    mode = (byte) (temp & 0x07);
                    break;

                }
            }
            int dotLength = amrFileLength - 6;
            // Example: a file of 6,406 bytes with mode 2 gives 6400 / frameSize[2] = 400, and 400
            // / 50 = 8.
            int playTime = dotLength / frameSize[mode] / 50;
            dis.close();
            fis.close();
            // A result of 0 is raised to 1, so 0 is returned only when reading throws, including
            // EOFException from a file that is too short.
            return (playTime == 0 ? 1 : playTime);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public interface OnStateChangedListener {
        public void onRecordingStarted();
        public void onRecordingStopped();
    }
}

/*
 * Callback for the end of a voice playback, reporting either an error code or normal completion.
 */
package com.tencent.qq.kddi.utils;

/**
 * Told by Recorder how a voice playback ended.
 */
public interface UpdataPlayPttStateListener {

    /** Recorder.INTERNAL_ERROR, Recorder.SDCARD_ACCESS_ERROR or the player's error code. */
    public void onPlayError(int error);

    public void onPlayCompleted();
}

// Stand-in for the maker's audio library (an AMR encoder; not served by any registry): AMR frames from recorded PCM.
package com.tencent.media.audio;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads 8 kHz 16-bit mono PCM from the wrapped stream and gives AMR-NB frames (no file header):
 * one 32-byte 12.2 kbit/s frame (header byte 0x3C) per 20 ms (320 bytes) of PCM. This stand-in has
 * no speech codec, so the frame bodies are silent; lengths and timing are those of a real
 * recording. A partial last block of PCM at the end of the stream is dropped.
 */
public class AmrInputStreamWrapper extends InputStream {

    private static final int PCM_BLOCK = 320;
    private static final int FRAME_SIZE = 32;
    private static final byte FRAME_HEADER = 0x3C;

    private final InputStream pcm;
    private final byte[] pcmBlock = new byte[PCM_BLOCK];
    private final byte[] frame = new byte[FRAME_SIZE];
    private int framePos = FRAME_SIZE;

    public AmrInputStreamWrapper(InputStream pcm) {
        this.pcm = pcm;
    }

    private boolean nextFrame() throws IOException {
        int filled = 0;
        while (filled < PCM_BLOCK) {
            int n = this.pcm.read(this.pcmBlock, filled, PCM_BLOCK - filled);
            if (n < 0) {
                return false;
            }
            filled += n;
        }
        this.frame[0] = FRAME_HEADER;
        for (int i = 1; i < FRAME_SIZE; i++) {
            this.frame[i] = 0;
        }
        this.framePos = 0;
        return true;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (this.framePos >= FRAME_SIZE && !nextFrame()) {
            return -1;
        }
        int n = Math.min(length, FRAME_SIZE - this.framePos);
        System.arraycopy(this.frame, this.framePos, buffer, offset, n);
        this.framePos += n;
        return n;
    }

    @Override
    public void close() throws IOException {
        this.pcm.close();
    }
}

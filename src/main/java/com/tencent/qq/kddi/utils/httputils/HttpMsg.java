/*
 * Carries one HTTP exchange. The caller fills a request message; HttpCommunicator builds a second
 * instance of the same class for the answer, fills in its status, headers, body and counters, and
 * passes both to the processor.
 */
package com.tencent.qq.kddi.utils.httputils;

import java.util.Map;
import java.util.TreeMap;

/**
 * One HTTP exchange for HttpCommunicator: the request (url, body to post, where to store the
 * answer) and, in the message handed back to the IProcessor, the answer (status,
 * headers, body, progress counters, error).
 */
public class HttpMsg {

    /** Request body bytes went out (the answer message's counters updated). */
    public static final int STATUS_SENDING = 2;
    /** The answer's status line and headers are in. */
    public static final int STATUS_HEADERS = 3;
    /** Answer body bytes came in (counters updated). */
    public static final int STATUS_RECEIVING = 4;

    /** errorString of a message cancelled or refused by a closed communicator. */
    public static final String ERR_CANCELED = "HttpCommunicator closed or msg caceled!";

    /**
     * In the answer message this becomes the last redirect target.
     */
    public String url;
    /** Body to POST; null sends a GET. */
    public byte[] sendData;
    /**
     * Receives all callbacks; null runs the exchange with no report at all.
     */
    public IProcessor processor;
    /** Only an answer whose processor accepts it as an image (isImageResponse) is read. */
    public boolean checkImage;

    /** When set, the answer body is written to this file instead of being kept in memory. */
    public String outFilePath;
    /** Connect and read timeout in milliseconds. */
    public int timeout = 30000;
    /**
     * volatile because cancelling code sets it on one thread while the worker reads it between
     * blocks.
     */
    public volatile boolean canceled;

    /** Answer headers, looked up without regard to case. */
    public Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    /**
     * 0 until a status line has been received.
     */
    public int responseCode;
    /** Bytes to transfer (body length; -1 when the answer gives none) and bytes done. */
    public long totalLen = -1;
    /**
     * Counts request bytes while sending, then restarts at 0 for the answer's bytes.
     */
    public long transferedLen;
    /**
     * -1 for a local failure or a cancel, the HTTP status for a non-2xx answer, and 0 when no
     * error was set.
     */
    public int errorCode;
    public String errorString;

    /**
     * Set only when the body was kept in memory, and stays null for file downloads and failures.
     * The array is stored as given.
     */
    private byte[] data;

    public HttpMsg(String url, byte[] sendData, IProcessor processor, boolean checkImage) {
        this.url = url;
        this.sendData = sendData;
        this.processor = processor;
        this.checkImage = checkImage;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }
}

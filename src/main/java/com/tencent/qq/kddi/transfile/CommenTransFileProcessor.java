/*
 * Runs one HTTP transfer of a single file and keeps its FileMsg current while it runs. start
 * resets the state and calls doTransfer, which builds an HttpMsg and hands it to the
 * HttpCommunicator. The communicator then calls back into this class: isImageResponse reports
 * progress, handleResponse finishes the transfer, and handleError either tries again through
 * doTransfer or ends the transfer. The httpMsg field holds the current attempt, so callbacks from
 * earlier attempts are ignored. Subclasses change only the URL, the paths, and what happens after
 * the upload answer arrives (onSent) or after the transfer finishes (onFinished).
 */
package com.tencent.qq.kddi.transfile;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.utils.httputils.HttpCommunicator;
import com.tencent.qq.kddi.utils.httputils.HttpMsg;
import com.tencent.qq.kddi.utils.httputils.IProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A file moved over HTTP: a download (GET url into filePath) or an upload (POST the file at
 * filePath to url). Failed attempts are tried again up to MAX_TRY times unless cancelled; the
 * FileMsg goes through STATUS_*_START, _REQUEST, _SENDING/_RECVING (arg1 = percent) and ends in
 * _FINISHED, _CANCEL or _ERROR. A download is written next to its target and renamed into place
 * only when complete, so an existing non-empty file is always a whole one.
 */
public class CommenTransFileProcessor extends BaseTransProcessor implements IProcessor {

    /** The file server (a placeholder host: HttpCommunicator.proxyAddress routes it). */
    public static final String SERVER_URL = "http://fs.example";

    /** Where the verify screen sends the code the file server asks for, and gets a new picture. */
    public static final String VERIFY_CODE_URL = SERVER_URL + "/verify";
    public static final String REFRESH_VERIFY_URL = SERVER_URL + "/verify/refresh";

    /**
     * Counts attempts in total, not retries: doTransfer raises tryCount before each request, so a
     * transfer makes at most three requests.
     */
    public static final int MAX_TRY = 3;

    protected final HttpCommunicator communicator;
    protected HttpMsg httpMsg;
    /**
     * Number of requests made since the last start; handleError compares it with MAX_TRY.
     */
    protected int tryCount;
    /**
     * Volatile because stop may run on a different thread from the communicator's callbacks, which
     * read this flag.
     */
    protected volatile boolean stopped;
    /**
     * The last percent sent to the handlers; it starts at -1 so the first progress callback always
     * sends an update, even at 0 percent.
     */
    private int lastPercent = -1;

    public CommenTransFileProcessor(HttpCommunicator communicator, String selfUin, String url, String filePath, boolean bSend) {
        super(selfUin, bSend);
        this.communicator = communicator;
        this.fileMsg.url = url;
        this.fileMsg.filePath = filePath;
        if (bSend && filePath != null) {
            // A provisional size for an upload; File.length gives 0 for a missing file. doTransfer
            // replaces it with the number of bytes actually read.
            this.fileMsg.fileSize = new File(filePath).length();
        }
    }

    public final boolean isSend() {
        return this.fileMsg.transferType == FileMsg.TYPE_SEND;
    }

    @Override
    public void setSend(boolean bSend) {
        this.fileMsg.transferType = bSend ? FileMsg.TYPE_SEND : FileMsg.TYPE_RECV;
    }

    /** Sets the status and tells the handlers. */
    protected final void updateStatus(int status, int arg) {
        this.fileMsg.status = status;
        sendUpdateDelayed(status, arg, 0);
    }

    public void start() {
        // Clears the state of any earlier run, so one processor can be started again after it has
        // ended.
        this.stopped = false;
        this.tryCount = 0;
        this.lastPercent = -1;
        updateStatus(isSend() ? FileMsg.STATUS_SEND_START : FileMsg.STATUS_RECV_START, 0);
        doTransfer();
    }

    /** The body an upload posts: the whole file. */
    protected byte[] readFile() throws IOException {
        File file = new File(this.fileMsg.filePath);
        // The whole file is held in memory and the length is cast to int, so the upload body must
        // fit in one array.
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int pos = 0;
            // read may return fewer bytes than asked for, so the loop continues until the array is
            // full. A return of -1 before then means the file got shorter after its length was
            // taken.
            while (pos < data.length) {
                int n = in.read(data, pos, data.length - pos);
                if (n < 0) {
                    throw new IOException("file shrank: " + file);
                }
                pos += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    private String tempPath() {
        return this.fileMsg.filePath + ".tmp";
    }

    @Override
    protected void doTransfer() {
        byte[] body = null;
        if (isSend()) {
            try {
                body = readFile();
            } catch (IOException e) {
                QLog.e("transfile", "read " + this.fileMsg.filePath + ": " + e);
                this.fileMsg.errorString = e.toString();
                updateStatus(FileMsg.STATUS_SEND_ERROR, 0);
                return;
            }
            // The size is fixed to the bytes actually posted, so progress is measured against the
            // real body length.
            this.fileMsg.fileSize = body.length;
        }
        HttpMsg msg = new HttpMsg(this.fileMsg.url, body, this, false);
        if (!isSend()) {
            // A download first goes to filePath + ".tmp"; handleResponse renames it into place
            // only after it is complete.
            msg.outFilePath = tempPath();
        }
        // This must be set before sendRequest: the callbacks accept only this exact object, and
        // stop cancels whatever message it holds.
        this.httpMsg = msg;
        // Example: the first request sets tryCount to 1, and two failures that allow a retry take
        // it to 3. After that, handleError stops retrying.
        this.tryCount++;
        updateStatus(isSend() ? FileMsg.STATUS_SEND_REQUEST : FileMsg.STATUS_RECV_REQUEST, 0);
        this.communicator.sendRequest(msg);
    }

    /**
     * Stops the transfer; it ends in the cancel status.
     */
    public void stop() {
        this.stopped = true;
        HttpMsg msg = this.httpMsg;
        if (msg != null) {
            this.communicator.cancelMsg(msg);
        }
    }

    /** Same as stop. */
    public void cancel() {
        stop();
    }

    /**
     * An upload's answer arrived; the file server's answer body, when there is one, is where the
     * file is kept now (targetPath).
     */
    protected void onSent(HttpMsg response) {
        byte[] data = response.getData();
        if (data != null && data.length > 0) {
            this.fileMsg.targetPath = new String(data).trim();
        }
    }

    /** Called once the transfer finished, before the handlers hear of it. */
    protected void onFinished() {
    }

    public void handleResponse(HttpMsg request, HttpMsg response) {
        // A response for an earlier attempt or a replaced request is dropped, so it cannot finish
        // the transfer twice.
        if (request != this.httpMsg) {
            return;
        }
        if (isSend()) {
            this.fileMsg.transferedSize = this.fileMsg.fileSize;
            onSent(response);
        } else {
            File tmp = new File(tempPath());
            File target = new File(this.fileMsg.filePath);
            // The old file is deleted before the rename because File.renameTo may fail when the
            // target already exists on some platforms. If the rename fails, the temp file is
            // deleted too and nothing is stored.
            target.delete();
            if (!tmp.renameTo(target)) {
                tmp.delete();
                this.fileMsg.errorString = "cannot store " + target;
                updateStatus(FileMsg.STATUS_RECV_ERROR, 0);
                return;
            }
            // The size is taken from the stored file, so it stays correct even when the server
            // sent no length.
            this.fileMsg.fileSize = target.length();
            this.fileMsg.transferedSize = this.fileMsg.fileSize;
        }
        // onFinished runs before the FINISHED status goes out, so a subclass can send its
        // follow-up message, and handlers that see FINISHED also see the fields the subclass set.
        onFinished();
        onComplete();
        updateStatus(isSend() ? FileMsg.STATUS_SEND_FINISHED : FileMsg.STATUS_RECV_FINISHED, 100);
    }

    public void handleError(HttpMsg request, HttpMsg response) {
        if (request != this.httpMsg) {
            return;
        }
        // A stopped transfer is never retried. Whether a failure may be retried is decided by
        // isRetry, and only while fewer than MAX_TRY requests have been made.
        if (!this.stopped && isRetry(response) && this.tryCount < MAX_TRY) {
            QLog.w("transfile", "retry " + this.fileMsg.url + " after " + response.errorString);
            doTransfer();
            return;
        }
        // Removes the partial temp file of a download that ends here, so no incomplete file is
        // left behind.
        if (!isSend()) {
            new File(tempPath()).delete();
        }
        this.fileMsg.errorString = response.errorString;
        // If an error arrives after stop, the transfer ends with the cancel status instead of the
        // error status.
        if (this.stopped) {
            updateStatus(isSend() ? FileMsg.STATUS_SEND_CANCEL : FileMsg.STATUS_RECV_CANCEL, 0);
        } else {
            updateStatus(isSend() ? FileMsg.STATUS_SEND_ERROR : FileMsg.STATUS_RECV_ERROR, 0);
        }
    }

    public void onUrlChanged(String url) {
        this.fileMsg.url = url;
    }

    /**
     * Progress: the counters go into the FileMsg and the handlers hear of each new percent.
     */
    public boolean isImageResponse(HttpMsg response, int status) {
        if (status == HttpMsg.STATUS_HEADERS) {
            // For a download, the server's announced length is used as the file size before any
            // data arrives. A negative length means unknown, and the size is left as it is.
            if (!isSend() && response.totalLen >= 0) {
                this.fileMsg.fileSize = response.totalLen;
            }
            return true;
        }
        // an upload counts what it sent, a download what it received
        if ((status == HttpMsg.STATUS_SENDING && isSend()) || (status == HttpMsg.STATUS_RECEIVING && !isSend())) {
            this.fileMsg.transferedSize = response.transferedLen;
            if (response.totalLen > 0) {
                this.fileMsg.fileSize = response.totalLen;
            }
            int percent = this.fileMsg.getProgress();
            // Handlers hear at most one update per whole percent. Example: 1000 bytes of a
            // 2000-byte file gives 50, and later callbacks that still give 50 send nothing.
            if (percent != this.lastPercent) {
                this.lastPercent = percent;
                updateStatus(isSend() ? FileMsg.STATUS_SENDING : FileMsg.STATUS_RECVING, percent);
            }
        }
        return true;
    }
}

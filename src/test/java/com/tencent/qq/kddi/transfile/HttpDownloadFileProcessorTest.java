/*
 * Runs HttpDownloadFileProcessor against the local server's file server, reached by pointing
 * HttpCommunicator's proxy at it. A TransProcessorHandler registered with BaseTransProcessor
 * records every status the processor posts. download starts a processor and waits until a finished
 * or an error status appears; the tests then check the order of the statuses and what was written
 * to disk. The proxy and the handler are static settings, so tearDown clears the one and removes
 * the other after each test.
 */
package com.tencent.qq.kddi.transfile;

import static org.junit.Assert.*;

import android.os.Looper;
import android.os.Message;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qq.kddi.TestSupport;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.utils.httputils.HttpCommunicator;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A download's progress and end state, against the file server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class HttpDownloadFileProcessorTest {

    /**
     * Every msg.what the handler receives, in order of arrival; the tests read first, last and
     * counts from it.
     */
    private final ArrayList statuses = new ArrayList();
    private TransProcessorHandler handler;
    private LocalServer server;
    private QQAppInterface app;
    private File target;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.installServer();
        HttpCommunicator.proxyAddress = "127.0.0.1:" + server.fileServer();
        app = (QQAppInterface) ((BaseApplicationImpl) RuntimeEnvironment.getApplication()).appInterface;
        handler = new TransProcessorHandler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                statuses.add(Integer.valueOf(msg.what));
            }
        };
        // The processor class is listed in the handler's processorTypes before the handler is
        // registered with BaseTransProcessor.
        handler.processorTypes.add(HttpDownloadFileProcessor.class);
        BaseTransProcessor.addHandler(handler);
        // The path the processor writes to; after a failed download the second test expects no
        // file here.
        target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg/pic1.jpg");
    }

    @After
    public void tearDown() {
        BaseTransProcessor.removeHandler(handler);
        HttpCommunicator.proxyAddress = null;
    }

    /**
     * Either end status stops the wait, so one helper serves success and failure alike. If neither
     * comes before TestSupport.until gives up, the assertTrue fails.
     */
    private void download(String url) throws Exception {
        new HttpDownloadFileProcessor(app.getHttpCommunicator(), url, target.getPath()).start();
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return statuses.contains(Integer.valueOf(FileMsg.STATUS_RECV_FINISHED))
                        || statuses.contains(Integer.valueOf(FileMsg.STATUS_RECV_ERROR));
            }
        }));
    }

    @Test
    public void downloadGoesThroughItsStatusesAndStoresTheFile() throws Exception {
        // 200000 bytes of a repeating pattern: the cast keeps the low byte, so i = 256 stores 0
        // again. The file is large enough that the test expects at least one STATUS_RECVING
        // between request and finish.
        byte[] picture = new byte[200000];
        for (int i = 0; i < picture.length; i++) {
            picture[i] = (byte) i;
        }
        server.getState().files.put("/bg/pic1.jpg", picture);
        download(CommenTransFileProcessor.SERVER_URL + "/bg/pic1.jpg");
        assertEquals(Integer.valueOf(FileMsg.STATUS_RECV_START), statuses.get(0));
        assertEquals(Integer.valueOf(FileMsg.STATUS_RECV_REQUEST), statuses.get(1));
        assertTrue(statuses.contains(Integer.valueOf(FileMsg.STATUS_RECVING)));
        assertEquals(Integer.valueOf(FileMsg.STATUS_RECV_FINISHED), statuses.get(statuses.size() - 1));
        // The array is sized from the file on disk, so a stored file of a different length fails
        // the comparison.
        byte[] stored = new byte[(int) target.length()];
        FileInputStream in = new FileInputStream(target);
        in.read(stored);
        in.close();
        assertArrayEquals(picture, stored);
    }

    /** A missing file is asked for MAX_TRY times, then the download ends in error and stores nothing. */
    @Test
    public void missingFileEndsInErrorAfterItsTries() throws Exception {
        download(CommenTransFileProcessor.SERVER_URL + "/bg/none.jpg");
        assertEquals(Integer.valueOf(FileMsg.STATUS_RECV_ERROR), statuses.get(statuses.size() - 1));
        // Each try posts one STATUS_RECV_REQUEST, so counting those statuses counts the tries.
        assertEquals(CommenTransFileProcessor.MAX_TRY, Collections.frequency(statuses, Integer.valueOf(FileMsg.STATUS_RECV_REQUEST)));
        assertFalse(target.exists());
    }
}

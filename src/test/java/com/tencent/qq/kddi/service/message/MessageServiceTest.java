/*
 * Drives MessageService against the local server that TestSupport installs. Each request goes the
 * same way: encodeRequest packs it into a UniPacket, the encoded bytes are attached to the
 * ToServiceMsg, and LocalServer.onRequest answers in place of the network. decodeResponse then
 * turns that answer into a typed response. The first test sends an offline message from 10003 to
 * 10002 and fetches it as 10002. The second expects false or null for an unknown command and for
 * bytes that are no packet. The third sends an empty text through the app's service helper and
 * expects a failed reply with nothing queued on the server.
 */
package com.tencent.qq.kddi.service.message;

import static org.junit.Assert.*;

import MessageSvcPack.SvcGetMsgInfo;
import MessageSvcPack.SvcResponseGetMsgV2;
import MessageSvcPack.SvcResponseOfflineMsg;

import com.qq.jce.wup.UniPacket;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qq.kddi.TestSupport;
import com.tencent.qq.kddi.app.QQAppInterface;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message coder: a request packed, answered by the server, and the answer decoded; its refusals. */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    /**
     * Set again by setUp before every test; its state's waiting map, keyed by receiver uin, is
     * what the third test inspects.
     */
    private LocalServer server;
    private QQAppInterface app;
    private MessageService coder;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.installServer();
        // The coder and the third test's service helper both come from this application's
        // appInterface, cast to QQAppInterface.
        app = (QQAppInterface) ((BaseApplicationImpl) RuntimeEnvironment.getApplication()).appInterface;
        coder = new MessageService(app);
    }

    private static ToServiceMsg request(String uin, String cmd) {
        return new ToServiceMsg("mobileqq.kddi.service", uin, cmd);
    }

    /**
     * The assertTrue fails the test at once if the command cannot be packed, so the server only
     * ever sees encoded requests. The FromServiceMsg returned by the server is what decodeResponse
     * reads next.
     */
    private FromServiceMsg exchange(ToServiceMsg req) {
        UniPacket packet = new UniPacket();
        assertTrue(coder.encodeRequest(req, packet));
        req.putWupBuffer(packet.encode());
        return server.onRequest(req);
    }

    @Test
    public void sentMessageIsAnsweredAndFetchedByItsReceiver() {
        ToServiceMsg send = request("10003", "MessageSvc.offlinemsg");
        send.extraData.putString("uin", "10002");
        send.extraData.putString("msgcontent", "See you at eight");
        send.extraData.putLong("msgSeq", 7L);
        // A reply code of 0 is the server accepting the message for 10002.
        SvcResponseOfflineMsg sent = (SvcResponseOfflineMsg) coder.decodeResponse(send, exchange(send));
        assertEquals(0, sent.cReplyCode);

        ToServiceMsg get = request("10002", "MessageSvc.GetMsgV2");
        SvcResponseGetMsgV2 got = (SvcResponseGetMsgV2) coder.decodeResponse(get, exchange(get));
        // Exactly one waiting entry: the fetch returns just the message sent above.
        assertEquals(1, got.vMsgInfos.size());
        SvcGetMsgInfo info = (SvcGetMsgInfo) got.vMsgInfos.get(0);
        assertEquals(10003L, info.lFromUin);
        // The test expects the body to equal EmoWindow.decodeEmo of the text, not the text's plain
        // bytes.
        assertArrayEquals(EmoWindow.decodeEmo("See you at eight"), info.vMsg);
    }

    @Test
    public void unknownCommandAndUndecodableAnswerGiveNothing() {
        // encodeRequest returns false for a command it does not know, and the packet is left
        // unused.
        assertFalse(coder.encodeRequest(request("10001", "MessageSvc.NoSuchCmd"), new UniPacket()));
        FromServiceMsg unknown = new FromServiceMsg("10001", "MessageSvc.NoSuchCmd");
        unknown.putWupBuffer(new UniPacket().encode());
        assertNull(coder.decodeResponse(request("10001", "MessageSvc.NoSuchCmd"), unknown));

        FromServiceMsg garbage = new FromServiceMsg("10001", "MessageSvc.GetMsgV2");
        // Seven arbitrary bytes that form no valid packet: decodeResponse gives null rather than
        // throwing.
        garbage.putWupBuffer(new byte[] { 0, 0, 0, 9, 1, 2, 3 });
        assertNull(coder.decodeResponse(request("10001", "MessageSvc.GetMsgV2"), garbage));
    }

    /** An empty text is not packed: nothing reaches the server and the sender hears of the failure. */
    @Test
    public void unpackableMessageFailsWithoutReachingTheServer() throws Exception {
        final ArrayList replies = new ArrayList();
        ToServiceMsg send = request("10003", "MessageSvc.offlinemsg");
        send.extraData.putString("uin", "10002");
        send.extraData.putString("msgcontent", "");
        send.actionListener = new IBaseActionListener() {
            public void onActionResult(FromServiceMsg msg) {
                replies.add(msg);
            }
        };
        // The reply comes back asynchronously on the listener, so TestSupport.until polls until
        // the list holds one.
        app.getServiceHelper().sendMsg(send);
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return !replies.isEmpty();
            }
        }));
        assertFalse(((FromServiceMsg) replies.get(0)).isSuccess());
        // No queue entry for receiver 10002, so nothing reached the server.
        assertNull(server.getState().waiting.get(Long.valueOf(10002L)));
    }
}

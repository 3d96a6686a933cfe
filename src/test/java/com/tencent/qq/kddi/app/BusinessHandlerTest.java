/*
 * Checks the app's business handlers end to end against the local server. Before each test, the
 * setup stops any sub-service left from an earlier test, installs a fresh server and logs in as
 * 10001. Each test registers observers on the app, then starts the work either through a handler's
 * request method or by injecting a request into the server as 10002, and polls with until for the
 * callback. settle is used before checking that something did not happen, so that late callbacks
 * have had time to arrive.
 */
package com.tencent.qq.kddi.app;

import static org.junit.Assert.*;

import MessageSvcPack.SvcRequestOfflineMsg;

import com.qq.jce.wup.UniPacket;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.server.MsgServer;
import com.tencent.qphone.server.ServerLink;
import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qq.kddi.TestSupport;
import com.tencent.qq.kddi.config.Config;
import com.tencent.qq.kddi.config.struct.SpaceConf;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.service.message.EmoWindow;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the core rests on: replies reach the observers of their handler, configs are parsed, fetches retried. */
@RunWith(RobolectricTestRunner.class)
public class BusinessHandlerTest {

    private LocalServer server;
    /**
     * The logged-in app for 10001. Its handlers and observers are the ones being tested.
     */
    private QQAppInterface app;

    @Before
    public void login() throws Exception {
        // the sub-service of an earlier test would answer for that test's app
        BaseApplication.StopSubService(((BaseApplicationImpl) RuntimeEnvironment.getApplication()).appInterface.getSubServiceNames());
        // Installed after the old sub-services are stopped, so only this test's server answers.
        server = TestSupport.installServer();
        app = TestSupport.login("10001", "alice-pw");
    }

    /**
     * Bob sends Alice a message: the server's push makes her app fetch it, and the result reaches
     * the message observers, naming Bob, and no friend list observer.
     */
    @Test
    public void pushedMessageReachesMessageObserversOnly() throws Exception {
        // The lists are filled only by the observer callbacks and then read by the test's
        // conditions.
        final ArrayList received = new ArrayList();
        final ArrayList friendUpdates = new ArrayList();
        app.addBusinessObserver(new MessageObserver() {
            protected void onReceiveMessage(boolean isSuccess, String key) {
                received.add(key);
            }
        });
        app.addBusinessObserver(new FriendListObserver() {
            public void onUpdate(int type, boolean isSuccess, Object data) {
                friendUpdates.add(Integer.valueOf(type));
            }
        });
        // An offline message from 10002 to 10001. Its body is produced by decodeEmo from the plain
        // text.
        SvcRequestOfflineMsg msg = new SvcRequestOfflineMsg();
        msg.lUin = 10002L;
        msg.lFromUin = 10002L;
        msg.lToUin = 10001L;
        msg.setVMsg(EmoWindow.decodeEmo("Yes, at ten."));
        UniPacket packet = new UniPacket();
        packet.setServantName("MessageSvc");
        packet.setFuncName("offlinemsg");
        packet.put("req_offlinemsg", msg);
        ToServiceMsg fromBob = new ToServiceMsg("mobileqq.kddi.service", "10002", "MessageSvc.offlinemsg");
        fromBob.putWupBuffer(packet.encode());
        // Sent to the server as 10002. The server then pushes to 10001's app, which fetches the
        // message.
        assertTrue(server.onRequest(fromBob).isSuccess());
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return !received.isEmpty();
            }
        }));
        // Only the key's suffix is checked: it must end with the sender's uin.
        assertTrue(((String) received.get(0)).endsWith("10002"));
        // Settles before checking that nothing happened, so a late friend-list callback would
        // already have been recorded.
        TestSupport.settle();
        assertTrue(friendUpdates.isEmpty());
    }

    /** A fetch the server leaves unanswered is sent again twice (buddyRetryLimit), then given up. */
    @Test
    public void unansweredFetchIsRetriedTwiceThenDropped() throws Exception {
        // A one-element array, so that the anonymous server can increment it.
        final int[] fetches = { 0 };
        // Wraps the installed server: GetMsgV2 requests are counted and left unanswered by
        // returning null, and every other command is forwarded unchanged.
        ServerLink.setServer(new MsgServer() {
            public FromServiceMsg onRequest(ToServiceMsg request) {
                if ("MessageSvc.GetMsgV2".equals(request.serviceCmd)) {
                    fetches[0]++;
                    return null;
                }
                return server.onRequest(request);
            }
        });
        app.messageHandler.getC2CMessage();
        // Two settles give the retries time to be sent before counting.
        TestSupport.settle();
        TestSupport.settle();
        // One first fetch plus two retries gives 3. A fourth fetch would mean the retry limit was
        // not kept.
        assertEquals(3, fetches[0]);
    }

    /** A troop filter asked for after a batch set was answered still reaches the message observers. */
    @Test
    public void batchGetAfterABatchSetIsAnswered() throws Exception {
        final ArrayList sets = new ArrayList();
        final ArrayList gets = new ArrayList();
        app.addBusinessObserver(new MessageObserver() {
            protected void onBatchSetTroopFilter(boolean isSuccess, String uin, String[] troopUins, int[] options) {
                sets.add(Boolean.valueOf(isSuccess));
            }

            protected void onBatchGetTroopFilter(boolean isSuccess, String uin, String[] troopUins, int[] options) {
                gets.add(options);
            }
        });
        // Sets option 1 for troop 40001.
        app.messageHandler.batchSetGroupFilter(new String[] { "40001" }, new int[] { 1 }, new int[] { 0 });
        // The get is issued only after the set's answer has arrived, which is the order under
        // test.
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return !sets.isEmpty();
            }
        }));
        app.messageHandler.batchGetGroupFilter(new String[] { "40001" });
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return !gets.isEmpty();
            }
        }));
        // The option set earlier, 1, is what comes back.
        assertEquals(1, ((int[]) gets.get(0))[0]);
    }

    /** A friend's simple info replaces what is stored of a friend already in the list. */
    @Test
    public void simpleInfoOfAStoredFriendIsWritten() throws Exception {
        final ArrayList infos = new ArrayList();
        app.addBusinessObserver(new FriendListObserver() {
            protected void onUpdateFriendInfo(String uin, boolean isSuccess) {
                infos.add(Boolean.valueOf(isSuccess));
            }
        });
        // The nickname changes only on the server, so the stored friend keeps its old name until
        // the answer is written.
        server.getState().account(10002L).nick = "Robert";
        ((FriendListHandler) app.getBusinessHandler("friendlist")).requestSimpleInfo("10002");
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return !infos.isEmpty();
            }
        }));
        // Reads through a new entity manager on 10001's database, so the name is checked as stored
        // rather than as held in memory.
        Friends bob = (Friends) app.getEntityManagerFactory("10001").createEntityManager().find(Friends.class, "10002");
        assertEquals("Robert", bob.name);
    }

    /** The config service's answer is parsed into the configs: the URL list the server holds. */
    @Test
    public void configAnswerIsParsedIntoTheConfigs() throws Exception {
        final ArrayList results = new ArrayList();
        app.addBusinessObserver(new ConfigObserver() {
            protected void onGetConfig(boolean isSuccess) {
                results.add(Boolean.valueOf(isSuccess));
            }
        });
        ((ConfigHandler) app.getBusinessHandler("config")).requestConfig();
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return !results.isEmpty();
            }
        }));
        // The callback must report success, not just arrive.
        assertEquals(Boolean.TRUE, results.get(0));
        assertEquals("http://help.example/", Config.urlConfig.getUrl((byte) 0));
    }

    /** The configs stored after the answer read back the same at the next start: SMS, space and picture entries. */
    @Test
    public void storedConfigsReadBackTheSameAtTheNextStart() throws Exception {
        final ArrayList results = new ArrayList();
        app.addBusinessObserver(new ConfigObserver() {
            protected void onGetConfig(boolean isSuccess) {
                results.add(Boolean.valueOf(isSuccess));
            }
        });
        ((ConfigHandler) app.getBusinessHandler("config")).requestConfig();
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return !results.isEmpty();
            }
        }));
        // Constructing Config again reloads the static configs from what was stored, as happens at
        // the next start.
        new Config(app);
        assertEquals("83,||QQNO||,||KEY||", Config.smsConfig.getInstruction((byte) 0));
        assertEquals(9901L, Config.spaceConfig.getUinAt(0));
        assertEquals(SpaceConf.FACE_ID_QQFUN, Config.spaceConfig.getFaceIdAt(0));
        // The picture entries are checked by count only.
        assertEquals(12, Config.matrixConfig.getItemCount());
        assertEquals(1, Config.rollADConfig.getItemCount());
    }
}

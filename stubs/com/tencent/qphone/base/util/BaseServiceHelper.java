// Stand-in for the maker's service SDK (not served by any registry): an app's handle on the SDK.
package com.tencent.qphone.base.util;

import android.os.RemoteException;

import com.tencent.qphone.base.kernel.AccountCenter;
import com.tencent.qphone.base.kernel.ServiceCenter;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.remote.ToServiceMsg;

/**
 * An app's handle on the SDK, for one app id and one listener (the listener gets the replies of
 * requests that name none, and those of the SDK's own commands).
 *
 * sendMsg sends a request (see kernel.ServiceCenter). The accounts: getUserList, getSimpleUser,
 * setSimpleUser, getMainUser, setMainUser, removeUser (kernel.AccountCenter). The SDK's own
 * commands go to the server with the service name "MAIN_SERVICE": login ("login.auth"), getSID
 * ("login.getSid", answered from the account), getServerTime ("login.getServerTime"), changeUin
 * ("login.changeUin").
 */
public class BaseServiceHelper {

    /** Reply attribute of getUserList: the List of SimpleAccount. */
    public static final String ATTR_ALL_USERS = "baseSdk.auth.getAllSimpleUser";
    /** Reply attribute of getSimpleUser: the SimpleAccount (absent for an unknown uin). */
    public static final String ATTR_USER = "baseSdk.auth.getSimpleUser";
    /** Command of login; on success the reply's attribute of this name is the SimpleAccount. */
    public static final String CMD_LOGIN = "login.auth";
    /** Command and reply attribute (the sid) of getSID. */
    public static final String CMD_GET_SID = "login.getSid";
    public static final String CMD_GET_SERVER_TIME = "login.getServerTime";
    public static final String CMD_CHANGE_UIN = "login.changeUin";

    protected final int appId;
    protected final IBaseActionListener listener;

    protected BaseServiceHelper(int appId, IBaseActionListener listener) {
        this.appId = appId;
        this.listener = listener;
    }

    public static BaseServiceHelper getBaseServiceHelper(int appId, IBaseActionListener listener) {
        return new BaseServiceHelper(appId, listener);
    }

    public void sendMsg(ToServiceMsg msg) throws RemoteException {
        ServiceCenter.sendMsg(this.appId, this.listener, msg);
    }

    private FromServiceMsg localReply(String uin, String cmd) {
        FromServiceMsg msg = new FromServiceMsg(this.appId, 0, uin, cmd);
        msg.setMsgSuccess();
        return msg;
    }

    // ------------------------------------------------------------------
    // accounts

    /** Every account of the device, under the attribute ATTR_ALL_USERS. */
    public FromServiceMsg getUserList() throws RemoteException {
        FromServiceMsg msg = localReply(null, ATTR_ALL_USERS);
        msg.addAttribute(ATTR_ALL_USERS, AccountCenter.getUsers());
        return msg;
    }

    /** The account (a copy) under the attribute ATTR_USER; result 1001 for an unknown uin. */
    public FromServiceMsg getSimpleUser(String uin) throws RemoteException {
        FromServiceMsg msg = localReply(uin, ATTR_USER);
        SimpleAccount account = AccountCenter.getUser(uin);
        if (account == null) {
            msg.setBusinessFail(FromServiceMsg.CODE_FAIL, FromServiceMsg.CODE_FAIL, "no such account");
        } else {
            msg.addAttribute(ATTR_USER, account);
        }
        return msg;
    }

    /** Stores the account's attributes. */
    public void setSimpleUser(SimpleAccount account) throws RemoteException {
        AccountCenter.putUser(account);
    }

    public SimpleAccount getMainUser() throws RemoteException {
        return AccountCenter.getMainUser();
    }

    /** Makes a known account the main user; an unknown uin changes nothing. */
    public void setMainUser(String uin) throws RemoteException {
        AccountCenter.setMainUser(uin);
    }

    public void removeUser(String uin) throws RemoteException {
        AccountCenter.removeUser(uin);
    }

    // ------------------------------------------------------------------
    // the SDK's own commands

    /**
     * Logs the account in. The server answers "login.auth" (extraData "password"); on success its
     * reply's extraData may carry "nickname", "faceId" (int) and "sid" (String), the account is
     * stored, logged in and made the main user, and the reply's attribute "login.auth" is it. The
     * reply (success or refusal, as the server gave it) goes to this helper's listener.
     */
    public void login(String uin, String password, int timeout) throws RemoteException {
        ToServiceMsg msg = new ToServiceMsg(ServiceCenter.MAIN_SERVICE, uin, CMD_LOGIN);
        msg.extraData.putString("password", password);
        msg.setTimeout(timeout);
        ServiceCenter.prepare(this.appId, this.listener, msg);
        FromServiceMsg resp = ServiceCenter.transport(msg);
        if (resp == null) {
            resp = ServiceCenter.timeoutReply(msg);
        }
        if (resp.isSuccess()) {
            String faceId = resp.extraData.containsKey("faceId") ? String.valueOf(resp.extraData.getInt("faceId")) : null;
            SimpleAccount account = AccountCenter.onLogin(uin, resp.extraData.getString("nickname"), faceId,
                    resp.extraData.getString("sid"));
            resp.addAttribute(CMD_LOGIN, account);
        }
        ServiceCenter.deliver(this.listener, msg, resp);
    }

    /**
     * The sid of a logged-in account, under the attribute "login.getSid" (result 1000); result 1001
     * when the account is unknown or not logged in.
     */
    public FromServiceMsg getSID(String uin) throws RemoteException {
        FromServiceMsg msg = localReply(uin, CMD_GET_SID);
        SimpleAccount account = AccountCenter.getUser(uin);
        if (account == null || !account.isLogined()) {
            msg.setBusinessFail(FromServiceMsg.CODE_FAIL, FromServiceMsg.CODE_FAIL, "not logged in");
        } else {
            msg.addAttribute(CMD_GET_SID, account.getSid());
        }
        return msg;
    }

    /** Asks the server for its time; the reply ("login.getServerTime") goes to this helper's listener. */
    public void getServerTime(String uin) throws RemoteException {
        sendMsg(new ToServiceMsg(ServiceCenter.MAIN_SERVICE, uin, CMD_GET_SERVER_TIME));
    }

    /**
     * Asks the server for the account a uin, mail address or phone number names (extraData
     * "uin"); the reply ("login.changeUin") goes to this helper's listener.
     */
    public void changeUin(String uin, int timeout) throws RemoteException {
        ToServiceMsg msg = new ToServiceMsg(ServiceCenter.MAIN_SERVICE, uin, CMD_CHANGE_UIN);
        msg.extraData.putString("uin", uin);
        msg.setTimeout(timeout);
        sendMsg(msg);
    }
}

// Stand-in for the maker's service SDK (not served by any registry): the accounts the SDK keeps.
package com.tencent.qphone.base.kernel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The accounts of the device: every account that logged in (in login order), with its attributes,
 * and the main user (the last one to log in, or the one setMainUser chose). Kept in memory and in
 * the shared preferences "baseSdk_accounts", so they outlive the process and both processes of the
 * app see them (reload). Callers get copies; setSimpleUser (putUser) writes one back.
 *
 * Changes are broadcast inside the app: "com.tencent.msf.intent.login", "...main_user.changed" and
 * "...user.del", each with the extra "uin".
 */
public final class AccountCenter {

    public static final String INTENT_LOGIN = "com.tencent.msf.intent.login";
    public static final String INTENT_MAIN_USER_CHANGED = "com.tencent.msf.intent.main_user.changed";
    public static final String INTENT_USER_DEL = "com.tencent.msf.intent.user.del";

    private static final String PREFS = "baseSdk_accounts";
    private static final String KEY_USERS = "users";
    private static final String KEY_MAIN = "main";

    private static final LinkedHashMap users = new LinkedHashMap();
    private static String mainUin;
    private static boolean loaded = false;

    private AccountCenter() {
    }

    private static SharedPreferences prefs() {
        Context context = BaseApplication.getContext();
        return context != null ? context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS) : null;
    }

    private static void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    private static void load() {
        loaded = true;
        users.clear();
        mainUin = null;
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        try {
            JSONArray list = new JSONArray(prefs.getString(KEY_USERS, "[]"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                SimpleAccount account = new SimpleAccount(item.getString("uin"));
                JSONObject attrs = item.getJSONObject("attrs");
                for (Iterator it = attrs.keys(); it.hasNext();) {
                    String key = (String) it.next();
                    account.setAttribute(key, attrs.getString(key));
                }
                users.put(account.getUin(), account);
            }
        } catch (JSONException e) {
            QLog.e("AccountCenter", "stored accounts unreadable: " + e);
        }
        mainUin = prefs.getString(KEY_MAIN, null);
    }

    private static void save() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        JSONArray list = new JSONArray();
        try {
            for (Iterator it = users.values().iterator(); it.hasNext();) {
                SimpleAccount account = (SimpleAccount) it.next();
                JSONObject attrs = new JSONObject();
                for (Iterator a = account.getAttributes().entrySet().iterator(); a.hasNext();) {
                    Map.Entry entry = (Map.Entry) a.next();
                    attrs.put((String) entry.getKey(), entry.getValue());
                }
                JSONObject item = new JSONObject();
                item.put("uin", account.getUin());
                item.put("attrs", attrs);
                list.put(item);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString(KEY_USERS, list.toString()).putString(KEY_MAIN, mainUin).commit();
    }

    private static void broadcast(String action, String uin) {
        Context context = BaseApplication.getContext();
        if (context != null) {
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            intent.putExtra("uin", uin);
            context.sendBroadcast(intent);
        }
    }

    /** Reads the stored accounts again (another process may have changed them). */
    public static synchronized void reload() {
        load();
    }

    /** Writes the accounts to the preferences now. */
    public static synchronized void store() {
        ensureLoaded();
        save();
    }

    public static synchronized List getUsers() {
        ensureLoaded();
        ArrayList list = new ArrayList();
        for (Iterator it = users.values().iterator(); it.hasNext();) {
            list.add(((SimpleAccount) it.next()).copy());
        }
        return list;
    }

    public static synchronized SimpleAccount getUser(String uin) {
        ensureLoaded();
        SimpleAccount account = (SimpleAccount) users.get(uin);
        return account != null ? account.copy() : null;
    }

    /** Stores the account (a new one is added at the end). */
    public static synchronized void putUser(SimpleAccount account) {
        ensureLoaded();
        users.put(account.getUin(), account.copy());
        save();
    }

    public static synchronized boolean removeUser(String uin) {
        ensureLoaded();
        if (users.remove(uin) == null) {
            return false;
        }
        if (uin.equals(mainUin)) {
            mainUin = null;
        }
        save();
        broadcast(INTENT_USER_DEL, uin);
        return true;
    }

    public static synchronized SimpleAccount getMainUser() {
        ensureLoaded();
        return mainUin != null ? getUser(mainUin) : null;
    }

    /** Makes a known account the main user; an unknown uin changes nothing. */
    public static synchronized boolean setMainUser(String uin) {
        ensureLoaded();
        if (uin == null || !users.containsKey(uin)) {
            return false;
        }
        if (!uin.equals(mainUin)) {
            mainUin = uin;
            save();
            broadcast(INTENT_MAIN_USER_CHANGED, uin);
        }
        return true;
    }

    /** A login the server accepted: the account is stored, logged in, and becomes the main user. */
    public static synchronized SimpleAccount onLogin(String uin, String nickname, String faceId, String sid) {
        ensureLoaded();
        SimpleAccount account = (SimpleAccount) users.remove(uin);
        if (account == null) {
            account = new SimpleAccount(uin);
        }
        if (nickname != null) {
            account.setNickName(nickname);
        }
        if (faceId != null) {
            account.setAttribute(SimpleAccount.ATTR_FACE_ID, faceId);
        }
        account.setSid(sid);
        account.setLogined(true);
        // the last account to log in comes last
        users.put(uin, account);
        mainUin = uin;
        save();
        broadcast(INTENT_LOGIN, uin);
        return account.copy();
    }

    /** The main user logs out: it stays known but is no longer logged in and loses its sid. */
    public static synchronized void logoutMainUser() {
        ensureLoaded();
        SimpleAccount account = mainUin != null ? (SimpleAccount) users.get(mainUin) : null;
        if (account != null) {
            account.setLogined(false);
            account.setSid(null);
            save();
        }
    }
}

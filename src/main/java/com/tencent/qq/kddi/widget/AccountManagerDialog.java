/*
 * Builds a list dialog from the service's user list and acts on the row the user taps. The two
 * lists run in parallel: rows[i] is the label of uins[i], and rows has one extra entry, the final
 * "+" row. onStart rebuilds both lists and a new adapter each time the dialog is shown.
 * onItemClick maps a tapped position back to an account through uins, or treats it as the add row.
 */
package com.tencent.qq.kddi.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qq.kddi.app.QQAppInterface;

import java.util.ArrayList;
import java.util.List;

import unnamed.SyncRunnable;

/**
 * The accounts stored on this device, the current one marked, and a last row to add one. Choosing
 * another account logs the current one out and switches to it (QQAppInterface.logout); adding
 * opens the login screen.
 */
public class AccountManagerDialog extends Dialog implements AdapterView.OnItemClickListener {

    /** The login screen's action. */
    public static final String ACTION_LOGIN = "com.tencent.qq.kddi.action.LOGIN";

    private final QQAppInterface app;
    /**
     * Uin of each account row, in the order the service returned them.
     */
    private final ArrayList<String> uins = new ArrayList<String>();
    /**
     * Labels the adapter shows; always one longer than uins because of the trailing "+" row.
     */
    private final ArrayList<String> rows = new ArrayList<String>();
    private ListView listView;

    public AccountManagerDialog(Context context, QQAppInterface app) {
        super(context);
        this.app = app;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.listView = new ListView(getContext());
        this.listView.setOnItemClickListener(this);
        setContentView(this.listView);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The lists are refilled before the adapter is built, so an account added since the last
        // showing appears.
        loadAccounts();
        this.listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, this.rows));
    }

    private void loadAccounts() {
        this.uins.clear();
        this.rows.clear();
        String current = this.app.getCurrentAccountUin();
        // If the remote call fails or returns no message, accounts stays null and only the "+" row
        // is listed.
        List accounts = null;
        try {
            FromServiceMsg users = this.app.getServiceHelper().getUserList();
            if (users != null) {
                accounts = (List) users.getAttribute(BaseServiceHelper.ATTR_ALL_USERS);
            }
        } catch (RemoteException e) {
            accounts = null;
        }
        if (accounts != null) {
            for (Object o : accounts) {
                SimpleAccount account = (SimpleAccount) o;
                String nick = account.getAttribute(SimpleAccount.ATTR_NICKNAME);
                // For example, nickname "Tom" with uin "12345" gives "Tom (12345)"; a null or
                // empty nickname gives just "12345".
                String row = (nick != null && nick.length() > 0 ? nick + " (" + account.getUin() + ")" : account.getUin());
                if (account.getUin().equals(current)) {
                    row = "\u2713 " + row;
                }
                this.uins.add(account.getUin());
                this.rows.add(row);
            }
        }
        this.rows.add("+");
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        // Any position past the account rows is the add row; with 2 accounts, position 2 opens the
        // login screen.
        if (position >= this.uins.size()) {
            Intent intent = new Intent(ACTION_LOGIN);
            // NEW_TASK lets the start succeed even when the dialog's context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            return;
        }
        String uin = this.uins.get(position);
        // Tapping the account already in use only closes the dialog.
        if (!uin.equals(this.app.getCurrentAccountUin())) {
            this.app.logout(uin);
            // switched (logout starts no sync): the contact screen binds the lists of this account
            if (this.app.getCurrentAccount() != null && this.app.contactCallback != null) {
                // The message has no target and is passed straight to handleMessage, so the
                // callback runs at once on this thread.
                this.app.contactCallback.handleMessage(Message.obtain(null, SyncRunnable.MSG_ACCOUNT_READY, 1, 0));
            }
        }
    }
}

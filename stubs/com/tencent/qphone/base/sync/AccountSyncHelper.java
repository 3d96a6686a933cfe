// Stand-in for the maker's service SDK (not served by any registry): keeps the accounts of the app's processes in step.
package com.tencent.qphone.base.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.qphone.base.kernel.AccountCenter;
import com.tencent.qphone.base.util.BaseApplication;

/**
 * The accounts are kept per process and in shared preferences. A process that lacks an account
 * asks the process of another sub-service for them (sendSyncAccountReq); that process stores its
 * accounts and answers, and the asking process reads them again. Each process registers the
 * receiver once (registerAccountSyncReceiver).
 */
public class AccountSyncHelper {

    public static final String ACTION_SYNC_REQ = "com.tencent.qphone.base.sync.ACCOUNT_SYNC_REQ";
    public static final String ACTION_SYNC_DONE = "com.tencent.qphone.base.sync.ACCOUNT_SYNC_DONE";

    private static BroadcastReceiver receiver;

    public static synchronized void registerAccountSyncReceiver() {
        Context context = BaseApplication.getContext();
        if (receiver != null || context == null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (ACTION_SYNC_REQ.equals(intent.getAction())) {
                    String target = intent.getStringExtra("serviceName");
                    if (target != null && target.equals(BaseApplication.getSyncServiceName())) {
                        AccountCenter.store();
                        Intent done = new Intent(ACTION_SYNC_DONE);
                        done.setPackage(c.getPackageName());
                        done.putExtra("serviceName", target);
                        done.putExtra("flag", intent.getStringExtra("flag"));
                        c.sendBroadcast(done);
                    }
                } else if (ACTION_SYNC_DONE.equals(intent.getAction())) {
                    AccountCenter.reload();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SYNC_REQ);
        filter.addAction(ACTION_SYNC_DONE);
        context.registerReceiver(receiver, filter);
    }

    /** Asks the process whose sub-service is serviceName for its accounts. */
    public static void sendSyncAccountReq(String serviceName, String flag) {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SYNC_REQ);
        intent.setPackage(context.getPackageName());
        intent.putExtra("serviceName", serviceName);
        intent.putExtra("flag", flag);
        context.sendBroadcast(intent);
    }
}

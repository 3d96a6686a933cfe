/*
 * Dialog button handler for the "back" choice after a share. If a share message exists, it reports
 * a "back" struct event with that share's app id and target URL. It then sets a back result of 0
 * with empty strings on the given context, and finishes the activity.
 */
package com.tencent.mobileqq.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.tencent.biz.common.util.Util;
import com.tencent.mobileqq.structmsg.AbsShareMsg;
import com.tencent.qphone.base.util.QLog;

class ChatActivity$20
  implements DialogInterface.OnClickListener
{
  final ChatActivity activity;
  final AbsShareMsg shareMsg;
  final Context context;
  
  ChatActivity$20(ChatActivity activity, AbsShareMsg shareMsg, Context context)
  {
    this.activity = activity;
    this.shareMsg = shareMsg;
    this.context = context;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (QLog.isColorLevel()) {
      QLog.i("ChatActivity", 2, "qbShowShareResultDialog back");
    }
    if (this.shareMsg != null) {
      Util.reportStructEvent(this.activity.app, "", "choose", this.shareMsg.appId, this.shareMsg.targetUrl, "back");
    }
    Util.setBackResult(this.context, 0, "", "");
    this.activity.finish();
  }
}

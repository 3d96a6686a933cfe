/*
 * Dialog button handler for the "stay" choice after a share. It reports a "stay" struct event with
 * the share's app id and target URL, skips the report when the share message is null, and leaves
 * the activity open.
 */
package com.tencent.mobileqq.activity;

import android.content.DialogInterface;

import com.tencent.biz.common.util.Util;
import com.tencent.mobileqq.structmsg.AbsShareMsg;

class ChatActivity$21
  implements DialogInterface.OnClickListener
{
  final ChatActivity activity;
  final AbsShareMsg shareMsg;
  
  ChatActivity$21(ChatActivity activity, AbsShareMsg shareMsg)
  {
    this.activity = activity;
    this.shareMsg = shareMsg;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (this.shareMsg != null) {
      Util.reportStructEvent(this.activity.app, "", "choose", this.shareMsg.appId, this.shareMsg.targetUrl, "stay");
    }
  }
}

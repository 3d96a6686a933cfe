/*
 * Routes two reply commands by serviceCmd: the voter list and the visitor list. A reply counts
 * only with resultCode 1000, a response object and a header whose iReplyCode is 0. Anything else
 * sends the failure code (1 or 3) to the UI handler and caches nothing. On success the list is
 * copied into a new ArrayList, empty when the reply holds none, then stored through LBSUtil and
 * sent as the message object. Replies to other commands are ignored.
 */
package com.tencent.qq.kddi.activity;

import QQService.RespGetVisitorList;
import QQService.RespGetVoterList;

import android.os.Message;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qq.kddi.service.lbs.LBSUtil;

import java.util.ArrayList;

/**
 * Service replies while a profile is in front: the voters and the visitors of the own card
 * (asked for in onCreate) are cached under the card's uin and handed to the UI handler
 * (MSG_VOTER_LIST_OK / MSG_VISITOR_LIST_OK, or the FAIL codes).
 */
public class ProfileActionListener extends BaseActionListener
{
  final ProfileActivity activity;

  public ProfileActionListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onActionResult(FromServiceMsg msg)
  {
    // The uin is read when the reply arrives, so the lists are cached under the profile shown at
    // that moment.
    String uin = this.activity.profileParams.uin;
    if ("VisitorSvc.ReqGetVoterList".equals(msg.serviceCmd))
    {
      RespGetVoterList resp = (RespGetVoterList)msg.getAttribute("result");
      if ((msg.resultCode != 1000) || (resp == null) || (resp.stHeader == null) || (resp.stHeader.iReplyCode != 0))
      {
        this.activity.uiHandler.sendEmptyMessage(1);
        return;
      }
      ArrayList voters = new ArrayList();
      if (resp.getVVoterInfos() != null) {
        voters.addAll(resp.getVVoterInfos());
      }
      LBSUtil.storeVotersList(uin, voters);
      Message m = this.activity.uiHandler.obtainMessage(0, voters);
      this.activity.uiHandler.sendMessage(m);
    }
    else if ("VisitorSvc.ReqGetVisitorList".equals(msg.serviceCmd))
    {
      RespGetVisitorList resp = (RespGetVisitorList)msg.getAttribute("result");
      if ((msg.resultCode != 1000) || (resp == null) || (resp.stHeader == null) || (resp.stHeader.iReplyCode != 0))
      {
        this.activity.uiHandler.sendEmptyMessage(3);
        return;
      }
      ArrayList visitors = new ArrayList();
      if (resp.getVEncounterInfos() != null) {
        visitors.addAll(resp.getVEncounterInfos());
      }
      LBSUtil.storeVisitorsList(uin, visitors);
      // the cached copy (loadCachedLists) is not shown once the server's list is here
      synchronized (this.activity)
      {
        this.activity.visitorsLoaded = true;
      }
      Message m = this.activity.uiHandler.obtainMessage(2, visitors);
      this.activity.uiHandler.sendMessage(m);
    }
  }
}

/*
 * Turns discussion-group (QQMGroupSvc) service replies and pushes into follow-up GrpUtil requests,
 * and wraps outgoing group actions (create, quit, rename, send) for the current account.
 * handleServiceMsg is the hub: a list reply stores grpIds, which later batch-data replies reuse to
 * page through group data, while alter-info, member-architecture and data replies each carry their
 * own end sequence for paging. Pushed and sent texts go to the message facade under session type
 * 2000. A separate "grpTemp" table is cleared and refilled with one file-protocol message, which
 * moveTempMessages can later copy under a group's id before emptying that table.
 */
package com.tencent.qq.kddi.discussion;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.common.app.AbsAppInter;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.MessageHandler;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.data.GrpInfo;
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.service.MobileQQService;
import com.tencent.qq.kddi.service.message.MessageCache;
import com.tencent.qq.kddi.service.grp.GrpUtil;
import com.tencent.qq.kddi.service.message.storage.StorageMessage;
import com.tencent.qq.kddi.service.storageutil.StorageManager;
import com.tencent.qq.kddi.transfile.TransfileUtile;
import com.tencent.qq.kddi.utils.SendMessageHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GrpController
{
  public static short PROTOCOL_VER = 1;
  Handler handler;
  QQAppInterface app;
  /**
   * Filled by a ReqGetGrpList reply and reused by ReqGetBatchGrpData replies to ask for the next
   * page; while it is still null that paging step is skipped.
   */
  long[] grpIds = null;
  /**
   * Read and written only through getPendingData and setPendingData.
   */
  String pendingData = "";
  long uin = 5665107549168022188L;
  /**
   * Incremented by sendGrpRequest, whose message text is the value before each increment.
   */
  int reqCount = 0;

  /**
   * 处理讨论组相关的服务消息
   * @return false
   */
  public final boolean handleServiceMsg(FromServiceMsg paramFromServiceMsg)
  {
    // This check stands apart from the chain below; a PushReg command only logs, because no later
    // branch matches it.
    if (paramFromServiceMsg.serviceCmd.equals("QQMGroupSvc.PushReg"))
    {
      QLog.v("grp", "grpController push register success");
    }
    if (paramFromServiceMsg.serviceCmd.equals("QQMGroupSvc.Push"))
    {
      //收到了discussion的push消息
      Bundle push = paramFromServiceMsg.extraData;
      String[] texts = push.getStringArray("msgValues");
      if (texts != null) {
        // a member's message: stored in the discussion's chat before it is notified
        MessageRecord record = new MessageRecord();
        // The group id becomes the peer, the text parts are joined with no separator (for example
        // {"hi", " there"} gives "hi there"), and 2000 is the session type used for every group
        // record here.
        record.init(Long.parseLong(app.getCurrentUin()), push.getLong("grpId"), push.getLong("fromUin"), TextUtils.join("", texts), push.getLong("msgTime"), 0, 2000, push.getLong("msgSeq"));
        app.getMessageFacade().saveMessages(new MessageRecord[] { record }, app.getCurrentUin());
      }
      // The notification is raised for every Push, whether or not it carried text.
      MessageHandler.receivedMsgNotification(app, "QQMGroupSvc.Push");
      short msgType = paramFromServiceMsg.extraData.getShort("msgType");
      // The management type is read but its value is discarded.
      paramFromServiceMsg.extraData.getShort("mngType");
      QLog.i("grp", "grpController push notify msgType：" + msgType);
     
    } else if (paramFromServiceMsg.serviceCmd.equals("QQMGroupSvc.ReqGetGrpOffLMsg"))
    {
      MessageHandler.receivedMsgNotification(app, "QQMGroupSvc.ReqGetGrpOffLMsg");
      QLog.i("grp", "offline msg notify");
    } else if (paramFromServiceMsg.serviceCmd.equals("QQMGroupSvc.ReqMngGrp"))
    {
      String grpId = paramFromServiceMsg.extraData.getString("grpId");
      short mngType = paramFromServiceMsg.extraData.getShort("mngType");
      QLog.i("grp", "grpController: grpId: " + grpId + " mngType:" + mngType);
      switch (mngType)
      {
        // Type 6 moves the temp messages into a table named by the group id string; any other type
        // only logs.
        case 6:
            moveTempMessages(grpId, "grpTemp");
          break;
      }
    } else if (paramFromServiceMsg.serviceCmd.equals("QQMGroupSvc.ReqGetGrpList"))
    {
      //收到了grpid list
      Bundle data = paramFromServiceMsg.extraData;
      // Without extraData, grpIds keeps the list from an earlier reply, so the diff request below
      // can still go out for that older list.
      if (paramFromServiceMsg.extraData != null)
      {
        grpIds = data.getLongArray("grpIdList");
      }
      if (grpIds != null)
      {
        //取到所有的id后 取内容
        GrpUtil.getGrpDiff(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin(), grpIds);
      }
    }
    else if (paramFromServiceMsg.serviceCmd.equals("QQMGroupSvc.ReqGetBatchGrpData"))
    {

      Bundle data = paramFromServiceMsg.extraData;
      if (data != null)
      {
        int dataEndSeq = data.getInt("dataEndSeq");
        int dataTotalNum = data.getInt("dataTotalNum");
        QLog.i("grp", "grpController get grp data dataEndSeq:" + dataEndSeq + " dataEndSeq:" + dataTotalNum);
        //继续取群列表
        if ((dataEndSeq < dataTotalNum) && (grpIds != null))
        {
          long[] arrayOfLong2 = grpIds;
          GrpUtil.getGrpData(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin(), arrayOfLong2, dataEndSeq);
        }
      }

    } else if (paramFromServiceMsg.serviceCmd.equals("QQMGroupSvc.ReqGetGrpMemberArch"))
    {
 
      Bundle data = paramFromServiceMsg.extraData;
      if (data != null)
      {
        long grpId = data.getLong("grpId");
        // The +1 makes the next request start after the last returned entry; for example end 9
        // gives 10, and with 25 in total paging stops when the end is 24, since 25 is not below
        // 25.
        int archEndSeq = data.getInt("archEndSeq") + 1;
        int archTotalNum = data.getInt("archTotalNum");
        QLog.i("grp","grpController get grp arch archEndSeq:" + archEndSeq + " archTotalNum:" + archTotalNum);
        if (archEndSeq < archTotalNum)
        {
          GrpUtil.getGrpMemberArch(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin(), grpId, archEndSeq);
        } 
       
      }
 
    } else if (paramFromServiceMsg.serviceCmd.equals("QQMGroupSvc.ReqGetGrpAlterInfo"))
    {

      Bundle data = paramFromServiceMsg.extraData;
      int alterEndSeq = data.getInt("alterEndSeq");
      int alterTotalNum = data.getInt("alterTotalNum");
      boolean listStampDiff = data.getBoolean("alterListStamp");
      boolean listDataDiff = data.getBoolean("alterDataStamp");
      long[] msgNumList = data.getLongArray("msgNumList");
     
      long[] grpIdList = data.getLongArray("grpIdList");
      QLog.i("grp","grpController get grp alter listStampDiff: " + listStampDiff + "listDataDiff: " + listDataDiff);
      // Remaining alter pages take priority; only on the last page does a changed list stamp
      // trigger a full list fetch, and otherwise a changed data stamp triggers a diff. Example:
      // end 4 with 5 in total gives 5 < 5 false, so the stamps are checked.
      if (alterEndSeq + 1 < alterTotalNum)
      {
        GrpUtil.getGrpAlterInfo(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin(), alterEndSeq + 1);
      }
      else if (listStampDiff)
      {
        GrpUtil.getGrpList(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin());
      }
      else if (listDataDiff)
      {
        long[] arrayOfLong2 = grpIdList;
        if (arrayOfLong2 == null)
          arrayOfLong2 = getGrpIdList();
        GrpUtil.getGrpDiff(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin(), arrayOfLong2);
      }
      // Message fetches run whichever branch above was taken; index i pairs msgNumList[i] with
      // grpIdList[i], and the count is passed as the end sequence.
      if ((msgNumList != null) && (msgNumList.length > 0))
      {

        for (int i = 0; i < msgNumList.length; i++)
        {
          QLog.v("grp","grp" + grpIdList[i] + "has" + msgNumList[i] + " message");
          GrpUtil.getGrpMessage(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin(), grpIdList[i], msgNumList[i]);
        }

      }

    } else if (paramFromServiceMsg.serviceCmd.equals("QQMGroupSvc.ReqGetGrpDiff"))
    {

      long[] grpIdList = paramFromServiceMsg.extraData.getLongArray("grpIdList");

      // An absent or empty list is replaced by the ids of all stored groups.
      if ((grpIdList == null) || (grpIdList.length == 0))
        grpIdList = getGrpIdList();

      // Data is requested for the whole list from sequence 0, while member architecture is
      // requested per group, each also from 0; later pages come from the matching replies above.
      GrpUtil.getGrpData(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin(), grpIdList, 0);

      for (int i = 0; i < grpIdList.length; i++)
        GrpUtil.getGrpMemberArch(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin(), grpIdList[i], 0);

    }

    // The result is false for every command, matched or not.
    return false;
  }

  //根据grp表得到所有的grpId
  private static long[] getGrpIdList()
  {
    // Being static, the method reaches the account's entity manager through the application
    // runtime rather than the app field.
    AbsAppInter appInter = (AbsAppInter)((BaseApplicationImpl)BaseApplication.getContext()).runtime;
    // A query with no selection, arguments or order returns every GrpInfo row.
    List localList = appInter.getEntityManagerFactory(appInter.account).createEntityManager().query(GrpInfo.class, null, null, null);
    long[] arrayOfLong = new long[localList.size()];
    for (int i = 0; i < localList.size(); i++)
    {
      GrpInfo localGrpInfo = (GrpInfo)localList.get(i);
      arrayOfLong[i] = Long.valueOf(localGrpInfo.grpID).longValue();
    }
    return arrayOfLong;
  }

  public GrpController(QQAppInterface app)
  {
    this.app = app;
  }

  private void setHandler(Handler handler_)
  {
    handler = handler_;
  }

  private void requestGrpAlterInfo(int alterSeq)
  {

    GrpUtil.getGrpAlterInfo(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin(), alterSeq);

  }

  private void requestGrpDiff(long[] diffList)
  {
    GrpUtil.getGrpDiff(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin(), diffList);
  }

  private void setGrpAlterInfo(long[] paramArrayOfLong)
  {
    GrpUtil.setGrpAlterInfo(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin(), paramArrayOfLong);
  }

  //获取群节表
  private void requestGrpList()
  {
    GrpUtil.getGrpList(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin());
  }

  private void requestGrpData(long[] paramArrayOfLong, int paramInt)
  {
    GrpUtil.getGrpData(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin(), paramArrayOfLong, paramInt);
  }

  private void requestGrpMemberArch(long grpId, int paramInt)
  {
    GrpUtil.getGrpMemberArch(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin(), grpId, paramInt);
  }

  public final String getPendingData()
  {
    return pendingData;
  }

  public final void setPendingData(String paramString)
  {
    pendingData = paramString;
  }

  //清空临时消息表后，把数据作为一条新消息写入grpTemp
  public final void sendGrpTempMessage(String data) {
      // The name comes from the same "grpTemp" peer and session type 2000 that moveTempMessages
      // reads as its default source.
      String tableName=StorageMessage.getDBTableName("grpTemp", 2000);
    // The delete runs only when the table exists, so a first call with no table skips it; any
    // error from the delete is swallowed and saving still goes ahead.
    if (isTableExists(tableName))
    {
      SQLiteDatabase db=app.getCurrentWritableDb();
      if(db!=null){
        String sql="delete from "+tableName;
        try{
          db.database.execSQL(sql);
        }
        catch(Throwable t){
        }
      }
      
    }
   
    // Seconds since the epoch serve as time, sequence and uid alike, so two calls within the same
    // second produce equal values.
    final int refreshTime = (int)(System.currentTimeMillis() / 1000L);
    List list = new ArrayList();
    QLog.d("gene1", "7777777777777");
    // Content type 4 here matches the record's contentType set below.
    String sql = TransfileUtile.makeTransFileProtocolData(data, 0L, 4, true);

    StorageMessage msg = new StorageMessage();
    msg.record.selfUin = this.app.account;
    msg.record.peerUin = "grpTemp";
    msg.record.senderUin = this.app.account;
    msg.record.content = sql;
    msg.record.time = refreshTime;
    msg.record.isRead = false;
    msg.record.isSend = true;
    msg.record.setMsgSeq(refreshTime);
    msg.record.setMsgUid(refreshTime);
    msg.record.sessionType = 2000;
    msg.record.contentType = 4;
    list.add(msg);
    StorageManager.instance(app.account).saveMessages(list);
  }

  //创建群
  public final void createGrp(long[] uinList,String grpTitle, String str3)
  {
   
    // nameValue and valueData are parallel arrays, entry i of one tagging entry i of the other;
    // here a single entry carries the title.
    byte[] nameValue = new byte[] { 1 };
    String[] valueData=new String[]{grpTitle};

    GrpUtil.sendCreateGrp(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin(),uinList,nameValue,valueData, str3);
  }

  private void addGrpMember(long grpId, long[] uinList)
  {
    GrpUtil.grpAddMember(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin(), grpId, uinList);
  }

  private void changeGrpMemberNature(long grpId, long uinList, byte changeType, String str3)
  {
    GrpUtil.changeGrpMemberNature(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin(), grpId, uinList, changeType, str3);
  }

  public final void quitGrp(long grpId)
  {
    GrpUtil.quitGrp(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin(),grpId);
  }

  public final void setGrpData(long grpId, String title)
  {
   
    GrpUtil.setGrpData(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin(),grpId,title);
  }

  private void sendGrpRequest()
  {
    // Targets the fixed uin field, takes the next shared MobileQQService.seq as the message id,
    // and passes a null handler, so nothing is stored locally.
    sendGrpMessage(uin, String.valueOf(this.reqCount++), MobileQQService.seq++, 30000L, null);
  }

  private void registerGrpPush()
  {
    GrpUtil.registerGrpPush(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin());
  }
  
  public final void sendGrpMessage(long uinGrp,String msg,long  msgid,  long svrCount, SendMessageHandler sendMsgHandler)
  {
    // a new text (not a retry, not a file message, whose record exists) is stored as sent first
    if ((sendMsgHandler != null) && (sendMsgHandler.dbId < 0L))
    {
      MessageRecord record = new MessageRecord();
      record.init(Long.parseLong(app.getCurrentUin()), uinGrp, Long.parseLong(app.getCurrentUin()), msg, MessageCache.getMessageCorrectTime(), 0, 2000, msgid);
      record.issend = true;
      record.isread = true;
      // Keeping the returned row id in the handler makes later calls with the same handler skip
      // this block, provided that id is not negative.
      sendMsgHandler.dbId = app.getMessageFacade().addMessages(new MessageRecord[] { record }, app.getCurrentUin());
    }
    // The text goes out as one segment with tag 1, using the same msgid as the stored record;
    // svrCount is passed through unchanged.
    GrpUtil.sendGrpMessage(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin(),uinGrp,new byte[]{(byte)1},new String[]{msg},0L,msgid,svrCount,sendMsgHandler);
  }

  // 获取群消息
  private void getGrpMessage(long grpId, long endSeq)
  {
    GrpUtil.getGrpMessage(app.getServiceHelper(), app.getActionListener(), app.getCurrentUin(), grpId,endSeq);
  }
  
  // 把临时消息表中的消息移动到dstTable，然后清空临时消息表
  private void moveTempMessages(String dstTable, String srcTable)
  {
    // Without a writable database nothing happens, including the delayed handler message.
    SQLiteDatabase db = this.app.getCurrentWritableDb();
    if (db != null)
    {
     StorageManager storagemanager=StorageManager.instance(app.account);
      StorageMessage msg = new StorageMessage();
      String tableName = StorageMessage.getDBTableName(srcTable,2000);
      
      // With no selection, arguments or ordering, this returns every row of the source table.
      List list = storagemanager.queryMessages(msg, tableName, null, "", null,"", "", "");
      if (list != null)
      {
        QLog.v("grp","list size:" + list.size());
        Iterator it = list.iterator();
        while (it.hasNext()) {
          
          StorageMessage  storagemessage =  ((StorageMessage)it.next());
          // Each row keeps its other fields and is inserted again with the destination as its
          // peer; the source table is emptied only after all rows are inserted.
          storagemessage.record.peerUin = dstTable;
          storagemessage.insert(db);
       }
        String sql="delete from "+tableName;
        try{
          db.database.execSQL(sql);
        }
        catch(Throwable t){
        }
        
      }
      else
      {
        QLog.d("grp","list is null");
      }

      // handler is set only through setHandler, so the delayed message is skipped while it is
      // unset; the 200 ms delayed message 1000 is sent even when the list is null.
      if (handler != null)
        handler.sendEmptyMessageDelayed(1000, 200L);
    }
  }
  
  /**
   * Returns true only when sqlite_master holds a table entry with the trimmed name; a null name, a
   * missing database or any error while counting all give false.
   */
  private boolean isTableExists(String tableName)
  {
    boolean exist = false;
    if (tableName == null) {
      return exist;
    } 
    else
    {
      SQLiteDatabase db = this.app.getCurrentReadableDb();
      if (db == null) {
        return false;
      } else {
        try {
          String whereCluase = "type =? and name =?";
          String[] whereArgs = { "table", tableName.trim() };
          int count = db.count("Sqlite_master", whereCluase, whereArgs);
          if (count > 0) {
            exist = true;
          }
        }catch (Exception e) {
          return exist;
        }
      }
    }
    return exist;
  }
  
  /**
   * Does the same clearing and saving as sendGrpTempMessage, but also returns the value from
   * saveMessages.
   */
  private long sendGrpTempMessageForId(String data)
  {   
    String tableName=StorageMessage.getDBTableName("grpTemp", 2000);
 
    if (isTableExists(tableName))
    {
      SQLiteDatabase db=app.getCurrentWritableDb();
      if(db!=null){
        String sql="delete from "+tableName;
        try{
         db.database.execSQL(sql);
        }
        catch(Throwable t){
        }
      }
    }
   
    final int refreshTime= (int)(System.currentTimeMillis()/1000L);
    List list = new ArrayList();
    QLog.d("gene1", "7777777777777");
    String sql=TransfileUtile.makeTransFileProtocolData(data, 0L, 4, true);

    StorageMessage msg = new StorageMessage();
    msg.record.selfUin=this.app.account;
    msg.record.peerUin = "grpTemp";
    msg.record.senderUin=this.app.account;
    msg.record.content = sql;
    msg.record.time = refreshTime;
    msg.record.isRead = false;
    msg.record.isSend = true;
    msg.record.setMsgSeq(refreshTime);
    msg.record.setMsgUid(refreshTime);
    msg.record.sessionType = 2000;
    msg.record.contentType = 4;
    list.add(msg);
    long id=StorageManager.instance(app.account).saveMessages(list);
    return id;
  }
  
}

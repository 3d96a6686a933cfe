/*
 * Runs the QCenter sync sub-service that hosts the QZone, message and LBS services.
 * onCreateService sets the app ID and a 20-second timeout, creates the three services, records
 * itself as the shared instance, and sends message 0 to msHandler. handleRequest wraps each
 * incoming message in QCenterServiceRequestTask: on the main thread it is handed to
 * ScAppInterface.execute, otherwise it runs inline. onDestroy drops the context and listener
 * references, unregisters push for the current uin, and ends the process with System.exit(0).
 */
package com.tencent.sc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;
import com.tencent.common.config.AppSetting;
import com.tencent.qphone.base.SendHandler;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.sync.SyncService;
import com.tencent.qphone.base.util.QLog;
import com.tencent.sc.app.ScAppInterface;
import com.tencent.sc.app.ScPushMgr;
import com.tencent.sc.data.AccountInfo;
import com.tencent.sc.lbs.SCLbsService;
import com.tencent.sc.message.MessageService;
import com.tencent.sc.qzone.QZoneService;
import com.tencent.sc.qzone.QZoneServiceImpl;
import com.tencent.sc.qzone.QZoneWupUtils;

import unnamed.QCenterServiceHandler;
import unnamed.QCenterServiceRequestTask;

public class QCenterServiceKddi extends SyncService
{
  public static final int ALARM = 1;
  public static final int DIRECT = 0;
  public static final String TAG = "KDDIQCenter Service";
  static boolean isAlive = false;
  private static QCenterServiceKddi mInstance;
  boolean isRegistered = false;
  public SCLbsService lbsService;
  public Handler msHandler = new QCenterServiceHandler(this);
  public MessageService messageService;
  public QZoneService qzoneService;

  static
  {
    isAlive = false;
  }

  /**
   * Accepts only an exact 0, while checkRet below also accepts any positive value.
   */
  private static boolean checkIRet(int ret)
  {
    return ret == 0;
  }

  private static boolean checkRet(int ret)
  {
    return ret >= 0;
  }

  /**
   * Creates an instance lazily when none exists yet. onCreateService later replaces it with the
   * system-created service.
   */
  public static QCenterServiceKddi getInstance()
  {
    if (mInstance == null)
      mInstance = new QCenterServiceKddi();
    return mInstance;
  }

  public static void getQzoneAppStatus()
  {
    Bundle bundle = new Bundle();
    bundle.putString("QZ_requestType", "fromNet");
    // With no current uin, no request is made. A non-numeric uin makes Long.parseLong throw
    // NumberFormatException.
    if (AccountInfo.uin != null)
    {
      bundle.putLong("uin", Long.parseLong(AccountInfo.uin));
      bundle.putByteArray("wupBuffer", getWupBuffer(Long.parseLong(AccountInfo.uin)));
      QZoneServiceImpl.get().getQzoneAppStatus(bundle);
    }
  }

  /**
   * Builds a WUP "getAppStatus" call to the "AppServer" servant. The uin is encoded under the key
   * "cannon", and the encoded packet is wrapped by QZoneWupUtils.makeWupBuff.
   */
  public static byte[] getWupBuffer(long uin)
  {
    UniPacket packet = QZoneWupUtils.createQZPack(String.valueOf(uin));
    UniAttribute attribute = new UniAttribute();
    packet.setServantName("AppServer");
    packet.setFuncName("getAppStatus");
    attribute.setEncodeName("utf8");
    attribute.put("uin", Long.valueOf(uin));
    packet.put("cannon", attribute.encode());
    return QZoneWupUtils.makeWupBuff(packet.encode());
  }

  @Override
  public String getSubServiceName()
  {
    return "KDDIQCenter Service";
  }

  @Override
  public int getVersion()
  {
    return 1;
  }

  @Override
  public void handleRequest(ToServiceMsg msg, SendHandler sendHandler)
  {
    Runnable requestTask = new QCenterServiceRequestTask(this, msg, sendHandler);
    // Requests arriving on the main thread are moved to a worker thread
    if (Thread.currentThread() == Looper.getMainLooper().getThread())
      ScAppInterface.execute(requestTask);
    else
      requestTask.run();
  }

  @Override
  public void onCreateService()
  {
    super.onCreateService();
    QLog.i("KDDIQCenter Service", "QCService has created.");
    setAppID(AppSetting.SC_APP_ID);
    this.qzoneService = new QZoneService(this);
    this.messageService = new MessageService();
    this.lbsService = new SCLbsService();
    setTimeout(20000L);
    isAlive = true;
    mInstance = this;
    this.msHandler.sendEmptyMessage(0);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    QZoneService.ctx = null;
    this.messageService.context = null;
    // The listener and callback are nulled alongside the contexts, so no callbacks reach this
    // service after it is destroyed.
    MessageService localMessageService = this.messageService;
    this.messageService.listener = null;
    localMessageService.callback = null;
    this.lbsService.context = null;
    ScPushMgr.unRegisterAllNotifyPush(AccountInfo.uin);
    isAlive = false;
    QLog.i("KDDIQCenter Service", "QCenterService has destroyed.");
    // Logging and push unregistration happen before System.exit, because nothing after that call
    // runs.
    System.exit(0);
  }

  @Override
  public FromServiceMsg onSyncRespMsg(ToServiceMsg msg)
  {
    // Replies with a response that echoes the request's app ID, request ID, uin and command, and
    // carries no payload.
    return new FromServiceMsg(msg.getAppId(), msg.getRequestId(), msg.getUin(), msg.getServiceCmd());
  }
}

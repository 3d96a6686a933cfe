/*
 * Converts service requests into remote-service packets and converts replies back, choosing a
 * branch by the command string carried on each ToServiceMsg or FromServiceMsg. packRequest fills a
 * UniPacket with a request struct built from the request's uin and extras. decodeResponse turns a
 * reply buffer into a typed result object that it returns to its caller. dispatchResponse handles
 * other replies itself and reports them to the request's action listener as a new FromServiceMsg.
 * The sender and receiver helpers share the app set in the constructor, and the receiver also
 * holds the message cache. After destroy, the helper fields are null, so no further request or
 * reply may reach the instance.
 */
package com.tencent.qq.kddi.service.message;

import MessageSvcPack.SvcRequestDelRoamMsg;
import MessageSvcPack.SvcRequestGetGroupFilter;
import MessageSvcPack.SvcRequestGetGroupMsg;
import MessageSvcPack.SvcRequestGetRoamMsgByTime;
import MessageSvcPack.SvcRequestOfflineMsg;
import MessageSvcPack.SvcRequestSendVideoMsg;
import MessageSvcPack.SvcRequestSendVoiceReq;
import MessageSvcPack.SvcRequestSendVoiceResp;
import MessageSvcPack.SvcRequestSetGroupFilter;
import MessageSvcPack.SvcRequestSetRoamMsgAllUser;
import MessageSvcPack.SvcResponseBatchGetGroupFilter;
import MessageSvcPack.SvcResponseBatchSetGroupFilter;
import MessageSvcPack.SvcResponseDelMsgV2;
import MessageSvcPack.SvcResponseDelRoamMsg;
import MessageSvcPack.SvcResponseGetGroupFilter;
import MessageSvcPack.SvcResponseGetGroupMsg;
import MessageSvcPack.SvcResponseGetGroupMsgNum;
import MessageSvcPack.SvcResponseGetMsgV2;
import MessageSvcPack.SvcResponseGetRoamMsg;
import MessageSvcPack.SvcResponseOfflineMsg;
import MessageSvcPack.SvcResponseSendGroupMsg;
import MessageSvcPack.SvcResponseSendVoiceReq;
import MessageSvcPack.SvcResponseSendVoiceResp;
import MessageSvcPack.SvcResponseSetGroupFilter;
import MessageSvcPack.SvcResponseSetRoamMsg;

import PushAdMsg.AdMsgInfo;

import PushNotifyPack.RequestPushGroupMsg;

import QQService.CSRespPushStreamMsg;
import QQService.CSUploadStreamMsg;
import QQService.ReqGetSign;
import QQService.ReqHeader;
import QQService.ReqOffFilePack;
import QQService.RespGetSign;
import QQService.RespOffFilePack;
import QQService.RespOffPicPack;
import QQService.SCPushStreamMsg;
import QQService.SCRespUploadStreamMsg;
import QQService.StreamData;
import QQService.StreamInfo;

import VideoM2MMsg.VideoCallMsg;

import android.os.Bundle;
import android.os.RemoteException;

import com.qq.jce.wup.UniPacket;
import com.tencent.common.app.BaseProtocolCoder;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.log.ReportLog;
import com.tencent.qq.kddi.streamtransfile.StreamDataManager;
import com.tencent.qq.kddi.transfile.BuddyTransfileProcessor;
import com.tencent.qq.kddi.transfile.TransFileController;
import com.tencent.qq.kddi.utils.HexUtil;
import com.tencent.qq.kddi.utils.httputils.IProcessor;
import com.tencent.qq.kddi.utils.httputils.PkgTools;

public class MessageService
  extends BaseProtocolCoder
{
  /**
   * Command prefixes reported through getCmdPrefix; every command string matched below begins with
   * one of them. The array is static and is returned as is, so writing into the returned array
   * changes it for every instance.
   */
  private static String[] cmdPrefix = { "MessageSvc", "TransService", "StreamSvr", "ADMsgSvc", "VideoSvc" };
  /**
   * The cache is built around this instance and then handed to the receiver, so the receiver and
   * destroy work on the same object. Field initializers run in textual order, so cache must stay
   * declared above receiver, whose initializer reads it.
   */
  private MessageCache cache = new MessageCache(this);
  /**
   * The sender and receiver start with no app; the constructor fills it in before any other method
   * can be called on this instance.
   */
  private MessageFactorySender sender = new MessageFactorySender();
  private MessageFactoryReceiver receiver = new MessageFactoryReceiver(this.cache);
  
  /**
   * Wires the shared app into both helpers and links the app's message handler to this receiver.
   */
  public MessageService(QQAppInterface app)
  {
    // The same app instance goes to both helpers, so packing and decoding work against one
    // application state.
    this.sender.app = app;
    MessageFactoryReceiver receiver = this.receiver;
    receiver.app = app;
    // Stores the receiver's callback on the app's message handler, which ties the handler to this
    // receiver; a different receiver instance would not be linked unless this assignment ran
    // again.
    app.messageHandler.callback = receiver.callback;
  }
  
  /**
   * Builds a bare reply that repeats the request's app id, request id, uin and command, so the
   * reply can be paired with the request it answers.
   */
  private static FromServiceMsg onSyncRespMsg(ToServiceMsg request)
  {
    return new FromServiceMsg(request.getAppId(), request.getRequestId(), request.getUin(), request.getServiceCmd());
  }
  
  @Override
  public final void destroy()
  {
    // The null check lets destroy run twice: on the second call cache is already null and only the
    // fields are reassigned.
    if (this.cache != null) {
      this.cache.getDataCache().clear();
    }
    // decodeResponse, dispatchResponse and setServiceHelper dereference receiver, and packRequest
    // uses sender for GetMsgV2, so none of them may run after these fields are cleared.
    this.cache = null;
    this.sender = null;
    this.receiver = null;
  }
  
  @Override
  public final String[] getCmdPrefix()
  {
    // Returns the shared static array, not a copy.
    return cmdPrefix;
  }
  
  @Override
  public final Object decodeResponse(ToServiceMsg request, FromServiceMsg response)
  {
    // The field is read once into a local, so every branch logs with, and builds results from, the
    // same receiver.
    MessageFactoryReceiver receiver = this.receiver;
    String serviceCmd = response.serviceCmd;
    QLog.v(receiver.tag, "decodeRespMsg cmd: " + serviceCmd);
    // Commands are compared ignoring case. Each branch decodes the WUP buffer into a fresh
    // template object under that branch's own key name, and the null checks treat a null from
    // decodePacket as a failed decode.
    if ("MessageSvc.GetMsgV2".equalsIgnoreCase(serviceCmd))
    {
      SvcResponseGetMsgV2 getMsgResp = (SvcResponseGetMsgV2)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "resp_GetMsgV2", new SvcResponseGetMsgV2());
      if (getMsgResp == null)
      {
        QLog.v(receiver.tag, "<<<<decodeGetC2CMessageResp msgResp is null!!!!");
        return null;
      }
      // The number of message infos goes into the report log together with the SSO sequence, so a
      // received packet can be traced by its sequence number.
      ReportLog.appendLog("Video", "Receive message packet: seq = " + response.getRequestSsoSeq() + " size = " + getMsgResp.vMsgInfos.size());
      return getMsgResp;
    }
    if ("MessageSvc.offlinemsg".equalsIgnoreCase(serviceCmd))
    {
      SvcResponseOfflineMsg offlineResp = (SvcResponseOfflineMsg)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "resp_offlinemsg", new SvcResponseOfflineMsg());
      if (offlineResp == null)
      {
        QLog.v(receiver.tag, "<<<<decodeSendOfflineMessageResp msgResp is null!!!!");
        return null;
      }
      QLog.v(receiver.tag, "<<<<decodeSendOfflineMessageResp :" + offlineResp);
      return offlineResp;
    }
    if ("MessageSvc.DelMsgV2".equalsIgnoreCase(serviceCmd))
    {
      SvcResponseDelMsgV2 delMsgResp = (SvcResponseDelMsgV2)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "resp_DelMsgV2", new SvcResponseDelMsgV2());
      if (delMsgResp == null)
      {
        QLog.e(receiver.tag, "<<<<decodeDelC2CMessageResp msgResp is null!!!!");
        return null;
      }
      QLog.v(receiver.tag, "<<<<decodeDelC2CMessageResp :" + delMsgResp);
      return delMsgResp;
    }
    // The offline-file reply body starts with a 7-byte header: a sub-command byte, a 4-byte field
    // at offset 1 and a 2-byte message length at offset 5, followed by a message of that length.
    // Every later read is guarded by hasBytes, so a short or malformed body gives null instead of
    // an index exception.
    if ("TransService.ReqOffFilePack".equalsIgnoreCase(serviceCmd))
    {
      RespOffFilePack pack = (RespOffFilePack)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "RespOffFilePack", new RespOffFilePack());
      // msgTime comes from the request's extras, not from the reply; it is read again further down
      // and placed in the returned file info.
      long reqTime = request.extraData.getLong("msgTime");
      QLog.d(receiver.tag, "<<<<decodeGetOffLineFileResp resp:" + pack + " req time: " + reqTime);
      if ((pack != null) && (pack.iReplyCode == 0))
      {
        QLog.d(receiver.tag, "<<<<decodeGetOffLineFileResp body hex:" + HexUtil.bytes2HexStr(pack.vBody));
        // The seven bytes checked here are the fixed header, read before the sub-command and the
        // length.
        if (!hasBytes(pack.vBody, 0, 7)) {
          return null;
        }
        byte subCmd = pack.vBody[0];
        PkgTools.getLongData(pack.vBody, 1);
        short retMsgLen = PkgTools.getShortData(pack.vBody, 5);
        if (!hasBytes(pack.vBody, 7, retMsgLen)) {
          return null;
        }
        PkgTools.copyData(new byte[retMsgLen], 0, pack.vBody, 7, retMsgLen);
        // offset points just past the header and the message; for a 5-byte message it is 12.
        int offset = retMsgLen + 7;
        QLog.v(receiver.tag, "<<<<decodeGetOffLineFileResp cSubCmd:" + (int)subCmd);
        // Only sub-command 3 is decoded into file info. Any other value returns null, and so does
        // any failed bounds check inside case 3.
        switch (subCmd)
        {
        case 3: 
          // The fifteen bytes from offset + 1 cover four 2-byte words, one skipped byte, a 4-byte
          // file id and a 2-byte length (8+1+4+2); the byte at offset itself is stepped over. With
          // offset 12 the words fill 13 to 20, byte 21 is skipped, the file id sits at 22 to 25
          // and the length at 26 to 27, which leaves pos at 28.
          if (!hasBytes(pack.vBody, offset + 1, 15)) {
            return null;
          }
          int pos = offset + 1;
          PkgTools.getShortData(pack.vBody, pos);
          pos += 2;
          PkgTools.getShortData(pack.vBody, pos);
          pos += 2;
          PkgTools.getShortData(pack.vBody, pos);
          pos += 2;
          PkgTools.getShortData(pack.vBody, pos);
          pos += 2 + 1;
          long fileId = PkgTools.getLongData(pack.vBody, pos);
          pos += 4;
          short skipLen = PkgTools.getShortData(pack.vBody, pos);
          pos += 2;
          // Each variable field is checked twice: once for its own length, and once for the bytes
          // that the next read needs right after it, here the 2-byte URL length.
          if (!hasBytes(pack.vBody, pos, skipLen) || !hasBytes(pack.vBody, pos + skipLen, 2)) {
            return null;
          }
          PkgTools.copyData(new byte[skipLen], 0, pack.vBody, pos, skipLen);
          pos += skipLen;
          short urlLen = PkgTools.getShortData(pack.vBody, pos);
          pos += 2;
          if (!hasBytes(pack.vBody, pos, urlLen) || !hasBytes(pack.vBody, pos + urlLen, 1)) {
            return null;
          }
          // The URL bytes are kept raw and later hex-encoded instead of being read as text.
          byte[] urlBytes = new byte[urlLen];
          PkgTools.copyData(urlBytes, 0, pack.vBody, pos, urlLen);
          pos += urlLen;
          // These two length prefixes are single signed bytes, unlike the 2-byte prefixes before
          // them. A value above 127 reads as negative, and hasBytes rejects it.
          byte firstSkipLen = pack.vBody[pos];
          pos += 1;
          if (!hasBytes(pack.vBody, pos, firstSkipLen) || !hasBytes(pack.vBody, pos + firstSkipLen, 1)) {
            return null;
          }
          PkgTools.copyData(new byte[firstSkipLen], 0, pack.vBody, pos, firstSkipLen);
          pos += firstSkipLen;
          byte secondSkipLen = pack.vBody[pos];
          pos += 1;
          if (!hasBytes(pack.vBody, pos, secondSkipLen) || !hasBytes(pack.vBody, pos + secondSkipLen, 2)) {
            return null;
          }
          PkgTools.copyData(new byte[secondSkipLen], 0, pack.vBody, pos, secondSkipLen);
          pos += secondSkipLen;
          short fileNameLen = PkgTools.getShortData(pack.vBody, pos);
          pos += 2;
          // The 18 bytes checked past the file name and its trailing byte cover the five fixed
          // fields read next: a 4-byte file size, a 4-byte ip, a 2-byte word, a 4-byte field and a
          // 4-byte upload time.
          if (!hasBytes(pack.vBody, pos, fileNameLen) || !hasBytes(pack.vBody, pos + fileNameLen + 1, 18)) {
            return null;
          }
          byte[] fileNameBytes = new byte[fileNameLen];
          PkgTools.copyData(fileNameBytes, 0, pack.vBody, pos, fileNameLen);
          // The file name is decoded as UTF text through PkgTools, while the URL stays
          // hex-encoded.
          String fileName = PkgTools.getUTFString(fileNameBytes, 0, fileNameLen);
          pos += fileNameLen + 1;
          long fileSize = PkgTools.getLongData(pack.vBody, pos);
          pos += 4;
          long ip = PkgTools.getLongData(pack.vBody, pos);
          pos += 4;
          PkgTools.getShortData(pack.vBody, pos);
          pos += 2;
          PkgTools.getLongData(pack.vBody, pos);
          // uploadTime is read 4 bytes past the previous field's position, which uses up the last
          // of the 18 bytes checked above.
          long uploadTime = PkgTools.getLongData(pack.vBody, pos + 4);
          QLog.i(receiver.tag, "<<<<decodeGetOffLineFileResp dwUploadTime = " + uploadTime);
          String url = com.qq.taf.jce.HexUtil.bytes2HexStr(urlBytes);
          QLog.v(receiver.tag, "<<<<decodeGetOffLineFileResp url: " + url + "dwIp: " + ip + " strFileName:" + fileName);
          // msgTime and msgSeq come from the request extras, so the returned info can be tied back
          // to the message that asked for the file.
          long msgTime = request.extraData.getLong("msgTime");
          short msgSeq = request.extraData.getShort("msgSeq");
          return receiver.new OffLineFileInfo(subCmd, fileId, url, ip, msgTime, msgSeq, fileSize, fileName);
        default: 
          return null;
        }
      }
      // Reached when the pack is null or its reply code is non-zero. The pack itself, possibly
      // null, is returned, so a caller can tell a decoded error reply from a failed decode.
      QLog.e(receiver.tag, "<<<<decodeGetOffLineFileResp erro:" + pack);
      return pack;
    }
    if ("MessageSvc.GetGroupMsgNum".equalsIgnoreCase(serviceCmd))
    {
      SvcResponseGetGroupMsgNum msgNumResp = (SvcResponseGetGroupMsgNum)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "resp_GetGroupMsgNum", new SvcResponseGetGroupMsgNum());
      // When decoding fails, control skips the else branch and reaches the final return null.
      if (msgNumResp != null) {
        return msgNumResp;
      }
    }
    else
    {
      if ("MessageSvc.GetGroupMsg".equalsIgnoreCase(serviceCmd))
      {
        SvcResponseGetGroupMsg groupMsgResp = (SvcResponseGetGroupMsg)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "resp_GetGroupMsg", new SvcResponseGetGroupMsg());
        if (groupMsgResp != null)
        {
          // A non-zero reply code is only logged; the reply is still returned, so the caller can
          // read strResult.
          if (groupMsgResp.cReplyCode != 0) {
            QLog.e(receiver.tag, "<<<<decodeGetC2CMessageResp resp strResult:" + groupMsgResp.strResult);
          }
          return groupMsgResp;
        }
        QLog.e(receiver.tag, "<<<<decodeGetC2CMessageResp resp is null");
        return null;
      }
      if ("MessageSvc.PushGroupMsg".equalsIgnoreCase(serviceCmd)) {
        // This branch and the filter, roam, ad and video branches below return whatever
        // decodePacket produced, including null.
        return (RequestPushGroupMsg)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "req_PushGroupMsg", new RequestPushGroupMsg());
      }
      if ("MessageSvc.SendGroupMsg".equalsIgnoreCase(serviceCmd)) {
        return (SvcResponseSendGroupMsg)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "resp_SendGroupMsg", new SvcResponseSendGroupMsg());
      }
      if ("MessageSvc.SetGroupFilter".equalsIgnoreCase(serviceCmd)) {
        return (SvcResponseSetGroupFilter)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "resp_SetGroupFilter", new SvcResponseSetGroupFilter());
      }
      if ("MessageSvc.GetGroupFilter".equalsIgnoreCase(serviceCmd)) {
        return (SvcResponseGetGroupFilter)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "resp_GetGroupFilter", new SvcResponseGetGroupFilter());
      }
      if ("MessageSvc.BatchSetGroupFilter".equalsIgnoreCase(serviceCmd)) {
        return (SvcResponseBatchSetGroupFilter)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "resp_BatchSetGroupFilter", new SvcResponseBatchSetGroupFilter());
      }
      if ("MessageSvc.BatchGetGroupFilter".equalsIgnoreCase(serviceCmd)) {
        return (SvcResponseBatchGetGroupFilter)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "resp_BatchGetGroupFilter", new SvcResponseBatchGetGroupFilter());
      }
      if ("MessageSvc.SetRoamMsgAllUser".equalsIgnoreCase(serviceCmd)) {
        return (SvcResponseSetRoamMsg)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "resp_SetRoamMsg", new SvcResponseSetRoamMsg());
      }
      if ("MessageSvc.GetRoamMsgByTime".equalsIgnoreCase(serviceCmd))
      {
        // The decoded reply is logged only when decoding worked; null is still returned as is.
        SvcResponseGetRoamMsg roamMsgResp = (SvcResponseGetRoamMsg)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "resp_GetRoamMsg", new SvcResponseGetRoamMsg());
        if (roamMsgResp != null) {
          QLog.v(receiver.tag, "<<<<decodeGetRoamMsgByTimeResp getRoamMsgResp: " + roamMsgResp);
        }
        return roamMsgResp;
      }
      if ("MessageSvc.DelRoamMsg".equalsIgnoreCase(serviceCmd)) {
        return (SvcResponseDelRoamMsg)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "resp_DelRoamMsg", new SvcResponseDelRoamMsg());
      }
      if ("ADMsgSvc.PushMsg".equalsIgnoreCase(serviceCmd)) {
        return (AdMsgInfo)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "PushADMsg", new AdMsgInfo());
      }
      if ("VideoSvc.Send".equalsIgnoreCase(serviceCmd)) {
        return (VideoCallMsg)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "VideoCallMsg", new VideoCallMsg());
      }
    }
    // Unknown commands and a failed GetGroupMsgNum decode end here with null.
    return null;
  }
  
  @Override
  public final void dispatchResponse(ToServiceMsg request, FromServiceMsg response)
  {
    // Replies for the commands handled here are reported straight to the waiting request's
    // actionListener, as a new FromServiceMsg whose extraData holds the parsed fields. Every catch
    // of RemoteException from the listener is empty, so a failing listener does not raise out of
    // this method.
    MessageFactoryReceiver receiver = this.receiver;
    String serviceCmd = response.serviceCmd;
    // Commands in this list get no handling here; several of them are decoded by decodeResponse
    // instead. offlinemsg is matched case-sensitively here, while the rest of the list ignores
    // case.
    if ((!"MessageSvc.offlinemsg".equals(serviceCmd)) && (!"MessageSvc.GetMsgV2".equalsIgnoreCase(serviceCmd)) && (!"MessageSvc.DelMsgV2".equalsIgnoreCase(serviceCmd)) && (!"MessageSvc.SetGroupFilter".equalsIgnoreCase(serviceCmd)) && (!"MessageSvc.GetGroupFilter".equalsIgnoreCase(serviceCmd)) && (!"MessageSvc.GetGroupMsg".equalsIgnoreCase(serviceCmd)) && (!"MessageSvc.SendGroupMsg".equalsIgnoreCase(serviceCmd)) && (!"MessageSvc.GetGroupUnRead".equalsIgnoreCase(serviceCmd)) && (!"MessageSvc.getmsgnum".equalsIgnoreCase(serviceCmd)) && (!"MessageSvc.GetGroupMsgNum".equalsIgnoreCase(serviceCmd)) && (!"MessageSvc.PushGroupMsg".equalsIgnoreCase(serviceCmd)))
    {
      if ("TransService.UploadPhoto".equalsIgnoreCase(serviceCmd))
      {
        // The upload reply body starts with the same 7-byte header as the other TransService
        // replies. It continues with a 4-byte ip, a 2-byte port, a 2-byte path length, the path, a
        // 2-byte key length, the key, one exists byte and two 4-byte fields. 1001 is the code this
        // method passes to returnFail for every decode or bounds failure.
        RespOffPicPack pack = (RespOffPicPack)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "RespOffPicPack", new RespOffPicPack());
        if (pack == null)
        {
          MessageFactoryReceiver.returnFail(request, 1001, "");
        }
        else
        {
          // The reply carries the request's uin and command, so the listener receives a reply to
          // the command it sent.
          FromServiceMsg result = new FromServiceMsg(request.uin, request.serviceCmd);
          if (pack.iReplyCode == 0)
          {
            result.setMsgSuccess();
            QLog.v("push", "resp.vBody.length :" + pack.vBody.length);
            byte[] body = pack.vBody;
            if (!hasBytes(body, 0, 7))
            {
              MessageFactoryReceiver.returnFail(request, 1001, "");
              return;
            }
            byte subCmd = body[0];
            // The 4-byte field is narrowed to int for retCode, so values outside the int range
            // wrap.
            int retCode = (int)PkgTools.getLongData(body, 1);
            short retMsgLen = PkgTools.getShortData(body, 5);
            // The eight bytes after the message cover the ip (4), the port (2) and the path length
            // (2). With a 5-byte message the ip starts at 12, the port at 16, the path length at
            // 18 and the path at 20.
            if (!hasBytes(body, 7, retMsgLen) || !hasBytes(body, 7 + retMsgLen, 8))
            {
              MessageFactoryReceiver.returnFail(request, 1001, "");
              return;
            }
            byte[] retMsg = new byte[retMsgLen];
            PkgTools.copyData(retMsg, 0, body, 7, retMsgLen);
            int offset = retMsgLen + 7;
            long uploadIp = PkgTools.getLongData(body, offset);
            offset += 4;
            short uploadPort = PkgTools.getShortData(body, offset);
            offset += 2;
            short pathLen = PkgTools.getShortData(body, offset);
            offset += 2;
            if (!hasBytes(body, offset, pathLen) || !hasBytes(body, offset + pathLen, 2))
            {
              MessageFactoryReceiver.returnFail(request, 1001, "");
              return;
            }
            byte[] pathBytes = new byte[pathLen];
            PkgTools.copyData(pathBytes, 0, body, offset, pathLen);
            offset += pathLen;
            short keyLen = PkgTools.getShortData(body, offset);
            offset += 2;
            // The nine bytes after the key cover the exists byte, the 4-byte pack size and the
            // 4-byte field after it (1+4+4).
            if (!hasBytes(body, offset, keyLen) || !hasBytes(body, offset + keyLen, 9))
            {
              MessageFactoryReceiver.returnFail(request, 1001, "");
              return;
            }
            byte[] keyBytes = new byte[keyLen];
            PkgTools.copyData(keyBytes, 0, body, offset, keyLen);
            offset += keyLen;
            byte isExist = body[offset];
            offset += 1;
            long packSize = PkgTools.getLongData(body, offset);
            PkgTools.getLongData(body, offset + 4);
            // The key is passed on as a hex string. The path is decoded with the platform's
            // default charset through new String.
            String fileKey = com.qq.taf.jce.HexUtil.bytes2HexStr(keyBytes);
            result.extraData.putInt("retCode", retCode);
            result.extraData.putString("fileKey", fileKey);
            result.extraData.putLong("uploadIp", uploadIp);
            result.extraData.putShort("uploadPort", uploadPort);
            String filePath = new String(pathBytes);
            result.extraData.putString("filePath", filePath);
            result.extraData.putByte("isExist", isExist);
            result.extraData.putLong("packSize", packSize);
            QLog.v("photo", "SumCmd: " + (int)subCmd + "retCode: " + retCode + " retMsg" + new String(retMsg));
            QLog.v("photo", " uploadIp" + uploadIp + " filePath: " + filePath + " fileKey: " + fileKey + " packSize: " + packSize + " isExist: " + isExist);
            try
            {
              request.actionListener.onActionResult(result);
            }
            catch (RemoteException e) {}
          }
          else
          {
            // A non-zero reply code is reported as a failure without reading the body.
            result.setMsgFail();
            try
            {
              request.actionListener.onActionResult(result);
            }
            catch (RemoteException e) {}
          }
        }
      }
      else if ("TransService.DownloadPhoto".equalsIgnoreCase(serviceCmd))
      {
        QLog.v("photo", "down url: decodeGetOfflinePictureResp");
        RespOffPicPack pack = (RespOffPicPack)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "RespOffPicPack", new RespOffPicPack());
        if (pack == null)
        {
          MessageFactoryReceiver.returnFail(request, 1001, "");
        }
        else
        {
          // Uses the same header and bounds rules as the upload branch. The body then holds a
          // 4-byte ip, a 2-byte port, a 2-byte URL length, the URL, a 2-byte md5 length and the
          // md5.
          FromServiceMsg result = new FromServiceMsg(request.uin, request.serviceCmd);
          if (pack.iReplyCode == 0)
          {
            result.setMsgSuccess();
          }
          else
          {
            result.setMsgFail();
            try
            {
              request.actionListener.onActionResult(result);
            }
            catch (RemoteException e) {}
          }
          if (!hasBytes(pack.vBody, 0, 7))
          {
            MessageFactoryReceiver.returnFail(request, 1001, "");
            return;
          }
          byte subCmd = pack.vBody[0];
          PkgTools.getLongData(pack.vBody, 1);
          short retMsgLen = PkgTools.getShortData(pack.vBody, 5);
          // The 8 bytes after the message are the ip, port and URL length; the next check also
          // covers the 2-byte md5 length that follows the URL.
          if (!hasBytes(pack.vBody, 7, retMsgLen) || !hasBytes(pack.vBody, 7 + retMsgLen, 8))
          {
            MessageFactoryReceiver.returnFail(request, 1001, "");
            return;
          }
          PkgTools.copyData(new byte[retMsgLen], 0, pack.vBody, 7, retMsgLen);
          int offset = retMsgLen + 7;
          long downloadIp = PkgTools.getLongData(pack.vBody, offset);
          offset += 4;
          short downloadPort = PkgTools.getShortData(pack.vBody, offset);
          offset += 2;
          short urlLen = PkgTools.getShortData(pack.vBody, offset);
          offset += 2;
          if (!hasBytes(pack.vBody, offset, urlLen) || !hasBytes(pack.vBody, offset + urlLen, 2))
          {
            MessageFactoryReceiver.returnFail(request, 1001, "");
            return;
          }
          byte[] urlBytes = new byte[urlLen];
          PkgTools.copyData(urlBytes, 0, pack.vBody, offset, urlLen);
          offset += urlLen;
          // The URL goes out hex-encoded from raw bytes, not as text. It is stored as downloadUrl
          // next to the port, the ip and the md5.
          String downloadUrl = com.qq.taf.jce.HexUtil.bytes2HexStr(urlBytes);
          short md5Len = PkgTools.getShortData(pack.vBody, offset);
          // The md5 length is read at offset, but its bytes start at offset + 2, so the bounds
          // check starts there.
          if (!hasBytes(pack.vBody, offset + 2, md5Len))
          {
            MessageFactoryReceiver.returnFail(request, 1001, "");
            return;
          }
          byte[] md5 = new byte[md5Len];
          PkgTools.copyData(md5, 0, pack.vBody, offset + 2, md5Len);
          result.extraData.putString("downloadUrl", downloadUrl);
          result.extraData.putShort("downloadPort", downloadPort);
          result.extraData.putLong("downloadIp", downloadIp);
          result.extraData.putByteArray("downloadMd5", md5);
          QLog.v("photo", "down SumCmd: " + (int)subCmd + " downloadIp" + downloadIp + " downloadPort" + (int)downloadPort);
          QLog.v("photo", "down url: " + downloadUrl);
          try
          {
            request.actionListener.onActionResult(result);
          }
          catch (RemoteException e) {}
        }
      }
      else if ("TransService.ReqOffFilePack".equalsIgnoreCase(serviceCmd))
      {
        // Both sub-commands share the 7-byte header. Sub-command 6 adds a friend signature with a
        // 2-byte length, and sub-command 2 adds nothing. The sub-command is stored under subcmd
        // whenever parsing reaches the end, so the listener can tell which kind of reply it got.
        RespOffFilePack pack = (RespOffFilePack)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "RespOffFilePack", new RespOffFilePack());
        QLog.i("stream1", "decodeGetOffLineFileResp");
        if (pack == null)
        {
          MessageFactoryReceiver.returnFail(request, 1001, "");
        }
        else
        {
          FromServiceMsg result = new FromServiceMsg(request.uin, request.serviceCmd);
          if (pack.iReplyCode == 0) {
            result.setMsgSuccess();
          } else {
            MessageFactoryReceiver.returnFail(request, 1001, "");
          }
          if (!hasBytes(pack.vBody, 0, 7))
          {
            MessageFactoryReceiver.returnFail(request, 1001, "");
            return;
          }
          byte subCmd = pack.vBody[0];
          QLog.v("offtag", "cSubCmd:" + (int)subCmd);
          PkgTools.getLongData(pack.vBody, 1);
          short retMsgLen = PkgTools.getShortData(pack.vBody, 5);
          if (!hasBytes(pack.vBody, 7, retMsgLen))
          {
            MessageFactoryReceiver.returnFail(request, 1001, "");
            return;
          }
          PkgTools.copyData(new byte[retMsgLen], 0, pack.vBody, 7, retMsgLen);
          int offset = retMsgLen + 7;
          switch (subCmd)
          {
          case 2: 
            QLog.v("ptt", "set state success");
            break;
          case 6: 
            if (!hasBytes(pack.vBody, offset, 2))
            {
              MessageFactoryReceiver.returnFail(request, 1001, "");
              return;
            }
            // Example: a length of 16 read at offset 12 means the signature occupies bytes 14 to
            // 29.
            short sigLen = PkgTools.getShortData(pack.vBody, offset);
            offset += 2;
            if (!hasBytes(pack.vBody, offset, sigLen))
            {
              MessageFactoryReceiver.returnFail(request, 1001, "");
              return;
            }
            byte[] friendSig = new byte[sigLen];
            PkgTools.copyData(friendSig, 0, pack.vBody, offset, sigLen);
            result.extraData.putByteArray("friendSig", friendSig);
            break;
          default: 
            break;
          }
          // putInt widens the signed byte, so sub-command values above 127 arrive negative.
          result.extraData.putInt("subcmd", subCmd);
          try
          {
            request.actionListener.onActionResult(result);
          }
          catch (RemoteException e) {}
        }
      }
      else if ("TransService.ReqGetSign".equalsIgnoreCase(serviceCmd))
      {
        // Success follows the reply code, but the reply code, the key and the signature are
        // forwarded either way, so the listener can act on a failure code.
        RespGetSign sign = (RespGetSign)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "RespGetSign", new RespGetSign());
        if (sign == null)
        {
          MessageFactoryReceiver.returnFail(request, 1001, "");
        }
        else
        {
          FromServiceMsg result = new FromServiceMsg(request.uin, request.serviceCmd);
          if (sign.iReplyCode == 0) {
            result.setMsgSuccess();
          } else {
            result.setMsgFail();
          }
          result.extraData.putInt("reply_code", sign.iReplyCode);
          result.extraData.putByteArray("vKey", sign.vKey);
          result.extraData.putByteArray("vSign", sign.vSign);
          try
          {
            request.actionListener.onActionResult(result);
          }
          catch (RemoteException e) {}
        }
      }
      else if ("MessageSvc.SendVoiceReq".equalsIgnoreCase(serviceCmd))
      {
        SvcResponseSendVoiceReq voiceReq = (SvcResponseSendVoiceReq)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "resp_SendVoiceReq", new SvcResponseSendVoiceReq());
        if (voiceReq == null)
        {
          MessageFactoryReceiver.returnFail(request, 1001, "");
        }
        else
        {
          FromServiceMsg result = new FromServiceMsg(request.uin, request.serviceCmd);
          if (voiceReq.cReplyCode == 0) {
            result.setMsgSuccess();
          } else {
            result.setMsgFail();
          }
          // The channel byte and the raw message are forwarded whatever the reply code.
          result.extraData.putByte("cChannel", voiceReq.cChannel);
          result.extraData.putByteArray("vMsg", voiceReq.vMsg);
          try
          {
            request.actionListener.onActionResult(result);
          }
          catch (RemoteException e) {}
        }
      }
      else if ("MessageSvc.SendVoiceResp".equalsIgnoreCase(serviceCmd))
      {
        // Only success or failure is reported; no body fields are forwarded.
        SvcResponseSendVoiceResp voiceResp = (SvcResponseSendVoiceResp)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "resp_SendVoiceResp", new SvcResponseSendVoiceResp());
        if (voiceResp == null)
        {
          MessageFactoryReceiver.returnFail(request, 1001, "");
        }
        else
        {
          FromServiceMsg result = new FromServiceMsg(request.uin, request.serviceCmd);
          if (voiceResp.cReplyCode == 0) {
            result.setMsgSuccess();
          } else {
            result.setMsgFail();
          }
          try
          {
            request.actionListener.onActionResult(result);
          }
          catch (RemoteException e) {}
        }
      }
      else if ((!"MessageSvc.PushNotify".equalsIgnoreCase(serviceCmd)) && (!"MessageSvc.SetRoamMsgAllUser".equalsIgnoreCase(serviceCmd)) && (!"MessageSvc.GetRoamMsgByTime".equalsIgnoreCase(serviceCmd)) && (!"MessageSvc.DelRoamMsg".equalsIgnoreCase(serviceCmd)))
      {
        // The push-notify and roam commands excluded just above fall through with no action, and
        // SendVideoMsg is only logged.
        if ("MessageSvc.SendVideoMsg".equalsIgnoreCase(serviceCmd))
        {
          QLog.v("push", "decodeVideoChatStatus");
        }
        else if ("StreamSvr.RespUploadStreamMsg".equalsIgnoreCase(serviceCmd))
        {
          SCRespUploadStreamMsg uploadResp = (SCRespUploadStreamMsg)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "SCRespUploadStreamMsg", new SCRespUploadStreamMsg());
          if (uploadResp == null)
          {
            QLog.v("stream", "SCRespUploadStreamMsg resp == null");
            MessageFactoryReceiver.returnFail(request, 1001, "");
          }
          else
          {
            QLog.i("stream", "SCRespUploadStreamMsg is success");
            // The stream's message id is mapped back to the file path key under which
            // StreamDataManager registered the transfer, so the listener learns which upload this
            // answers. shResetSeq is forwarded as PackSeq.
            String filePath = StreamDataManager.getKeyFromiMsgId(uploadResp.getStStreamInfo().iMsgId);
            // This result takes its command from the response, while the other branches use the
            // request's command.
            FromServiceMsg result = new FromServiceMsg(request.uin, response.serviceCmd);
            result.extraData.putString("filepath", filePath);
            result.extraData.putShort("PackSeq", uploadResp.shResetSeq);
            result.setMsgSuccess();
            try
            {
              request.actionListener.onActionResult(result);
            }
            catch (RemoteException e) {}
          }
        }
        else if ("StreamSvr.PushStreamMsg".equalsIgnoreCase(serviceCmd))
        {
          // A pushed stream packet is handed to a receiving BuddyTransfileProcessor before the
          // listener is told of success.
          SCPushStreamMsg pushMsg = (SCPushStreamMsg)MessageFactoryReceiver.decodePacket(response.getWupBuffer(), "SCPushStreamMsg", new SCPushStreamMsg());
          if (pushMsg == null)
          {
            QLog.v("stream", "SCPushStreamMsg resp == null");
            MessageFactoryReceiver.returnFail(request, 1001, "");
          }
          else
          {
            QLog.i("streamR", "decodeServerPushStream suc");
            StreamInfo streamInfo = pushMsg.getStStreamInfo();
            QLog.v("streamR", "StreamInfo streaminfo.iSendTime = " + streamInfo.iSendTime);
            StreamData streamData = pushMsg.getStStreamData();
            long lKey = pushMsg.getLKey();
            FromServiceMsg result = new FromServiceMsg(request.uin, request.serviceCmd);
            // The stream info and data objects travel in the attributes map, because they are
            // objects and not bundle values; lkey goes into extras.
            result.getAttributes().put("streaminfo", streamInfo);
            result.getAttributes().put("ststreamData", streamData);
            result.extraData.putLong("lkey", lKey);
            QLog.i("streamR", "decodeServerPushStream lKey: " + lKey);
            result.setMsgSuccess();
            QLog.i("streamR", "ststreamData.shPackSeq = " + (int)streamData.shPackSeq);
            TransFileController controller = receiver.app.getTransFileController();
            String filePath = StreamDataManager.getKeyFromiMsgId(streamInfo.iMsgId);
            String fromUin = String.valueOf(streamInfo.lFromUIN);
            String toUin = String.valueOf(streamInfo.lToUIN);
            // The first packet of a new stream has no path for its message id yet. A transfer path
            // is made from the recipient uin and registered under that message id, so later
            // packets of the same stream resolve to the same path.
            if (filePath == null)
            {
              filePath = BuddyTransfileProcessor.getTransferFilePath(toUin, null, 2, null);
              StreamDataManager.addStreamTaskToMemoryPool(filePath, 1, streamInfo.iMsgId);
            }
            // Processors are keyed by sender uin, path and the suffix -1000, which matches the
            // uniseq given to new processors. A new processor is started, stored and then fed this
            // packet; an existing one only receives the packet.
            if (!controller.processorMap.containsKey(fromUin + filePath + "-1000"))
            {
              BuddyTransfileProcessor processor = new BuddyTransfileProcessor(fromUin, filePath, false);
              processor.setUniseq(-1000L);
              processor.getFileMsg().filePath = filePath;
              processor.setFileType(2);
              processor.start();
              controller.processorMap.put(fromUin + filePath + "-1000", processor);
              processor.receiveStreamData(streamInfo, streamData, lKey);
            }
            else
            {
              String processorKey = fromUin + filePath + "-1000";
              ((BuddyTransfileProcessor)(!controller.processorMap.isEmpty() ? (IProcessor)controller.processorMap.get(processorKey) : null)).receiveStreamData(streamInfo, streamData, lKey);
            }
            try
            {
              request.actionListener.onActionResult(result);
            }
            catch (RemoteException e) {}
          }
        }
        else if ((!"ADMsgSvc.PushMsg".equalsIgnoreCase(serviceCmd)) && (!"MessageSvc.BatchSetGroupFilter".equals(serviceCmd)))
        {
          "MessageSvc.BatchGetGroupFilter".equals(serviceCmd);
        }
      }
    }
  }
  
  @Override
  public final boolean packRequest(ToServiceMsg request, UniPacket packet)
  {
    // Picks a branch by command, sets the remote servant and function names on the packet, stores
    // a request struct under a key, and returns true. It returns false for an unknown command, or
    // when one of the uins a branch checks converts to 0.
    MessageFactorySender sender = this.sender;
    if ("MessageSvc.offlinemsg".equalsIgnoreCase(request.serviceCmd))
    {
      packet.setServantName("MessageSvc");
      packet.setFuncName("offlinemsg");
      SvcRequestOfflineMsg offlineMsg = new SvcRequestOfflineMsg();
      offlineMsg.lUin = MessageFactorySender.convertUin(request.uin);
      offlineMsg.lFromUin = MessageFactorySender.convertUin(request.uin);
      offlineMsg.lToUin = MessageFactorySender.convertUin(request.extraData.getString("uin"));
      // A 0 from convertUin for any of the three uins stops packing with false.
      if ((offlineMsg.lUin == 0L) || (offlineMsg.lFromUin == 0L) || (offlineMsg.lToUin == 0L)) {
        return false;
      }
      // The timestamp comes from MessageCache's corrected clock, narrowed to int.
      offlineMsg.uDateTime = ((int)MessageCache.getMessageCorrectTime());
      offlineMsg.cMsgStoreType = 1;
      offlineMsg.cSendType = request.extraData.getByte("sendType");
      Bundle extraData = request.getExtraData();
      long msgSeq = extraData.getLong("msgSeq", 0L);
      QLog.v("msgtag", "send msgSeq in msf: " + msgSeq);
      // The message sequence, which defaults to 0, becomes the packet's request id after narrowing
      // to int, so sequences outside the int range wrap.
      packet.setRequestId((int)msgSeq);
      // A binaryPic of 1 means msgcontent is a byte array that is sent as is. Otherwise msgcontent
      // must be a non-empty string, which EmoWindow.decodeEmo turns into the message bytes.
      if (extraData.getByte("binaryPic") != 1)
      {
        offlineMsg.strMsg = request.extraData.getString("msgcontent");
        if ((offlineMsg.strMsg == null) || (offlineMsg.strMsg.length() <= 0)) {
          return false;
        }
        offlineMsg.setVMsg(EmoWindow.decodeEmo(offlineMsg.strMsg));
      }
      else
      {
        offlineMsg.setVMsg(extraData.getByteArray("msgcontent"));
      }
      int busiType = extraData.getInt("busiType");
      QLog.v("offtag", "busiType: " + busiType);
      // Only busiType 1000 changes cBodyType, setting it to 10; other types keep the struct's
      // default.
      if (busiType == 1000) {
        offlineMsg.cBodyType = 10;
      }
      QLog.v("offtag", "after createbuf str: " + HexUtil.bytes2HexStr(offlineMsg.vMsg));
      packet.put("req_offlinemsg", offlineMsg);
      return true;
    }
    if ("MessageSvc.DelMsgV2".equalsIgnoreCase(request.serviceCmd)) {
      return MessageFactorySender.createDelMessageBuff(request, packet);
    }
    if ("MessageSvc.GetMsgV2".equalsIgnoreCase(request.serviceCmd)) {
      return sender.createGetMsgBuff(request, packet);
    }
    if ("MessageSvc.SetGroupFilter".equalsIgnoreCase(request.serviceCmd))
    {
      packet.setServantName("MessageSvc");
      packet.setFuncName("SetGroupFilter");
      Bundle extraData = request.getExtraData();
      SvcRequestSetGroupFilter filter = new SvcRequestSetGroupFilter();
      filter.lUin = MessageFactorySender.convertUin(request.uin);
      filter.lGroupCode = MessageFactorySender.convertUin(extraData.getString("groupuin"));
      if ((filter.lUin == 0L) || (filter.lGroupCode == 0L)) {
        return false;
      }
      // shield true sets cOp to 1; false leaves it at 0.
      boolean shield = extraData.getBoolean("shield");
      filter.cOp = 0;
      if (shield) {
        filter.cOp = 1;
      }
      packet.put("req_SetGroupFilter", filter);
      return true;
    }
    if ("MessageSvc.GetGroupFilter".equalsIgnoreCase(request.serviceCmd))
    {
      packet.setServantName("MessageSvc");
      packet.setFuncName("GetGroupFilter");
      Bundle extraData = request.getExtraData();
      SvcRequestGetGroupFilter filter = new SvcRequestGetGroupFilter();
      filter.lUin = MessageFactorySender.convertUin(request.uin);
      filter.lGroupCode = MessageFactorySender.convertUin(extraData.getString("groupuin"));
      if ((filter.lUin == 0L) || (filter.lGroupCode == 0L)) {
        return false;
      }
      packet.put("req_GetGroupFilter", filter);
      return true;
    }
    if ("MessageSvc.GetGroupMsg".equalsIgnoreCase(request.serviceCmd))
    {
      // Unlike the filter branches, only the caller's own uin is checked. A group code of 0 and
      // any begin or end sequence pass through unchecked.
      long groupCode = MessageFactorySender.convertUin(request.getExtraData().getString("groupuin"));
      long beginSeq = request.getExtraData().getLong("beginSeq");
      long endSeq = request.getExtraData().getLong("endSeq");
      packet.setServantName("MessageSvc");
      packet.setFuncName("GetGroupMsg");
      SvcRequestGetGroupMsg groupMsg = new SvcRequestGetGroupMsg();
      groupMsg.lUin = MessageFactorySender.convertUin(request.uin);
      if (groupMsg.lUin == 0L) {
        return false;
      }
      groupMsg.lGroupCode = groupCode;
      groupMsg.lBeginSeq = beginSeq;
      groupMsg.lEndSeq = endSeq;
      // These three flags are set to 1 on every GetGroupMsg request.
      groupMsg.cRecivePic = 1;
      groupMsg.cGetGroupNick = 1;
      groupMsg.cMsgStoreType = 1;
      packet.put("req_GetGroupMsg", groupMsg);
      return true;
    }
    if ("MessageSvc.SendGroupMsg".equalsIgnoreCase(request.serviceCmd)) {
      return MessageFactorySender.createSendGroupMsgBuff(request, packet);
    }
    if ("MessageSvc.GetGroupUnRead".equalsIgnoreCase(request.serviceCmd)) {
      return MessageFactorySender.createGetGroupUnreadBuff(request, packet);
    }
    if ("MessageSvc.GetGroupMsgNum".equalsIgnoreCase(request.serviceCmd)) {
      return MessageFactorySender.createGetMsgNumOnlineBuff(request, packet);
    }
    if ("TransService.UploadPhoto".equalsIgnoreCase(request.serviceCmd)) {
      return MessageFactorySender.createSendOfflinePicture(request, packet);
    }
    if ("TransService.ReqGetSign".equalsIgnoreCase(request.serviceCmd))
    {
      packet.setServantName("TransService");
      packet.setFuncName("ReqGetSign");
      Bundle extraData = request.getExtraData();
      ReqGetSign sign = new ReqGetSign();
      // The signing uin comes from the selfuin extra, not from request.uin, and vA2 is sent empty.
      sign.lUIN = MessageFactorySender.convertUin(extraData.getString("selfuin"));
      sign.uSSOVer = extraData.getInt("ssover");
      sign.uAppID = extraData.getInt("app_id");
      sign.cA2Type = extraData.getByte("a2type");
      sign.vA2 = new byte[0];
      packet.put("ReqGetSign", sign);
      return true;
    }
    if ("TransService.DownloadPhoto".equalsIgnoreCase(request.serviceCmd)) {
      return MessageFactorySender.createGetOfflinePicture2(request, packet);
    }
    if ("TransService.ReqOffFilePack".equalsIgnoreCase(request.serviceCmd))
    {
      packet.setServantName("TransService");
      packet.setFuncName("ReqOffFilePack");
      Bundle extraData = request.getExtraData();
      // offfile_type chooses a hand-built body layout; its multi-byte fields are written with
      // PkgTools at fixed offsets.
      int fileType = extraData.getInt("offfile_type");
      ReqOffFilePack pack = new ReqOffFilePack();
      pack.lUIN = MessageFactorySender.convertUin(request.uin);
      byte[] filePath = extraData.getByteArray("filepath");
      long peerUin = MessageFactorySender.convertUin(extraData.getString("uin"));
      switch (fileType)
      {
      case 0: 
        QLog.v("receive", "createGetOnlinePicture filepath: " + com.qq.taf.jce.HexUtil.bytes2HexStr(filePath));
        // Type 0 body: bytes 3 and 6, then three words 0, 0 and 1 at offsets 2, 4 and 6, the path
        // length at 8, and the path from 10. A 20-byte path gives a 30-byte body.
        pack.vBody = new byte[filePath != null ? filePath.length + 10 : 10];
        pack.vBody[0] = 3;
        pack.vBody[1] = 6;
        PkgTools.Word2Byte(pack.vBody, 2, (short)0);
        PkgTools.Word2Byte(pack.vBody, 4, (short)0);
        PkgTools.Word2Byte(pack.vBody, 6, (short)1);
        PkgTools.Word2Byte(pack.vBody, 8, (short)filePath.length);
        PkgTools.copyData(pack.vBody, 10, filePath, filePath.length);
        break;
      case 1: 
        // Type 1 body is 13 bytes: sub-command 6, the peer uin as a 4-byte word at offset 1, and
        // zero words at 5 and 9.
        pack.vBody = new byte[13];
        pack.vBody[0] = 6;
        PkgTools.DWord2Byte(pack.vBody, 1, peerUin);
        PkgTools.DWord2Byte(pack.vBody, 5, 0L);
        PkgTools.DWord2Byte(pack.vBody, 9, 0L);
        break;
      case 2: 
        // Type 2 body: sub-command 2, the result byte, the peer uin at 2, the path length at 6 and
        // the path from 8. A 20-byte path gives a 28-byte body.
        byte result = extraData.getByte("result");
        pack.vBody = new byte[filePath != null ? filePath.length + 8 : 8];
        pack.vBody[0] = 2;
        pack.vBody[1] = result;
        PkgTools.DWord2Byte(pack.vBody, 2, peerUin);
        PkgTools.Word2Byte(pack.vBody, 6, (short)filePath.length);
        PkgTools.copyData(pack.vBody, 8, filePath, filePath.length);
        break;
      // Any other type leaves vBody as the struct was constructed; the struct is still packed and
      // true is returned.
      default: 
        break;
      }
      packet.put("ReqOffFilePack", pack);
      return true;
    }
    // The voice branches send the extras' byte arrays as given and do not check the uins.
    if ("MessageSvc.SendVoiceReq".equalsIgnoreCase(request.serviceCmd))
    {
      packet.setServantName("MessageSvc");
      packet.setFuncName("SendVoiceReq");
      Bundle extraData = request.getExtraData();
      SvcRequestSendVoiceReq voiceReq = new SvcRequestSendVoiceReq();
      voiceReq.lUin = MessageFactorySender.convertUin(request.uin);
      voiceReq.lPeerUin = MessageFactorySender.convertUin(extraData.getString("uin"));
      voiceReq.vIMsg = extraData.getByteArray("vIMsg");
      voiceReq.vFtnMsg = extraData.getByteArray("vFtnMsg");
      packet.put("req_SendVoiceReq", voiceReq);
      return true;
    }
    if ("MessageSvc.SendVoiceResp".equalsIgnoreCase(request.serviceCmd))
    {
      packet.setServantName("MessageSvc");
      packet.setFuncName("SendVoiceResp");
      Bundle extraData = request.getExtraData();
      SvcRequestSendVoiceResp voiceResp = new SvcRequestSendVoiceResp();
      voiceResp.cChannel = extraData.getByte("cChannel");
      voiceResp.lUin = MessageFactorySender.convertUin(request.uin);
      voiceResp.lPeerUin = MessageFactorySender.convertUin(extraData.getString("uin"));
      voiceResp.vMsg = extraData.getByteArray("vMsg");
      packet.put("req_SendVoiceResp", voiceResp);
      return true;
    }
    if ("MessageSvc.SetRoamMsgAllUser".equalsIgnoreCase(request.serviceCmd))
    {
      // The servant name here is the whole command string, unlike the MessageSvc branches above;
      // the two roam branches below do the same.
      packet.setServantName("MessageSvc.SetRoamMsgAllUser");
      packet.setFuncName("SetRoamMsgAllUser");
      Bundle extraData = request.getExtraData();
      SvcRequestSetRoamMsgAllUser allUser = new SvcRequestSetRoamMsgAllUser();
      allUser.lUin = MessageFactorySender.convertUin(request.uin);
      allUser.shType = extraData.getShort("shType");
      allUser.cValue = extraData.getByte("cValue");
      allUser.cVerifyType = 0;
      packet.put("req_SetRoamMsgAllUser", allUser);
      return true;
    }
    if ("MessageSvc.GetRoamMsgByTime".equalsIgnoreCase(request.serviceCmd))
    {
      packet.setServantName("MessageSvc.GetRoamMsgByTime");
      packet.setFuncName("GetRoamMsgByTime");
      Bundle extraData = request.getExtraData();
      SvcRequestGetRoamMsgByTime byTime = new SvcRequestGetRoamMsgByTime();
      byTime.lUin = MessageFactorySender.convertUin(request.uin);
      byTime.lPeerUin = MessageFactorySender.convertUin(extraData.getString("uin"));
      // The begin time, end time and maximum count come straight from extras; a missing key reads
      // as 0.
      byTime.lBeginTime = extraData.getLong("lBeginTime");
      byTime.lEndTime = extraData.getLong("lEndTime");
      byTime.shMaxCnt = extraData.getShort("shMaxCnt");
      byTime.cVerifyType = 0;
      byTime.cMsgStoreType = 1;
      byTime.cReserve = 1;
      packet.put("req_GetRoamMsgByTime", byTime);
      return true;
    }
    if ("MessageSvc.DelRoamMsg".equalsIgnoreCase(request.serviceCmd))
    {
      packet.setServantName("MessageSvc.DelRoamMsg");
      packet.setFuncName("DelRoamMsg");
      Bundle extraData = request.getExtraData();
      SvcRequestDelRoamMsg delRoamMsg = new SvcRequestDelRoamMsg();
      delRoamMsg.lUin = MessageFactorySender.convertUin(request.uin);
      delRoamMsg.lPeerUin = MessageFactorySender.convertUin(extraData.getString("uin"));
      delRoamMsg.cVerifyType = 0;
      packet.put("req_DelRoamMsg", delRoamMsg);
      return true;
    }
    if ("MessageSvc.SendVideoMsg".equalsIgnoreCase(request.serviceCmd))
    {
      packet.setServantName("MessageSvc");
      packet.setFuncName("SendVideoMsg");
      Bundle extraData = request.getExtraData();
      SvcRequestSendVideoMsg videoMsg = new SvcRequestSendVideoMsg();
      videoMsg.lUin = MessageFactorySender.convertUin(request.uin);
      videoMsg.lPeerUin = MessageFactorySender.convertUin(extraData.getString("uin"));
      // The time is in seconds since the epoch, narrowed to int.
      videoMsg.uDateTime = ((int)(System.currentTimeMillis() / 1000));
      videoMsg.cVerifyType = extraData.getByte("cVerifyType");
      videoMsg.vMsg = extraData.getByteArray("vMsg");
      packet.put("req_SendVideoMsg", videoMsg);
      // A null message is logged as the text null. Otherwise byte index 2 is read, so the message
      // needs at least three bytes.
      String thirdByte = videoMsg.vMsg != null ? String.valueOf(videoMsg.vMsg[2]) : "null";
      ReportLog.appendLog("Video", "Send video message :selfUin = " + videoMsg.lUin + " toUin = " + videoMsg.lPeerUin + " buffer[2] = " + thirdByte);
      return true;
    }
    if ("StreamSvr.UploadStreamMsg".equalsIgnoreCase(request.serviceCmd))
    {
      packet.setServantName("StreamSvr");
      packet.setFuncName("GetCSUploadStreamMsgBuf");
      // The peer uin is parsed from its string and masked to its low 48 bits, the mask being
      // 0xFFFFFFFFFFFF. A non-numeric string throws NumberFormatException out of packRequest.
      long uin = Long.valueOf(request.getExtraData().getString("uin")).longValue() & 0xFFFFFFFFFFFFL;
      String filePath = request.extraData.getString("filepath");
      String selfUin = request.extraData.getString("selfuin");
      String peerUin = request.extraData.getString("uin");
      short packSeq = request.extraData.getShort("PackSeq");
      // All stream metadata, and the chunk for packSeq, are looked up in StreamDataManager by file
      // path, so the upload must already be registered there.
      StreamInfo streamInfo = new StreamInfo();
      streamInfo.lFromUIN = MessageFactorySender.convertUin(selfUin);
      streamInfo.lToUIN = MessageFactorySender.convertUin(peerUin);
      streamInfo.iMsgId = StreamDataManager.getiMsgId(filePath);
      streamInfo.type = 1;
      streamInfo.iSendTime = 0;
      streamInfo.shPackNum = StreamDataManager.getPackNum(filePath);
      streamInfo.shFlowLayer = StreamDataManager.getFlowLayer(filePath);
      StreamData streamData = new StreamData();
      streamData.shPackSeq = packSeq;
      streamData.vData = StreamDataManager.getvData(filePath, packSeq);
      QLog.v("stream", "createReqSendStreamMsg" + "streaminfo.lFromUIN = " + streamInfo.lFromUIN + "---" + "streaminfo.lToUIN =" + streamInfo.lToUIN + "---" + "streaminfo.iMsgId = " + streamInfo.iMsgId + "---" + "streaminfo.shPackNum = " + (int)streamInfo.shPackNum + "---" + "streaminfo.shFlowLayer = " + (int)streamInfo.shFlowLayer + "---" + "streamdata.shPackSeq = " + (int)streamData.shPackSeq);
      new ReqHeader((short)0, packet.getRequestId(), uin);
      // The packet's request id is also used as the sequence inside the upload message.
      packet.put("CSUploadStreamMsg", new CSUploadStreamMsg((short)1, packet.getRequestId(), streamInfo, streamData));
      return true;
    }
    if ("StreamSvr.RespPushStreamMsg".equalsIgnoreCase(request.serviceCmd))
    {
      packet.setServantName("StreamSvr");
      packet.setFuncName("GetCSRespPushStreamMsgBuf");
      // Here uin is read as a long extra, while the from and to uins come from string extras.
      long uin = request.getExtraData().getLong("uin") & 0xFFFFFFFFFFFFL;
      String filePath = request.extraData.getString("filepath");
      String selfUin = request.extraData.getString("selfuin");
      String peerUin = request.extraData.getString("uin");
      short packSeq = request.extraData.getShort("PackSeq");
      StreamInfo streamInfo = new StreamInfo();
      // The peer is recorded as sender and this side as receiver, the reverse of the upload
      // branch. shPackNum is 0, and the sequence travels as packSeq beside lKey.
      streamInfo.lFromUIN = MessageFactorySender.convertUin(peerUin);
      streamInfo.lToUIN = MessageFactorySender.convertUin(selfUin);
      streamInfo.iMsgId = StreamDataManager.getiMsgId(filePath);
      streamInfo.type = 1;
      streamInfo.iSendTime = 0;
      streamInfo.shPackNum = 0;
      streamInfo.shFlowLayer = StreamDataManager.getFlowLayer(filePath);
      QLog.v("streamR", "createReqpushStreamMsg " + "streaminfo.lFromUIN= " + streamInfo.lFromUIN + "---" + "streaminfo.lToUIN = " + streamInfo.lToUIN + "---" + "PackSeq = " + packSeq + "--- " + "streaminfo.iMsgId = " + streamInfo.iMsgId);
      // lKey is the value StreamDataManager holds for this path, the same kind of key that
      // dispatchResponse forwards as lkey for pushed packets.
      long lKey = StreamDataManager.getlKey(filePath);
      QLog.v("streamR", "createReqpushStreamMsg key: " + filePath + "lKey: " + lKey);
      new ReqHeader((short)0, packet.getRequestId(), uin);
      packet.put("CSRespPushStreamMsg", new CSRespPushStreamMsg((short)1, packet.getRequestId(), streamInfo, packSeq, lKey));
      return true;
    }
    // These two commands and the video commands below are matched case-sensitively, unlike the
    // branches above.
    if ("MessageSvc.BatchSetGroupFilter".equals(request.serviceCmd)) {
      return MessageFactorySender.createBatchSetGroupFilter(request, packet);
    }
    if ("MessageSvc.BatchGetGroupFilter".equals(request.serviceCmd)) {
      return MessageFactorySender.createBatchGetGroupFilter(request, packet);
    }
    if ("VideoSvc.Send".equals(request.serviceCmd))
    {
      packet.setServantName("VideoSvc");
      packet.setFuncName("SendVideoMsg");
      Bundle extraData = request.getExtraData();
      VideoCallMsg callMsg = new VideoCallMsg();
      callMsg.ver = 1;
      callMsg.type = 1;
      callMsg.lUin = MessageFactorySender.convertUin(request.uin);
      // The peer uin is taken as a long extra; it is not passed through convertUin or checked for
      // 0.
      callMsg.lPeerUin = extraData.getLong("toUin");
      callMsg.uDateTime = ((int)(System.currentTimeMillis() / 1000));
      callMsg.cVerifyType = 0;
      callMsg.uSeqId = 0;
      callMsg.uSessionId = 0;
      callMsg.vMsg = extraData.getByteArray("vMsg");
      packet.put("VideoCallMsg", callMsg);
      // vMsg must hold at least three bytes, because this log line reads index 2 without a null
      // check.
      QLog.v("videotag", "createVideoM2MMsg: buf[2] = " + (int)callMsg.vMsg[2]);
      return true;
    }
    if ("VideoSvc.Ack".equals(request.serviceCmd))
    {
      packet.setServantName("VideoSvc");
      packet.setFuncName("SendAckMsg");
      Bundle extraData = request.getExtraData();
      VideoCallMsg callMsg = new VideoCallMsg();
      // All ack fields come from extras as given, and vMsg is an empty array.
      callMsg.lUin = extraData.getLong("fromUin");
      callMsg.lPeerUin = extraData.getLong("toUin");
      callMsg.uSeqId = extraData.getInt("seqId");
      callMsg.uSessionId = extraData.getInt("sessionId");
      callMsg.uDateTime = extraData.getInt("time");
      callMsg.vMsg = new byte[0];
      packet.put("VideoCallMsg", callMsg);
      return true;
    }
    // Commands not listed above are not packed.
    return false;
  }
  
  /**
   * True when buf holds len bytes starting at pos. Writing the test as pos <= buf.length - len
   * keeps it free of overflow in pos + len. Example: for a 10-byte buffer, pos 7 passes with len 3
   * and fails with len 4. A null buffer, a negative position or a negative length fails, and a
   * negative length includes a 2-byte length that reads as a negative short.
   */
  private static boolean hasBytes(byte[] buf, int pos, int len)
  {
    return (buf != null) && (pos >= 0) && (len >= 0) && (pos <= buf.length - len);
  }
  
  private static String getSubServiceName()
  {
    // A fixed name; nothing in this class depends on it.
    return "MessageService";
  }
  
  private static int getVersion()
  {
    // A fixed version number, 1.
    return 1;
  }
  
  @Override
  public final void onRequestFailed(ToServiceMsg request, int errorCode, String errorMsg)
  {
    // returnFail passes the caller's code and message on to the request.
    new FromServiceMsg(request.uin, request.serviceCmd).setBusinessFail(errorCode, errorCode, errorMsg);
    MessageFactoryReceiver.returnFail(request, errorCode, errorMsg);
  }
  
  @Override
  public final void onRequestTimeout(ToServiceMsg request)
  {
    // Timeouts are reported with code 1002, which differs from the 1001 that dispatchResponse uses
    // for decode failures.
    new FromServiceMsg(request.uin, request.serviceCmd).setBusinessFail(1002, 1002, "");
    MessageFactoryReceiver.returnFail(request, 1002, "");
  }
  
  public final void setServiceHelper(BaseServiceHelper serviceHelper)
  {
    // The helper is stored on the receiver, so this must run before destroy clears that field.
    this.receiver.serviceHelper = serviceHelper;
  }
}

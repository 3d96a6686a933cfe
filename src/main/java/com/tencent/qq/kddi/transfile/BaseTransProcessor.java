/*
 * Base for file-transfer processors, where each instance wraps one FileMsg that records the
 * transfer's paths, size, tag and status, and subclasses supply doTransfer and setSend. Listeners
 * are TransProcessorHandlers kept in a static list that all processors share. sendUpdateDelayed
 * writes a state into the FileMsg and posts it to each handler that targets this processor's
 * class. Adding, removing and dispatching all lock on the class object.
 */
package com.tencent.qq.kddi.transfile;

import android.os.Handler;
import android.os.Message;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.utils.httputils.HttpMsg;

import java.util.ArrayList;

/**
 * kddi文件传输抽象基类。
 */
public abstract class BaseTransProcessor {
    /**
     * Shared by every processor instance and only touched while holding the BaseTransProcessor
     * class lock.
     */
    private static ArrayList<TransProcessorHandler> handlerList = new ArrayList<TransProcessorHandler>();

    private static Handler handler;

    public static QQAppInterface app;

    public FileMsg fileMsg;
    
    private int timeout = 30 * 1000;

    public BaseTransProcessor() {
    }

    private BaseTransProcessor(String szPath, String szTargetPath) {
        fileMsg = new FileMsg("", szPath, 1);
        fileMsg.setFilePath(szPath);
        fileMsg.setTargetPath(szTargetPath);
    }

    public BaseTransProcessor(String selfUin, String contactUin,
            boolean bSend) {
        // A send uses FileMsg.TYPE_SEND and a receive uses type 1.
        fileMsg = new FileMsg(selfUin, contactUin, bSend ? FileMsg.TYPE_SEND
                : 1);
    }

    public BaseTransProcessor(String selfUin, boolean bSend) {
        fileMsg = new FileMsg(selfUin, null, bSend ? FileMsg.TYPE_SEND
                : 1);
    }

    /**
     * A null message is not retried, nor is one whose error text holds the close-or-cancel marker.
     * Every other failure, including one with a null errorString, counts as retryable.
     */
    protected static boolean isRetry(HttpMsg msg) {
        if(msg == null)
        {
            return false;
        }
        //cancel要求不再重试
        String errMsg = msg.errorString;
        if(errMsg != null && errMsg.contains("HttpCommunicator closed or msg caceled!"))
        {
            return false;
        }
    	return true;
    }

    protected static void resetTransTimer() {

    }

    public static void cancelTransTimer() {

    }

    /**
     * 设置QQAppInterface接口
     * 
     * @param app
     */
    public static void setApp(QQAppInterface app) {
        BaseTransProcessor.app = app;
    }

    /**
     * 增加文件传输Handler
     * 
     * @param handler
     */
    public synchronized static void addHandler(TransProcessorHandler handler) {
        handlerList.add(handler);
    }

    /**
     * 移除文件传输Handler
     * 
     * @param handler
     */
    public synchronized static void removeHandler(TransProcessorHandler handler) {
        handlerList.remove(handler);
    }

    public final void sendUpdate(int state) {
        sendUpdateDelayed(state, 0, 0);
    }

    /**
     * 通知所有关注本处理器类型的Handler
     */
    public final void sendUpdateDelayed(int state, int arg, long delayed) {
        // Uses the same lock as addHandler and removeHandler, so the list cannot change during the
        // loop and cause a ConcurrentModificationException.
        synchronized (BaseTransProcessor.class) {
        if (handlerList == null || handlerList.isEmpty()) {
            QLog.e("photo","sendMessageToUpdate mHandler is null or empty");
            return;
        }

        for (TransProcessorHandler mHandler:handlerList) {
            final ArrayList<Class<?>> target =  mHandler.targetClasses;

            // A handler with no target classes never receives updates.
            if(target.isEmpty()) continue;

            for(Class<?> cla:target)
            {
                // Matches when the target is this processor's class or a subclass of it. For
                // example, a subclass X matches a target of X, but a target of BaseTransProcessor
                // alone does not match X.
                if( getClass().isAssignableFrom(cla)) 
                {
                    // One message is posted per matching target entry, so a class listed twice
                    // yields two messages. Every message carries the same FileMsg object, so
                    // receivers see any later changes to it.
                    Message message = mHandler.obtainMessage();
                    this.fileMsg.status = state;
                    message.what = state;
                    message.obj = this.fileMsg;
                    message.arg1 = arg;
                    mHandler.sendMessageDelayed(message, delayed);
                }
            }
        }
        }

    }

    /**
     * 延迟300毫秒发送状态1003的更新
     */
    public final void sendDefaultUpdate() {
        sendUpdateDelayed( 1003, 0, 300);
    }

    public void onComplete() {

    }

    protected abstract void doTransfer();

    public void onCancel() {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    public final FileMsg getFileMsg() {
        return this.fileMsg;
    }

    public abstract void setSend(boolean bSend);

    public void setSize(long lSize) {
        fileMsg.setFileSize(lSize);
    }

    public void setStatus(int mStatus) {
        fileMsg.setStatus(mStatus);
    }

    public final void setTag(long tag) {
        fileMsg.tag = tag;
    }

    public final long getSize() {
        return fileMsg.fileSize;
    }

    public final long getTag() {
        return fileMsg.tag;
    }
    /**
     * Returns the int status widened to long.
     */
    public final long getState() {
        return fileMsg.status;
    }
    public final long getId(){
        return fileMsg.id;
    }

    public final long getTransferredSize() {
        return fileMsg.transferedSize;
    }

    public final long getFileSize() {
        return fileMsg.fileSize;
    }
}

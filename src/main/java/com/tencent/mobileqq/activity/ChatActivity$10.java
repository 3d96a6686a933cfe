/*
 * Listens to a URLDrawable load started while an image is being forwarded, and reports the outcome
 * back to ChatActivity. On success it passes the activity's forwardDrawable and the captured
 * drawable to ChatActivity.access$500, along with the current friend uin and chat type. On failure
 * or cancel it logs a send-prepared failure for the forwarded message and shows a toast. Progress
 * only logs. Every completion path clears forwardDrawable, so the next forward starts without a
 * leftover drawable.
 */
package com.tencent.mobileqq.activity;

import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;

class ChatActivity$10
  implements URLDrawable.URLDrawableListener
{
  final ChatActivity activity;
  /**
   * The drawable this listener was created for, passed on as the second drawable on success; the
   * callback's own urlDrawable argument is not read.
   */
  final URLDrawable drawable;
  
  ChatActivity$10(ChatActivity activity, URLDrawable drawable)
  {
    this.activity = activity;
    this.drawable = drawable;
  }
  
  @Override
  public void onLoadSuccessed(URLDrawable urlDrawable)
  {
    if (QLog.isColorLevel()) {
      QLog.d("foward", 2, "doFowardImage,onLoadSuccessed ," + "url=" + this.activity.forwardDrawable.getURL() + ",msgid=" + this.activity.forwardMessage.msgId);
    }
    ChatActivity.access$500(this.activity, this.activity.forwardDrawable, this.drawable, 0L, this.activity.curFriendUin, this.activity.curType);
    this.activity.forwardDrawable = null;
  }
  
  @Override
  public void onLoadProgressed(URLDrawable urlDrawable, int progress)
  {
    if (QLog.isColorLevel()) {
      QLog.d("foward", 2, "doFowardImage,onLoadProgressed ," + "url=" + this.activity.forwardDrawable.getURL() + ",msgid=" + this.activity.forwardMessage.msgId);
    }
  }
  
  @Override
  public void onLoadFialed(URLDrawable urlDrawable, Throwable throwable)
  {
    ImageUtil.log(this.activity.forwardMessage.msgId, this.activity.curType, true, "image_send_prepared_failed", "ChatActivity.doFowardImage.onLoadFialed");
    // The title bar height is passed to show(), so the toast is offset below the title bar.
    QQToast.makeText(this.activity, this.activity.getString(2131494107), 0).show(this.activity.getTitleBarHeight());
    if (QLog.isColorLevel()) {
      QLog.d("foward", 2, "doFowardImage,onLoadFialed ," + "url=" + this.activity.forwardDrawable.getURL() + ",msgid=" + this.activity.forwardMessage.msgId);
    }
    this.activity.forwardDrawable = null;
  }
  
  @Override
  public void onLoadCanceled(URLDrawable urlDrawable)
  {
    ImageUtil.log(this.activity.forwardMessage.msgId, this.activity.curType, true, "image_send_prepared_failed", "ChatActivity.doFowardImage.onLoadCanceled");
    QQToast.makeText(this.activity, this.activity.getString(2131494107), 0).show(this.activity.getTitleBarHeight());
    if (QLog.isColorLevel()) {
      QLog.d("foward", 2, "doFowardImage,onLoadCanceled  ," + "url=" + this.activity.forwardDrawable.getURL() + ",msgid=" + this.activity.forwardMessage.msgId);
    }
    this.activity.forwardDrawable = null;
  }
}

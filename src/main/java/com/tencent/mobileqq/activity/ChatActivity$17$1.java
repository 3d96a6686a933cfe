/*
 * Translation callback used when the original-text switch is on. On success it rebuilds the input
 * as the original text, a marker line and the new translation, and decides which original to keep.
 * On failure it picks one of three toasts from the type of the root network cause. Both paths
 * report a statistics event, with outcome code "2" plus the error text for failure and "0" for
 * success.
 */
package com.tencent.mobileqq.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.i18n.translate.YoudaoTranslateCallback;
import com.tencent.i18n.translate.type.Language;
import com.tencent.i18n.translate.type.TranslateError;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.statistics.StatisticCollector;
import com.tencent.qphone.base.util.QLog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

class ChatActivity$17$1
  implements YoudaoTranslateCallback
{
  final ChatActivity$17 outer;
  
  ChatActivity$17$1(ChatActivity$17 outer)
  {
    this.outer = outer;
  }
  
  @Override
  public void onFailed(long requestId, TranslateError error, View view, String source)
  {
    // Only a two-level cause chain is inspected; error.getCause().getCause() is the low-level
    // exception. An unknown host gets one toast, connect or socket timeouts a second, and any
    // other cause a third. When the chain is missing, the same toast as for timeouts is shown.
    if ((error != null) && (error.getCause() != null) && (error.getCause().getCause() != null))
    {
      if ((error.getCause().getCause() instanceof UnknownHostException)) {
        this.outer.activity.showTranslateToast(2131494349);
      } else if ((!(error.getCause().getCause() instanceof ConnectTimeoutException)) && (!(error.getCause().getCause() instanceof SocketTimeoutException))) {
        this.outer.activity.showTranslateToast(2131494351);
      } else {
        this.outer.activity.showTranslateToast(2131494350);
      }
      QLog.e("Translator", 2, "[ChatActivity] onFailed" + error);
    }
    else
    {
      this.outer.activity.showTranslateToast(2131494350);
    }
    QQAppInterface qqai = (QQAppInterface)BaseApplicationImpl.getApplication().getAppRuntime();
    StatisticCollector.getInstance(BaseApplicationImpl.getContext()).report(qqai, qqai.getCurrentAccountUin(), "jp_external", "click_jpcn_Translate", 0, 1, "2", error != null ? error.toString() : null, null, null, null);
  }
  
  @Override
  public void onSuccess(long requestId, Language language, String result, View view, String source)
  {
    if ((result != null) && (!TextUtils.isEmpty(result.trim())))
    {
      EditText text = (EditText)view;
      // translateOrigin is set by the click handler. When it is true, the source just translated
      // is a new original and is saved. When it is false, the source was an earlier translation,
      // so the saved originText is kept.
      if (this.outer.activity.translateOrigin) {
        this.outer.activity.originText = source;
      }
      this.outer.activity.translatedText = result;
      // original text, then a marker line, then the translation
      text.setText(this.outer.activity.originText + "\n\ud83d\udd03" + result);
      // Moves the cursor to the end of the rebuilt text.
      text.setSelection(text.getText().length());
      QQAppInterface qqai = (QQAppInterface)BaseApplicationImpl.getApplication().getAppRuntime();
      StatisticCollector.getInstance(BaseApplicationImpl.getContext()).report(qqai, qqai.getCurrentAccountUin(), "jp_external", "click_jpcn_Translate", 0, 1, "0", null, null, null, null);
    }
    else
    {
      this.outer.activity.showTranslateToast(2131494352);
    }
  }
}

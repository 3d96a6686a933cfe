/*
 * Translation callback used when the original-text switch is off. A non-blank result replaces the
 * whole input and the cursor moves to its end; a null or blank result is dropped without any toast
 * or report. Failures choose a toast from the root network cause, as in the other translation
 * callback. Both outcomes report a statistics event: "2" with the error text for failure, "0" for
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

class ChatActivity$17$2
  implements YoudaoTranslateCallback
{
  final ChatActivity$17 outer;
  
  ChatActivity$17$2(ChatActivity$17 outer)
  {
    this.outer = outer;
  }
  
  @Override
  public void onFailed(long requestId, TranslateError error, View view, String source)
  {
    // The cause is checked two levels deep because the low-level exception sits under the error's
    // own cause. Unknown host, timeouts and all other causes each get their own toast; with no
    // chain, the timeout toast is shown.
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
    if ((result == null) || (TextUtils.isEmpty(result.trim()))) {
      return;
    }
    EditText text = (EditText)view;
    text.setText(result);
    // result.length() equals the length of the new text, so the cursor lands after the
    // translation.
    text.setSelection(result.length());
    QQAppInterface qqai = (QQAppInterface)BaseApplicationImpl.getApplication().getAppRuntime();
    StatisticCollector.getInstance(BaseApplicationImpl.getContext()).report(qqai, qqai.getCurrentAccountUin(), "jp_external", "click_jpcn_Translate", 0, 1, "0", null, null, null, null);
  }
}

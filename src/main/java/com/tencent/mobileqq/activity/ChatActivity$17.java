/*
 * Click handler for the translate button. It checks the input, then starts a translation whose
 * callback writes back into inputEdit. With the original-text switch on it uses ChatActivity$17$1,
 * which keeps the original and the translation together; otherwise it uses ChatActivity$17$2,
 * which replaces the text.
 */
package com.tencent.mobileqq.activity;

import android.text.TextUtils;
import android.view.View;

import com.tencent.i18n.translate.AITranslator;
import com.tencent.mobileqq.international.LocaleUtil;

class ChatActivity$17
  implements View.OnClickListener
{
  final ChatActivity activity;
  
  ChatActivity$17(ChatActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    String input = this.activity.inputEdit.getText().toString();
    if ((input == null) || (TextUtils.isEmpty(input.trim())))
    {
      this.activity.showTranslateToast(2131494352);
      return;
    }
    String trimmed = input.trim();
    // Trimmed input of 180 characters or more is rejected with a toast; 179 characters is still
    // translated.
    if (trimmed.length() >= 180)
    {
      this.activity.showTranslateToast(2131494353);
      return;
    }
    if (LocaleUtil.getOriginTextSwitch(this.activity.getApplicationContext(), this.activity.app.getCurrentAccountUin()))
    {
      // the input may already hold "original + marker + translation"
      String[] parts = trimmed.split("\n\ud83d\udd03");
      if (parts == null) {
        return;
      }
      String toTranslate = parts[0];
      this.activity.translateOrigin = true;
      // If the input already splits into two parts and ChatActivity.access$1600 accepts them, the
      // second part is translated and translateOrigin becomes false, which keeps the saved
      // original. Otherwise the first part is treated as a new original.
      if ((parts.length >= 2) && (ChatActivity.access$1600(this.activity, parts[0], parts[1])))
      {
        toTranslate = parts[1];
        this.activity.translateOrigin = false;
      }
      AITranslator.getInstance(this.activity.getApplicationContext()).translateWithYouDao(toTranslate, this.activity.inputEdit, new ChatActivity$17$1(this)).booleanValue();
      return;
    }
    AITranslator.getInstance(this.activity.getApplicationContext()).translateWithYouDao(trimmed, this.activity.inputEdit, new ChatActivity$17$2(this)).booleanValue();
  }
}

/*
 * Turns the option chosen in the chat's options dialog into the matching ChatActivity action.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.widget.CustomAlertDialog;
import com.tencent.qq.kddi.widget.CustomAlertDialog$OnOptionMenuClick;

/**
 * An option of the chat's options dialog was chosen.
 */
public class OptionMenuClickListener implements CustomAlertDialog$OnOptionMenuClick
{
  final ChatActivity activity;

  public OptionMenuClickListener(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  public void onOptionMenuClick(int paramInt)
  {
    // Each id is compared with the dialog's constants; an id matching none of them does nothing.
    if (paramInt == CustomAlertDialog.ENTERCHATHISTORY)
      this.activity.openChatHistory();
    else if (paramInt == CustomAlertDialog.ENTERINFO)
      this.activity.openProfile();
    else if (paramInt == CustomAlertDialog.CHANGEBG)
      this.activity.openBackgroundSettings();
    else if (paramInt == CustomAlertDialog.DELETESYSTEMMSG)
      this.activity.showDeleteConfirm();
  }
}

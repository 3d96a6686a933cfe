/*
 * Acts on the choice made in the own-emoticon dialog for one emoId. Item 0 sends it and item 1
 * deletes it through ChatActivity; any other index does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * The choice for an own emoticon (items "send", "delete").
 */
public class CustomEmoDialogListener implements DialogInterface.OnClickListener
{
  final ChatActivity activity;
  /**
   * Fixed when the dialog is built, so the choice applies to the emoticon that was pressed.
   */
  final int emoId;

  public CustomEmoDialogListener(ChatActivity paramChatActivity, int paramInt)
  {
    this.activity = paramChatActivity;
    this.emoId = paramInt;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (paramInt == 0)
      this.activity.sendCustomEmo(this.emoId);
    else if (paramInt == 1)
      this.activity.deleteCustomEmo(this.emoId);
  }
}

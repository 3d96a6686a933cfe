/*
 * Opens the chat's options dialog from the title bar button.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * The title bar's right button of the chat: opens the options (history, profile, background).
 */
public class OptionsButtonClickListener implements View.OnClickListener
{
  final ChatActivity activity;

  public OptionsButtonClickListener(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  public void onClick(View paramView)
  {
    // All option handling happens in OptionMenuClickListener.
    this.activity.showOptionsMenu();
  }
}

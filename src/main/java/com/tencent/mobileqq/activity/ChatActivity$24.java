/*
 * Runnable that opens or closes the emoticon panel. Opening reloads the emoticon data, shows the
 * input, and makes the voice button INVISIBLE, which keeps its space. Closing only hides the panel
 * and restores the emoticon button icon. In both cases the function icon and the panel controller
 * are reset.
 */
package com.tencent.mobileqq.activity;

class ChatActivity$24
  implements Runnable
{
  final ChatActivity activity;
  final boolean show;
  
  ChatActivity$24(ChatActivity activity, boolean show)
  {
    this.activity = activity;
    this.show = show;
  }
  
  @Override
  public void run()
  {
    if (this.show)
    {
      this.activity.emoticonPanel.setVisibility(0);
      this.activity.emoticonAdapter.reloadData();
      this.activity.emoticonAdapter.notifyDataSetChanged();
      this.activity.emoticonButton.setImageResource(2130837535);
      this.activity.voiceButton.setVisibility(4);
      this.activity.inputEdit.setVisibility(0);
      this.activity.refreshInputState();
    }
    else
    {
      this.activity.emoticonPanel.setVisibility(8);
      this.activity.emoticonButton.setImageResource(2130837569);
    }
    this.activity.funcIconView.setImageResource(2130839470);
    this.activity.emoticonPanelController.reset();
  }
}

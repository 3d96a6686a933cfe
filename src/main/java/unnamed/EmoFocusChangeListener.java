/*
 * Hides ChatActivity's floating emoticon preview when the view this is attached to loses focus, so
 * a preview shown by EmoTouchListener does not stay behind.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * A page of custom emoticons that loses the focus takes the enlarged preview away.
 */
public class EmoFocusChangeListener implements View.OnFocusChangeListener
{
  final ChatActivity activity;

  public EmoFocusChangeListener(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    if (!paramBoolean)
      this.activity.hideFloatingPreview();
  }
}

/*
 * Dispatches a tapped panel command to ChatActivity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.activity.QQMapActivity;

/**
 * An item of the chat's panel (PanelAdapter) was chosen; the panel closes.
 */
public class PanelItemClickListener implements AdapterView.OnItemClickListener
{
  final ChatActivity activity;

  public PanelItemClickListener(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The command comes from the adapter's own mapping, not from the raw position.
    int command = ((PanelAdapter)paramAdapterView.getAdapter()).getCommand(paramInt);
    // The panel is hidden before acting, so the emoticon window, picker, camera or map opens
    // without it.
    this.activity.setPanelVisible(false);
    switch (command)
    {
    case PanelAdapter.EMOTION:
      // Reuses the emoticon button's listener, passing the tapped grid cell as the view.
      this.activity.emoClickListener.onClick(paramView);
      break;
    case PanelAdapter.ALBUM:
      // The chosen picture returns under UPLOAD_LOCALPHOTO_REQUEST.
      this.activity.openImagePicker(ChatActivity.UPLOAD_LOCALPHOTO_REQUEST);
      break;
    case PanelAdapter.CAMERA:
      this.activity.takePhoto();
      break;
    case PanelAdapter.LOCATION:
      // The picked location returns to the activity under LBS_REQUEST.
      this.activity.startActivityForResult(new Intent(this.activity, QQMapActivity.class), ChatActivity.LBS_REQUEST);
      break;
    case PanelAdapter.DOODLE:
      // true, null and 0 are passed through unchanged to openDoodle.
      this.activity.openDoodle(true, null, 0);
      break;
    case PanelAdapter.VIDEO:
      this.activity.showVideoStatus();
      break;
    }
  }
}

/*
 * Opens QQMapActivity for the location message whose holder is the tapped view's tag, passing its
 * coordinates, address and url as extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.activity.QQMapActivity;

/**
 * The bubble of a location message shows that place on the map.
 */
public class LocationClickListener implements View.OnClickListener
{
  final ChatActivity activity;

  public LocationClickListener(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  public void onClick(View paramView)
  {
    ChatItemHolder item = (ChatItemHolder)paramView.getTag();
    // Without a holder or both coordinates there is no place to show, so the tap is ignored; the
    // address and url may still be null.
    if ((item == null) || (item.latitude == null) || (item.longitude == null))
      return;
    Intent intent = new Intent(this.activity, QQMapActivity.class);
    intent.putExtra("lat", item.latitude);
    intent.putExtra("lon", item.longitude);
    intent.putExtra("loc", item.address);
    intent.putExtra("url", item.url);
    this.activity.startActivity(intent);
  }
}

/*
 * Calls MyBackgroundActivity.refresh(0) after both getting and setting a card, whether or not the
 * call succeeded and whatever data it returned.
 */
package unnamed;

import com.tencent.qq.kddi.activity.MyBackgroundActivity;
import com.tencent.qq.kddi.app.FriendListObserver;

/**
 * Card results while the backgrounds are shown: the grid is drawn again.
 */
public class BackgroundFriendListObserver extends FriendListObserver
{
  final MyBackgroundActivity activity;

  public BackgroundFriendListObserver(MyBackgroundActivity activity)
  {
    this.activity = activity;
  }

  protected void onGetCard(boolean isSuccess, Object data)
  {
    this.activity.refresh(0);
  }

  protected void onSetCard(boolean isSuccess, Object data)
  {
    this.activity.refresh(0);
  }
}

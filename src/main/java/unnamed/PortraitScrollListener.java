/*
 * Tells the base helper which uin a row stands for: a UserProfile row gives its lEctID as text,
 * and any other item falls back to the base class's rule.
 */
package unnamed;

import QQService.UserProfile;

import com.tencent.qq.kddi.activity.VisitorsActivity;
import com.tencent.qq.kddi.app.GetHeadImageHelper;
import com.tencent.qq.kddi.app.QQAppInterface;

/**
 * Scrolling the visitors or voters: the faces of the people in sight are asked for once the list
 * stops (their rows hold UserProfile).
 */
public class PortraitScrollListener extends GetHeadImageHelper
{
  final VisitorsActivity activity;

  public PortraitScrollListener(VisitorsActivity activity, QQAppInterface app)
  {
    super(app, (byte)0);
    this.activity = activity;
  }

  protected String getUin(Object item)
  {
    if (item instanceof UserProfile) {
      return String.valueOf(((UserProfile)item).lEctID);
    }
    // Rows of any other type keep the inherited lookup, so one helper can serve lists that hold
    // mixed items.
    return super.getUin(item);
  }
}

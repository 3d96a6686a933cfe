/*
 * Opens the activity's context menu, anchored on the tapped button; the menu's items are built and
 * handled by VisitorsActivity.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.VisitorsActivity;

/**
 * "Add photo" on an empty visitors or voters screen: the menu of the gallery and the camera
 * (VisitorsActivity's context menu); the picture is handed back to the card for its album.
 */
public class FirstButtonClickListener implements View.OnClickListener
{
  final VisitorsActivity activity;

  public FirstButtonClickListener(VisitorsActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.openContextMenu(v);
  }
}

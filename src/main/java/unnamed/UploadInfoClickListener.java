/*
 * Forwards a tap to the feed info's handler as message 0, with the view's tag as obj; without a
 * handler the tap is dropped.
 */
package unnamed;

import android.view.View;

import com.syteria.detail.component.FeedDetailFeedInfo;

/** The album name of FeedDetailFeedInfo: its handler gets the album (the view's tag). */
public class UploadInfoClickListener implements View.OnClickListener
{
  final FeedDetailFeedInfo feedInfo;

  public UploadInfoClickListener(FeedDetailFeedInfo feedInfo)
  {
    this.feedInfo = feedInfo;
  }

  public void onClick(View v)
  {
    if (this.feedInfo.handler != null)
      this.feedInfo.handler.obtainMessage(0, v.getTag()).sendToTarget();
  }
}

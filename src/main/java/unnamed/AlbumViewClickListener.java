/*
 * Each click goes to ProfileActivity.downloadAlbumPics; the clicked view is not used.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.ProfileActivity;

/**
 * "View photos" on someone else's card: the album's pictures that are not here yet are fetched;
 * each shows in the album grid when it arrives.
 */
public class AlbumViewClickListener implements View.OnClickListener
{
  /**
   * The profile screen that fetches the pictures and fills its album grid.
   */
  final ProfileActivity activity;

  public AlbumViewClickListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.downloadAlbumPics();
  }
}

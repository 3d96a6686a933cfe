/*
 * Pairs a decoded Drawable with the file path it came from. Both fields are final, so an entry
 * never changes after it is created.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * A picture the chat list decoded (a thumbnail or a location map), kept under its file path.
 */
public class DrawableCacheEntry
{
  public final String path;
  public final Drawable drawable;

  public DrawableCacheEntry(String path, Drawable drawable)
  {
    this.path = path;
    this.drawable = drawable;
  }
}

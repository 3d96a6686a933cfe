/*
 * Downloads a static map image for a location message on its own thread, writes it to a temporary
 * sibling file, then renames it into place. Whether the download succeeds or fails, the lock key
 * is removed from the activity's loadingLocations, so the image can be requested again. Only a
 * successful rename asks the chat list to refresh. The connection uses an HTTP proxy built from
 * HttpCommunicator.proxyAddress, or no proxy when that setting is blank.
 */
package unnamed;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.utils.httputils.HttpCommunicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * Fetches the small map of a location message (ChatActivity.GOOGLEMAP_STATIC_API) into the
 * location image file, then has the list show it. The map host is reached through the HTTP proxy
 * setting (HttpCommunicator.proxyAddress), which can point at this machine.
 */
public class LocationImageThread extends Thread
{
  final ChatActivity activity;
  final String latitude;
  final String longitude;
  final File file;
  /**
   * Key under which this download is registered in loadingLocations; it is removed when the thread
   * ends.
   */
  final String lock;

  public LocationImageThread(ChatActivity paramChatActivity, String paramString1, String paramString2, File paramFile, String paramString3)
  {
    this.activity = paramChatActivity;
    this.latitude = paramString1;
    this.longitude = paramString2;
    this.file = paramFile;
    this.lock = paramString3;
  }

  public void run()
  {
    boolean done = false;
    HttpURLConnection connection = null;
    try
    {
      // The size scales with screen density and is capped at 640: density 1.5 gives 300x180, and
      // density 4 gives 800x480, capped to 640x480.
      int width = Math.min(640, (int)(200.0F * ChatActivity.mDensity));
      int height = Math.min(640, (int)(120.0F * ChatActivity.mDensity));
      // The coordinates fill both the first two and the last two format arguments, with width and
      // height between them.
      String url = String.format(ChatActivity.GOOGLEMAP_STATIC_API, new Object[] { this.latitude, this.longitude,
          Integer.valueOf(width), Integer.valueOf(height), this.latitude, this.longitude });
      // The pipe character is percent-encoded as %7C before the URL is built.
      connection = (HttpURLConnection)new URL(url.replace("|", "%7C")).openConnection(proxy());
      connection.setConnectTimeout(30000);
      connection.setReadTimeout(30000);
      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
      {
        File dir = this.file.getParentFile();
        if ((dir != null) && (!dir.exists()))
          dir.mkdirs();
        // Writing to a .tmp sibling means the target path only ever receives a completed file,
        // through renameTo.
        File tmp = new File(this.file.getPath() + ".tmp");
        InputStream in = connection.getInputStream();
        FileOutputStream out = new FileOutputStream(tmp);
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0)
          out.write(buffer, 0, n);
        out.close();
        in.close();
        done = tmp.renameTo(this.file);
      }
    }
    catch (Exception e)
    {
      QLog.e("ChatActivity", "location image: " + e);
    }
    finally
    {
      if (connection != null)
        connection.disconnect();
      this.activity.loadingLocations.remove(this.lock);
    }
    // The list is refreshed only once the file is in place; after a failure the entry simply has
    // no image.
    if (done)
      this.activity.requestRefresh(false);
  }

  private static Proxy proxy()
  {
    String address = HttpCommunicator.proxyAddress;
    if ((address == null) || (address.trim().length() == 0))
      return Proxy.NO_PROXY;
    // The value is split at the last colon: "gw:8080" gives host gw and port 8080, while a value
    // with no colon becomes the host on port 80.
    int colon = address.lastIndexOf(':');
    String host = colon > 0 ? address.substring(0, colon) : address;
    int port = colon > 0 ? Integer.parseInt(address.substring(colon + 1).trim()) : 80;
    return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host.trim(), port));
  }
}

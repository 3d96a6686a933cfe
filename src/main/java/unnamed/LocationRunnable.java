/*
 * When run, asks the app's lbs business handler for the device location.
 */
package unnamed;

import com.tencent.qq.kddi.activity.QQMapActivity;
import com.tencent.qq.kddi.app.LBSHandler;

/**
 * Locates the device (off the main thread: the LBS handler waits for the location service); the
 * answer comes to the map screen's LocationObserver.
 */
public class LocationRunnable implements Runnable
{
  final QQMapActivity activity;

  public LocationRunnable(QQMapActivity paramQQMapActivity)
  {
    this.activity = paramQQMapActivity;
  }

  /**
   * The handler registered as lbs is cast to LBSHandler before the request is made.
   */
  public void run()
  {
    ((LBSHandler)this.activity.appInterface.getBusinessHandler("lbs")).requestLocation();
  }
}

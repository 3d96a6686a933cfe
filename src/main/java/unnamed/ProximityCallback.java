/*
 * Ignores the distance it is given and reads the sensor's near flag instead. Nothing changes
 * unless a sensor exists and playingUrl is set, which makes it a no-op outside voice playback.
 */
package unnamed;

import android.media.AudioManager;

import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.utils.ProximitySensor;

/**
 * While a voice message plays: held to the ear it plays on the earpiece, else on the speaker.
 */
public class ProximityCallback implements ProximitySensor.ProximityChangeListener
{
  final ChatActivity activity;

  public ProximityCallback(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  public void onProximityChanged(float paramFloat)
  {
    ProximitySensor sensor = this.activity.proximitySensor;
    if ((sensor == null) || (this.activity.playingUrl == null))
      return;
    AudioManager am = (AudioManager)this.activity.getSystemService("audio");
    if (sensor.near)
    {
      // In-call mode with the speaker off sends the sound to the earpiece; the other branch sets
      // normal mode with the speaker on, so both settings always change together.
      am.setMode(AudioManager.MODE_IN_CALL);
      am.setSpeakerphoneOn(false);
    }
    else
    {
      am.setMode(AudioManager.MODE_NORMAL);
      am.setSpeakerphoneOn(true);
    }
  }
}

/*
 * Relays CountDownTimer events to a SecretFileTimerTextView: a tick may rewrite its text, and when
 * the timer finishes the view is reset after the object from _access$000, if present, is told.
 */
package unnamed;

import com.tencent.mobileqq.activity.photopreview.CountDownTimer;
import com.tencent.mobileqq.activity.photopreview.SecretFileTimerTextView;

public class SecretFileTimerListener extends CountDownTimer.CountDownTimerListener {
   final SecretFileTimerTextView view;

   public SecretFileTimerListener(SecretFileTimerTextView view, CountDownTimer timer) {
      super(timer);
      this.view = view;
   }

   public void onTimerFinished() {
      if(SecretFileTimerTextView._access$000(this.view) != null) {
         SecretFileTimerTextView._access$000(this.view).onCountDownFinished();
      }

      this.view.reset();
   }

   public void onTimerTick(long millisUntilFinished) {
      // A tick changes the text only while _access$100 is true; the text is what _access$200
      // builds from the remaining milliseconds.
      if(SecretFileTimerTextView._access$100(this.view)) {
         this.view.setText(SecretFileTimerTextView._access$200(this.view, millisUntilFinished));
      }

   }
}

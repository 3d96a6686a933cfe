/*
 * Clears the whole editor text of the EditActivity it was built with when the counter view is
 * tapped.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.EditActivity;

/**
 * The editor's counter clears the text (it is on only while there is text).
 */
public class CountClickListener implements View.OnClickListener
{
  final EditActivity activity;

  public CountClickListener(EditActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.editText.setText("");
  }
}

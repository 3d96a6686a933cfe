/*
 * Forwards the click to the tag editor: first its dialog 0, then commitChanges.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.EditTagActivity;

/**
 * "Done" in the tag editor: the chosen tags are sent (a loading dialog shows until the answer);
 * nothing changed closes the editor at once.
 */
public class RightActionListener implements View.OnClickListener
{
  final EditTagActivity activity;

  public RightActionListener(EditTagActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    // Shown first so the dialog is up before commitChanges begins; this listener never dismisses
    // it.
    this.activity.showDialog(0);
    this.activity.commitChanges();
  }
}

/*
 * Checks the edited text against the editor's limit and, if it fits, hands it back to the caller
 * and closes the editor.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.EditActivity;

/**
 * Save in the editor: text within the limit goes back to the caller as "result" (RESULT_OK); a
 * longer text is not saved and the editor stays.
 */
public class RightClickListener implements View.OnClickListener
{
  final EditActivity activity;

  public RightClickListener(EditActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    String text = this.activity.editText.getText().toString();
    // Length is measured with countByByte, not in characters, and a text exactly at limit is still
    // accepted.
    if (EditActivity.countByByte(text) > this.activity.limit)
    {
      // Duration 0 is Toast.LENGTH_SHORT.
      Toast.makeText(this.activity, this.activity.getString(R.string.edit_over_limit), 0).show();
      return;
    }
    Intent data = new Intent();
    data.putExtra("result", text);
    // -1 is Activity.RESULT_OK, set before finish so it goes back with the closing editor.
    this.activity.setResult(-1, data);
    this.activity.finish();
  }
}

/*
 * Recomputes the counter from the whole text after every edit, using EditActivity.countByByte and
 * the activity's limit. It sets the counter's text, colour, enabled state and background in one
 * pass.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.EditActivity;

/**
 * Keeps the editor's counter up to date while typing: the units left (limit minus
 * EditActivity.countByByte), red once below zero; the counter (a clear button) is on while there
 * is text.
 */
public class TextCountWatcher implements TextWatcher
{
  final EditActivity activity;

  public TextCountWatcher(EditActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Only afterTextChanged does any work.
   */
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  public void onTextChanged(CharSequence s, int start, int before, int count) {}

  public void afterTextChanged(Editable s)
  {
    String text = s.toString();
    int units = EditActivity.countByByte(text);
    // The number can go negative: with a limit of 10 and 13 units, the counter shows -3.
    this.activity.countView.setText(this.activity.limit - units + "");
    // A count exactly at the limit stays grey; only going over it turns the counter red.
    this.activity.countView.setTextColor(units > this.activity.limit ? Color.RED : Color.parseColor("#b1b1b1"));
    // The enabled state follows the character length, not the unit count, so any text at all turns
    // the counter on.
    if (text.length() > 0)
    {
      this.activity.countView.setEnabled(true);
      this.activity.countView.setBackgroundResource(R.drawable.ic_edit_num_selected);
    }
    else
    {
      this.activity.countView.setEnabled(false);
      this.activity.countView.setBackgroundResource(R.drawable.ic_edit_num_bg);
    }
  }
}

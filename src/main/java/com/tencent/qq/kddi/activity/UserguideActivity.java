/*
 * Pages through the string array userguide_pages in one text view. showPage sets the page text,
 * the position label and both buttons. onClick moves pageIndex by one either way, or finishes
 * after the last page.
 */
package com.tencent.qq.kddi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;

/**
 * The user guide (the plugin list of ContactActivity opens it): its pages one at a time, with Back
 * and Next; Next on the last page closes the guide.
 */
public class UserguideActivity extends IphoneTitleBarActivity implements View.OnClickListener
{
  public String[] pages;
  public int pageIndex;
  private TextView pageText;
  private TextView indexText;
  private Button prevButton;
  private Button nextButton;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.userguide);
    setTitle(R.string.userguide_title);
    // The array must hold at least one page, because showPage(0) indexes it right away.
    this.pages = getResources().getStringArray(R.array.userguide_pages);
    this.pageText = ((TextView)findViewById(R.id.userguide_page));
    this.indexText = ((TextView)findViewById(R.id.userguide_index));
    this.prevButton = ((Button)findViewById(R.id.userguide_prev));
    this.nextButton = ((Button)findViewById(R.id.userguide_next));
    this.prevButton.setOnClickListener(this);
    this.nextButton.setOnClickListener(this);
    showPage(0);
  }

  /**
   * Expects 0 <= index < pages.length. For the second of three pages the label gets 2 and 3, Back
   * is enabled and Next keeps its normal text; at index 2 Next shows the done text instead.
   */
  public final void showPage(int index)
  {
    this.pageIndex = index;
    this.pageText.setText(this.pages[index]);
    this.indexText.setText(getString(R.string.userguide_index, index + 1, this.pages.length));
    this.prevButton.setEnabled(index > 0);
    this.nextButton.setText(index == this.pages.length - 1 ? R.string.userguide_done : R.string.userguide_next);
  }

  public void onClick(View v)
  {
    if (v == this.prevButton)
    {
      if (this.pageIndex > 0) {
        showPage(this.pageIndex - 1);
      }
    }
    else if (v == this.nextButton)
    {
      // On the last page the same button closes the screen instead of moving on.
      if (this.pageIndex < this.pages.length - 1) {
        showPage(this.pageIndex + 1);
      } else {
        finish();
      }
    }
  }
}

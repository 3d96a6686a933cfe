/*
 * Builds its view in code: a full-screen image cropped to fill, with the introduction in white
 * text at the bottom. The background is chosen from the current account's Card, loaded through an
 * EntityManager that is closed right after the lookup.
 */
package com.tencent.qq.kddi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.data.Card;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.util.BitmapManager;

/**
 * The own card as a picture: the card's background (the built-in one when "bIsDefault" or the
 * card names the default, else the downloaded file, else the plain pattern) with the card's
 * introduction ("textintroduction") over it.
 */
public class ShowCardActivity extends IphoneTitleBarActivity
{
  public ImageView backgroundView;
  public TextView introductionText;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    FrameLayout content = new FrameLayout(this);
    this.backgroundView = new ImageView(this);
    this.backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    // -1 is MATCH_PARENT on both sides; the text below uses -2 (WRAP_CONTENT) for its height,
    // pinned to the bottom.
    content.addView(this.backgroundView, new FrameLayout.LayoutParams(-1, -1));
    this.introductionText = new TextView(this);
    this.introductionText.setTextColor(-1);
    // 16 dp turned into pixels with the screen density; at density 2.0 that is 32 px.
    int padding = (int)(16.0F * getResources().getDisplayMetrics().density);
    this.introductionText.setPadding(padding, padding, padding, padding);
    content.addView(this.introductionText, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
    setContentView(content);
    setTitle(2131362825);

    this.introductionText.setText(getIntent().getStringExtra("textintroduction"));
    boolean isDefault = getIntent().getBooleanExtra("bIsDefault", false);
    EntityManager em = this.app.getEntityManagerFactory().createEntityManager();
    // Looked up by the current uin; with no card, background stays null and only bIsDefault picks
    // between the two resources.
    Card card = (Card)em.find(Card.class, this.app.getCurrentUin());
    em.close();
    byte[] background = card != null ? card.vBackground : null;
    Bitmap picture = null;
    // A file is looked for only when the key is non-empty and getIndexFromFilekey gives a non-zero
    // index; a null path from haveBackground falls through to the resources.
    if ((background != null) && (background.length > 0) && (ProfileActivity.getIndexFromFilekey(background) != 0))
    {
      String path = ProfileActivity.haveBackground(background);
      if (path != null) {
        picture = BitmapManager.decodeFile(path);
      }
    }
    // The order is: the decoded file; then the default resource when bIsDefault is set or the
    // key's index is 0; then the plain resource, which also covers a non-zero key whose file is
    // missing or cannot be decoded.
    if (picture != null) {
      this.backgroundView.setImageBitmap(picture);
    } else if ((isDefault) || ((background != null) && (background.length > 0) && (ProfileActivity.getIndexFromFilekey(background) == 0))) {
      this.backgroundView.setImageResource(2130838850);
    } else {
      this.backgroundView.setImageResource(2130837592);
    }
  }
}

/*
 * Opens EditActivity for either the own signature or the own introduction. It prefills the editor
 * with the signature view's current text and picks the length limit and request code from the
 * title resource id.
 */
package com.tencent.qq.kddi.activity;

import android.content.Intent;
import android.view.View;

/**
 * The own signature or introduction (titleResId: 2131361915 signature, 2131361914 introduction)
 * in the editor, at most 50 or 70 characters (EditActivity); the text comes back under
 * REQUEST_FOR_EDIT_GEXINGQIANMING or REQUEST_FOR_EDIT_GERENJIESHAO.
 */
public class SignatureEditListener implements View.OnClickListener
{
  final ProfileActivity activity;
  final int titleResId;

  public SignatureEditListener(ProfileActivity activity, int titleResId)
  {
    this.activity = activity;
    this.titleResId = titleResId;
  }

  public void onClick(View v)
  {
    // Only 2131361914 counts as the introduction. Any other id, including 2131361915, gets the
    // signature limit and request code 1002.
    boolean intro = this.titleResId == 2131361914;
    String current = null;
    // When the view has no text, "current" stays null and goes out as a null extra.
    if (this.activity.signatureText.getText() != null) {
      current = this.activity.signatureText.getText().toString();
    }
    Intent intent = new Intent(this.activity, EditActivity.class);
    intent.putExtra("title", this.titleResId);
    intent.putExtra("limit", intro ? EditActivity.LIMIT_JIESHAO : EditActivity.LIMIT_QIANMING);
    intent.putExtra("current", current);
    this.activity.startActivityForResult(intent, intro ? 1001 : 1002);
  }
}

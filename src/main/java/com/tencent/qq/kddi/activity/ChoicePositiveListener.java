/*
 * Applies the relationship choice from the dialog's checked list item. The value is saved to the
 * own card in the local database, then sent to the server. Finally the single-status view on the
 * profile is updated. Nothing happens when no item is checked or when the choice matches the
 * stored value.
 */
package com.tencent.qq.kddi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.service.lbs.LBSUtil;

/**
 * OK in the relationship dialog of the own card: the checked choice (0 single) is stored on the
 * card (bSingle 1 or 0), sent to the server (set card, sub command 3) and shown.
 */
public class ChoicePositiveListener implements DialogInterface.OnClickListener
{
  final ProfileActivity activity;

  public ChoicePositiveListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    ListView list = ((AlertDialog)dialog).getListView();
    // The checked position is read from the dialog's ListView, because GenderChoiceListener does
    // not record it.
    int checked = list.getCheckedItemPosition();
    if (checked == ListView.INVALID_POSITION) {
      return;
    }
    // Position 0 means single, so it maps to 1, and any other position maps to 0; for example,
    // checked 1 gives bSingle 0.
    byte single = (byte)(checked == 0 ? 1 : 0);
    // An unchanged value returns early, so the database write and the server request happen only
    // on a real change.
    if (single == this.activity.card.bSingle) {
      return;
    }
    this.activity.card.bSingle = single;
    EntityManager em = this.activity.app.getDefaultEntityManagerFactory().createEntityManager();
    // The card is updated locally before the request is sent, so the stored card reflects the
    // choice even before the server answers.
    em.update(this.activity.card);
    em.close();
    // Sub-command 3 sends only the single flag; the other card fields are passed as null.
    LBSUtil.setCard(this.activity.app.getServiceHelper(), this.activity.app.getCurrentUin(), 3, single, null, null, null, null);
    // 0 and 8 are View.VISIBLE and View.GONE, so the status shows only when single is 1.
    this.activity.singleStatusView.setVisibility(single == 1 ? 0 : 8);
  }
}

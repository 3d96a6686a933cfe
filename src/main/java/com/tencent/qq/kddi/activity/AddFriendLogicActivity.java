/*
 * Decides whether an add request can go ahead for the target named in the intent, showing a reason
 * when it cannot. With "type" 0 it rejects the user's own number and anyone stored in a friend
 * group; otherwise it requests the target's add-friend setting and waits behind a loading dialog.
 * With type 1 it rejects troops already joined or with option 3; otherwise it opens
 * AddFriendVerifyActivity with setting 9 and closes. Without a "uin" extra it closes at once. The
 * action listener and dismiss listeners are built with this activity, and its public dialogs are
 * open to them.
 */
package com.tencent.qq.kddi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.data.TroopInfo;
import com.tencent.qq.kddi.data.TroopMemberInfo;
import com.tencent.qq.kddi.data.TroopSelfInfo;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.service.friendlist.FriendListUtil;

import unnamed.DismissDialogListener;
import unnamed.AlertDismissListener;
import unnamed.LogicActionListener;

public class AddFriendLogicActivity extends IphoneTitleBarActivity
{
  public Dialog loadingDialog;
  public AlertDialog alertDialog;
  private int type;
  public final Friends targetFriend = new Friends();
  private final TroopInfo troopInfo = new TroopInfo();
  public AlertDialog pendingDialog;
  public boolean canFinish = true;
  private BaseActionListener actionListener = new LogicActionListener(this);

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Registered before any request below is sent.
    this.app.addActionListener(this.actionListener);

    this.loadingDialog = new Dialog(this, 2131427357);
    this.loadingDialog.setContentView(2130903041);

    this.alertDialog = new AlertDialog.Builder(this)
      .setTitle(getString(2131361812))
      .setNegativeButton(getString(2131362011), 
      null).create();

    // Both dismiss listeners are set before either dialog is first shown.
    this.loadingDialog.setOnDismissListener(new DismissDialogListener(this));

    this.alertDialog.setOnDismissListener(new AlertDismissListener(this));

    String uin = getIntent().getStringExtra("uin");
    // type 0 adds a user, type 1 joins a troop
    this.type = getIntent().getIntExtra("type", 0);
    // A uin with a type other than 0 or 1 matches no branch, so the screen stays open with no
    // dialog.
    if (uin != null) {
      if (this.type == 0) {
        String nickname = getIntent().getStringExtra("nickname");
        if (nickname != null) {
          this.targetFriend.name = nickname;
        } else {
          String troopuin = getIntent().getStringExtra("troopuin");
          if (troopuin != null) {
            EntityManager entityManager = this.app
              .getEntityManagerFactory()
              .createEntityManager();
            TroopMemberInfo troopMember = (TroopMemberInfo)entityManager.findByKeys(
              TroopMemberInfo.class, troopuin, uin);
            if (troopMember != null) {
              this.targetFriend.name = troopMember.friendnick;
            }
            entityManager.close();
          }
        }

        this.targetFriend.uin = uin;

        // The own-account check comes first. A record with groupid 0 or above counts as already
        // added, while a missing record or a negative group (for example -1) goes on to the
        // request.
        EntityManager em = this.app.getEntityManagerFactory().createEntityManager();
        Friends friend = (Friends)em.find(Friends.class, uin);
        em.close();
        if (uin.equals(this.app.getAccount()))
          showDialog(this.alertDialog, 
            getString(2131362396));
        else if ((friend != null) && (friend.groupid >= 0))
          showDialog(this.alertDialog, 
            getString(2131362397));
        else {
        	 // Sends the setting request and shows the loading dialog with its message; this
        	 // method does not handle the reply.
        	 FriendListUtil.getUserAddFriendSetting(this.app.getServiceHelper(), this.app.getAccount(), uin);
             TextView text = (TextView)this.loadingDialog.findViewById(2131558405);
             text.setText(getString(2131362402));
             this.loadingDialog.show();
        }
      }
      else if (this.type == 1) {
        this.troopInfo.troopname = getIntent().getStringExtra("name");
        this.troopInfo.troopcode = getIntent().getStringExtra("code");
        this.troopInfo.troopuin = uin;
        // The option defaults to 2 when the extra is missing; only 3 blocks the join.
        this.troopInfo.cGroupOption = getIntent().getShortExtra("option", 
          (short)2);

        EntityManager em = this.app.getEntityManagerFactory().createEntityManager();
        TroopSelfInfo troopSelfInfo = (TroopSelfInfo)em.find(TroopSelfInfo.class, 
          this.troopInfo.troopcode);
        em.close();
        // A TroopSelfInfo record under the troop code means membership is already recorded, so the
        // join is refused.
        if (troopSelfInfo != null) {
          showDialog(this.alertDialog, 
            getString(2131362400));
        } else if (this.troopInfo.cGroupOption == 3)
          showDialog(this.alertDialog, 
            getString(2131362401));
        else {
          Intent intent = new Intent(this, AddFriendVerifyActivity.class);
          // The verify screen receives the troop code under the "uin" key.
          intent.putExtra("uin", this.troopInfo.troopcode);
          intent.putExtra("nick", this.troopInfo.troopname);
          intent.putExtra("setting", 9);
          // finish() only schedules closing, so startActivity below still runs and this screen
          // leaves the back stack as the verify screen opens.
          finish();

          startActivity(intent);
        }
      }
    }
    else finish();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    // Removes the listener added in onCreate, then closes both dialogs so neither outlives the
    // activity; only loadingDialog is null-checked.
    this.app.removeActionListener(this.actionListener);

    if (this.loadingDialog != null) {
      this.loadingDialog.dismiss();
    }

    this.alertDialog.dismiss();
  }

  /**
   * Runs the type-0 checks for the given uin: own account, then stored friend group, otherwise it
   * sends the setting request behind the loading dialog.
   */
  private void checkAddFriend(String uin)
  {
    EntityManager em = this.app.getEntityManagerFactory().createEntityManager();
    Friends friend = (Friends)em.find(Friends.class, uin);
    em.close();
    if (uin.equals(this.app.getAccount()))
      showDialog(this.alertDialog, 
        getString(2131362396));
    else if ((friend != null) && (friend.groupid >= 0))
      showDialog(this.alertDialog, 
        getString(2131362397));
    else {
    	 FriendListUtil.getUserAddFriendSetting(this.app.getServiceHelper(), this.app.getAccount(), uin);
         TextView text = (TextView)this.loadingDialog.findViewById(2131558405);
         text.setText(getString(2131362402));
         this.loadingDialog.show();
    }
  }

  /**
   * Runs the type-1 checks on the current troopInfo, with the same outcomes as the onCreate
   * branch.
   */
  private void checkAddTroop()
  {
    EntityManager em = this.app.getEntityManagerFactory().createEntityManager();
    TroopSelfInfo troopSelfInfo = (TroopSelfInfo)em.find(TroopSelfInfo.class, 
      this.troopInfo.troopcode);
    em.close();
    if (troopSelfInfo != null) {
      showDialog(this.alertDialog, 
        getString(2131362400));
    } else if (this.troopInfo.cGroupOption == 3)
      showDialog(this.alertDialog, 
        getString(2131362401));
    else {
      Intent intent = new Intent(this, AddFriendVerifyActivity.class);
      intent.putExtra("uin", this.troopInfo.troopcode);
      intent.putExtra("nick", this.troopInfo.troopname);
      intent.putExtra("setting", 9);
      finish();

      startActivity(intent);
    }
  }

  public final void showDialog(Dialog dialog, String message)
  {
    // hide() rather than dismiss(), so swapping the message does not fire the
    // AlertDismissListener. Any argument other than the alert just leaves it hidden.
    this.alertDialog.hide();

    if (dialog == this.alertDialog) {
      this.alertDialog.setTitle(getString(2131361812));
      this.alertDialog.setMessage(message);
      this.alertDialog.show();
    } 
  }

  /**
   * Returns null when no record is stored for the uin; the entity manager is closed either way.
   */
  private Friends loadFriend(String uin) {
    EntityManager em = this.app.getEntityManagerFactory().createEntityManager();
    Friends friend = (Friends)em.find(Friends.class, uin);
    em.close();

    return friend;
  }
}

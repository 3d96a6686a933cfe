/*
 * Lets the user search for another user by number or for a troop by code, and hands the chosen
 * target on to AddFriendLogicActivity. The "btroop" extra picks the mode. The search button checks
 * the input, starts a request and shows a loading dialog. A tapped result row opens
 * ProfileActivity, and a successful return from it reopens the add flow for targetFriend.uin. The
 * action listener and friend list observer are built with this activity, and its public fields
 * (resultList, loadingDialog, troopInfo, pendingUin) are open to them. When started with a "uin"
 * extra, the screen skips searching and forwards that user at once.
 */
package com.tencent.qq.kddi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.FriendListHandler;
import com.tencent.qq.kddi.app.FriendListObserver;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.data.TroopInfo;
import com.tencent.qq.kddi.data.TroopMemberInfo;
import com.tencent.qq.kddi.data.TroopSelfInfo;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.service.profile.ProfileUtil;

import unnamed.HeaderIconClickListener;
import unnamed.FriendListObserverImpl;
import unnamed.ActionListenerImpl;

public class AddFriendActivity
    extends IphoneTitleBarActivity
  implements View.OnClickListener, AdapterView.OnItemClickListener
{
  private InputMethodManager inputManager;
  public AlertDialog alertDialog;
  public Dialog loadingDialog;
  /**
   * An empty string means no pending uin; the result-row button in onClick tests against "" before
   * using it.
   */
  public String pendingUin = "";
  public ListView resultList;
  private EditText searchInput;
  private TabHost tabHost;
  public FriendListHandler friendListHandler;
  private AlertDialog pendingDialog;
  private ImageView titleIcon;
 
 private ImageView headerIcon;
  FriendListObserver friendListObserver = new FriendListObserverImpl(this);
  
 
 /**
  * Holds the user being added: openFriendLogic sends its name to the next screen, onActivityResult
  * reuses its uin, and onItemClick matches its alias against row text.
  */
 public final Friends targetFriend = new Friends();
  private BaseActionListener actionListener = new ActionListenerImpl(this);
  
  
  /**
   * Describes the troop found by the search; its troopcode is compared with selectedCode before
   * any troop row or button opens a further screen.
   */
  public final TroopInfo troopInfo = new TroopInfo();
  public boolean isTroopMode = false;
  /**
   * Holds the code typed in troop mode, or the tag of a tapped troop button.
   */
  public String selectedCode;
  public String helpUrl = "";
  /**
   * Last number typed in user mode, stored as typed (untrimmed).
   */
  public String searchUin = "";
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Observer is registered right after the handler is fetched, before any request can be sent
    // from this screen.
    friendListHandler = ((FriendListHandler)this.app.getHandler("friendlist"));
    addObserver(friendListObserver);
    setContentView(2130903046);
   
    headerIcon = ((ImageView)findViewById(2131558434));
   
    
    	 // "btroop" switches the screen between troop search and user search
    	 isTroopMode = getIntent().getBooleanExtra("btroop", false);
	      if (isTroopMode) {
	        this.headerIcon.setImageResource(2130837527);
	        setTitle(2131362135);
	        helpUrl = "http://redirect.service.example/redirect/iqqmore?lang=ja-JP&id=502";
	      } else {
	        this.headerIcon.setImageResource(2130837521);
	        setTitle(2131362134);
	        helpUrl = "http://redirect.service.example/redirect/iqqmore?lang=ja-JP&id=501";
	      }
        
	    this.headerIcon.setOnClickListener(new HeaderIconClickListener(this));
        
        Button searchButton = (Button)findViewById(2131558430);
        this.titleIcon = ((ImageView)findViewById(2131558432));
        this.searchInput = ((EditText)findViewById(2131558431));
	    this.resultList = ((ListView)findViewById(2131558433));
	
	if (isTroopMode) {
  	this.searchInput.setHint(2131362139);
      // Input type 2 is Android's InputType.TYPE_CLASS_NUMBER, so troop codes are typed on a
      // numeric keyboard.
      this.searchInput.setInputType(2);
	  }
	  else {
  	this.searchInput.setHint(2131362138);
  	}
	
	
	
	searchButton.setOnClickListener(this);
	this.resultList.setOnItemClickListener(this);
	this.app.addActionListener(this.actionListener);
	
	// The loading dialog's message TextView is rewritten before each show, so one dialog serves
	// both search modes.
	this.loadingDialog = new Dialog(this, 2131427357);
	this.loadingDialog.setContentView(2130903041);
	
	this.alertDialog = new AlertDialog.Builder(this)
	.setTitle(getString(2131361812))
	.setNegativeButton(getString(2131362011), 
	        null).create();
	
	this.inputManager = ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE));
	
	// Direct entry path. The nickname extra wins; otherwise the name comes from the troop member
	// stored under the troopuin and uin keys. If neither is found, the name stays unset, and the
	// user is still forwarded straight away.
	String uin = getIntent().getStringExtra("uin");
	if (uin != null) {
  	String nickname = getIntent().getStringExtra("nickname");
  	if (nickname != null) {
    	this.targetFriend.name = nickname;
    } else  {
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
    	  	// Closed whether or not a member record was found.
    	  	entityManager.close();
    	}
    }
    
    this.targetFriend.uin = uin;
    openFriendLogic(uin);
  }
  
}
  
  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 1000 matches the one used in onItemClick, and -1 is Activity.RESULT_OK; a
    // cancelled profile screen (result 0) reopens nothing.
    if ((requestCode == 1000) && (resultCode == -1))
    {
      openFriendLogic(this.targetFriend.uin);
    }
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    this.app.addActionListener(this.actionListener);
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    this.app.removeActionListener(this.actionListener);
  }

  @Override
  public void finish()
  {
    super.finish();

    // Nulling the manager makes a repeated finish call skip the keyboard hide.
    if (this.inputManager != null) {
      this.inputManager.hideSoftInputFromWindow(
        getWindow().peekDecorView().getWindowToken(), 0);

      this.inputManager = null;
    }
    
    // Undoes the registrations made in onCreate and onStart.
    this.app.removeActionListener(this.actionListener);
    removeObserver(this.friendListObserver);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    // Dismisses only when showing, so a dialog that is never opened is left alone.
    if ((this.alertDialog != null) && (this.alertDialog.isShowing()))
      this.alertDialog.dismiss();
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    { 
      
      // Result-row button: when a pending uin exists and the button's tag equals the searched
      // number, the pending uin is opened instead; with pendingUin "" the searched number is
      // always used.
      case 2131558438:
	    	  if ((!"".equals(this.pendingUin)) && (this.searchUin.equals((String)view.getTag())))
	    	  {
	    		  openFriendLogic(this.pendingUin);
	    	  }
	    	  else {
	    		  openFriendLogic(this.searchUin);
	    	  }
	    
	      break;
    
    
    case 2131558430:
        // User mode checks the trimmed text: empty shows one alert and under 5 characters another.
        // For example "1234" is rejected and " 12345 " passes but keeps its spaces in searchUin.
        // Both rejections break before the keyboard is hidden.
        if (!isTroopMode) {
      	  this.searchUin = this.searchInput.getEditableText().toString();

      	  if (this.searchUin.trim().equals(""))
          {
      		  showDialog(this.alertDialog, getString(2131362403));
      		  break;
          } else if (this.searchUin.trim().length() < 5) {
      		  showDialog(this.alertDialog, getString(2131362919));
      		  break;
          }
          else
          {
            ((TextView)this.loadingDialog
              .findViewById(2131558405))
              .setText(getString(2131362405));

            this.resultList.setVisibility(View.GONE);

            try {
                // The loading dialog is shown only after the request call returns; if it throws,
                // the error is logged, no dialog appears, and the list stays hidden.
                this.app.getServiceHelper().changeUin(this.searchUin, 30000);
                this.loadingDialog.show();
              } catch (Exception e) {
                QLog.v("AddFriendActivity", e.toString());
              }
          }
        } else {
          this.selectedCode = this.searchInput.getEditableText().toString();

          if (this.selectedCode.trim().equals(""))
          {
            showDialogWithTitle(this.alertDialog, 
              getString(2131362404), 
              getString(2131361813));
            break;
          } else {
            ((TextView)this.loadingDialog
              .findViewById(2131558405))
              .setText(getString(2131362406));
            // Troop mode shows the loading dialog before sending the search and applies no length
            // check to the code.
            this.loadingDialog.show();
            this.resultList.setVisibility(View.GONE);
            ProfileUtil.SearchGroup(this.app.getServiceHelper(), 
              this.app.getAppContext(), 
              this.app.getAccount(), 
              this.selectedCode);
          }
        }
   
        // Reached only after a request was sent in either mode.
        this.inputManager.hideSoftInputFromWindow(view
          .getWindowToken(), 0);
        break;
      case 2131558734:
        // A troop button's tag holds its code. It launches the join flow only when that code
        // matches the loaded troopInfo, so a button whose code differs does nothing.
        this.selectedCode = ((String)view.getTag());
        if (this.selectedCode.equals(this.troopInfo.troopcode)) {
            Intent intent = new Intent(this, AddFriendLogicActivity.class);
            intent.putExtra("uin", this.troopInfo.troopuin);
            intent.putExtra("name", this.troopInfo.troopname);
            intent.putExtra("code", this.troopInfo.troopcode);
            intent.putExtra("option", this.troopInfo.cGroupOption);
            intent.putExtra("type", 1);
            startActivity(intent);
          }

        break;
    }
  }

  private void openFriendLogic(String value)
  {
    // Type 0 tells AddFriendLogicActivity to run its user checks; the nickname may be null.
    Intent intent = new Intent(this, AddFriendLogicActivity.class);
    intent.putExtra("uin", value);
    intent.putExtra("nickname", this.targetFriend.name);
    intent.putExtra("type", 0);
    startActivity(intent);
  }

  private void openTroopLogic()
  {
    Intent intent = new Intent(this, AddFriendLogicActivity.class);
    intent.putExtra("uin", this.troopInfo.troopuin);
    intent.putExtra("name", this.troopInfo.troopname);
    intent.putExtra("code", this.troopInfo.troopcode);
    intent.putExtra("option", this.troopInfo.cGroupOption);
    intent.putExtra("type", 1);
    startActivity(intent);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    if (!this.isTroopMode) {
      // Row text is either a number or the alias stored in targetFriend.
      String text = ((TextView)view.findViewById(2131558401))
        .getText().toString();

      EntityManager em = this.app.getEntityManagerFactory()
        .createEntityManager();

      String uin = text;
      // A row whose text matches the stored alias maps back to the real uin. The friend lookup
      // below uses that uin as its key.
      if (text.equals(this.targetFriend.alias)) {
        uin = this.targetFriend.uin;
      }
      
      Friends friend = (Friends)em.find(Friends.class, 
        uin);
      // Counts as a friend only when a record exists and isFriend() is true; a stored non-friend
      // record gives false.
      boolean isfriend = (friend != null) && (friend.isFriend());

      em.close();

      ProfileActivity$AllInOne senditem = null;
      // Own account is checked first, so it always gets mode 1 even if stored as a friend; then
      // non-friends get 3 and friends get 2.
      if (uin.equals(this.app.getAccount()))
        senditem = new ProfileActivity$AllInOne(uin, 1);
      else if (!isfriend)
        senditem = new ProfileActivity$AllInOne(uin, 3);
      else {
        senditem = new ProfileActivity$AllInOne(uin, 2);
      }

      // Request code 1000 lets onActivityResult reopen the add flow when the profile screen
      // returns RESULT_OK.
      startActivityForResult(
        new Intent(this, ProfileActivity.class).putExtra(
        "AllInOne", senditem), 1000);
    }
    else {
      // Acts only when the searched code matches the loaded troop. A TroopSelfInfo record under
      // that code selects mode 4; without one, mode 9.
      if (this.selectedCode.equals(this.troopInfo.troopcode)) {
        EntityManager em = this.app.getEntityManagerFactory().createEntityManager();

        TroopSelfInfo troopSelfInfo = (TroopSelfInfo)em.find(TroopSelfInfo.class, 
          this.selectedCode);

        em.close();

        ProfileActivity$AllInOne senditem = null;
        if (troopSelfInfo != null)
          senditem = new ProfileActivity$AllInOne(this.troopInfo.troopcode, 
            4);
        else {
          senditem = new ProfileActivity$AllInOne(this.troopInfo.troopcode, 9);
        }

        // The AllInOne fields carry troop data: nickname holds the name, signature the memo,
        // platform the option narrowed to a byte, and birthday the owner's uin.
        senditem.nickname = this.troopInfo.troopname;
        senditem.signature = this.troopInfo.fingertroopmemo;
        senditem.platform = ((byte)this.troopInfo.cGroupOption);
        senditem.birthday = this.troopInfo.troopowneruin;

        startActivity(new Intent(this, ProfileActivity.class).putExtra(
          "AllInOne", senditem));
      }
    }
  }

  private void showDialog(Dialog dialog, String message)
  {
    // Both dialogs are closed first, so at most one is visible. The alert gets the default title,
    // and any other argument reshows the loading dialog.
    this.loadingDialog.dismiss();
    this.alertDialog.dismiss();
    
    if (dialog == this.alertDialog) {
      this.alertDialog.setTitle(getString(2131361812));
      this.alertDialog.setMessage(message);
      this.alertDialog.show();
    } else {
      this.loadingDialog.show();
    }
  }

  public final void showDialogWithTitle(Dialog dialog, String message, String title)
  {
    // Like showDialog but with a caller-given title; passing a dialog other than the alert leaves
    // both closed.
    this.loadingDialog.dismiss();
    this.alertDialog.dismiss();
    
    if (dialog == this.alertDialog) {
      this.alertDialog.setTitle(title);
      this.alertDialog.setMessage(message);
      this.alertDialog.show();
    }
  }

  /**
   * Looks up the Friends record by uin; when none exists, it creates one holding the uin and the
   * nickname as alias and persists it with flag false.
   */
  private void saveFriendAlias(String uin, String nickname)
  {
    EntityManager em = this.app.getEntityManagerFactory().createEntityManager();

    Friends friend = (Friends)em.find(Friends.class, uin);
    if (friend == null) {
      friend = new Friends();
      friend.uin = uin;
      friend.alias = nickname;

      em.persist(friend, false);
    } else if (nickname.equals(friend.alias)) {
      friend.alias = nickname;

      em.update(friend);
    }
  }
}

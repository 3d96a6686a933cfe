/*
 * Lets the user choose profile tags from category pages and submits only what changed against the
 * tags stored on their card. onCreate registers a card observer, prepares the app's tag lists,
 * builds the views, then copies the card's tags into selectedTags, which the selected-tag grid
 * adapter shares; each category in app.tagLists becomes one grid page in a Workspace with one
 * indicator dot. Both the back path and the save path compute removed and added tags by id. With
 * no difference the screen simply finishes; otherwise back shows a confirm dialog and save sends
 * one update through the CardHandler, guarded by the submitting flag.
 */
package com.tencent.mobileqq.activity;

import QQService.TagInfo;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mobileqq.app.CardHandler;
import com.tencent.mobileqq.app.CardObserver;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.mobileqq.data.Card;
import com.tencent.mobileqq.international.LocaleString;
import com.tencent.mobileqq.model.FriendManager;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.mobileqq.widget.Workspace;

import java.util.ArrayList;

import unnamed.ExitDialogCancelListener;
import unnamed.ExitDialogConfirmListener;
import unnamed.BackClickListener;
import unnamed.SaveClickListener;
import unnamed.SelectedTagAdapter;
import unnamed.TagCardObserver;
import unnamed.TagHandler;
import unnamed.TagPageAdapter;

public class EditTagActivity extends IphoneTitleBarActivity implements Workspace.OnScreenChangeListener
{
  static final int MSG_FINISH = 0;
  static final int TOASTTIME = 1000;
  public float density;
  private View tagContainer;
  private GridView selectedTagGrid;
  private LinearLayout pageIndicator;
  private TextView selectedCountText;
  public SelectedTagAdapter selectedTagAdapter;
  private CardHandler cardHandler;
  private Card card;
  private QQToast toast;
  public Workspace tagWorkspace;
  /**
   * Set true when an update is sent; while it stays true, further save attempts only show a toast
   * instead of sending again.
   */
  public boolean submitting;
  private TextView tagTypeText;
  /**
   * The card's tags as loaded; stays null when there is no card or it has no tag array, in which
   * case both diffs come out empty and back or save just finish.
   */
  private ArrayList<TagInfo> originalTags;
  private TextView tagInfoText;
  /**
   * Starts empty and is replaced in loadTags by a shallow clone of originalTags, so edits to this
   * list leave the original list untouched for diffing.
   */
  public ArrayList<TagInfo> selectedTags = new ArrayList();
  private CardObserver cardObserver = new TagCardObserver(this);
  public Handler handler = new TagHandler(this);

  @Override
  protected String setLastActivityName()
  {
    return getString(2131496577);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Orientation 1 is portrait, reapplied on every resume as well as in onCreate.
    setRequestedOrientation(1);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Removes the observer added in onCreate so card results arriving after destruction are not
    // delivered here.
    this.app.removeObserver(this.cardObserver);
  }

  @Override
  protected boolean onBackEvent()
  {
    // List 1 collects removed tags (in original, not selected), list 2 added tags; e.g. original
    // ids {1,2} and selected {2,3} give removed {1} and added {3}, so the dialog is shown.
    ArrayList localArrayList1 = new ArrayList();
    ArrayList localArrayList2 = new ArrayList();
    if ((this.originalTags != null) && (this.selectedTags != null))
    {
      for (int i = 0; i < this.selectedTags.size(); i++)
      {
        if (!containsTag((TagInfo)this.selectedTags.get(i), this.originalTags))
          localArrayList2.add(this.selectedTags.get(i));
      }
      for (int i = 0; i < this.originalTags.size(); i++)
        if (!containsTag((TagInfo)this.originalTags.get(i), this.selectedTags))
          localArrayList1.add(this.originalTags.get(i));
    }
    if ((localArrayList1.size() == 0) && (localArrayList2.size() == 0))
    {
      finish();
      return false;
    }
    // Unsaved changes: ask before leaving
    DialogUtil.createCustomDialog(this, 230).setMessage(getString(2131496586)).setPositiveButton(2131495308, new ExitDialogConfirmListener(this)).setNegativeButton(2131495309, new ExitDialogCancelListener(this)).show();
    return true;
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Registered before any update can be sent, so the result of a save is observed.
    this.app.addObserver(this.cardObserver);
    this.cardHandler = ((CardHandler)this.app.getBusinessHandler(3));
    setRequestedOrientation(1);
    this.density = getResources().getDisplayMetrics().density;
    // Must run before loadTags, because refreshTagPages reads app.tagLists and builds no pages
    // while it is null.
    this.app.prepareTagLists();
    this.submitting = false;
    initViews();
    loadTags();
  }

  private void initViews()
  {
    setContentView(2130903254);
    setupTitleBar(getString(2131496577));
    this.tagContainer = findViewById(2131297226);
    this.selectedCountText = ((TextView)this.tagContainer.findViewById(2131297227));
    this.selectedTagGrid = ((GridView)this.tagContainer.findViewById(2131297228));
    this.tagWorkspace = ((Workspace)this.tagContainer.findViewById(16908305));
    this.tagWorkspace.setFocusable(false);
    this.tagWorkspace.setFocusableInTouchMode(false);
    this.tagWorkspace.setOnScreenChangeListener(this);
    this.tagTypeText = ((TextView)this.tagContainer.findViewById(2131297230));
    this.tagInfoText = ((TextView)this.tagContainer.findViewById(2131297231));
    this.pageIndicator = ((LinearLayout)this.tagContainer.findViewById(2131297232));
  }

  private void setupTitleBar(String paramString)
  {
    View localView = findViewById(2131296577);
    if ((localView != null) && ((localView instanceof TextView)))
      ((TextView)localView).setText(paramString);
    TextView localTextView = (TextView)findViewById(2131296581);
    paramString = getIntent().getExtras().getString("leftViewText");
    // Falls back to a default label when the caller passed no "leftViewText" extra.
    if (paramString == null)
      paramString = getString(2131495704);
    if (localTextView != null)
    {
      localTextView.setText(paramString);
      localTextView.setOnClickListener(new BackClickListener(this));
    }
    setRightHighlightButton(2131496196, new SaveClickListener(this));
    enableRightHighlight(true);
  }

  private void loadTags()
  {
    this.card = ((FriendManager)this.app.getManager("FRIEND_MANAGER")).getCard(this.app.getCurrentAccountUin());
    if (this.card != null)
      this.originalTags = this.card.getTagInfoArray();
    if (this.originalTags != null)
    {
      updateCountText(this.originalTags.size());
      // The adapter receives this same list object, so changes it makes to selectedTags are what
      // the diffs compare.
      this.selectedTags = ((ArrayList)this.originalTags.clone());
      this.selectedTagAdapter = new SelectedTagAdapter(this, this.selectedTags);
      this.selectedTagGrid.setAdapter(this.selectedTagAdapter);
    }
    // Runs even when the card had no tags, so category pages still appear.
    refreshTagPages();
  }

  // One grid page and one indicator dot per tag category
  private void refreshTagPages()
  {
    if (this.app.tagLists == null)
      return;
    // Clearing first keeps repeated calls from stacking duplicate pages and dots.
    this.tagWorkspace.removeAllViews();
    this.pageIndicator.removeAllViews();
    for (int i = 0; i < this.app.tagLists.size(); i++)
    {
      GridView localGridView = new GridView(this);
      // Sizes are in dp scaled by density; at density 2.0, 10 becomes 20 px padding and 4 becomes
      // 8 px spacing.
      localGridView.setPadding((int)(10.0F * this.density), 0, (int)(10.0F * this.density), 0);
      localGridView.setNumColumns(4);
      localGridView.setHorizontalSpacing((int)(4.0F * this.density));
      localGridView.setVerticalSpacing((int)(4.0F * this.density));
      this.tagWorkspace.addView(localGridView);
      localGridView.setAdapter(new TagPageAdapter(this, this.app.tagLists.get(i).mTags));
      ImageView localImageView = new ImageView(this);
      localImageView.setPadding((int)(4.0F * this.density), 0, (int)(4.0F * this.density), 0);
      localImageView.setImageResource(2130838059);
      this.pageIndicator.addView(localImageView);
    }
    // Marks the first category as current: its type and info text, and the highlighted dot.
    if (this.app.tagLists.size() > 0)
    {
      String str1 = this.app.tagLists.get(0).mTypeText;
      String str2 = this.app.tagLists.get(0).mInfo;
      this.tagTypeText.setText(LocaleString.tagTypeToResourceId(str1));
      this.tagInfoText.setText(LocaleString.tagInfoToResourceId(str2));
      ((ImageView)this.pageIndicator.getChildAt(0)).setImageResource(2130838058);
    }
  }

  public void updateCountText(int paramInt)
  {
    // Shows the label with current and maximum counts, e.g. 3 tags with maxTagCount 10 gives "...
    // (3/10)".
    this.selectedCountText.setText(getString(2131496575) + " (" + paramInt + "/" + this.app.maxTagCount + ")");
  }

  @Override
  public void onScreenChangeStart(int paramInt)
  {
  }

  @Override
  public void onScreenChanged(int paramInt)
  {
    if (this.app.tagLists != null)
    {
      // paramInt indexes tagLists directly, which relies on pages being added in the same order as
      // the lists.
      String str1 = this.app.tagLists.get(paramInt).mTypeText;
      String str2 = this.app.tagLists.get(paramInt).mInfo;
      this.tagTypeText.setText(LocaleString.tagTypeToResourceId(str1));
      this.tagInfoText.setText(LocaleString.tagInfoToResourceId(str2));
    }
    int i = 0;
    // Every dot is reset before the current one is highlighted; getChildAt returns null for an
    // index beyond the children, hence the null check below.
    while (i < this.pageIndicator.getChildCount())
    {
      ((ImageView)this.pageIndicator.getChildAt(i)).setImageResource(2130838059);
      i++;
    }
    ImageView localImageView = (ImageView)this.pageIndicator.getChildAt(paramInt);
    if (localImageView != null)
      localImageView.setImageResource(2130838058);
  }

  // Tags are compared by id only
  public boolean containsTag(TagInfo paramTagInfo, ArrayList<TagInfo> paramArrayList)
  {
    // A null list yields false, so every tag checked against it counts as missing.
    if (paramArrayList != null)
    {
      for (int i = 0; i < paramArrayList.size(); i++)
        if (paramTagInfo.iTagId == ((TagInfo)paramArrayList.get(i)).iTagId)
          return true;
      return false;
    }
    return false;
  }

  public void saveTags()
  {
    ArrayList localArrayList1 = new ArrayList();
    ArrayList localArrayList2 = new ArrayList();
    if ((this.originalTags != null) && (this.selectedTags != null))
    {
      for (int i = 0; i < this.selectedTags.size(); i++)
      {
        if (!containsTag((TagInfo)this.selectedTags.get(i), this.originalTags))
          localArrayList2.add(this.selectedTags.get(i));
      }
      for (int i = 0; i < this.originalTags.size(); i++)
        if (!containsTag((TagInfo)this.originalTags.get(i), this.selectedTags))
          localArrayList1.add(this.originalTags.get(i));
    }
    if ((localArrayList1.size() == 0) && (localArrayList2.size() == 0))
    {
      // -1 is Activity.RESULT_OK; nothing changed, so the screen closes without contacting the
      // server.
      setResult(-1);
      finish();
      return;
    }
    // A save already in flight blocks a second request until the flag is cleared elsewhere.
    if (this.submitting)
    {
      showToast(2131496578);
      return;
    }
    this.submitting = true;
    // Sends the full selected list together with the removed and added lists computed above.
    this.cardHandler.updateCardTags(this.app.getCurrentAccountUin(), 1, (byte)0, this.selectedTags, null, localArrayList1, localArrayList2);
  }

  public void showToast(int paramInt)
  {
    // The toast is created lazily once and reused for later messages.
    if (this.toast == null)
      this.toast = new QQToast(this);
    this.toast.setText(paramInt);
    this.toast.setDuration(0);
    this.toast.show(getTitleBarHeight());
  }
}

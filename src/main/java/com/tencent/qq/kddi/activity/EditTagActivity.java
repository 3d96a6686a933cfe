/*
 * Lets the user edit the tags on their own stored Card. onCreate builds the title bar and tag
 * panel, then loadTags copies the Card's tags into selectedTags for the selected grid, and builds
 * one four-column page and one indicator dot per entry of app.tagArrays. Swiping the workspace
 * calls onScreenChanged, which updates the type and info labels and moves the highlighted dot.
 * onBackEvent and commitChanges both compare selectedTags with originalTags by tag id. A
 * difference raises a save prompt in onBackEvent, or is sent through LBSUtil.setCard in
 * commitChanges.
 */
package com.tencent.qq.kddi.activity;

import QQService.TagInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.BaseActivity;
import com.tencent.qq.kddi.data.Card;
import com.tencent.qq.kddi.data.TagArrayByType;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.service.lbs.LBSUtil;
import com.tencent.qq.kddi.widget.Workspace;
import com.tencent.qq.kddi.widget.Workspace.OnScreenChangeListener;

import java.util.ArrayList;
import java.util.Timer;

import unnamed.CancelSaveListener;
import unnamed.ConfirmSaveListener;
import unnamed.TagUpdateHandler;
import unnamed.LeftBackListener;
import unnamed.RightActionListener;
import unnamed.TagActionListener;
import unnamed.TagPageAdapter;
import unnamed.TagGridAdapter;

/**
 * 编辑标签页
 */
public class EditTagActivity extends BaseActivity implements
		OnScreenChangeListener {

	/**
	 * Dialog ids passed to showDialog and removeDialog and resolved in onCreateDialog; each id
	 * must stay distinct so the switch there picks the right dialog.
	 */
	private static final int FINISH_DIALOG = 1;
	private static final int LOADING_DIALOG = 0;
	private static final int FAIL_DIALOG = 2;
	private static final int SAVE_TOAST_DIALOG = 3;

    private View rootView;
    private TextView countText;
    private GridView tagGrid;
    public Workspace workspace;
    
    //当前的类型名称
    private TextView typeText;
    //当前类型的label说明
    private TextView infoText;
    private LinearLayout indicatorLayout;
    /**
     * Working selection shown in the selected grid. loadTags replaces it with a clone of
     * originalTags, so adding or removing entries here leaves originalTags untouched and the
     * add/remove comparison can see the edits.
     */
    public ArrayList selectedTags = new ArrayList();
	/**
	 * Tags read from the stored Card; stays null when no Card is found, until onBackEvent or
	 * commitChanges sets it to an empty list.
	 */
	public ArrayList originalTags;
	public TagGridAdapter tagAdapter;
	private Timer timer;
	private TextView hintText;
	/**
	 * Ten seconds expressed in milliseconds: 10 * 1000 = 10000.
	 */
	public static final int OUTTIME = 10 * 1000;
	/**
	 * Built at field initialisation with a reference to this activity.
	 */
	public Handler handler = new TagUpdateHandler(this);
    public Card card;
    private BaseActionListener actionListener = new TagActionListener(this);
    /**
     * Display density factor, read in onCreate before any page is built. Pixel sizes come from
     * density times a dp value, truncated: at density 1.5, 10 becomes 15 px and 4 becomes 6 px.
     */
    public float density;
    public static final int TOASTTIME = 1000;


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// Registered before any views exist and removed in onDestroy, so the listener lives
		// exactly as long as the activity.
		app.addActionListener(actionListener);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		density = getResources().getDisplayMetrics().density;

		// Must run before loadTags, which writes into countText, tagGrid, workspace and
		// indicatorLayout; reversing the order would dereference null views.
		initViews();

		loadTags();
	}

	@Override
	protected String setLastActivityName(boolean isLeft) {
		return getString(R.string.edit_tag);
	}

	@Override
	protected void onResume()
    {
		super.onResume();
		// Portrait is requested again on every resume, not only in onCreate.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	app.removeActionListener(actionListener);
    }
	
	/**
	 * Builds a dialog for one of the four ids. The loading and finish dialogs use the custom
	 * dialog theme. FAIL_DIALOG reuses the finish layout but swaps its icon and text.
	 * SAVE_TOAST_DIALOG is an AlertDialog whose buttons go to ConfirmSaveListener and
	 * CancelSaveListener. Any other id is left to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog progressDialog = null;
		AlertDialog.Builder builder;

		switch (id) {
		case LOADING_DIALOG:

			progressDialog = new Dialog(this, R.style.Theme_dialog);
			progressDialog.setContentView(R.layout.dialog_loading);
			TextView textView = (TextView) progressDialog
					.findViewById(R.id.loading_dialog_text);
			textView.setText(getString(R.string.loading_dialog_text));
			break;

		case FINISH_DIALOG:

			progressDialog = new Dialog(this, R.style.Theme_dialog);
			progressDialog.setContentView(R.layout.dialog_finish);
			TextView finishTextView = (TextView) progressDialog
					.findViewById(R.id.loading_dialog_finish_text);
			finishTextView.setText(getString(R.string.finish_dialog_done));

			break;
			
		case FAIL_DIALOG:

			progressDialog = new Dialog(this, R.style.Theme_dialog);
			progressDialog.setContentView(R.layout.dialog_finish);

			ImageView iv = (ImageView) progressDialog
					.findViewById(R.id.loading_dialog_finish_icon);
			iv.setImageResource(R.drawable.guanbizhhuishibai);

			TextView finishText = (TextView) progressDialog
					.findViewById(R.id.loading_dialog_finish_text);
			finishText.setText(getString(R.string.finish_dialog_fail));
			break;
			
		case SAVE_TOAST_DIALOG:
			builder = new AlertDialog.Builder(this)
					.setTitle(R.string.push_back)
					.setPositiveButton(R.string.save,
							new ConfirmSaveListener(this))
					.setNegativeButton(R.string.no_save,
							new CancelSaveListener(this));
			progressDialog = builder.create();
			break;
		default:
			progressDialog = super.onCreateDialog(id);
			break;
		}

		return progressDialog;
	}

    @Override
    public boolean onBackEvent() {
    	ArrayList add = new ArrayList(); 
    	ArrayList remove = new ArrayList();
    	// With no stored Card, an empty list stands in, so every selected tag counts as an
    	// addition.
    	if (originalTags == null) {
    		originalTags = new ArrayList();
    	}
    	for(int i = 0;i < selectedTags.size();i++){
    		if(!isContains((TagInfo) selectedTags.get(i),originalTags)){
    			add.add(selectedTags.get(i));
    		}
    	}
    	for(int i = 0;i < originalTags.size();i++){
    		if(!isContains((TagInfo) originalTags.get(i),selectedTags)){
    			remove.add(originalTags.get(i));
    		}
    	}
    	if (remove.size() != 0 || add.size() != 0){
    		showDialog(SAVE_TOAST_DIALOG);
    		return true;
    	}
    	finish();
        return false;
    }
    
	private void initViews()
    {
    	// requestWindowFeature has to come before setContentView, or Android throws; setFeatureInt
    	// for the custom title follows the content view.
    	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.iphone_tag_editor);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.iphone_title_bar);
         /* 设置默认标题 */
		String strTitle = getString(R.string.edit_tag);
		View titleView = findViewById(R.id.title);
		if (titleView != null && titleView instanceof TextView) {
			((TextView) titleView).setText(strTitle);
		}

		/* 设置左视图 */
        TextView leftView = (TextView) findViewById(R.id.ivTitleBtnLeft);
        Intent intent = getIntent();
        // Precondition: the launching intent carries an extras Bundle. Only the leftViewText key
        // inside it may be absent, and then the back label is used.
        String leftviewString = intent.getExtras().getString("leftViewText");
        if (leftviewString == null)
        {
            leftviewString = getString(R.string.menu_back);
        }
        QLog.d("back", "leftviewString = " + leftviewString);
        if (leftView != null)
        {
            leftView.setText(leftviewString);
            leftView.setOnClickListener(new LeftBackListener(this));
        }

		/* 设置右视图 */
        View rightViewImage = findViewById(R.id.ivTitleBtnRigt);
        // The right button is cast only after the instanceof check, so a missing or non-text view
        // is simply skipped.
        if (rightViewImage != null && rightViewImage instanceof TextView)
        {
            ((TextView)rightViewImage).setText(R.string.strInvite);
            rightViewImage.setVisibility(View.VISIBLE);
            rightViewImage.setOnClickListener(new RightActionListener(this));
        }

		// Panel views are looked up under tag_editor_panel. The workspace is made non-focusable so
		// it does not take focus from the grids.
		rootView = findViewById(R.id.tag_editor_panel);
        countText = (TextView)rootView.findViewById(R.id.tag_count);
        tagGrid = (GridView)rootView.findViewById(R.id.tag_selected_grid);
        workspace = (Workspace)rootView.findViewById(android.R.id.tabcontent);
        workspace.setFocusable(false);
        workspace.setFocusableInTouchMode(false);
        workspace.setOnScreenChangeListener(this);
        typeText = (TextView) rootView.findViewById(R.id.tag_type);
        infoText = (TextView) rootView.findViewById(R.id.tag_info);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.indicatorLayout);
	}
    
    /**
     * Same title-bar setup as the first half of initViews, but with the title passed in instead of
     * the fixed edit_tag string.
     */
    private void initTitleBar(String title) {
		
		View titleView = findViewById(R.id.title);
		if (titleView != null && titleView instanceof TextView) {
			((TextView) titleView).setText(title);
		}

		/* 设置左视图 */
        TextView leftView = (TextView) findViewById(R.id.ivTitleBtnLeft);
        Intent intent = getIntent();
        String leftviewString = intent.getExtras().getString("leftViewText");
        if (leftviewString == null) {
        	leftviewString = getString(R.string.menu_back);
        }
        QLog.d("back", "leftviewString = " + leftviewString);
        if (leftView != null) {
            leftView.setText(leftviewString);
            leftView.setOnClickListener(new LeftBackListener(this));
        }

		/* 设置右视图 */
        View rightViewImage = findViewById(R.id.ivTitleBtnRigt);
        if (rightViewImage != null && rightViewImage instanceof TextView) {
            ((TextView)rightViewImage).setText(R.string.strInvite);	
            rightViewImage.setVisibility(View.VISIBLE);
            rightViewImage.setOnClickListener(new RightActionListener(this));
        }

    }
    
    private void loadTags()
    {
    	// The EntityManager is closed straight after the single lookup. The Card stays usable
    	// afterwards as a plain object.
    	EntityManager entityManager = app.getEntityManagerFactory().createEntityManager();
    	card = (Card) entityManager.find(Card.class, app.getUin());
    	entityManager.close();
    	if ( card != null) {
    		originalTags = card.getTagInfoArray(app.tagNames);
    	}
    	// originalTags is still null when no Card was found; the count text and selected grid are
    	// then left unset.
    	if (originalTags != null) {
    		updateCountText(originalTags.size());
    		// ArrayList.clone is shallow: the list is new, but both lists share the same TagInfo
    		// objects.
    		selectedTags = (ArrayList)originalTags.clone();
    		tagAdapter = new TagGridAdapter(EditTagActivity.this, selectedTags);
    		tagGrid.setAdapter(tagAdapter);


    	}

    	if (app.tagArrays != null)
    	{

    		// Existing pages and dots are cleared first, so a rebuild does not append duplicates.
    		// Page i, dot i and tagArrays entry i stay aligned, which onScreenChanged relies on.
    		workspace.removeAllViews();
    		indicatorLayout.removeAllViews();

    		for(int i = 0; i < app.tagArrays.size(); i++)
    		{
                GridView gv = new GridView(this);
    			gv.setPadding((int)(density*10),0,(int)(density*10),0);
    			gv.setNumColumns(4);
    			gv.setHorizontalSpacing((int)(density*4));
    			gv.setVerticalSpacing((int)(density*4));
    			workspace.addView(gv);

                TagPageAdapter adapter = new TagPageAdapter(this, ((TagArrayByType)(app.tagArrays.get(i))).mTags);
                gv.setAdapter(adapter);

    			ImageView imageView = new ImageView(this);
    			imageView.setPadding((int)(density*4),0,(int)(density*4),0);
    			imageView.setImageResource(R.drawable.tag_cell_view_unselected);
    			indicatorLayout.addView(imageView);
    		}

    		// The size check matters because getChildAt(0) returns null when there are no dots.
    		// The first page's labels and dot are shown as the starting state.
    		if (app.tagArrays.size() > 0)
    		{
    			String type = ((TagArrayByType)(app.tagArrays.get(0))).mTypeText;
    			String info = ((TagArrayByType)(app.tagArrays.get(0))).mInfo;
    			typeText.setText(type);
    			infoText.setText(info);

    			// 设置该数组位选中状态
    			((ImageView) (indicatorLayout.getChildAt(0))).setImageResource(R.drawable.tag_cell_view_selected);
    		}

    	}

    }
    
	/**
	 * Rebuilds the pages and dots from app.tagArrays exactly as loadTags does, without touching
	 * the Card or the selected grid.
	 */
	private void buildTagPages() {
		if (app.tagArrays != null) {
			workspace.removeAllViews();
			indicatorLayout.removeAllViews();

			for (int i = 0; i < app.tagArrays.size(); i++) {
				GridView gv = new GridView(this);
				gv.setPadding((int) (density * 10), 0, (int) (density * 10), 0);
				gv.setNumColumns(4);
				gv.setHorizontalSpacing((int) (density * 4));
				gv.setVerticalSpacing((int) (density * 4));
				workspace.addView(gv);

				TagPageAdapter adapter = new TagPageAdapter(
						EditTagActivity.this,
						((TagArrayByType) (app.tagArrays.get(i))).mTags);
				gv.setAdapter(adapter);

				ImageView imageView = new ImageView(this);
				imageView.setPadding((int) (density * 4), 0,
						(int) (density * 4), 0);
				imageView
						.setImageResource(R.drawable.tag_cell_view_unselected);
				indicatorLayout.addView(imageView);
			}

			if (app.tagArrays.size() > 0) {
				String type = ((TagArrayByType) (app.tagArrays.get(0))).mTypeText;
				String info = ((TagArrayByType) (app.tagArrays.get(0))).mInfo;
				typeText.setText(type);
				infoText.setText(info);

				// 设置该数组位选中状态
				((ImageView) (indicatorLayout.getChildAt(0)))
						.setImageResource(R.drawable.tag_cell_view_selected);
			}

		}

	}

	public final void updateCountText(int size) {
		// For size 3 and maxTagCount 10 this shows the tag_count label followed by " (3/10)".
		countText.setText(getString(R.string.tag_count)+" ("+size+"/"+app.maxTagCount+")");
	}

	/**
	 * Nothing is needed when a scroll starts; only a completed change updates the labels.
	 */
	@Override
	public final void onScreenScrollStarted(int screen) {

	}

	@Override
	public final void onScreenChanged(int screen) {
		// screen indexes app.tagArrays directly, so it must be below that list's size.
		if (app.tagArrays != null) {
			String type = ((TagArrayByType) (app.tagArrays.get(screen))).mTypeText;
			String info = ((TagArrayByType) (app.tagArrays.get(screen))).mInfo;
			typeText.setText(type);
			infoText.setText(info);
		}

		// 所有的都设为未选中,并找到对应的indicator
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			ImageView iv = ((ImageView) (indicatorLayout.getChildAt(i)));

			iv.setImageResource(R.drawable.tag_cell_view_unselected);
		}

		// 设置该数组位选中状态
		ImageView iv = ((ImageView) (indicatorLayout.getChildAt(screen)));

		// getChildAt returns null for an index past the last dot, and then no dot is highlighted.
		if (iv != null) {
			iv.setImageResource(R.drawable.tag_cell_view_selected);
		}
	}

	/**
	 * Linear scan that compares iTagId values, not object identity, so a copied TagInfo with the
	 * same id still matches. It returns false for an empty list and stops at the first match. tag
	 * must not be null.
	 */
	public static boolean isContains(TagInfo tag,ArrayList tags){
		boolean result = false;
		for(int i = 0;i < tags.size();i++){
			if (tag.iTagId == ((TagInfo)tags.get(i)).iTagId){
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Runs the same comparison as onBackEvent. When nothing changed, it closes the loading dialog,
	 * reports RESULT_OK and finishes. Otherwise it sends the full selection plus the removed and
	 * added lists through LBSUtil.setCard, and the activity stays open after the request is sent.
	 */
	public void commitChanges() {
    	ArrayList add = new ArrayList(); 
    	ArrayList remove = new ArrayList();
    	if (originalTags == null) {
    		originalTags = new ArrayList();
    	}
    	for(int i = 0;i < selectedTags.size();i++){
    		if(!isContains((TagInfo)selectedTags.get(i),originalTags)){
    			add.add(selectedTags.get(i));
    		}
    	}
    	for(int i = 0;i < originalTags.size();i++){
    		if(!isContains((TagInfo)originalTags.get(i),selectedTags)){
    			remove.add(originalTags.get(i));
    		}
    	}
		if (remove.size() == 0 && add.size() == 0){

            removeDialog(LOADING_DIALOG);
            setResult(Activity.RESULT_OK);
			finish();
			return;
		}
		LBSUtil.setCard(app.getServiceHelper(), app.getUin(), 1, (byte)0,selectedTags,null,remove,add);
		
	}
}

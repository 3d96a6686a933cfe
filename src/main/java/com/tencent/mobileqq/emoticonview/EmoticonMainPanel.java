/*
 * Controls the emoticon panel of the chat screen. The first show inflates the panel stub and
 * creates the panel and tab strip. Every show rebuilds the panels and tabs from EmoticonUtils for
 * the given type, selects a tab, and registers package change and download listeners with
 * EmoticonController; close removes them. Tab choice prefers package ids saved under
 * LAST_ADD_EMO_PACKAGE, a record that is used once. Otherwise EmoticonPanel's static selected
 * index is restored, clamped to the list and stepped back off an ADD_EMO entry.
 */
package com.tencent.mobileqq.emoticonview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewStub;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.R;
import com.tencent.mobileqq.activity.ChatActivity;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.emoticon.EmoticonController;
import com.tencent.mobileqq.emoticon.EmoticonPackageChangedListener;
import com.tencent.mobileqq.emoticon.EmoticonPackageDownloadListener;

import java.util.List;

import unnamed.PackageChangedHandler;
import unnamed.PackageDownloadHandler;
import unnamed.PanelChangeListener;
import unnamed.TabsChangedHandler;

public class EmoticonMainPanel {

	private static final String TAG = "EmoticonMainPanel";

    private Context context;

	public EmoticonPanel panel;

	public EmoticonTabs tabs;

    public View panelView;
	private QQAppInterface app;
	public int type;
	
	public List<EmoticonPanelInfo> panelInfos;
	
	/**
	 * The same listener instances are added and removed, so unregistering matches what was
	 * registered.
	 */
	EmoticonPackageChangedListener packageChangedListener = new PackageChangedHandler(this);
	EmoticonPackageDownloadListener packageDownloadListener = new PackageDownloadHandler(this);

	public EmoticonMainPanel(ChatActivity ctx) {
        context = ctx;
		app = ctx.getApp();
	}
	
	public void hide() {
		if (panelView != null) {
			panelView.setVisibility(View.GONE);
			// close acts only after the panel has been created by a first show.
			close();
		}
	}

	public void close() {
		if (panel != null) {
			panel.onClose();
			unregisterListeners();
		}
	}
	
	public void show(int type) {
		this.type = type;
		// A ViewStub inflates only once, so later shows reuse panelView, tabs and panel.
		if (panelView == null) {
			panelView = ((ViewStub) ((Activity) context).findViewById(R.id.em_panel)).inflate();
			tabs = (EmoticonTabs) ((Activity) context).findViewById(R.id.emo_tabs);
			panel = new EmoticonPanel(context);
			panel.setPanelChangeListener(new PanelChangeListener(this));
		}
		// Refreshes before the panel becomes visible, so tabs and panels match the current type.
		refreshPanels();
		((ChatActivity) context).onChatToolOpened("chat_tool_face");
		panelView.setVisibility(View.VISIBLE);
		// Registered on each show; close removes them.
		registerListeners();
	}
	

	private void registerListeners() {
		EmoticonController ec = EmoticonController.getInstance(app);
		ec.addPackageChangedListener(packageChangedListener);
		ec.addPackageDownloadListener(packageDownloadListener);
	}
	
	private void unregisterListeners() {
		EmoticonController ec = EmoticonController.getInstance(app);
		ec.removePackageChangedListener(packageChangedListener);
		ec.removePackageDownloadListener(packageDownloadListener);
	}

	/**
	 * 刷新表情面板及标签
	 */
	public void refreshPanels() {
		List<EmoticonPanelInfo> infos = EmoticonUtils.getEmoticonPanels(context, type);
		panelInfos = infos;
		panel.setPanelInfos(infos);
		// Tabs are rebuilt from scratch, so tab i always matches panelInfos index i.
		tabs.removeAllViews();
		for (int i = 0; i < infos.size(); i++) {
			EmoticonPanelInfo p = infos.get(i);
			tabs.addTab(p, i);
		}
		tabs.setOnTabsChangedListener(new TabsChangedHandler(this, infos));
		SharedPreferences pre = BaseApplicationImpl.getApplication().getSharedPreferences("mobileQQ", 0);
		String selectedPanels = pre.getString("LAST_ADD_EMO_PACKAGE", "");
		// The value holds package ids separated by "|". It is removed after one use, whether or
		// not any id matched a tab.
		if (!"".equals(selectedPanels)) {
			if(!selectPanelByIds(selectedPanels)){
				int index = EmoticonPanel.getSelectedIndex();
				// Clamps the saved index. For example, with 5 panels and a saved index of 7, index
				// becomes 4; if panel 4 is ADD_EMO, panel 3 is shown instead.
				if (index >= infos.size()) {
					index = infos.size() - 1;
				}
				if (panelInfos.get(index).type == "ADD_EMO") {
					index-=1;
				}
				tabs.setSelectedIndex(index);
				panel.showPanel(index, 0, type);
			}
			pre.edit().remove("LAST_ADD_EMO_PACKAGE").commit();
		} else {
			int index = EmoticonPanel.getSelectedIndex();
			if (index >= infos.size()) {
				index = infos.size() - 1;
			}
			if (panelInfos.get(index).type == "ADD_EMO") {
				index-=1;
			}
			tabs.setSelectedIndex(index);
			panel.showPanel(index, 0, type);
		}
	}


	public boolean isShowing() {
		return panelView != null && panelView.getVisibility() == View.VISIBLE;
	}

	public void restoreSelection() {
		int index = EmoticonPanel.getSelectedIndex();
		if (index >= panelInfos.size()) {
			index = panelInfos.size() - 1;
		}
		if (panelInfos.get(index).type == "ADD_EMO") {
			index-=1;
		}
		// Only panels 0 and 4 are shown again, at the panel's current page.
		if (index == 0 || index == 4) {
			panel.showPanel(index, panel.getCurrentPage(), type);
		}
	}
	
	public boolean selectPanelByIds(String panels) {
		if(panels!= null&& !panels.equals("")){
			// The separator is the literal "|", escaped because split takes a regular expression.
			String[] addEpIds = panels.split("\\|");
			if (addEpIds.length > 0 && tabs.getChildCount() > 0) {
				int selectTabIndex = -1;
				// Ids are scanned from last to first, so the last listed id that matches a
				// picture-package tab wins.
				for (int addIndex = addEpIds.length - 1; addIndex >= 0; addIndex--) {
					String s = addEpIds[addIndex];
					int index = -1;
					for (int i = 0; i < panelInfos.size(); i++) {
						EmoticonPanelInfo info = panelInfos.get(i);
						if (info != null && info instanceof PicEmoticonPanelInfo) {
							PicEmoticonPanelInfo picInfo = (PicEmoticonPanelInfo) info;
							if (s.equals(picInfo.emoticonPackage.epId)) {
								index = i;
								break;
							}
						}
					}
					// The first match selects that tab and shows its first page. The method
					// returns false when no id matches or there are no tabs.
					if (index != -1) {
						selectTabIndex = index;
						tabs.setSelectedIndex(selectTabIndex);
						panel.showPanel(selectTabIndex, 0, type);
						return true;
					}
				}
			}
		}
		return false;
	}
}

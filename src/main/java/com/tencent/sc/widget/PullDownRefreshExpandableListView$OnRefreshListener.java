package com.tencent.sc.widget;

/** Told that a PullDownRefreshExpandableListView wants its data refreshed. */
public interface PullDownRefreshExpandableListView$OnRefreshListener {

	void onRefresh();
}

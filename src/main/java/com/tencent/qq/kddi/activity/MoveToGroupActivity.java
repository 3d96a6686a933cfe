/*
 * Lets the user choose a group for one friend. The friend's uin and current group id come from the
 * intent extras. Groups with group_id of 0 or more are loaded, ordered by group_id, and shown
 * through a GroupListAdapter. Tapping a row only records selectedGroupId and redraws the list; the
 * title bar's right-hand button carries MoveToGroupDoneListener.
 */
package com.tencent.qq.kddi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.data.Groups;
import com.tencent.qq.kddi.persistence.EntityManager;

import java.util.List;

import unnamed.GroupListAdapter;
import unnamed.MoveToGroupDoneListener;

public class MoveToGroupActivity extends IphoneTitleBarActivity implements
		AdapterView.OnItemClickListener {

	private ListView groupListView;
	private GroupListAdapter adapter = null;

	/**
	 * moveGroupId keeps the group passed in as mgid; selectedGroupId starts equal to it and
	 * changes with each row tap.
	 */
	public byte moveGroupId;
	public byte selectedGroupId;
	public static final int REQUEST_FOR_MOVE_FRIEND_GROUP = 0;
	public List groups = null;
	public String friendUin;
	TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.move_to_group);

		setTitle(getString(R.string.group_move));
		friendUin = getIntent().getExtras().getString("friendUin");
		moveGroupId = getIntent().getExtras().getByte("mgid");
		selectedGroupId = moveGroupId;

		EntityManager em = app.getEntityFactory().createEntityManager();
		groups = em.query(Groups.class, "group_id>=?", new String[] { "0" },
				"group_id");
		// The entity manager is closed right after the query; the returned list is kept in groups.
		em.close();

		groupListView = (ListView) findViewById(2131558777);
		groupListView.setOnItemClickListener(this);

		adapter = new GroupListAdapter(this);
		groupListView.setAdapter(adapter);
		groupListView.setVisibility(ListView.VISIBLE);

		// emptyView is assigned only in createRightView, which must already have run by this
		// point, or this call fails on a null field.
		emptyView.setOnClickListener(new MoveToGroupDoneListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The row position indexes groups directly; the id is narrowed to a byte, which keeps only
		// its low 8 bits.
		selectedGroupId = (byte) ((Groups)groups.get(position)).group_id;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	private void reloadGroups() {
		EntityManager em = app.getEntityFactory().createEntityManager();
		groups = em.query(Groups.class, "group_id>=?", new String[] { "0" },
				"group_id");
		em.close();
	}

	@Override
	protected final View createRightView() {

		super.createRightView();

		emptyView = (TextView) getLayoutInflater().inflate(
				R.layout.red_text_button, null);

		emptyView.setText(getString(R.string.txt_service_group_loading_failed_retry));
		return emptyView;
	}

}

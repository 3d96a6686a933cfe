/*
 * Searches stored friends by name, uin, alias or spelled form and opens a chat with the chosen
 * one. onCreate binds the adapter to filteredFriends and starts FriendLoadTask on a new thread;
 * loadFriends fills allFriends from the Friends table, and filterFriends refills filteredFriends
 * from it for a given search string. Both lists are created once and only mutated afterwards,
 * since the adapter keeps the filteredFriends reference.
 */
package com.tencent.qq.kddi.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.data.FriendDetail;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.skin.SkinEngine;
import com.tencent.qq.kddi.utils.ChnToSpell;

import java.util.ArrayList;
import java.util.List;

import unnamed.FriendLoadTask;
import unnamed.FriendListAdapter;
import unnamed.SearchTextWatcher;

public class SearchLocalFriendActivity extends IphoneTitleBarActivity
		implements AdapterView.OnItemClickListener, AppConstants {
	private ImageView backgroundImage;
	public EditText searchInput;
	private ListView friendListView;
	public List allFriends;
	public List filteredFriends;
	public FriendListAdapter friendAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_localfriend_activity);
		setTitle(R.string.search_friend);

		backgroundImage = ((ImageView) findViewById(R.id.bg));
		searchInput = ((EditText) findViewById(R.id.search_friend_btn));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		searchInput.setSelection(0);
		friendListView = ((ListView) findViewById(R.id.search_activity_friendlist));
		this.allFriends = new ArrayList();
		this.filteredFriends = new ArrayList();
		friendAdapter = new FriendListAdapter(this, this, this.filteredFriends);
		friendListView.setAdapter(friendAdapter);
		friendListView.setOnItemClickListener(this);
		// Started last, after the adapter and both lists exist.
		new Thread(new FriendLoadTask(this)).start();
	}

	protected void onResume() {
		super.onResume();
		if (backgroundImage != null) {
			Drawable localDrawable = SkinEngine.getSkinDrawable(
					backgroundImage.getId(), "src",
					backgroundImage.getDrawable());
			backgroundImage.setImageDrawable(localDrawable);
		}
	}

	public void loadFriends() {
		// Only rows with groupid of at least 0, ordered by status then name.
		List list = app.getEntityManagerFactory().createEntityManager()
				.query(Friends.class, "groupid>=?",
						new String[] { "0" }, "status,name");
		if (list != null) {
			// Must precede the MakeSpellCode calls below.
			ChnToSpell.initChnToSpellDB(this);
			for (int i = 0; i < list.size(); i++) {
				Friends friend = (Friends) list.get(i);
				FriendDetail friendDetail = new FriendDetail();
				// The display name falls back from name to a non-empty alias to the uin; e.g. name
				// null and alias "" gives the uin.
				if (friend.name == null)
					if (friend.alias == null || "".equals(friend.alias))
						friendDetail.setName(friend.uin);
					else
						friendDetail.setName(friend.alias);
				else {
					friendDetail.setName(friend.name);
				}
				friendDetail.setUin(friend.uin);
				friendDetail.setPyFirst(ChnToSpell.MakeSpellCode(
						friendDetail.getName(), 2));
				friendDetail.setPyAll(ChnToSpell.MakeSpellCode(
						friendDetail.getName(), 1));
				friendDetail.setStatus(friend.status);
				// Status-10 friends are inserted at the front, so they lead the list in reverse
				// query order: rows A(10), B(10), C(0) end up as B, A, C.
				if (friend.status == 10)
					this.allFriends.add(0, friendDetail);
				else {
					this.allFriends.add(friendDetail);
				}
				if (friend.alias != null)
					friendDetail.setAlias(friend.alias);
			}
		}
	}

	public void filterFriends(String search) {
		this.filteredFriends.clear();
		// An empty or whitespace-only search such as "  " leaves the result list empty.
		if ((search.equals("")) || (search.trim().length() == 0)) {
			friendAdapter.notifyDataSetChanged();
		} else {
			for (int i = 0; i < this.allFriends.size(); i++) {
				FriendDetail friendsDetail = (FriendDetail) this.allFriends
						.get(i);
				// Checks stop at the first hit, so each friend is added once: name, then uin when
				// no alias is set, then the two spelled forms against the lower-cased search, then
				// alias. Name, uin and alias matching is case-sensitive.
				if ((friendsDetail != null)
						&& (friendsDetail.getName().indexOf(search) >= 0)) {
					filteredFriends.add(friendsDetail);
				} else if ((friendsDetail.getUin().indexOf(search) >= 0)
						&& (friendsDetail.getAlias().equals(""))) {
					filteredFriends.add(friendsDetail);
				} else if (friendsDetail.getPyAll().indexOf(
						search.toLowerCase()) >= 0) {
					filteredFriends.add(friendsDetail);
				} else if (friendsDetail.getPyFirst().indexOf(
						search.toLowerCase()) >= 0) {
					filteredFriends.add(friendsDetail);
				} else if (friendsDetail.getAlias().indexOf(search) >= 0) {
					filteredFriends.add(friendsDetail);
				}
			}
			friendAdapter.notifyDataSetChanged();
		}
	}

	public void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// The position indexes filteredFriends because that is the list the adapter shows.
		String uin = ((FriendDetail) this.filteredFriends.get(paramInt))
				.getUin();
		openChat(uin);
		// Closing after launch keeps the search screen out of the back stack.
		finish();
	}

	private void openChat(String uin) {
		Intent intent = new Intent(this, HomeActivity.class)
				.addCategory("android.intent.category.CHAT")
				.putExtra("uin", uin).putExtra("uin type", 0)
				.addFlags(536870912).addFlags(67108864);
		startActivity(intent);
	}
}

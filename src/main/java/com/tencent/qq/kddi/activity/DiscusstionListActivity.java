/*
 * Shows the locally stored discussion groups and opens a chat for the one tapped. initLayout
 * registers an action listener and starts a thread with LoadGroupsRunnable. loadGroups queries
 * GrpInfo entities, copies them into groups and sends message 0 to refreshHandler. onDestroy drops
 * pending messages and the listener.
 */
package com.tencent.qq.kddi.activity;

import com.tencent.qq.kddi.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qq.kddi.app.BaseActivity;
import com.tencent.qq.kddi.data.GrpInfo;
import com.tencent.qq.kddi.persistence.EntityManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.HeaderClickListener;
import unnamed.LoadGroupsRunnable;
import unnamed.RefreshHandler;
import unnamed.GroupActionListener;
import unnamed.GroupListAdapter;

public class DiscusstionListActivity extends BaseActivity
  implements AdapterView.OnItemClickListener
{
  /**
   * Filled by loadGroups with copies that hold only member count, name and ID.
   */
  public List groups;
  public GroupListAdapter adapter;
  public Handler refreshHandler = new RefreshHandler(this);
  private BaseActionListener actionListener = new GroupActionListener(this);
  private ListView listView;
 
  private LinearLayout headerLayout;
  float density;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.group_list);
    initLayout();
  }

  private void initLayout()
  {
    density = getResources().getDisplayMetrics().density;
    groups = new ArrayList();
    app.addActionListener(actionListener);
    headerLayout = (LinearLayout)findViewById(R.id.header_layout);
    headerLayout.setOnClickListener(new HeaderClickListener(this));
    listView = (ListView)findViewById(R.id.list);
    adapter = new GroupListAdapter(this);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
    new Thread(new LoadGroupsRunnable(this)).start();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Pending refresh messages are removed so none are handled after the activity is destroyed.
    if (refreshHandler.hasMessages(0))
      refreshHandler.removeMessages(0);
    app.removeActionListener(actionListener);
  }

  private void openChat(String uin){
    Intent intent = new Intent(this, HomeActivity.class).addCategory("android.intent.category.CHAT").addFlags(536870912).addFlags(67108864).putExtra("uin", uin).putExtra("uin type", 2000);
    startActivity(intent);
  }

  public void loadGroups()
  {
    EntityManager manager = app.getEntityManagerFactory().createEntityManager();
    List localList = manager.query(GrpInfo.class, null, null, null);
    manager.close();
    // A null query result still sends the refresh message and leaves groups as it was.
    if (localList == null){
      refreshHandler.sendEmptyMessage(0);
    }
	else
	{
      // Existing entries are cleared before copying, so repeated loads do not duplicate rows.
      groups.clear();
      for (int i = 0; i < localList.size(); i++) {
    	GrpInfo loqGroup = (GrpInfo)localList.get(i);
    	GrpInfo qGroup = new GrpInfo();
    	qGroup.grpMemberNum 	 = loqGroup.grpMemberNum;
        qGroup.grpName   		 = loqGroup.grpName;
        qGroup.grpID 			 = loqGroup.grpID;
        groups.add(qGroup);
      }
      refreshHandler.sendEmptyMessage(0);
    }
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // The tapped position is used as an index into groups. Its grpID is sent as "uin", and this
    // list finishes after the chat starts.
    String grpID = ((GrpInfo)groups.get(position)).grpID;
    startActivity(new Intent(this, HomeActivity.class).addCategory("android.intent.category.CHAT").addFlags(536870912).addFlags(67108864).putExtra("uin", grpID).putExtra("uin type", 2000));
    finish();
  }
}

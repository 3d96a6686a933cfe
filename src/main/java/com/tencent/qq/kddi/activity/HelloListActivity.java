/*
 * Lists messages of type 1001 read from one message table through a raw SQL query joined with
 * Friends and Card by sender uin, newest first. It observes the message facade and requeries when
 * a type-1001 record arrives. A tap opens the sender's profile or a chat, a long press opens an
 * option list, and the menu marks every received message read. buildDateHeaders records where each
 * day's rows begin.
 */
package com.tencent.qq.kddi.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.FriendListHandler;
import com.tencent.qq.kddi.app.FriendListObserver;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.data.Card;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.utils.TimeFormatterUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.FriendClickListener;
import unnamed.FriendLongClickListener;
import unnamed.FriendListObserverImpl;
import unnamed.MessageListAdapter;

public class HelloListActivity extends IphoneTitleBarActivity implements View.OnClickListener, View.OnLongClickListener, Observer

{
	public Cursor cursor;
	private ListView listView;
    /**
     * Maps a list position to the day value of the first row from that day. buildDateHeaders
     * replaces the whole table rather than editing it.
     */
    public Hashtable dateHeaders = new Hashtable(3);
    private ExecutorService executor;
    private MessageListAdapter messageAdapter;
	
    public FriendListHandler friendHandler;
    private FriendListObserver friendObserver = new FriendListObserverImpl(this);
    
    public Map nameCache;
    
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		friendHandler = (FriendListHandler)app.getBusinessHandler("friendlist");
		addObserver(friendObserver);

		// Single worker thread, shut down in onDestroy.
		executor = Executors.newSingleThreadExecutor();
		setContentView(R.layout.kddi_hellos);

        // The left joins keep messages whose sender has no Friends or Card row, with null name,
        // face and location. Column order matters: buildDateHeaders reads istroop as index 3 and
        // time as index 6.
        String sql = String.format("select m._id,m.issend,m.frienduin,m.istroop,m.senderuin,m.msg,m.time,f.name,c.pyFaceUrl,c.location from %s m left join Friends f on m.senderuin = f.uin left join Card c on m.senderuin = c.uin where m.msg != \"\" order by m._id desc", MessageRecord.getTableName(String.valueOf(9999L), 1001));

        SQLiteDatabase db = app.getDatabase();
        // When there is no database, the cursor and adapter stay null, and later calls such as
        // onDestroy and onNewIntent check for that.
        if (db != null)
        {
            cursor = db.rawQuery(sql, null);
            nameCache = new HashMap();

            setTitle(R.string.hello_label);

            findViewById(R.id.kddi_back).setOnClickListener(new FriendClickListener(this));

            messageAdapter = new MessageListAdapter(this, cursor);

            buildDateHeaders();

            listView = (ListView) findViewById(R.id.message_list);
            listView.setAdapter(messageAdapter);
            // Registered as an Observer here and removed in onDestroy; update receives each
            // notification.
            app.getMessageFacade().addObserver(this);
        }
	}

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (messageAdapter != null)
        {
            // Requery reloads the same SQL into the adapter's cursor in place.
            messageAdapter.getCursor().requery();
        }
    }

	@Override
    protected void onDestroy()
    {
        super.onDestroy();
        executor.shutdown();

        // The cursor is closed only when it exists and is still open, which covers the case where
        // no database was available.
        if (cursor != null && !cursor.isClosed())
        {
            cursor.close();
        }
        app.getMessageFacade().deleteObserver(this);
        removeObserver(friendObserver);
    }

    @Override
    public void onClick(View v)
    {
        // Each clicked view must carry both tags. A missing Boolean tag makes the unboxing throw a
        // NullPointerException.
        ProfileActivity$AllInOne obj = (ProfileActivity$AllInOne) v.getTag(2130837964);
        boolean isProfilePage = ((Boolean) v.getTag(2130837799)).booleanValue();
        Intent toProfile;

        if (R.id.user_info == v.getId())
        {
            EntityManager em = app.getEntityManagerFactory().createEntityManager();
            MessageRecord msgRecord = new MessageRecord();

            msgRecord.frienduin = obj.uin;
            msgRecord.istroop = 1001;

            Friends friend = (Friends) em.find(Friends.class, obj.uin);
            boolean isFriend = false;

            // Friends are opened in profile mode 2, other senders in mode 6 or 7 depending on the
            // isProfilePage tag.
            if ((friend != null) && friend.isFriend())
            {
                isFriend = true;
            }

            // Face URL and location from the sender's Card are copied into obj when a Card exists.
            Card card = (Card) em.find(Card.class, obj.uin);
            if (card != null)
            {
                obj.faceUrl = card.pyFaceUrl;
                obj.location = card.location;
            }

            em.close();

            if (isFriend)
            {
                // Only for friends are the sender's type-1001 messages marked read before the
                // profile opens.
                app.getMessageFacade().markRead(obj.uin, 1001);
                ProfileActivity$AllInOne profileObj = new ProfileActivity$AllInOne(obj.uin, 2);

                toProfile = new Intent(this, ProfileActivity.class)
                        .putExtra("AllInOne",profileObj);
                
            }
            else if (isProfilePage)
            {
                ProfileActivity$AllInOne profileObj = new ProfileActivity$AllInOne(obj.uin, 6);

                toProfile = new Intent(this, ProfileActivity.class)
                    .putExtra("AllInOne",profileObj);
            }
            else
            {
                ProfileActivity$AllInOne profileObj = new ProfileActivity$AllInOne(obj.uin, 7);

                toProfile = new Intent(this, ProfileActivity.class)
                    .putExtra("AllInOne",profileObj);
            }

            startActivity(toProfile);
        }
        else if (R.id.send_hello == v.getId())
        {
            // Opens a chat with the sender as type 1001, titled with the nickname.
            toProfile = new Intent(this, ChatActivity.class);

            toProfile.putExtra("uin", obj.uin);
            toProfile.putExtra("uin type", 1001);
            toProfile.putExtra("uin name", obj.nickname);

            startActivity(toProfile);
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        final ProfileActivity$AllInOne obj = (ProfileActivity$AllInOne) v.getTag(2130837964);
        boolean isDel = ((Boolean) v.getTag(2130837800)).booleanValue();

        new AlertDialog.Builder(this)
                .setTitle(obj.nickname)
                .setItems(R.array.list_opt, new FriendLongClickListener(this, obj, isDel))
                .create().show();

        // Returning true consumes the long press, so no click is delivered afterwards.
        return true;
    }

    @Override
    protected void onExecuteRefresh(int type)
    {
        // Requeries without a null check, so it depends on the database having been present in
        // onCreate.
        cursor.requery();
    }

    @Override
    public void update(Observable observable, Object data)
    {
        // Only MessageRecord notifications of type 1001 trigger a refresh; any other data is
        // ignored.
        if ((data instanceof MessageRecord))
        {
            if (((MessageRecord) data).istroop == 1001)
            {
                refresh(0);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.kddi_hello_menu, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        int id = item.getItemId();

        // Clears the unread count for the list as a whole, then walks every row and marks each
        // received message's sender read. Rows with issend 1 are skipped, and a sender appearing
        // in several rows is marked more than once. The activity then finishes. Every menu item
        // returns true.
        if (id == R.id.all_read_label)
        {
            // 全置为已读
            app.getMessageFacade().clearUnread(String.valueOf(9999L), 1001);
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    boolean isSend = false;
                    int issend = cursor.getInt(cursor.getColumnIndex("issend"));
                    if (issend == 1)
                    {
                        isSend = true;
                    }

                    if (!isSend)
                    {
                        String uin = cursor.getString(cursor.getColumnIndex("senderuin"));
                        app.getMessageFacade().markRead(uin, 1001);
                    }
                } while (cursor.moveToNext());
            }

            finish();
        }

        return true;
    }

    /**
     * Walks the rows in list order and keeps only the first position for each day value. Rows 0
     * and 1 from one day and row 2 from the previous day give {0: first day, 2: previous day}. An
     * empty cursor returns early and leaves the old table.
     */
    public final void buildDateHeaders()
    {
        Cursor cursor = messageAdapter.getCursor();
        if (cursor == null || !cursor.moveToFirst())
        {
            return;
        }

        Hashtable tempHT = new Hashtable();
        int position = 0;
        do
        {
            String uin = cursor.getString(cursor.getColumnIndex("senderuin"));
            MessageRecord msgRecord = null;
            int date;
            // Column 3 in the query is istroop, the message type.
            int messageType = cursor.getInt(3);

            msgRecord = app.getMessageFacade().getLastMessage(uin, messageType);
            // msgRecord.time is in seconds, so it is scaled to milliseconds before the day lookup.
            // Without a chat with the sender, the row's own time (column 6) is used.
            date = TimeFormatterUtils.getDateName((msgRecord != null ? msgRecord.time : cursor.getLong(6)) * 1000L);
            // containsValue scans every stored value, so a day already seen at an earlier position
            // is not added again.
            if (!tempHT.containsValue(date))
            {
                tempHT.put(position, date);
            }

            position++;
        } while (cursor.moveToNext());

        // dateHeaders is replaced only when at least one row produced an entry.
        if (!tempHT.isEmpty())
        {
            dateHeaders = tempHT;
        }
    }
}

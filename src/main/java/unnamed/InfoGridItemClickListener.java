/*
 * Turns a tapped cell into its action through the adapter's labels array. The label resource id at
 * the tapped position selects the case in runAction, so the action follows the label rather than
 * the position. Each case either calls a ProfileActivity method or starts an activity with the
 * profile's uin. The remark label is checked after the switch, against R.string.profile_remark.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.AddFriendLogicActivity;
import com.tencent.qq.kddi.activity.AlbumAddClickListener;
import com.tencent.qq.kddi.activity.ChatHistory;
import com.tencent.qq.kddi.activity.EditActivity;
import com.tencent.qq.kddi.activity.ProfileActivity;
import com.tencent.qq.kddi.activity.ProfileIconAdapter;
import com.tencent.qq.kddi.activity.SayHiActivity;

/**
 * The action row under a profile's header (ProfileIconAdapter). A cell's label names its action
 * (runAction): the own card, adding to the own album, adding as a friend (a friend gets a chat
 * instead), the chat history, the person's space, saying hello, a chat, the remark.
 */
public class InfoGridItemClickListener implements AdapterView.OnItemClickListener
{
  final ProfileActivity activity;

  public InfoGridItemClickListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    ProfileIconAdapter adapter = (ProfileIconAdapter)parent.getAdapter();
    runAction(adapter.labels[position], view);
  }

  /** Runs the action labelled labelResId; anchor is the view it was chosen from. */
  public final void runAction(int labelResId, View anchor)
  {
    ProfileActivity a = this.activity;
    String uin = a.profileParams.uin;
    // A missing friend record counts as not a friend; this flag picks between types 0 and 1001
    // below.
    boolean isFriend = (a.friend != null) && (a.friend.isFriend());
    switch (labelResId)
    {
    case 2131362825: 
      a.openShowCardOrDialog();
      return;
    case 2131362826: 
      new AlbumAddClickListener(a).onClick(anchor);
      return;
    case 2131362053: 
      if (isFriend)
      {
        a.startChatActivity(uin, 0);
        return;
      }
      Intent add = new Intent(a, AddFriendLogicActivity.class);
      add.putExtra("uin", uin);
      add.putExtra("type", 0);
      add.putExtra("nickname", a.profileParams.nickname);
      a.startActivityForResult(add, 1000);
      return;
    case 2131361949: 
      Intent history = new Intent(a, ChatHistory.class);
      history.addFlags(536870912);
      history.putExtra("uin", uin);
      // Friends open the history as type 0 and others as 1001, the same choice the chat case
      // makes.
      history.putExtra("uin type", isFriend ? 0 : 1001);
      a.startActivity(history);
      return;
    case 2131362458: 
      a.openQzoneSpace();
      return;
    case 2131361939: 
      a.startActivity(new Intent(a, SayHiActivity.class).putExtra("AllInOne", a.profileParams));
      return;
    case 2131362519: 
      a.startChatActivity(uin, isFriend ? 0 : 1001);
      return;
    }
    // A label that matches neither a case above nor the remark does nothing.
    if (labelResId == R.string.profile_remark)
    {
      Intent edit = new Intent(a, EditActivity.class);
      edit.putExtra("title", R.string.profile_remark);
      edit.putExtra("limit", EditActivity.LIMIT_BEIZHU);
      // With no card loaded, the editor starts with null as its current text.
      edit.putExtra("current", a.card != null ? a.card.strReMark : null);
      a.startActivityForResult(edit, 1003);
    }
  }
}

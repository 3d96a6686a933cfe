/*
 * Supplies the chat panel's grid. A position maps one-to-one to a command, which indexes the icon
 * and label tables. PanelItemClickListener later asks getCommand for the same position to decide
 * the action.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * The panel of the chat (shown by the panel button): emoticons, a picture from the album, a
 * photo taken now, the own location, a doodle, and with a friend a video chat.
 */
public class PanelAdapter extends BaseAdapter
{
  /**
   * Commands double as indexes into ICONS and LABELS, so the three must stay in the same order.
   */
  public static final int EMOTION = 0;
  public static final int ALBUM = 1;
  public static final int CAMERA = 2;
  public static final int LOCATION = 3;
  public static final int DOODLE = 4;
  public static final int VIDEO = 5;

  /**
   * A platform menu icon is drawn above each label, in command order.
   */
  private static final int[] ICONS = { android.R.drawable.ic_menu_add, android.R.drawable.ic_menu_gallery,
      android.R.drawable.ic_menu_camera, android.R.drawable.ic_menu_mylocation, android.R.drawable.ic_menu_edit,
      android.R.drawable.ic_menu_call };
  private static final int[] LABELS = { R.string.chat_panel_emotion, R.string.chat_panel_album, R.string.chat_panel_camera,
      R.string.chat_panel_location, R.string.chat_panel_doodle, R.string.chat_panel_video };

  final ChatActivity activity;

  public PanelAdapter(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  /** A video chat is offered only with a friend. */
  public int getCount()
  {
    // chatType 0 gives 6 items; any other chat type gives 5. Dropping VIDEO works only because it
    // is the last command.
    return this.activity.chatType == 0 ? 6 : 5;
  }

  public Object getItem(int paramInt)
  {
    // The item is the command boxed as an Integer.
    return Integer.valueOf(getCommand(paramInt));
  }

  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  /**
   * Positions and commands are identical, so the count alone decides which commands appear.
   */
  public final int getCommand(int paramInt)
  {
    return paramInt;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // A recycled view is reused only when it is a TextView; otherwise a new one is made. Gravity,
    // icon and text are reset every time, so a reused view shows nothing stale.
    TextView item = paramView instanceof TextView ? (TextView)paramView : new TextView(this.activity);
    int command = getCommand(paramInt);
    item.setGravity(Gravity.CENTER);
    item.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[command], 0, 0);
    item.setText(this.activity.getString(LABELS[command]));
    return item;
  }
}

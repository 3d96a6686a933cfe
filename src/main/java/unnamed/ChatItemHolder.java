/*
 * One holder is made for each inflated row; it finds the row's child views by id, stores itself as
 * the tag of both the row and the bubble, and then carries the views and the bound message's
 * fields. Rows are recycled, so reset clears the per-message views and some fields before a new
 * message is bound. Fields it skips, such as msg, time, isSend, msgId and senderUin, keep their
 * old values and must be set on every bind.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.qq.kddi.R;

/**
 * The views and the message of one row of the chat list (ChatActivity). It is the tag of the row
 * and of its bubble, so the bubble's click and context menu listeners find the message.
 * itemType: -1 text, -2 location, 1 picture, 2 voice message.
 */
public class ChatItemHolder
{
  public int itemType;
  public int extraFlag;
  public String url;
  public String friendUin;
  public String senderUin;
  public int chatType;
  public long msgId;
  public String msg;
  public long time;
  /**
   * Holds -1 after reset.
   */
  public int status;
  public boolean isSend;
  public long fileSize;
  public String transferKey;
  public boolean isRead;
  public String latitude;
  public String longitude;
  public String address;

  public TextView timeText;
  public ImageView leftFace;
  public ImageView rightFace;
  public TextView contentText;
  /** The sender's name above the bubble (troop and discussion chats). */
  public TextView secondaryText;
  public ProgressBar progressBar;
  public ImageView statusIcon;
  public View bubbleView;
  public ImageView imageView;
  public View lineView;

  /**
   * The row layout must contain every id looked up here; a missing one leaves its field null, and
   * for the bubble the setTag below then throws.
   */
  public ChatItemHolder(View row)
  {
    this.timeText = (TextView)row.findViewById(R.id.chat_item_time);
    this.lineView = row.findViewById(R.id.chat_item_line);
    this.leftFace = (ImageView)row.findViewById(R.id.chat_item_face_left);
    this.rightFace = (ImageView)row.findViewById(R.id.chat_item_face_right);
    this.secondaryText = (TextView)row.findViewById(R.id.chat_item_name);
    this.bubbleView = row.findViewById(R.id.chat_item_bubble);
    this.imageView = (ImageView)row.findViewById(R.id.chat_item_image);
    this.contentText = (TextView)row.findViewById(R.id.chat_item_content);
    this.progressBar = (ProgressBar)row.findViewById(R.id.chat_item_progress);
    this.statusIcon = (ImageView)row.findViewById(R.id.chat_item_status);
    // The bubble gets the tag too, so listeners that only receive the bubble view can reach the
    // holder without walking up to the row.
    row.setTag(this);
    this.bubbleView.setTag(this);
  }

  /** The picture of a picture message, or none (null). */
  public final void setImage(Drawable d)
  {
    // GONE rather than INVISIBLE, so a message without a picture takes no space.
    if (d == null)
    {
      this.imageView.setImageDrawable(null);
      this.imageView.setVisibility(View.GONE);
    }
    else
    {
      this.imageView.setImageDrawable(d);
      this.imageView.setVisibility(View.VISIBLE);
    }
  }

  /** Clears what the previous message bound to these views. */
  public final void reset()
  {
    // -1, the text type, is the kind a reset row starts as.
    this.itemType = -1;
    this.url = null;
    this.latitude = null;
    this.longitude = null;
    this.address = null;
    this.transferKey = null;
    this.fileSize = 0L;
    this.status = -1;
    this.contentText.setText(null);
    // Compound drawables, padding and link handling are set by some message kinds and would
    // otherwise stay on a later text row.
    this.contentText.setCompoundDrawables(null, null, null, null);
    this.contentText.setPadding(0, 0, 0, 0);
    this.contentText.setAutoLinkMask(0);
    this.contentText.setMovementMethod(null);
    this.secondaryText.setVisibility(View.GONE);
    setImage(null);
    this.progressBar.setVisibility(View.GONE);
    // INVISIBLE rather than GONE, so the icon's space stays reserved and the layout does not shift
    // when the icon appears.
    this.statusIcon.setVisibility(View.INVISIBLE);
    // Both listeners are cleared so a recycled bubble does not act on the previous message.
    this.bubbleView.setOnClickListener(null);
    this.bubbleView.setOnCreateContextMenuListener(null);
    // Drops any animation left on the bubble by the previous message.
    this.bubbleView.setAnimation(null);
  }
}

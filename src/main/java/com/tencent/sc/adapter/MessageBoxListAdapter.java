/*
 * Binds rows of a recent-conversation cursor to the list_item_message_box layout. Each bind reads
 * a MessageRecord from the cursor only to get its uin and type. The name, avatar, last message,
 * unread count and time come from the matching record in ScCacheMgr.recentMsgCache, and without
 * one only the padding changes. The last-message text goes down one of several paths: the system
 * account "10000" is decoded by SysMsgDecoder, control-character prefixes become status icons, map
 * links get a map icon and place label, and other text becomes emoticon spans. Three drawables are
 * loaded once in the constructor and shared by all rows.
 */
package com.tencent.sc.adapter;

import com.tencent.sc.R;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.tencent.qq.kddi.app.QQMessageFacade;
import com.tencent.qq.kddi.utils.ImageUtil;
import com.tencent.sc.app.ResProvider;
import com.tencent.sc.app.ScCacheMgr;
import com.tencent.sc.app.ScSettingUtil;
import com.tencent.sc.data.MessageRecord;
import com.tencent.sc.utils.EmoWindow;
import com.tencent.sc.utils.SysMsgDecoder;

import java.util.Date;

import unnamed.AvatarClickListener;

public class MessageBoxListAdapter extends ResourceCursorAdapter {
	private Context context;
	/**
	 * Scales padding from dp to pixels. At density 1.5, 5 dp becomes (int) 7.5, which is 7 px.
	 */
	private float density;
	private Drawable statusDrawable1;
	private Drawable statusDrawable2;
	private Drawable mapDrawable;

	/**
	 * These two fields are overwritten on every bind, so they only refer to the views of the row
	 * bound most recently.
	 */
	private TextView timeView;
	private TextView lastMsgView;
	private static int qq_msg_limit;

	public MessageBoxListAdapter(Context context, Cursor c) {
		super(context, R.layout.list_item_message_box, c);
		this.context = context;

		density = context.getResources().getDisplayMetrics().density;
		statusDrawable1 = context.getResources().getDrawable(
				R.drawable.status_icon_1);
		statusDrawable2 = context.getResources().getDrawable(
				R.drawable.status_icon_2);
		mapDrawable = context.getResources().getDrawable(
				R.drawable.url_sharemaps_icon);
	}

	@Override
	public void bindView(View view, Context context, Cursor cur) {
		// The first row gets 5 dp of top padding, and the last row gets 3 dp top plus 5 dp bottom.
		// A list with one row takes only the first branch.
		if (cur.getPosition() == 0) {
			view.setPadding(0, (int) (5 * density), 0, 0);
		} else if (cur.getPosition() == (cur.getCount() - 1)) {
			view.setPadding(0, (int) (3 * density), 0, (int) (5 * density));
		} else {
			view.setPadding(0, (int) (3 * density), 0, 0);
		}

		MessageRecord rec = new MessageRecord();
		rec.readFrom(cur);

		int type = rec.type;
		String uin = rec.uin;

		ImageView headView = (ImageView) view.findViewById(R.id.head_imgview);

		TextView nameView = (TextView) view.findViewById(android.R.id.text1);

		lastMsgView = (TextView) view.findViewById(android.R.id.text2);

		TextView newMessageCountView = (TextView) view
				.findViewById(R.id.countTextView);

		timeView = (TextView) view.findViewById(R.id.time_textview);

		headView.setOnClickListener(this.avatarClickListener);
		// The cache record for this uin drives every displayed value; the cursor record itself is
		// not shown.
		MessageRecord r = (MessageRecord) ScCacheMgr.recentMsgCache.get(uin);
		if (r != null) {
			// The count is hidden first and shown again further down only when there are unread
			// messages.
			newMessageCountView.setVisibility(View.GONE);
			// Only type 0 sets the name and avatar. For other types, a recycled view keeps these
			// from the row it showed before.
			if (type == 0) {
				if (!TextUtils.isEmpty(r.nickName)) {
					nameView.setText(r.nickName);
				} else if (!TextUtils.isEmpty(r.uin)) {
					nameView.setText(r.uin);
				}

				// The head index comes from faceId; for example, faceId 7 gives 7 / 3 + 1 = 3. The
				// uin must parse as a long, or parseLong throws.
				Bitmap bmp = ResProvider.getHeadById((r.faceId / 3) + 1, true,
						Long.parseLong(r.uin), false);

				if (ScSettingUtil.isReadHead() && bmp != null) {
					// The corner radius is one eighth of the width, so a 64-pixel head gets a
					// radius of 8.
					int rx = bmp.getWidth() / 8;
					headView.setBackgroundDrawable(new BitmapDrawable(
							ImageUtil.round(bmp, rx, -1)));
				} else {
					Bitmap bmp2 = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.head_pics_0);

					int rx = bmp2.getWidth() / 8;
					headView.setBackgroundDrawable(new BitmapDrawable(
							ImageUtil.round(bmp2, rx, -1)));

				}
			}

			if (r != null) {
				String text = r.lastMsg;

				// For the system account, the decoded message replaces text and is shown at once.
				// The result still passes through the checks below, which may replace what is
				// shown.
				if (uin.equals("10000") == true) {
					SysMsgDecoder obj = null;
					try {
						obj = SysMsgDecoder.decode(r.lastMsg, r.lastMsgSender,
								r.msgType);
						if (obj != null) {
							text = obj.message;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					lastMsgView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, null, null);
					lastMsgView.setText(text);
				}

				if (text.length() > 1 && text.charAt(0) == 22) {

					String[] parts = text.split("\u0016");
					text = parts.length > 1 ? parts[1] : "";
					String[] status = text.split("\\|");
					int statusValue = 1;
					if (status.length < 3) {
						statusValue = 1;
					} else {
						try {
							statusValue = Integer.valueOf(status[2]);
						} catch (NumberFormatException e) {
							statusValue = 1;
						}
					}

					if (statusValue == 1) {
						lastMsgView.setCompoundDrawablesWithIntrinsicBounds(
								statusDrawable1, null, null, null);
						lastMsgView.setText("");
					} else if (statusValue == 2) {
						lastMsgView.setCompoundDrawablesWithIntrinsicBounds(
								statusDrawable2, null, null, null);
						lastMsgView.setText("");
					} else {
						String showMsg = status[0];
						lastMsgView.setCompoundDrawablesWithIntrinsicBounds(
								statusDrawable1, null, null, null);
						lastMsgView.setText(showMsg);
					}
				} else if (text.length() > 1 && text.charAt(0) == 21) {
					lastMsgView.setCompoundDrawablesWithIntrinsicBounds(
							statusDrawable1, null, null, null);
					lastMsgView.setText("");
				} else if (text.indexOf("http://maps.google.com/maps?q=") != -1) {
					// Element 2 of the parsed link is used as the label; when it is missing or
					// empty, the full message text is shown instead.
					String[] result = QQMessageFacade.parseFromGoogleMapUrl(text);
					lastMsgView.setCompoundDrawablesWithIntrinsicBounds(
							mapDrawable, null, null, null);

					if (result == null || TextUtils.isEmpty(result[2])) {
						lastMsgView.setText(text);
					} else {
						lastMsgView.setText(result[2]);
					}
				} else {
					// The emoticon span is built for every message but shown only when msgType is
					// not 4. Its size factor is 3 × density / 4, so density 2 gives 1.5.
					String emoText = EmoWindow.EmoCode2Symbol(text);
					SpannableString s = EmoWindow.toShownEmoSpanMsg(this.context,
							3.0f * density / 4.0f, emoText.trim(), qq_msg_limit,
							lastMsgView);
					// For msgType 4, text matching neither the online nor the offline string
					// leaves lastMsgView as it was.
					if (r.msgType == 4) {
						if (text.contains(context.getResources().getString(
								R.string.status_toast_offine))) {
							lastMsgView.setCompoundDrawablesWithIntrinsicBounds(
									statusDrawable1, null, null, null);
							lastMsgView.setText("");
						} else if (text.contains(context.getResources()
								.getString(R.string.status_toast_online))) {
							lastMsgView.setCompoundDrawablesWithIntrinsicBounds(
									statusDrawable2, null, null, null);
							lastMsgView.setText("");
						}

					} else {
						lastMsgView.setCompoundDrawablesWithIntrinsicBounds(
								null, null, null, null);
						lastMsgView.setText(s);
					}

				}

				int uc = r.unreadNum;
				if (uc != 0) {
					newMessageCountView.setText(uc + "");
					newMessageCountView.setVisibility(View.VISIBLE);
				} else {
					newMessageCountView.setVisibility(View.GONE);
				}

				// msgTime is in seconds and is converted to milliseconds. A message from today
				// shows its time, and an older one shows its date, both in the device's formats.
				long t = r.msgTime * 1000L;
				Date d = new Date(t);
				String ts = null;
				if (DateUtils.isToday(t)) {
					ts = DateFormat.getTimeFormat(context).format(d);
				} else {
					ts = DateFormat.getDateFormat(context).format(d);
				}
				timeView.setText(ts);

			}
			lastMsgView.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * A single listener, built with this adapter, is shared by the head image of every row.
	 */
	private View.OnClickListener avatarClickListener = new AvatarClickListener(this);
}

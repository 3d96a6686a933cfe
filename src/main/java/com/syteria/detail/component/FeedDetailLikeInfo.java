/*
 * Renders a feed's like line in a CellTextView: up to ten liker names as clickable colored cells
 * with separators between them, then one summary cell. setLikeList hides the container for a null
 * list or a count of zero or less. When the count is positive but the list is empty, it shows only
 * a plain-text count. Name cells carry the user's uin as data, and a LikeCellClickListener built
 * with this view is set as the cell click listener.
 */
package com.syteria.detail.component;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syteria.business.datamodel.User;
import com.syteria.component.textwidget.CellTextView;
import com.syteria.component.textwidget.CellTextView$OnCellClickListener;
import com.syteria.component.textwidget.ColorTextCell;
import com.syteria.component.textwidget.TextCell;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qq.kddi.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.LikeCellClickListener;

public class FeedDetailLikeInfo extends FrameLayout {
	private CellTextView$OnCellClickListener cellClickListener = new LikeCellClickListener(
			this);

	public Handler handler;
	private LinearLayout likeContainer;
	private CellTextView likeTextView;
	private RelativeLayout likeRowLayout;
	public FeedDetailLikeInfo(final Context context, final Handler handler) {
		super(context);
		this.handler = handler;
		initViews();
	}

	/**
	 * like_count is the total number of likes, which may exceed the number of users in like_list.
	 */
	public void setLikeList(final List<User> like_list, final int like_count) {
		if (like_list == null) {
			likeContainer.setVisibility(GONE);
		} else if (like_count > 0) {
			if ((like_list != null) && (like_list.size() > 0)) {
				likeContainer.setVisibility(VISIBLE);
				final ArrayList<TextCell> cells = new ArrayList<>();
				// Removes entries from the end, so for 13 users it removes indices 12, 11 and 10
				// and keeps the first ten; the caller's list is changed in place.
				if (like_list.size() > 10) {
					for(int i = like_list.size(); i > 10; i--){
						like_list.remove(i - 1);
					}

				}

				int size = like_list.size();
				for (int i = 0; i < size; i++) {
					final User cur = like_list.get(i);
					ColorTextCell cell = new ColorTextCell(3);


					cell.setTextColor(getContext().getResources().getColor(R.color.like_name_color));
					// Falls back to the numeric uin when the nickname is null or empty.
					if (TextUtils.isEmpty(cur.nickName)) {
						cell.text = String.valueOf(cur.uin);
					} else {
						cell.text = cur.nickName;
					}

					// The uin is stored as the cell's data as a boxed Long.
					cell.setData(Long.valueOf(cur.uin));
					cells.add(cell);

					// The separator is created before the last-item check, so with three names the
					// cells are name, separator, name, separator, name, with no trailing
					// separator.
					cell = new ColorTextCell();
					if (i >= like_list.size() - 1) {
						break;
					}
					cell.setTextColor(getContext().getResources().getColor(R.color.color_2));
					cell.text = BaseApplicationImpl.getContext().getString(R.string.douhao);
					cells.add(cell);
				}
				final ColorTextCell descCell = new ColorTextCell();
				descCell.setTextColor(getContext().getResources().getColor(R.color.color_2));
				// Here like_count exceeds the number of names shown, so 10 names with like_count
				// 25 give like1 + "25" + like2; otherwise like3 is used.
				if (like_count > like_list.size()) {
					descCell.text = (BaseApplicationImpl.getContext().getString(R.string.like1) + like_count + BaseApplicationImpl
							.getContext().getString(R.string.like2));
				} else {
					descCell.text = BaseApplicationImpl.getContext().getString(R.string.like3);
				}
				cells.add(descCell);
				likeTextView.setText(cells);
				// The click listener is reattached on every call that builds name cells.
				likeTextView.setCellClickable(true);
				likeTextView.setOnCellClickListener(this.cellClickListener);
			} else if (like_count != 0) {
				likeContainer.setVisibility(VISIBLE);
				likeTextView
						.setPlainText((CharSequence) (BaseApplicationImpl.getContext().getString(R.string.like1) + like_count + BaseApplicationImpl
								.getContext().getString(R.string.like2)));
			} else {
				likeContainer.setVisibility(GONE);
			}
		} else {
			likeContainer.setVisibility(GONE);
		}
	}

	private void initViews() {
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.likeinfo, null);
		// The inflated root stays visible, and setLikeList only toggles the inner container.
		view.setVisibility(VISIBLE);
		addView(view);
		this.likeContainer = (LinearLayout) findViewById(R.id.likeListContainer);
		this.likeTextView = (CellTextView) findViewById(R.id.likeTextView);
		this.likeRowLayout = (RelativeLayout) findViewById(R.id.rlLikeRow);
	}
}

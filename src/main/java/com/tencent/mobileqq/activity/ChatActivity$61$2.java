/*
 * Listener that reloads the activity's favorite emoticons whenever the favorite set changes.
 */
package com.tencent.mobileqq.activity;

import com.tencent.mobileqq.emoticonview.FavoriteEmoticonInfo$FavoriteEmoticonChangedListener;

class ChatActivity$61$2 implements
		FavoriteEmoticonInfo$FavoriteEmoticonChangedListener {
	final ChatActivity$61 outer;

	ChatActivity$61$2(ChatActivity$61 c) {
		outer = c;
	}

	@Override
	public void onFavoriteChanged() {
		outer.activity.reloadFavoriteEmoticons();

	}
}

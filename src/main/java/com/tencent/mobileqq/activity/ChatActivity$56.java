/*
 * Observer for a sound emoticon preview that swaps the drawable in the activity's previewImage.
 * showSoundPreview puts back picInfo's preview drawable with its sound stopped, and
 * playSoundPreview shows emoticonInfo's drawable with its sound started; both emoticons are fixed
 * at construction.
 */
package com.tencent.mobileqq.activity;

import android.graphics.drawable.Drawable;

import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.emoticonview.EmoticonInfo;
import com.tencent.mobileqq.emoticonview.PicEmoticonInfo;

class ChatActivity$56 implements ChatActivity$SoundEmoPreviewObserver {
	final ChatActivity activity;

	ChatActivity$56(ChatActivity paramChatActivity, PicEmoticonInfo picInfo,
			EmoticonInfo paramEmoticonInfo) {
		activity = paramChatActivity;
		this.picInfo = picInfo;
		this.emoticonInfo = paramEmoticonInfo;
	}

	@Override
	public void showSoundPreview() {
		// Acts only while soundPreviewLayout exists and is VISIBLE (0), so a preview closed in the
		// meantime is not redrawn.
		if ((activity.soundPreviewLayout != null)
				&& (activity.soundPreviewLayout.getVisibility() == 0)) {
			Drawable localDrawable = picInfo.getPreviewDrawable(activity,
					ChatActivity.mDensity, true, null);
			if ((localDrawable instanceof URLDrawable)) {
				PicEmoticonInfo
						.stopSoundDrawablePlay((URLDrawable) localDrawable);
				activity.previewImage.setImageDrawable(localDrawable);
			}
		}
	}

	@Override
	public void playSoundPreview() {
		Drawable localDrawable = emoticonInfo.getDrawable(activity,
				ChatActivity.mDensity);
		// A drawable that is not a URLDrawable is still shown, just without starting sound
		// playback.
		if ((localDrawable instanceof URLDrawable))
			PicEmoticonInfo
					.startSoundDrawablePlay((URLDrawable) localDrawable);
		activity.previewImage.setImageDrawable(localDrawable);
	}

	final PicEmoticonInfo picInfo;
	final EmoticonInfo emoticonInfo;
}

/*
 * Dialog callback that, on confirm, shows a success toast made of the shortened file name and a
 * string resource, then has the file manager engine send the entity's local path to the app's own
 * account; cancel does nothing.
 */
package com.tencent.mobileqq.activity;

import com.tencent.mobileqq.filemanager.data.FileManagerEntity;
import com.tencent.mobileqq.filemanager.util.FMDialogUtil$FMDialogInterface;
import com.tencent.mobileqq.filemanager.util.FMToastUtil;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;

class ChatActivity$61$1 implements FMDialogUtil$FMDialogInterface {
	final ChatActivity$61 outer;
	final FileManagerEntity fileEntity;

	ChatActivity$61$1(ChatActivity$61 c, FileManagerEntity f) {
		outer = c;
		fileEntity = f;
	}

	@Override
	public void onConfirm() {
		FMToastUtil.toastSuc(FileManagerUtil
				.cutLongName(fileEntity.fileName)
				+ outer.activity.getString(2131493120));
		((ChatActivity) outer.activity).app.getFileManagerEngine()
				.sendLocalFile(fileEntity.strFilePath,
						((ChatActivity) outer.activity).app
								.getAccount(), 0, false);

	}

	@Override
	public void onCancel() {

	}

}

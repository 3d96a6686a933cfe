/*
 * Lets the account write a mood, attach a picture, and post them. onCreate gathers the picture,
 * either compressed from the intent or taken from the draft, along with the text draft. The send
 * button in the title bar calls publish, which either uploads the picture through PhotoUploadUtil
 * or sends the text straight away. Results come back as messages to handleMessage, which sends the
 * text after the upload and ends the screen through onPublished. onDestroy stops any upload and,
 * unless the mood was posted, keeps what was entered as the draft.
 */
package com.tencent.sc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.sc.R;
import com.tencent.sc.app.DraftMgr;
import com.tencent.sc.app.ScAppInterface;
import com.tencent.sc.qzone.QZoneService;
import com.tencent.sc.qzone.QZoneServiceImpl;
import com.tencent.sc.utils.ImageUtil;
import com.tencent.sc.utils.PhotoUploadUtil;
import com.tencent.sc.widget.UploaderDialog;

/**
 * Posts a mood of the account: its text and, when the screen got one ("IMAGE_URI": a file path or
 * an address), a picture, uploaded first. A posted mood ends the screen with RESULT_PUBLISHED; the
 * caller's "NEXT_CMD" goes to the friends' feed tab. Opened from outside the tabs (without their
 * "isFromActivity" mark), the screen opens the friends' feed tab afterwards. Left without posting,
 * the text and picture stay as the draft.
 */
public class QZonePublishMoodActivity extends SCBaseActivity {

	public static final int RESULT_PUBLISHED = 1001;

	private static final int MSG_FAILED = 500;

	private EditText input;
	private ImageView photoView;
	private String photoPath;
	private boolean fromActivity;
	/**
	 * Set only by onPublished; it stops onDestroy from saving the draft.
	 */
	private boolean published = false;
	private ProgressDialog sendingDialog;
	private UploaderDialog uploaderDialog;
	private PhotoUploadUtil uploader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_publish_mood);
		setTitle(R.string.publish_mood);
		input = (EditText) findViewById(R.id.sc_mood_input);
		photoView = (ImageView) findViewById(R.id.sc_mood_photo);

		// The mark counts only when its value equals its key. It is removed at once, so it applies
		// to this opening alone.
		fromActivity = "isFromActivity".equals(ScAppInterface.getPravitePreferences().getString("isFromActivity", null));
		ScAppInterface.getPravitePreferences().edit().remove("isFromActivity").commit();

		// Extras may be missing, and IMAGE_URI may be a Uri or a path string; anything else falls
		// back to the picture draft.
		Object image = getIntent().getExtras() != null ? getIntent().getExtras().get("IMAGE_URI") : null;
		if (image instanceof Uri) {
			photoPath = ImageUtil.compressImage(this, (Uri) image, ImageUtil.TYPE_MOOD_PHOTO);
		} else if (image instanceof String) {
			photoPath = ImageUtil.compressImage(this, (String) image, ImageUtil.TYPE_MOOD_PHOTO);
		} else {
			photoPath = DraftMgr.getPhotoDraft(this);
		}
		String draft = DraftMgr.getTextDraft(this);
		if (draft != null) {
			input.setText(draft);
			// Puts the cursor after the restored text.
			input.setSelection(draft.length());
		}
		showPhoto();
	}

	@Override
	protected String setLastActivityName(boolean flag) {
		return getString(R.string.publish_mood);
	}

	@Override
	protected final View makeRightTitleView() {
		// The base call looks up rightTitleView first. This runs from the base initTitleBar during
		// setContentView, so the send button is ready when onCreate continues.
		super.makeRightTitleView();
		TextView send = (TextView) rightTitleView;
		send.setVisibility(View.VISIBLE);
		send.setText(R.string.camera_viewfinder_send_message);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				publish();
			}
		});
		return rightTitleView;
	}

	private void showPhoto() {
		Bitmap bitmap = null;
		if (photoPath != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of each side, so 2048x1536 becomes 512x384 for the preview.
			options.inSampleSize = 4;
			bitmap = BitmapFactory.decodeFile(photoPath, options);
		}
		if (bitmap == null) {
			// A picture that cannot be decoded is dropped, so it is neither uploaded nor kept as
			// the draft.
			photoPath = null;
			photoView.setVisibility(View.GONE);
		} else {
			photoView.setImageBitmap(bitmap);
			photoView.setVisibility(View.VISIBLE);
		}
	}

	/** Posts: the picture first when there is one, then the text. */
	public final void publish() {
		// The text is trimmed, so blank text counts as empty.
		String text = input.getText().toString().trim();
		if (text.length() == 0 && photoPath == null) {
			Toast.makeText(this, R.string.sc_mood_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (photoPath != null) {
			if (uploaderDialog == null) {
				uploaderDialog = new UploaderDialog(this);
			}
			uploaderDialog.setState(UploaderDialog.STATE_UPLOADING);
			// The upload reports to this screen's handler. The text is read again when the upload
			// finishes, so edits made during the upload are sent.
			uploader = new PhotoUploadUtil(handler, photoPath);
			uploader.startUpload();
		} else {
			sendMood(text);
		}
	}

	private void sendMood(String text) {
		// One dialog is built and reused. It cannot be cancelled, so it stays until success or
		// failure dismisses it.
		if (sendingDialog == null) {
			sendingDialog = new ProgressDialog(this);
			sendingDialog.setMessage(getString(R.string.sc_mood_sending));
			sendingDialog.setCancelable(false);
		}
		sendingDialog.show();
		// When addMood refuses, the failure goes through handleMessage like other failures;
		// success comes back as MSG_MOOD_ADDED.
		if (!QZoneServiceImpl.get().addMood(text)) {
			handler.sendEmptyMessage(MSG_FAILED);
		}
	}

	private void onPublished() {
		// Marked first so that onDestroy, which runs after finish, clears the draft rather than
		// saving it.
		published = true;
		if (sendingDialog != null) {
			sendingDialog.dismiss();
		}
		DraftMgr.clearTextDraft(this);
		DraftMgr.clearPhotoDraft(this);
		Toast.makeText(this, R.string.sc_mood_published, Toast.LENGTH_SHORT).show();
		int nextCmd = getIntent().getIntExtra("NEXT_CMD", 0);
		// 0 means the caller asked for nothing; otherwise the command goes to the handler
		// registered for TabQzoneActivity.
		if (nextCmd != 0) {
			ScAppInterface.getHandler(TabQzoneActivity.class).sendEmptyMessage(nextCmd);
		}
		setResult(RESULT_PUBLISHED);
		if (!fromActivity) {
			Intent intent = new Intent(this, TabQzoneActivity.class);
			// CLEAR_TOP brings an existing tab screen forward and closes the screens above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case QZoneService.MSG_MOOD_ADDED:
			onPublished();
			return true;
		case MSG_FAILED: {
			if (sendingDialog != null) {
				sendingDialog.dismiss();
			}
			// The message sent by sendMood carries no data, so the network failure text shows.
			String error = msg.getData().getString("errorString");
			Toast.makeText(this, TextUtils.isEmpty(error) ? getString(R.string.sc_network_failure) : error,
					Toast.LENGTH_SHORT).show();
			return true;
		}
		case PhotoUploadUtil.MSG_UPLOADED: {
			uploaderDialog.setState(UploaderDialog.STATE_IDLE);
			// The uploaded picture is cleared so that a retry or the draft does not upload it
			// again. With no text, the picture alone is the post.
			photoPath = null;
			showPhoto();
			String text = input.getText().toString().trim();
			if (text.length() > 0) {
				sendMood(text);
			} else {
				onPublished();
			}
			return true;
		}
		case PhotoUploadUtil.MSG_FAILED:
			// photoPath stays, so pressing send again retries the upload.
			uploaderDialog.setState(UploaderDialog.STATE_IDLE);
			Toast.makeText(this, R.string.sc_upload_failed, Toast.LENGTH_SHORT).show();
			return true;
		}
		return super.handleMessage(msg);
	}

	@Override
	protected void onDestroy() {
		// Cancelling and disconnecting end an upload that is still running for a screen that is
		// gone.
		if (uploader != null) {
			uploader.canceled = true;
			if (uploader.connection != null) {
				uploader.connection.disconnect();
			}
		}
		if (uploaderDialog != null) {
			uploaderDialog.dismiss();
		}
		if (sendingDialog != null) {
			sendingDialog.dismiss();
		}
		if (!published) {
			String text = input.getText().toString();
			// The untrimmed text is saved. With no text and no picture, both drafts are cleared.
			if (text.trim().length() > 0 || photoPath != null) {
				DraftMgr.saveDraft(this, text, photoPath);
			} else {
				DraftMgr.clearTextDraft(this);
				DraftMgr.clearPhotoDraft(this);
			}
		}
		super.onDestroy();
	}
}

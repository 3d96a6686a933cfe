/*
 * Lets the user draw a picture for a chat, then saves it as a sent picture. Depending on the
 * intent, one of two views is used: drawing over a photo or writing on a plain pad. The onPhoto
 * flag routes every action to that view. Send saves the result as a JPEG, records it for the chat,
 * and returns its path and id to the caller. On the writing pad, TextHandler keeps the cursor
 * blinking and commits strokes.
 */
package com.tencent.qq.kddi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.transfile.BuddyTransfileProcessor;
import com.tencent.qq.kddi.widget.DoodlePicView;
import com.tencent.qq.kddi.widget.DoodleTextView;

import java.io.FileOutputStream;

/**
 * Drawing to send in a chat ("frienduin", "friendtype"). With a picture ("photofilepath", turned by
 * "rotation" quarter turns) the finger draws on it (DoodlePicView); without one the finger writes
 * on lined paper (DoodleTextView). "Send" stores the drawing as a sent picture of the chat and
 * returns "filePath" and "fileId" as PhotoPreview does.
 */
public class DoodleActivity extends IphoneTitleBarActivity implements View.OnClickListener
{
  /** The pen colours "colour" goes through. */
  private static final int[] COLORS = { 0xFF000000, 0xFFE02020, 0xFF2050E0, 0xFF20A040 };
  /**
   * The opaque background colour for the small texture bitmap that both views use as paper.
   */
  private static final int PAPER = 0xFFF8F5EE;

  public DoodlePicView picView;
  public DoodleTextView textView;
  /**
   * Chosen once in onCreate, from whether a photo path was passed; every later call is made on
   * picView or textView accordingly.
   */
  public boolean onPhoto;
  public String friendUin;
  public int friendType;
  /**
   * Index into COLORS for the current pen.
   */
  private int colorIndex;
  /**
   * Passed only to the writing pad, which posts ADD_TYPE and TWINKLE_TYPE messages to it.
   */
  public final Handler textHandler = new TextHandler(this);

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.doodle);
    setTitle(getString(R.string.doodle_title));
    Intent intent = getIntent();
    this.friendUin = intent.getStringExtra("frienduin");
    this.friendType = intent.getIntExtra("friendtype", 0);
    String photoPath = intent.getStringExtra("photofilepath");
    // A null path means no photo, so the writing pad is used instead.
    this.onPhoto = photoPath != null;

    // One 32x32 bitmap filled with PAPER serves as both texture arguments.
    Bitmap paper = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
    paper.eraseColor(PAPER);
    this.picView = ((DoodlePicView)findViewById(R.id.doodle_pic));
    this.textView = ((DoodleTextView)findViewById(R.id.doodle_text));
    if (this.onPhoto)
    {
      this.picView.setTextureBitmap(paper, paper);
      // The pen is 4 dp wide; at a density of 2.0 that is 8 pixels.
      this.picView.setPaintThickness((int)(4.0F * getResources().getDisplayMetrics().density));
      this.picView.setPhotoFile(photoPath, intent.getIntExtra("rotation", 0));
      this.picView.setVisibility(View.VISIBLE);
    }
    else
    {
      this.textView.setTextureBitmap(paper, paper);
      this.textView.setHandler(this.textHandler);
      this.textView.setVisibility(View.VISIBLE);
    }
    // Starts with COLORS[0] and sets colorIndex, so the colour button's cycle begins from a known
    // state.
    setPenColor(0);
    findViewById(R.id.doodle_undo).setOnClickListener(this);
    findViewById(R.id.doodle_clear).setOnClickListener(this);
    findViewById(R.id.doodle_color).setOnClickListener(this);
    findViewById(R.id.doodle_send).setOnClickListener(this);
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // TWINKLE_TYPE reposts itself, so pending messages are removed here to stop the blink loop
    // after the screen is gone.
    this.textHandler.removeCallbacksAndMessages(null);
  }

  /**
   * The index must lie within 0 to COLORS.length-1; onClick keeps it there with a modulo.
   */
  private void setPenColor(int index)
  {
    this.colorIndex = index;
    if (this.onPhoto)
      this.picView.setPaintColor(COLORS[index]);
    else
      this.textView.setPaintColor(COLORS[index]);
  }

  public void onClick(View v)
  {
    int id = v.getId();
    if (id == R.id.doodle_undo)
    {
      if (this.onPhoto)
        this.picView.undo();
      else
        this.textView.undo();
    }
    else if (id == R.id.doodle_clear)
    {
      if (this.onPhoto)
        this.picView.clear();
      else
        this.textView.clear();
    }
    else if (id == R.id.doodle_color)
    {
      // Cycles through the colours: from index 3, (3+1)%4 gives 0, back to the first colour.
      setPenColor((this.colorIndex + 1) % COLORS.length);
    }
    else if (id == R.id.doodle_send)
    {
      send();
    }
  }

  /**
   * Returns without a result when there is nothing drawn or when saving fails; on success it
   * finishes with RESULT_OK.
   */
  private void send()
  {
    Bitmap drawing;
    if (this.onPhoto)
    {
      // An empty photo view yields null, so the empty-drawing toast is shown instead of sending an
      // unchanged photo.
      drawing = this.picView.isEmpty() ? null : this.picView.captureBitmap();
    }
    else
    {
      // Pending strokes are committed first, so a drawing that is not yet placed still counts for
      // isEmpty and the snapshot.
      this.textView.flushStroke();
      drawing = this.textView.isEmpty() ? null : this.textView.createSnapshot();
    }
    if (drawing == null)
    {
      Toast.makeText(this, R.string.doodle_empty, Toast.LENGTH_SHORT).show();
      return;
    }
    // Asks for a new path for an outgoing picture file of the current account, with a .jpg
    // extension.
    String path = BuddyTransfileProcessor.getTransferFilePath(this.app.getCurrentUin(), null, 1, ".jpg");
    try
    {
      FileOutputStream out = new FileOutputStream(path);
      // Quality 90 keeps the JPEG close to the drawing.
      drawing.compress(Bitmap.CompressFormat.JPEG, 90, out);
      out.close();
    }
    catch (Exception e)
    {
      QLog.e("DoodleActivity", "save " + path + ": " + e);
      Toast.makeText(this, R.string.doodle_save_failed, Toast.LENGTH_SHORT).show();
      return;
    }
    finally
    {
      // The bitmap is released on both success and failure, so it is never used after this block.
      drawing.recycle();
    }
    // The thumbnail is made after the file is fully written, since it is read from that file.
    PhotoPreview.makeThumb(this, path);
    // Records the picture as sent in this chat; the returned id goes back to the caller in
    // "fileId".
    long fileId = PhotoPreview.saveSendRecord(this.app, this.friendUin, this.friendType, path);
    Intent data = new Intent();
    // These extras match what PhotoPreview returns, so the caller handles both results the same
    // way.
    data.putExtra("phototodoodle", false);
    data.putExtra("deleteImage", false);
    data.putExtra("filePath", path);
    data.putExtra("fileId", fileId);
    setResult(RESULT_OK, data);
    finish();
  }

  /**
   * The writing pad's timer: ADD_TYPE places the strokes written so far after the cursor,
   * TWINKLE_TYPE blinks the cursor.
   */
  private static class TextHandler extends Handler
  {
    private final DoodleActivity activity;

    TextHandler(DoodleActivity activity)
    {
      this.activity = activity;
    }

    /**
     * Runs on the thread that created the handler, so the calls on textView happen on that thread.
     */
    public void handleMessage(Message msg)
    {
      if (msg.what == DoodleTextView.ADD_TYPE)
      {
        this.activity.textView.commitStrokes();
      }
      else if (msg.what == DoodleTextView.TWINKLE_TYPE)
      {
        this.activity.textView.toggleCursor();
        // The blink repeats every TWINKLE_TIME until onDestroy removes the pending messages.
        sendEmptyMessageDelayed(DoodleTextView.TWINKLE_TYPE, DoodleTextView.TWINKLE_TIME);
      }
    }
  }
}

package com.tencent.qq.kddi.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.RegisterHelper;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.utils.httputils.HttpMsg;
import com.tencent.qq.kddi.utils.httputils.IProcessor;
import com.tencent.qq.kddi.utils.httputils.PkgTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shows the code picture a server sent and sends back what the user typed. The request comes as the
 * ToServiceMsg extra named after this class; its extraData holds the picture ("pic") and the note
 * ("notestr"), and its listener gets the answer.
 *
 * - A request without a command (sign-up, RegisterActivity: "token", "sign") goes to the server as
 *   RegisterHelper.CMD_COMMIT_VERIFY_CODE; one with a command (a request the server held back,
 *   MsfListener: "verifySid", "verifyAppSeq", "wupRequestId") goes back under its own command,
 *   uin, app id and sequence. Both carry the code as "verifyCode".
 * - verifyType 1 (the file server, ProfileActivity, VisitorsActivity): the code is posted to
 *   "serverUrl" with the user's key ("vEncryptUsrInfo") and whether it was a download
 *   ("isDownload"); the listener gets a success or a failure. "refreshUrl" gives a new picture.
 */
public class VerifyCodeActivity extends IphoneTitleBarActivity implements View.OnClickListener, IProcessor
{
  public ToServiceMsg serviceMsg;
  public ImageView codeImage;
  public EditText codeInput;
  private TextView noteText;
  private View refreshView;
  private HttpMsg submitMsg;
  private HttpMsg refreshMsg;
  private final Handler uiHandler = new Handler(Looper.getMainLooper());

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.verify_code);
    setTitle(R.string.dialog_title_verification);
    this.serviceMsg = (ToServiceMsg)getIntent().getParcelableExtra(VerifyCodeActivity.class.getName());
    if (this.serviceMsg == null)
    {
      finish();
      return;
    }
    this.codeImage = ((ImageView)findViewById(R.id.verify_code_image));
    this.codeInput = ((EditText)findViewById(R.id.verify_code_input));
    this.noteText = ((TextView)findViewById(R.id.verify_code_note));
    this.refreshView = findViewById(R.id.verify_code_refresh);
    showPicture(this.serviceMsg.extraData.getByteArray("pic"));
    String note = this.serviceMsg.extraData.getString("notestr");
    if (!TextUtils.isEmpty(note)) {
      this.noteText.setText(note);
    }
    // only the file server hands out a new picture
    if (isFileServer() && !TextUtils.isEmpty(this.serviceMsg.extraData.getString("refreshUrl"))) {
      this.refreshView.setOnClickListener(this);
    } else {
      this.refreshView.setVisibility(View.GONE);
    }
    findViewById(R.id.verify_code_submit).setOnClickListener(this);
  }

  public void onClick(View v)
  {
    if (v.getId() == R.id.verify_code_submit) {
      submitCode();
    } else if (v.getId() == R.id.verify_code_refresh) {
      refreshPicture();
    }
  }

  public final void showPicture(byte[] pic)
  {
    Bitmap bitmap = (pic != null) && (pic.length > 0) ? BitmapFactory.decodeByteArray(pic, 0, pic.length) : null;
    this.codeImage.setImageBitmap(bitmap);
  }

  private boolean isFileServer()
  {
    return this.serviceMsg.extraData.getByte("verifyType", (byte)0) == 1;
  }

  /** Sends the code typed (an empty one is refused here) and closes the screen. */
  public final void submitCode()
  {
    String code = this.codeInput.getText().toString().trim();
    if (code.length() == 0)
    {
      Toast.makeText(this, R.string.hint_for_verfycode, Toast.LENGTH_SHORT).show();
      return;
    }
    if (isFileServer())
    {
      Bundle extra = this.serviceMsg.extraData;
      String body = "verifycode=" + encode(code) + "&down=" + (extra.getBoolean("isDownload") ? 1 : 0)
          + "&key=" + keyOf(extra);
      this.submitMsg = new HttpMsg(extra.getString("serverUrl"), body.getBytes(), this, false);
      this.app.getHttpCommunicator().sendRequest(this.submitMsg);
    }
    else
    {
      ToServiceMsg msg = this.serviceMsg;
      if (TextUtils.isEmpty(msg.serviceCmd)) {
        msg.serviceCmd = RegisterHelper.CMD_COMMIT_VERIFY_CODE;
      }
      if (msg.getAppId() == 0) {
        msg.setAppId(this.app.getAppId());
      }
      msg.extraData.putString("verifyCode", code);
      try
      {
        this.app.getServiceHelper().sendMsg(msg);
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
        Toast.makeText(this, R.string.verify_code_failed, Toast.LENGTH_SHORT).show();
        return;
      }
    }
    finish();
  }

  /** Asks the file server for a new picture. */
  public final void refreshPicture()
  {
    String url = this.serviceMsg.extraData.getString("refreshUrl");
    this.refreshMsg = new HttpMsg(url + (url.indexOf('?') >= 0 ? "&" : "?") + "key=" + keyOf(this.serviceMsg.extraData), null, this, false);
    this.app.getHttpCommunicator().sendRequest(this.refreshMsg);
  }

  private static String keyOf(Bundle extra)
  {
    byte[] key = extra.getByteArray("vEncryptUsrInfo");
    return key != null ? PkgTools.toHexStr(key) : "";
  }

  private static String encode(String text)
  {
    try
    {
      return URLEncoder.encode(text, "utf-8");
    }
    catch (UnsupportedEncodingException e)
    {
      return text;
    }
  }

  /** Tells the request's listener (main thread) how the file server took the code. */
  private void answer(final boolean success, final String why)
  {
    final IBaseActionListener listener = this.serviceMsg.actionListener;
    if (listener == null) {
      return;
    }
    final FromServiceMsg resp = new FromServiceMsg(this.serviceMsg.getAppId(), this.serviceMsg.getRequestId(), this.serviceMsg.uin, this.serviceMsg.serviceCmd);
    if (success) {
      resp.setMsgSuccess();
    } else {
      resp.setBusinessFail(FromServiceMsg.CODE_FAIL, FromServiceMsg.CODE_FAIL, why);
    }
    this.uiHandler.post(new Runnable()
    {
      public void run()
      {
        try
        {
          listener.onActionResult(resp);
        }
        catch (RemoteException e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  public void handleResponse(HttpMsg request, final HttpMsg response)
  {
    if (request == this.refreshMsg)
    {
      this.uiHandler.post(new Runnable()
      {
        public void run()
        {
          showPicture(response.getData());
        }
      });
    }
    else if (request == this.submitMsg)
    {
      answer(true, null);
    }
  }

  public void handleError(HttpMsg request, HttpMsg response)
  {
    if (request == this.submitMsg) {
      answer(false, response.errorString);
    }
  }

  public void onUrlChanged(String url)
  {
  }

  public boolean isImageResponse(HttpMsg response, int status)
  {
    return true;
  }
}

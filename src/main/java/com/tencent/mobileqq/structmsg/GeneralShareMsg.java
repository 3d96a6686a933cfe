/*
 * Holds a general shared card with a cover picture, title and summary, and converts it between
 * several forms. serviceId defaults to 1, but a Bundle's req_type can replace it. The message can
 * be built from a Bundle or a DOM Element and round-trips through compressed XML from getXmlBytes
 * or a binary form from writeExternal and readExternal. getCardView and getSourceView bind the
 * fields to views, while the static doReport and jumpPlugin log a click and open a plugin
 * activity. Unlike AudioShareMsg it has no audio source, and its XML omits optional action and
 * source attributes when they are empty.
 */
package com.tencent.mobileqq.structmsg;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.pluginsdk.PluginUtils;
import com.tencent.mobileqq.statistics.PluginStatisticsCollector;
import com.tencent.mobileqq.statistics.StatisticCollector;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import unnamed.GeneralShareHandler;

public class GeneralShareMsg
  extends AbsShareMsg
{
  private static final int VERSION = 1;
  
  /**
   * Defaults action to "web"; the other content fields stay unset until a caller or readExternal
   * fills them.
   */
  public GeneralShareMsg()
  {
    initHandler();
    this.serviceId = 1;
    this.action = "web";
  }
  
  /**
   * req_type defaults to 1, and whatever value it has becomes serviceId unchanged. For example,
   * req_type 5 gives serviceId 5, and an absent key gives 1. action falls back to "web" only when
   * the superclass left it null.
   */
  public GeneralShareMsg(Bundle bundle)
  {
    super(bundle);
    initHandler();
    int reqType = bundle.getInt("req_type", 1);
    if (reqType != 1) {
      this.serviceId = reqType;
    } else {
      this.serviceId = 1;
    }
    if (this.action == null) {
      this.action = "web";
    }
  }
  
  /**
   * Unlike the other constructors, this one does not assign serviceId or action, so both keep
   * whatever values the superclass set.
   */
  public GeneralShareMsg(Element element)
  {
    super(element);
    initHandler();
  }
  
  /**
   * Reports a click event for the message's friendUin, with appId and serviceId as strings plus
   * action. It then logs the message at level 2 without checking isColorLevel.
   */
  public static void doReport(QQAppInterface app, AbsShareMsg msg)
  {
    StatisticCollector.getInstance(BaseApplication.getContext()).reportEvent(app, msg.friendUin, "Structured_msg", "Clk_smsg", 0, 1, null, String.valueOf(msg.appId), String.valueOf(msg.serviceId), msg.action, null);
    QLog.d("StructMsg", 2, "doReport msg:" + msg);
  }
  
  /**
   * Splits target into a plugin name, a class name and optional data, then tries to install the
   * plugin. On success it starts that class with the extras below; if installation returns a
   * failure string, it uploads that failure instead. target must be non-null.
   */
  public static void jumpPlugin(String account, Context context, String target)
  {
    String className = null;
    String pluginName;
    String pluginData;
    // target has the form "<plugin>/<class>[?<data>]"
    if (target.indexOf("?") > 0)
    {
      // Example: "demo.apk/com.example.Main?id=7" gives pluginName "demo.apk/com.example.Main" and
      // pluginData "id=7". Two or more '?' give more than two parts and leave both null. A '?' at
      // index 0 skips this branch, so the whole target becomes the plugin name.
      String[] parts = target.split("\\?");
      if (parts.length == 2)
      {
        pluginName = parts[0];
        pluginData = parts[1];
      }
      else
      {
        pluginData = null;
        pluginName = null;
      }
    }
    else
    {
      pluginData = null;
      pluginName = target;
    }
    if (pluginName == null)
    {
      QLog.d("StructMsg", 1, "pluginName is null");
    }
    else
    {
      // A second split on '/': "demo.apk/com.example.Main" becomes pluginName "demo.apk" and
      // className "com.example.Main". Unless there is exactly one '/', className stays null.
      String[] parts = pluginName.split("/");
      if (parts.length == 2)
      {
        pluginName = parts[0];
        className = parts[1];
      }
    }
    // These extras are set before installation is attempted, so they are present only on the
    // success path that starts the activity.
    Intent intent = new Intent();
    intent.putExtra("account", account);
    intent.putExtra("load_from_third_app", true);
    intent.putExtra("param_plugin_gesturelock", true);
    intent.putExtra("clsUploader", "com.tencent.mobileqq.statistics.PluginStatisticsCollector");
    // A null return is treated as success; any other value is the failure text passed to the
    // statistics upload.
    String failure = PluginUtils.installPlugin(context, pluginName, "17661");
    if (failure == null)
    {
      intent.setClassName(context, className);
      Bundle extras = new Bundle();
      // plugin_data is added only when target had a query part after '?'.
      if (pluginData != null) {
        extras.putString("plugin_data", pluginData);
      }
      intent.putExtras(extras);
      context.startActivity(intent);
    }
    else
    {
      // The reported name is cut before its first '.', so "demo.apk" is reported as "demo". An
      // empty or null name is passed through unchanged.
      PluginStatisticsCollector.uploadInstallationFailure(context, account,
          !TextUtils.isEmpty(pluginName) ? pluginName.substring(0, pluginName.indexOf(".")) : pluginName, failure);
    }
  }
  
  /**
   * Runs writeExternal into an in-memory stream and returns its bytes. On IOException only the
   * message text is logged, not the exception, and null is returned.
   */
  @Override
  public byte[] getSerializedBytes()
  {
    try
    {
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
      writeExternal(objectStream);
      objectStream.flush();
      objectStream.close();
      return byteStream.toByteArray();
    }
    catch (IOException e)
    {
      if (QLog.isColorLevel()) {
        QLog.d("StructMsg", 2, e.getMessage());
      }
    }
    return null;
  }
  
  /**
   * Writes the same msg, item and source structure as AudioShareMsg, but with a picture element
   * that carries only cover. Empty or null values drop a_actionData, i_actionData, the source url
   * and the source a_actionData and i_actionData attributes, while the other nulls still become
   * empty attributes. Serializer exceptions are only logged.
   */
  @Override
  public byte[] getXmlBytes()
  {
    String xml = null;
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    XmlSerializer serializer = Xml.newSerializer();
    try
    {
      serializer.setOutput(stream, "UTF-8");
      serializer.startDocument("UTF-8", true);
      serializer.startTag(null, "msg");
      serializer.attribute(null, "serviceID", String.valueOf(this.serviceId));
      serializer.attribute(null, "templateID", String.valueOf(this.templateId));
      serializer.attribute(null, "action", this.action == null ? "" : this.action);
      serializer.attribute(null, "actionData", this.actionData == null ? "" : this.actionData);
      if (!TextUtils.isEmpty(this.aActionData)) {
        serializer.attribute(null, "a_actionData", this.aActionData == null ? "" : this.aActionData);
      }
      if (!TextUtils.isEmpty(this.iActionData)) {
        serializer.attribute(null, "i_actionData", this.iActionData == null ? "" : this.iActionData);
      }
      serializer.attribute(null, "brief", this.brief == null ? "" : this.brief);
      // fwflag is written only when fwFlag is exactly 1; any other value leaves the attribute out.
      if (this.fwFlag == 1) {
        serializer.attribute(null, "fwflag", String.valueOf(this.fwFlag));
      }
      serializer.attribute(null, "url", this.url == null ? "" : this.url);
      // item's children are written as picture, title, summary, the positions parseXml reads back.
      serializer.startTag(null, "item");
      serializer.attribute(null, "layout", String.valueOf(this.layout));
      serializer.startTag(null, "picture");
      serializer.attribute(null, "cover", this.coverUrl == null ? "" : this.coverUrl);
      serializer.endTag(null, "picture");
      serializer.startTag(null, "title");
      serializer.text(this.title == null ? "" : this.title);
      serializer.endTag(null, "title");
      serializer.startTag(null, "summary");
      serializer.text(this.summary == null ? "" : this.summary);
      serializer.endTag(null, "summary");
      serializer.endTag(null, "item");
      serializer.startTag(null, "source");
      serializer.attribute(null, "name", this.sourceName == null ? "" : this.sourceName);
      serializer.attribute(null, "icon", this.sourceIcon == null ? "" : this.sourceIcon);
      if (!TextUtils.isEmpty(this.sourceUrl)) {
        serializer.attribute(null, "url", this.sourceUrl == null ? "" : this.sourceUrl);
      }
      serializer.attribute(null, "action", this.sourceAction == null ? "" : this.sourceAction);
      serializer.attribute(null, "actionData", this.sourceActionData == null ? "" : this.sourceActionData);
      if (!TextUtils.isEmpty(this.sourceAActionData)) {
        serializer.attribute(null, "a_actionData", this.sourceAActionData == null ? "" : this.sourceAActionData);
      }
      if (!TextUtils.isEmpty(this.sourceIActionData)) {
        serializer.attribute(null, "i_actionData", this.sourceIActionData == null ? "" : this.sourceIActionData);
      }
      serializer.attribute(null, "appid", String.valueOf(this.appId));
      serializer.endTag(null, "source");
      serializer.endTag(null, "msg");
      serializer.endDocument();
      serializer.flush();
    }
    catch (IllegalArgumentException e)
    {
      if (QLog.isColorLevel()) {
        QLog.d("structMsg", 2, e.getMessage(), e);
      }
    }
    catch (IllegalStateException e)
    {
      if (QLog.isColorLevel()) {
        QLog.d("structMsg", 2, e.getMessage(), e);
      }
    }
    catch (IOException e)
    {
      if (QLog.isColorLevel()) {
        QLog.d("structMsg", 2, e.getMessage(), e);
      }
    }
    try
    {
      xml = stream.toString("UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      if (QLog.isColorLevel()) {
        QLog.d("structMsg", 2, e.getMessage(), e);
      }
    }
    // The decoded string serves only this develop-level log; compression uses the raw stream
    // bytes.
    if (QLog.isDevelopLevel()) {
      QLog.d("structMsg", 4, "getXmlBytes xmlStr:" + xml);
    }
    byte[] compressed = StructMsgFactory.compress(stream.toByteArray());
    int length = compressed.length;
    // compressed XML prefixed with a one-byte marker
    byte[] result = new byte[length + 1];
    result[0] = 1;
    // Example: a 25-byte compressed payload yields a 26-byte result, with marker 1 at index 0 and
    // the payload at indexes 1 to 25.
    System.arraycopy(compressed, 0, result, 1, length);
    return result;
  }
  
  /**
   * node is the item element: layout comes from its attribute, and the children are read by index,
   * with 0 the picture element (cover attribute), 1 the title and 2 the summary. A missing
   * attribute ends in a NullPointerException and a non-numeric layout in a NumberFormatException.
   */
  @Override
  protected void parseXml(Node node)
  {
    this.layout = Integer.parseInt(node.getAttributes().getNamedItem("layout").getNodeValue());
    NodeList childNodes = node.getChildNodes();
    this.coverUrl = childNodes.item(0).getAttributes().getNamedItem("cover").getNodeValue();
    this.title = StructMsgFactory.getTextContent(childNodes.item(1));
    this.summary = StructMsgFactory.getTextContent(childNodes.item(2));
  }
  
  /**
   * Mirrors writeExternal after its leading serviceId, so the stream must already be past that
   * int. A version other than 1 reads nothing more and leaves the fields unchanged. This format
   * has no audioUrl, so bytes written by AudioShareMsg.writeExternal would misalign from title
   * onward.
   */
  @Override
  public void readExternal(ObjectInput input)
    throws IOException
  {
    // only version 1 of the serialized form is understood
    if (input.readInt() == 1)
    {
      this.templateId = input.readInt();
      this.action = input.readUTF();
      this.actionData = input.readUTF();
      this.aActionData = input.readUTF();
      this.iActionData = input.readUTF();
      this.url = input.readUTF();
      this.brief = input.readUTF();
      this.layout = input.readInt();
      this.coverUrl = input.readUTF();
      this.title = input.readUTF();
      this.summary = input.readUTF();
      this.appId = input.readLong();
      this.sourceIcon = input.readUTF();
      this.sourceName = input.readUTF();
      this.sourceUrl = input.readUTF();
      this.sourceAction = input.readUTF();
      this.sourceActionData = input.readUTF();
      this.sourceAActionData = input.readUTF();
      this.sourceIActionData = input.readUTF();
      this.fwFlag = input.readInt();
    }
  }
  
  /**
   * Writes serviceId, the literal version 1 that readExternal checks, then the fields in
   * readExternal's order. Nulls become "" because writeUTF cannot take null.
   */
  @Override
  public void writeExternal(ObjectOutput output)
    throws IOException
  {
    output.writeInt(this.serviceId);
    output.writeInt(1);
    output.writeInt(this.templateId);
    output.writeUTF(this.action == null ? "" : this.action);
    output.writeUTF(this.actionData == null ? "" : this.actionData);
    output.writeUTF(this.aActionData == null ? "" : this.aActionData);
    output.writeUTF(this.iActionData == null ? "" : this.iActionData);
    output.writeUTF(this.url == null ? "" : this.url);
    output.writeUTF(this.brief == null ? "" : this.brief);
    output.writeInt(this.layout);
    output.writeUTF(this.coverUrl == null ? "" : this.coverUrl);
    output.writeUTF(this.title == null ? "" : this.title);
    output.writeUTF(this.summary == null ? "" : this.summary);
    output.writeLong(this.appId);
    output.writeUTF(this.sourceIcon == null ? "" : this.sourceIcon);
    output.writeUTF(this.sourceName == null ? "" : this.sourceName);
    output.writeUTF(this.sourceUrl == null ? "" : this.sourceUrl);
    output.writeUTF(this.sourceAction == null ? "" : this.sourceAction);
    output.writeUTF(this.sourceActionData == null ? "" : this.sourceActionData);
    output.writeUTF(this.sourceAActionData == null ? "" : this.sourceAActionData);
    output.writeUTF(this.sourceIActionData == null ? "" : this.sourceIActionData);
    output.writeInt(this.fwFlag);
  }
  
  /**
   * Reuses the passed view when it is non-null, otherwise inflates the same card layout
   * AudioShareMsg uses. Title and summary line limits follow the same rules: a title present gives
   * the summary 2 lines, no title gives it 4, and the title gets 3 lines only when the summary is
   * empty.
   */
  @Override
  public View getCardView(Context context, View view)
  {
    if (view == null) {
      view = LayoutInflater.from(context).inflate(2130903774, null);
    }
    ImageView coverView = (ImageView)view.findViewById(2131299030);
    TextView titleView = (TextView)view.findViewById(2131299031);
    TextView summaryView = (TextView)view.findViewById(2131299032);
    titleView.setText(this.title);
    summaryView.setText(this.summary);
    if (!TextUtils.isEmpty(this.title))
    {
      summaryView.setMaxLines(2);
      titleView.setVisibility(0);
    }
    else
    {
      titleView.setVisibility(8);
      summaryView.setMaxLines(4);
    }
    titleView.setMaxLines(TextUtils.isEmpty(this.summary) ? 3 : 2);
    // One resource drawable serves both as the image when coverUrl is empty and as both drawable
    // arguments when a cover is loaded.
    Drawable drawable = context.getResources().getDrawable(2130840085);
    // A recycled view may still carry a background, because AudioShareMsg.getCardView sets one on
    // the same cover view id from the same layout.
    coverView.setBackgroundDrawable(null);
    if (TextUtils.isEmpty(this.coverUrl))
    {
      coverView.setImageDrawable(drawable);
    }
    else
    {
      String coverUrl = this.coverUrl;
      // a cover that is not a web URL is treated as a local file path
      coverView.setImageDrawable(URLDrawable.getDrawable(!coverUrl.startsWith("http://") && !coverUrl.startsWith("https://")
          ? Uri.fromFile(new File(coverUrl)).toString() : coverUrl, drawable, drawable));
    }
    // The message is stored on the root view under the same id used for setId. Unlike the audio
    // card, the cover view gets no tag and no playing-state image.
    view.setId(2131296272);
    view.setTag(2131296272, this);
    return view;
  }
  
  /**
   * When sourceName is empty, neither the name nor the icon view is touched. Otherwise the icon is
   * shown only for a non-empty sourceIcon. The view always gets this message as its tag and the
   * inherited onClickListener.
   */
  @Override
  public View getSourceView(Context context, View view)
  {
    if (view == null) {
      view = LayoutInflater.from(context).inflate(2130903776, null);
    }
    TextView nameView = (TextView)view.findViewById(2131299034);
    ImageView iconView = (ImageView)view.findViewById(2131299033);
    if (!TextUtils.isEmpty(this.sourceName))
    {
      nameView.setText(this.sourceName);
      if (!TextUtils.isEmpty(this.sourceIcon))
      {
        iconView.setImageDrawable(URLDrawable.getDrawable(this.sourceIcon));
        iconView.setVisibility(0);
      }
      else
      {
        iconView.setVisibility(8);
      }
    }
    view.setTag(this);
    view.setOnClickListener(this.onClickListener);
    return view;
  }
  
  /**
   * Binds a GeneralShareHandler to this message; all three constructors call it, so this class
   * never leaves handler unset.
   */
  private void initHandler()
  {
    this.handler = new GeneralShareHandler(this);
  }
}

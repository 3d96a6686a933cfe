/*
 * Holds a shared audio card for a structured message with serviceId 2 and converts it between
 * several forms. It can be built from a Bundle, a DOM Element or with no arguments. parseXml fills
 * the item-level fields from XML, getXmlBytes writes the message back as marker-prefixed
 * compressed XML, and writeExternal, readExternal and getSerializedBytes give a binary form.
 * getCardView and getSourceView bind the same fields to inflated views, and every constructor
 * attaches an AudioShareHandler bound to this instance. The field order in writeExternal and
 * readExternal must stay identical, and the child order written by getXmlBytes must match the
 * positions parseXml reads.
 */
package com.tencent.mobileqq.structmsg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.international.LocaleString;
import com.tencent.mobileqq.service.QQPlayerService;
import com.tencent.qphone.base.util.QLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import unnamed.AudioShareHandler;

public class AudioShareMsg extends AbsShareMsg
{
  private static final int VERSION = 1;
  
  /**
   * Content fields stay at their defaults until a caller or readExternal fills them.
   */
  public AudioShareMsg()
  {
    initHandler();
    this.serviceId = 2;
  }
  
  /**
   * The superclass reads the common fields from the Bundle. This constructor then adds the audio
   * source from the "audio_url" key and forces action to "web" and serviceId to 2, overwriting
   * whatever the superclass set.
   */
  public AudioShareMsg(Bundle bundle)
  {
    super(bundle);
    initHandler();
    this.audioUrl = bundle.getString("audio_url");
    this.serviceId = 2;
    this.action = "web";
  }
  
  /**
   * serviceId is assigned after super(element) returns, so it ends up 2 whatever the superclass
   * assigned.
   */
  public AudioShareMsg(Element element)
  {
    super(element);
    initHandler();
    this.serviceId = 2;
  }
  
  /**
   * Builds a fully populated sample message from fixed values; the title embeds
   * System.currentTimeMillis(), so two calls give different titles.
   */
  public static AudioShareMsg getTestObj()
  {
    AudioShareMsg msg = new AudioShareMsg();
    msg.serviceId = 2;
    msg.coverUrl = "http://imgcache.example/music/photo/mid_album_300/0/q/000Nkr7111lq0q.jpg";
    msg.title = "QQ音乐-" + System.currentTimeMillis() + "—Capozio";
    msg.url = "http://short.example/GN9K3l";
    msg.summary = "专辑名：Serenity 歌手名：Capozio";
    msg.sourceName = "QQ音乐";
    String sourceName = msg.sourceName;
    // The source name is localized through LocaleString only when it is non-null, and the result
    // fills STRUCT_MSG_BRIEF_FORMATTER to form brief.
    String localizedName = sourceName != null ? LocaleString.sysMsgInfoToResouceId(BaseApplicationImpl.getContext(), sourceName) : sourceName;
    msg.brief = String.format(STRUCT_MSG_BRIEF_FORMATTER, localizedName);
    msg.action = "web";
    msg.actionData = "music.example";
    msg.aActionData = "com.tencent.qqmusic";
    msg.sourceAction = "app";
    msg.templateId = 1;
    msg.sourceIcon = "http://icons.example/icon1.png";
    msg.audioUrl = "http://short.example/GMyAu1";
    return msg;
  }
  
  /**
   * Binds an AudioShareHandler to this message; every constructor calls it, so this class never
   * leaves handler unset.
   */
  private void initHandler()
  {
    this.handler = new AudioShareHandler(this);
  }
  
  /**
   * Reuses the passed view when it is non-null and otherwise inflates the card layout, so every
   * child state set below must be set again on each call rather than assumed fresh.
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
    // With a title, the summary gets 2 lines and the title is VISIBLE (0). Without one, the title
    // is GONE (8) and the summary may use 4 lines.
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
    // Title line count depends on the summary: an empty summary allows 3 lines, otherwise 2.
    // Example: title "A" with an empty summary gives title 3 lines and summary 2.
    titleView.setMaxLines(TextUtils.isEmpty(this.summary) ? 3 : 2);
    coverView.setVisibility(0);
    // The cover's foreground image is one of two resources, chosen by whether the player service
    // reports this uin and friendUin pair as playing.
    if (QQPlayerService.isPlayingMsg(this.uin, this.friendUin)) {
      coverView.setImageResource(2130839243);
    } else {
      coverView.setImageResource(2130839242);
    }
    // The cover picture is loaded as the background behind that image, with the same resource
    // drawable passed for both drawable arguments. With an empty coverUrl the background keeps
    // whatever the view already had.
    if (!TextUtils.isEmpty(this.coverUrl))
    {
      Drawable drawable = context.getResources().getDrawable(2130840084);
      coverView.setBackgroundDrawable(URLDrawable.getDrawable(this.coverUrl, drawable, drawable));
    }
    // The message is stored on the cover view, and on the root view under the same id used for
    // setId, so code holding either view can get back to this message.
    coverView.setTag(this);
    view.setId(2131296272);
    view.setTag(2131296272, this);
    return view;
  }
  
  /**
   * Runs writeExternal into an in-memory stream. On IOException, including the
   * UTFDataFormatException writeUTF throws for a string over 65535 encoded bytes, it logs at color
   * level and returns null, so callers get either complete bytes or null.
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
        QLog.d("StructMsg", 2, e.getMessage(), e);
      }
    }
    return null;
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
   * Writes msg, item, audio, title, summary and source as UTF-8 XML. Every null string becomes an
   * empty attribute or text, while fwflag appears only when fwFlag is 1. Serializer exceptions are
   * only logged, and the method carries on with whatever bytes the stream holds.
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
      serializer.attribute(null, "a_actionData", this.aActionData == null ? "" : this.aActionData);
      serializer.attribute(null, "i_actionData", this.iActionData == null ? "" : this.iActionData);
      serializer.attribute(null, "brief", this.brief == null ? "" : this.brief);
      if (this.fwFlag == 1) {
        serializer.attribute(null, "fwflag", String.valueOf(this.fwFlag));
      }
      serializer.attribute(null, "url", this.url == null ? "" : this.url);
      // item's children are written as audio, title, summary in that order, and parseXml reads
      // them back by index, so reordering here breaks parsing.
      serializer.startTag(null, "item");
      serializer.attribute(null, "layout", String.valueOf(this.layout));
      serializer.startTag(null, "audio");
      serializer.attribute(null, "cover", this.coverUrl == null ? "" : this.coverUrl);
      serializer.attribute(null, "src", this.audioUrl == null ? "" : this.audioUrl);
      serializer.endTag(null, "audio");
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
      serializer.attribute(null, "url", this.sourceUrl == null ? "" : this.sourceUrl);
      serializer.attribute(null, "action", this.sourceAction == null ? "" : this.sourceAction);
      serializer.attribute(null, "actionData", this.sourceActionData == null ? "" : this.sourceActionData);
      serializer.attribute(null, "a_actionData", this.sourceAActionData == null ? "" : this.sourceAActionData);
      serializer.attribute(null, "i_actionData", this.sourceIActionData == null ? "" : this.sourceIActionData);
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
    // The decoded string serves only this develop-level log; the bytes that get compressed come
    // straight from the stream.
    if (QLog.isDevelopLevel()) {
      QLog.d("structMsg", 4, "getXmlBytes xmlStr:" + xml);
    }
    byte[] compressed = StructMsgFactory.compress(stream.toByteArray());
    int length = compressed.length;
    // compressed XML prefixed with a one-byte marker
    byte[] result = new byte[length + 1];
    result[0] = 1;
    // Example: if compress returns 40 bytes, result is 41 bytes, with marker 1 at index 0 and the
    // compressed data at indexes 1 to 40.
    System.arraycopy(compressed, 0, result, 1, length);
    return result;
  }
  
  /**
   * Reads the fields in exactly the order writeExternal writes them after its leading serviceId,
   * so the stream must already be past that int. For any version other than 1 nothing more is read
   * and every field keeps its current value. Strings that were null when written come back as
   * empty strings.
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
      // audioUrl sits between coverUrl and title in this format; inserting or moving a read here
      // misaligns every later field of bytes written by writeExternal.
      this.audioUrl = input.readUTF();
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
   * node is the item element: layout comes from its attribute, and the children are read by
   * position, with 0 the audio element (cover, src), 1 the title and 2 the summary. A missing
   * attribute ends in a NullPointerException and a non-numeric layout in a NumberFormatException.
   */
  @Override
  protected void parseXml(Node node)
  {
    this.layout = Integer.parseInt(node.getAttributes().getNamedItem("layout").getNodeValue());
    NodeList childNodes = node.getChildNodes();
    NamedNodeMap attributes = childNodes.item(0).getAttributes();
    this.coverUrl = attributes.getNamedItem("cover").getNodeValue();
    this.audioUrl = attributes.getNamedItem("src").getNodeValue();
    this.title = StructMsgFactory.getTextContent(childNodes.item(1));
    this.summary = StructMsgFactory.getTextContent(childNodes.item(2));
  }
  
  /**
   * Writes serviceId first, then the literal version 1 that readExternal checks, then the fields.
   * Nulls are written as "" because writeUTF cannot take null.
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
    output.writeUTF(this.audioUrl == null ? "" : this.audioUrl);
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
}

/*
 * Holds one chat message as a Parcelable record that can pass between Android components. It is
 * built from one of two server message structures or read back from a Parcel. The two server
 * constructors set sender, time and type, then turn the raw payload into display text. The Parcel
 * constructor, readFromParcel and writeToParcel must keep one shared field order. The raw payload
 * in msgBytes is never written to the Parcel.
 */
package com.tencent.sc.data;

import MessageSvcPack.SvcGetMsgInfo;

import QQService.SvcMsgInfo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cannoninner.Notification;

import com.qq.jce.wup.UniPacket;
import com.tencent.sc.app.ScAppInterface;
import com.tencent.sc.utils.EmoWindow;

import unnamed.MessageRecordInfoCreator;

public class MessageRecordInfo implements Parcelable {
	public String	selfUin			= "";
	public String fromUin		= "";
	public int msgTime		= 0;
	public short msgType	= 0;
	public String	content			= "";
	public String	nickName;
	public short faceId;
	public boolean	isRead		= false;
	public boolean	isSent		= false;
	public String	peerUin		= "";
	/**
	 * Raw payload bytes of the message; because writeToParcel skips this field, a record rebuilt
	 * from a Parcel has msgBytes null.
	 */
	private byte[]	msgBytes;
	/**
	 * extraInt1 and extraInt2 are set only by their private setters or by reading a Parcel, and
	 * are carried through writeToParcel.
	 */
	private int extraInt1;
	private int extraInt2;

	public final byte[] getMsgBytes() {
		return this.msgBytes;
	}

	public final void setMsgBytes(byte[] msgBytes) {
		this.msgBytes = msgBytes;
	}

	public MessageRecordInfo() {
	}

	/**
	 * The sender goes into both fromUin and peerUin, and selfUin is read from AccountInfo.uin when
	 * the record is built; the record starts unread and not sent.
	 */
	public MessageRecordInfo(SvcGetMsgInfo chatMsg) {
		this.msgBytes = chatMsg.vMsg;
		this.faceId = 0;
		this.selfUin = AccountInfo.uin;
		this.fromUin = ("" + chatMsg.lFromUin);
		this.isRead = false;
		this.isSent = false;
		this.nickName = null;
		this.peerUin = ("" + chatMsg.lFromUin);
		this.msgTime = chatMsg.uMsgTime;
		// Server type 9 maps to 1, 193 to 2 and 169 to 4; any other value leaves msgType at its
		// default of 0.
		if (chatMsg.shMsgType == 9)
			this.msgType = 1;
		else if (chatMsg.shMsgType == 193)
			this.msgType = 2;
		else if (chatMsg.shMsgType == 169)
			this.msgType = 4;
		// If encoding or decoding throws, content stays "" while msgBytes already holds the
		// payload set above.
		try {
			byte[] contentBytes = EmoWindow.encodeEmo(chatMsg.vMsg);
			this.content = new String(contentBytes, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private MessageRecordInfo(SvcMsgInfo chatMsg) {
		this.selfUin = AccountInfo.uin;
		this.fromUin = ("" + chatMsg.lFromUin);
		this.isSent = false;
		this.msgTime = chatMsg.tTimeStamp;
		this.msgType = (short) chatMsg.iMsgType;
		this.peerUin = ("" + chatMsg.lFromUin);

		byte[] bytes = null;
		if (chatMsg.msgByteInfos.get("nickName") != null)
			this.nickName = new String((byte[]) chatMsg.msgByteInfos.get("nickName"));
		// faceId is stored as two unsigned bytes, high byte first
		if (((bytes = (byte[]) chatMsg.msgByteInfos.get("faceId")) != null) && (bytes.length != 0)) {
			// Adding 256 turns a negative signed byte into its unsigned value: bytes {0x01, (byte)
			// 0xF4} give 1, shifted to 256, plus 244, so faceId is 500.
			int temp = bytes[0] < 0 ? bytes[0] + 256 : bytes[0];
			temp <<= 8;
			temp += (bytes[1] < 0 ? bytes[1] + 256 : bytes[1]);
			this.faceId = (short) temp;
		}

		// iMsgType picks how content is built; msgBytes is assigned only after content succeeds,
		// so an exception leaves msgBytes null.
		try {
			bytes = (byte[]) chatMsg.msgByteInfos.get("msgByteInfo");
			if (chatMsg.iMsgType == 4) {
				Context context = ScAppInterface.getAppContext();
				// A null payload is treated as type 0, the first case.
				byte type = bytes != null ? bytes[1] : 0;
				switch (type) {
				case 0:
					this.content = context.getString(2131362951);
					break;
				case 1:
					this.content = context.getString(2131361808);
					break;
				case 2:
					this.content = ("[" + context.getString(2131362050) + "]");
					break;
				default:
					this.content = "";
					break;
				}
			} else if (chatMsg.iMsgType == 8) {
				// For type 8 the text comes from the "qzonepush" entry rather than "msgByteInfo":
				// it is decoded as a UniPacket whose "Notification" supplies both content and a
				// nickName that replaces the one read above.
				byte[] qzBytes = (byte[]) chatMsg.msgByteInfos.get("qzonepush");
				UniPacket qzPacket = new UniPacket();
				qzPacket.setEncodeName("utf8");
				qzPacket.decode(qzBytes);
				Notification notification = (Notification) qzPacket.get("Notification");

				byte[] content = notification.message;
				this.content = new String(content, "utf8");
				this.nickName = notification.op_nick;
			} else {
				byte[] contentBytes = EmoWindow.encodeEmo(bytes);
				this.content = new String(contentBytes, "utf-8");
			}
			this.msgBytes = bytes;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one without the other
	 * misaligns every later field. msgType and faceId travel as ints and are narrowed back to
	 * short.
	 */
	public MessageRecordInfo(Parcel parcel) {
		this.peerUin = parcel.readString();
		this.selfUin = parcel.readString();
		this.fromUin = parcel.readString();
		this.msgTime = parcel.readInt();
		this.msgType = (short) parcel.readInt();
		this.content = parcel.readString();
		this.nickName = parcel.readString();
		this.faceId = (short) parcel.readInt();
		this.isRead = parcel.readByte() != 0;
		this.isSent = parcel.readByte() != 0;
		this.extraInt1 = parcel.readInt();
		this.extraInt2 = parcel.readInt();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.peerUin);
		parcel.writeString(this.selfUin);
		parcel.writeString(this.fromUin);
		parcel.writeInt(this.msgTime);
		parcel.writeInt(this.msgType);
		parcel.writeString(this.content);
		parcel.writeString(this.nickName);
		parcel.writeInt(this.faceId);
		parcel.writeByte((byte) (this.isRead ? 1 : 0));
		parcel.writeByte((byte) (this.isSent ? 1 : 0));
		parcel.writeInt(this.extraInt1);
		parcel.writeInt(this.extraInt2);
	}

	/**
	 * The Parcelable contract requires this static CREATOR field; here it is an instance of
	 * MessageRecordInfoCreator.
	 */
	public static final Parcelable.Creator<MessageRecordInfo>	CREATOR	= new MessageRecordInfoCreator();

	@SuppressWarnings("unused")
	private void readFromParcel(Parcel parcel) {
		this.peerUin = parcel.readString();
		this.selfUin = parcel.readString();
		this.fromUin = parcel.readString();
		this.msgTime = parcel.readInt();
		this.msgType = (short) parcel.readInt();
		this.content = parcel.readString();
		this.nickName = parcel.readString();
		this.faceId = (short) parcel.readInt();
		this.isRead = parcel.readByte() != 0;
		this.isSent = parcel.readByte() != 0;
		this.extraInt1 = parcel.readInt();
		this.extraInt2 = parcel.readInt();
	}
	
	@SuppressWarnings("unused")
	private int getExtraInt1() {
		return this.extraInt1;
	}

	@SuppressWarnings("unused")
	private void setExtraInt1(int extraInt1) {
		this.extraInt1 = extraInt1;
	}
	
	@SuppressWarnings("unused")
	private int getExtraInt2() {
		return this.extraInt2;
	}

	@SuppressWarnings("unused")
	private void setExtraInt2(int extraInt2) {
		this.extraInt2 = extraInt2;
	}
}

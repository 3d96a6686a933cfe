/*
 * Plain holder for one group-picture packet: the header fields set by setHeader and the payload
 * bytes set by setPayload, which GroupPicMsgPkger reads field by field when it writes the packet
 * to bytes.
 */
package com.tencent.qq.kddi.transfile.group;

public class GroupPicMsg {
	public short length; // 总长度
	public short version; // 版本号
	public short command; // 命令字
	public short sequence; // 序列号
	public long senderUin; // 发送者Uin
	public byte subType; // 子类型
	public byte[] reserved; // 保留字
	public byte[] payload; // 业务数据包
	
	public final void setHeader(short version, short length, short command,
			short sequence, long senderUin, byte subType, byte[] reserved) {
		this.length = length;
		this.version = version;
		this.command = command;
		this.sequence = sequence;
		this.senderUin = senderUin;
		this.subType = subType;
		this.reserved = reserved;
	}

	public final void setPayload(byte[] payload) {
		this.payload = payload;
	}
}

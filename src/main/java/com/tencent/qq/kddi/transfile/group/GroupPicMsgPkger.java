/*
 * Builds the byte packets for three group-picture transfer commands. Each public builder writes a
 * cleartext prefix, packs its other fields into a buffer, encrypts that buffer with the session
 * key through Cryptor, and appends the ciphertext to the prefix to form the payload.
 * makeGroupPicPkg then wraps the payload in a GroupPicMsg with fixed version, subtype and reserved
 * bytes. encodeGroupPicMsgToByte writes the 21-byte header, the payload and a one-byte trailer.
 */
package com.tencent.qq.kddi.transfile.group;

import com.tencent.qphone.base.util.Cryptor;
import com.tencent.qq.kddi.utils.httputils.PkgTools;

/**
 * PKG打包工具
 * 
 */
public class GroupPicMsgPkger {

	public final static short HTTP_POST_REDIRECT = 96;
	public final static short HTTP_POST_REDIRECT_RESP = 97;
	public final static short HTTP_POST_FILECMD = 98;
	public final static short HTTP_POST_FILECMP_RESP = 99;
	public final static short HTTP_SEND_FileDataCmd = 100;
	public final static short HTTP_SEND_FileDataCmdResp = 101;
	public final static short VERSION = 0x30;
	/**
	 * A 1-byte marker, four 2-byte fields, a 4-byte sender, 1 subtype byte and 7 reserved bytes
	 * make 21, and the trailer makes 22, so total length is 22 plus the payload length.
	 */
	public final static short PKG_HEAD_LEN = 22;
	/**
	 * Seven zero bytes, the exact count encodeGroupPicMsgToByte copies into the header.
	 */
	public final static byte[] RESERVED = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00 };

	/**
	 * 创建HTTP_POST_REDIRECT命令包
	 * 
	 * @param sGroupPicTransSeq
	 *            包序列号
	 * @param sessionKey
	 *            session key
	 * @return byte[]
	 */
	public static byte[] makeRedirectPkg(long senderUin, short sGroupPicTransSeq,
			short wCmdLen, byte[] dwCmd, byte[] sessionKey, long time,
			long sIdent, byte[] destIps) {

		// Cleartext prefix of the 2-byte wCmdLen followed by dwCmd; the array leaves room for only
		// wCmdLen bytes after the length, so dwCmd must be no longer than wCmdLen.
		byte[] dwCmdBytes = new byte[2 + wCmdLen];
		int nStart = 0;
		PkgTools.Word2Byte(dwCmdBytes, nStart, wCmdLen);
		nStart += 2;
		PkgTools.copyData(dwCmdBytes, nStart, dwCmd, dwCmd.length);

		// Part to encrypt: 4-byte time, 4-byte sIdent, then destIps; with 12 bytes of destIps it
		// is 8 + 12 = 20 bytes.
		byte[] data = new byte[8 + destIps.length];

		nStart = 0;
		PkgTools.DWord2Byte(data, nStart, time);
		nStart += 4;
		PkgTools.DWord2Byte(data, nStart, sIdent);
		nStart += 4;
		PkgTools.copyData(data, nStart, destIps, destIps.length);

		// 加密
		Cryptor cryptor = new Cryptor();
		// Only the fields after the prefix are encrypted, and the ciphertext length comes from
		// Cryptor, so the payload is sized from encodedData rather than data.
		byte[] encodedData = cryptor.encrypt(data, sessionKey);
		byte[] pmsgDataBytes = new byte[dwCmdBytes.length + encodedData.length];

		nStart = 0;
		PkgTools.copyData(pmsgDataBytes, nStart, dwCmdBytes, dwCmdBytes.length);
		nStart += dwCmdBytes.length;
		PkgTools.copyData(pmsgDataBytes, nStart, encodedData,
				encodedData.length);

		// 打包
		return makeGroupPicPkg((short) (PKG_HEAD_LEN + pmsgDataBytes.length),
				HTTP_POST_REDIRECT, sGroupPicTransSeq, senderUin, RESERVED,
				pmsgDataBytes);
	}

	/**
	 * 创建HTTP_POST_FILECMD命令包
	 * 
	 * @param sGroupPicTransSeq
	 *            包序列号
	 * @param sessionKey
	 * @param destIps
	 * @return byte[]
	 */
	public static byte[] makePostFileCmd(long senderUin, short sGroupPicTransSeq, byte[] sessionKey,
			long trans2DstIp, short wTrans2DstPort, byte[] bFmtMacStr,
			long dwSrcUin, long dwTime, byte[] bMiscInd, short wPackCnt,
			byte[] bPackInds, byte[] destIps) {

		// Cleartext prefix: 4-byte destination IP, 2-byte port, then bFmtMacStr; makeFileDataCmd
		// uses the same layout.
		byte[] dwCmdBytes = new byte[4 + 2 + bFmtMacStr.length];
		int nStart = 0;
		PkgTools.DWord2Byte(dwCmdBytes, nStart, trans2DstIp);
		nStart += 4;
		PkgTools.Word2Byte(dwCmdBytes, nStart, wTrans2DstPort);
		nStart += 2;
		PkgTools.copyData(dwCmdBytes, nStart, bFmtMacStr, bFmtMacStr.length);

		// Size follows the write order below; 4 bytes of bMiscInd, 6 of bPackInds and 8 of destIps
		// give 2+4+4+4+2+6+2+8 = 32 bytes.
		byte[] data = new byte[2 + 4 + 4 + bMiscInd.length + 2
				+ bPackInds.length + 2 + destIps.length];

		// 构造data
		nStart = 0;
		PkgTools.Word2Byte(data, nStart, (short) 0x044C);
		nStart += 2;
		PkgTools.DWord2Byte(data, nStart, dwSrcUin);
		nStart += 4;
		PkgTools.DWord2Byte(data, nStart, dwTime);
		nStart += 4;
		PkgTools.copyData(data, nStart, bMiscInd, bMiscInd.length);
		nStart += bMiscInd.length;
		PkgTools.Word2Byte(data, nStart, wPackCnt);
		nStart += 2;
		PkgTools.copyData(data, nStart, bPackInds, bPackInds.length);
		nStart += bPackInds.length;
		// A constant zero word sits between the pack indexes and destIps.
		PkgTools.Word2Byte(data, nStart, (short) 0x0000);
		nStart += 2;
		PkgTools.copyData(data, nStart, destIps, destIps.length);

		// 加密
		Cryptor cryptor = new Cryptor();
		byte[] encodedData = cryptor.encrypt(data, sessionKey);
		byte[] pmsgDataBytes = new byte[dwCmdBytes.length + encodedData.length];

		nStart = 0;
		PkgTools.copyData(pmsgDataBytes, nStart, dwCmdBytes, dwCmdBytes.length);
		nStart += dwCmdBytes.length;
		PkgTools.copyData(pmsgDataBytes, nStart, encodedData,
				encodedData.length);

		return makeGroupPicPkg((short) (PKG_HEAD_LEN + pmsgDataBytes.length),
				HTTP_POST_FILECMD, sGroupPicTransSeq, senderUin, RESERVED,
				pmsgDataBytes);
	}

	/**
	 * 创建HTTP_SEND_FileDataCmd(0x64)命令包
	 * 
	 * @param sGroupPicTransSeq
	 *            包序列号
	 * @param sessionKey
	 *            session key
	 * @param nCount
	 *            分包总数
	 * @param nNum
	 *            分包序号
	 * @param data
	 *            分包数据
	 * @return byte[]
	 */
	public static byte[] makeFileDataCmd(long senderUin, short sGroupPicTransSeq, byte[] sessionKey,
			long trans2DstIp, short wTrans2DstPort, byte[] bFmtMacStr,
			short nCount, short nNum, byte[] data) {

		byte[] dwCmdBytes = new byte[4 + 2 + bFmtMacStr.length];
		int nStart = 0;
		PkgTools.DWord2Byte(dwCmdBytes, nStart, trans2DstIp);
		nStart += 4;
		PkgTools.Word2Byte(dwCmdBytes, nStart, wTrans2DstPort);
		nStart += 2;
		PkgTools.copyData(dwCmdBytes, nStart, bFmtMacStr, bFmtMacStr.length);

		// Six-byte chunk header: total chunk count, this chunk's number and this chunk's byte
		// count.
		byte[] headBytes = new byte[2 + 2 + 2];

		nStart = 0;
		PkgTools.Word2Byte(headBytes, nStart, nCount);
		nStart += 2;
		PkgTools.Word2Byte(headBytes, nStart, nNum);
		nStart += 2;
		// The chunk length is narrowed to a short, so data must be at most 32767 bytes; a
		// 1000-byte chunk yields a 1006-byte buffer to encrypt.
		PkgTools.Word2Byte(headBytes, nStart, (short) data.length);
		nStart += 2;

		byte[] sData = new byte[headBytes.length + data.length];

		nStart = 0;
		PkgTools.copyData(sData, nStart, headBytes, headBytes.length);
		nStart += headBytes.length;
		PkgTools.copyData(sData, nStart, data, data.length);

		// 加密
		Cryptor cryptor = new Cryptor();
		byte[] encodedData = cryptor.encrypt(sData, sessionKey);
		byte[] pmsgDataBytes = new byte[dwCmdBytes.length + encodedData.length];

		nStart = 0;
		PkgTools.copyData(pmsgDataBytes, nStart, dwCmdBytes, dwCmdBytes.length);
		nStart += dwCmdBytes.length;
		PkgTools.copyData(pmsgDataBytes, nStart, encodedData,
				encodedData.length);

		// 打包
		return makeGroupPicPkg((short) (PKG_HEAD_LEN + pmsgDataBytes.length),
				HTTP_SEND_FileDataCmd, sGroupPicTransSeq, senderUin, RESERVED,
				pmsgDataBytes);
	}

	/**
	 * 将数据打成包
	 * 
	 * @param length
	 *            包总长度
	 * @param payload
	 *            业务数据包
	 * @return byte[]
	 */
	private static byte[] makeGroupPicPkg(short length, int command,
			int sequence, long senderUin, byte[] reserved, byte[] payload) {

		GroupPicMsg oPicMsg = new GroupPicMsg();

		// An empty array is stored as null, the same as a missing payload.
		if ((payload != null) && (payload.length > 0)){
			oPicMsg.setPayload(payload);
		} else {
			oPicMsg.setPayload(null);
		}

		// command and sequence arrive as int and are narrowed back to short; the subtype is always
		// 0x01 and the version always VERSION.
		oPicMsg.setHeader(VERSION, (short) length, (short) command, (short) sequence, senderUin, (byte) 0x01, reserved);
				
		// 打包
		return encodeGroupPicMsgToByte(oPicMsg);
	}

	/**
	 * 将GroupPicMsg对象转换成byte[]
	 * 
	 * @param oPicMsg
	 * @return byte[]
	 */
	private static byte[] encodeGroupPicMsgToByte(GroupPicMsg oPicMsg) {
		// Sized by the declared length, which callers set to 22 plus the payload length, so
		// header, payload and trailer fill it exactly.
		byte[] ret = new byte[oPicMsg.length];
		int i = 0;
		ret[i++] = 0x05;

		PkgTools.Word2Byte(ret, i, oPicMsg.version);
		i += 2;

		PkgTools.Word2Byte(ret, i, oPicMsg.length);
		i += 2;

		PkgTools.Word2Byte(ret, i, oPicMsg.command);
		i += 2;

		PkgTools.Word2Byte(ret, i, oPicMsg.sequence);
		i += 2;

		PkgTools.DWord2Byte(ret, i, oPicMsg.senderUin);
		i += 4;

		ret[i++] = oPicMsg.subType;

		// Exactly 7 reserved bytes are copied, whatever the array's length.
		PkgTools.copyData(ret, i, oPicMsg.reserved, 7);
		i += 7;

		byte[] payload = oPicMsg.payload;
		// The payload starts at offset 21, right after the header.
		for (int j = 0; j < payload.length; j++) {
			ret[j + i] = payload[j];
		}

		// With a 10-byte payload the length is 32, the payload ends at index 30, and this byte
		// takes index 31.
		ret[oPicMsg.length - 1] = 0x03;

		return ret;
	}
}

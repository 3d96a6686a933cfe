/*
 * Builds and reads the packets of the feed commands. createQZPack starts a request with a fresh
 * id, getWupBuffer fills one in for a mood query, and getResult unwraps both layers of a reply to
 * reach its results. Requests and replies share the utf8 encoding and the KEY layering.
 */
package com.tencent.sc.qzone;

import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;

/**
 * The packets of the feed commands ("QzoneService.*"): a UniPacket (utf8) of servant
 * "QzoneService" holding the account's uin as "uin" and, under "cannon", the encoded UniAttribute
 * of the parameters. The replies hold the encoded UniAttribute of the results under "cannon" too.
 */
public class QZoneWupUtils {

	public static final String SERVANT = "QzoneService";

	/** The key of the parameters (and of the results) in a packet. */
	public static final String KEY = "cannon";

	/**
	 * A counter shared by all requests; it changes only under the class lock in createQZPack,
	 * which getWupBuffer also goes through.
	 */
	private static int requestId = 1;

	/** A new packet of the account, to be given a function and the parameters. */
	public static synchronized UniPacket createQZPack(String uin) {
		UniPacket packet = new UniPacket();
		packet.setEncodeName("utf8");
		// Post-increment: the first packet gets id 1, the next gets 2.
		packet.setRequestId(requestId++);
		packet.setServantName(SERVANT);
		packet.put("uin", uin);
		return packet;
	}

	/** The wup buffer of a request: the encoded packet, as the service sends it. */
	public static byte[] makeWupBuff(byte[] packet) {
		// Returns its argument unchanged.
		return packet;
	}

	/** The request of a mood (FSgetMoodNew): its owner ouin, its id, page size and page. */
	public static byte[] getWupBuffer(String uin, long ouin, String smoodId, int ps, int pn) {
		UniPacket packet = createQZPack(uin);
		packet.setFuncName("FSgetMoodNew");
		UniAttribute attribute = new UniAttribute();
		attribute.setEncodeName("utf8");
		// Long.valueOf parses the uin, so a non-numeric uin throws NumberFormatException before
		// anything is sent.
		attribute.put("uin", Long.valueOf(uin));
		attribute.put("targetUin", Long.valueOf(ouin));
		attribute.put("smoodId", smoodId);
		attribute.put("ps", Integer.valueOf(ps));
		attribute.put("pn", Integer.valueOf(pn));
		packet.put(KEY, attribute.encode());
		return makeWupBuff(packet.encode());
	}

	/** The results of a reply; null when the reply holds none. */
	public static UniAttribute getResult(byte[] wupBuffer) {
		if (wupBuffer == null) {
			// A missing buffer means no results rather than an error.
			return null;
		}
		UniPacket packet = new UniPacket();
		packet.setEncodeName("utf8");
		// Decoding errors propagate to the caller; QZoneService catches runtime exceptions from
		// this call.
		packet.decode(wupBuffer);
		byte[] data = (byte[]) packet.get(KEY);
		if (data == null) {
			return null;
		}
		UniAttribute result = new UniAttribute();
		result.setEncodeName("utf8");
		result.decode(data);
		return result;
	}
}

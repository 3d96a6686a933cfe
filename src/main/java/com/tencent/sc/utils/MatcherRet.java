/*
 * A plain pair of matched text and its start offset, with no behaviour of its own.
 */
package com.tencent.sc.utils;

/** One match StringUtil found: its text and where it starts in the message. */
public class MatcherRet {

	public String text;

	public int start;
}

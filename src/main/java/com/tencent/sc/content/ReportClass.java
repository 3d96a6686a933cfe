/*
 * Plain data holder for one report entry, with timing fields, an uploaded flag and an untyped
 * extras map.
 */
package com.tencent.sc.content;

import java.util.HashMap;

public class ReportClass {
	public int type;
	public String content;
	public long time;
	public long startTime;
	public long endTime;
	public long duration;
	public boolean uploaded;
	/**
	 * extra map
	 */
	public HashMap extras = new HashMap();
}

/*
 * Integer resource IDs; each constant's decimal value equals the hex in its name, such as
 * 0x7f0c0000 being 2131492864.
 */
package com.tencent.qq.kddi;

public final class R$integer
{
	public static final int integer_7f0c0000 = 2131492864;
	public static final int integer_7f0c0001 = 2131492865;
	/**
	 * Fields are not in ID order: 0x7f0c0005 here is 2131492869, five above the first.
	 */
	public static final int integer_7f0c0005 = 2131492869;
	public static final int integer_7f0c0002 = 2131492866;
	public static final int integer_7f0c0003 = 2131492867;
	public static final int integer_7f0c0004 = 2131492868;
	public static final int integer_7f0c0006 = 2131492870;
	public static final int integer_7f0c0007 = 2131492871;
	public static final int integer_7f0c000a = 2131492874;
	public static final int integer_7f0c000b = 2131492875;
	public static final int integer_7f0c0009 = 2131492873;
	public static final int integer_7f0c0008 = 2131492872;
	
	public R$integer() {}
}

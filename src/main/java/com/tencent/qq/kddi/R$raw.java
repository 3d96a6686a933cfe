/*
 * Raw resource IDs in one contiguous block, each the decimal form of the hex in its name, under
 * package byte 0x7f and type byte 0x07.
 */
package com.tencent.qq.kddi;

public final class R$raw
{
	/**
	 * Entry indexes start at zero, so 0x7f070000 gives 2131165184, and each later field adds one.
	 */
	public static final int raw_7f070000 = 2131165184;
	public static final int raw_7f070001 = 2131165185;
	public static final int raw_7f070002 = 2131165186;
	public static final int raw_7f070003 = 2131165187;
	public static final int raw_7f070004 = 2131165188;
	public static final int raw_7f070005 = 2131165189;
	public static final int raw_7f070006 = 2131165190;
	public static final int raw_7f070007 = 2131165191;
	public static final int raw_7f070008 = 2131165192;
	public static final int raw_7f070009 = 2131165193;
	public static final int raw_7f07000a = 2131165194;
	public static final int raw_7f07000b = 2131165195;
	public static final int raw_7f07000c = 2131165196;
	public static final int raw_7f07000d = 2131165197;
	public static final int raw_7f07000e = 2131165198;
	/**
	 * Index 0x0f is entry 15, so this value is 2131165184 plus 15, or 2131165199.
	 */
	public static final int raw_7f07000f = 2131165199;
	public static final int raw_7f070010 = 2131165200;
	public static final int raw_7f070011 = 2131165201;
	public static final int raw_7f070012 = 2131165202;
	public static final int raw_7f070013 = 2131165203;
	public static final int raw_7f070014 = 2131165204;
	public static final int raw_7f070015 = 2131165205;
	public static final int raw_7f070016 = 2131165206;
	public static final int raw_7f070017 = 2131165207;
	public static final int raw_7f070018 = 2131165208;
	public static final int raw_7f070019 = 2131165209;
	public static final int raw_7f07001a = 2131165210;
	public static final int raw_7f07001b = 2131165211;
	public static final int raw_7f07001c = 2131165212;
	public static final int raw_7f07001d = 2131165213;
	public static final int raw_7f07001e = 2131165214;
	/**
	 * The last of 32 entries: index 0x1f is 31, giving 2131165215.
	 */
	public static final int raw_7f07001f = 2131165215;
	
	/**
	 * The constructor sets no state; the IDs are static and read straight from the class.
	 */
	public R$raw() {}
}

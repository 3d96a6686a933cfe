/*
 * Menu resource IDs; 0x7f100000 is 2131755008 in decimal.
 */
package com.tencent.qq.kddi;

public final class R$menu
{
	public static final int menu_7f100000 = 2131755008;
	public static final int menu_7f100001 = 2131755009;
	
	public R$menu() {}
}

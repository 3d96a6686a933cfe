/*
 * Interpolator resource IDs, with 0x7f050000 written in decimal as 2131034112.
 */
package com.tencent.qq.kddi;

public final class R$interpolator
{
	public static final int interpolator_7f050000 = 2131034112;
	public static final int interpolator_7f050001 = 2131034113;
	
	public R$interpolator() {}
}

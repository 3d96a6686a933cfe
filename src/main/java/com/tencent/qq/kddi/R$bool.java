/*
 * Holds six boolean resource ids covering 2131296256 to 2131296261 once each, with c through f
 * listed in descending order.
 */
package com.tencent.qq.kddi;

public final class R$bool
{
    public static final int a = 2131296256;
    public static final int b = 2131296257;
    public static final int c = 2131296261;
    public static final int d = 2131296260;
    public static final int e = 2131296259;
    public static final int f = 2131296258;
}

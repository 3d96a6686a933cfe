/*
 * Holds integer identifiers for the app's array resources as constants that other code passes to
 * resource lookups. Like the animation class, it has only public static final int fields, which
 * the compiler inlines at each use. Unlike the animation ids, field order does not follow numeric
 * order: the 57 values cover every integer from 2131689472 to 2131689528 exactly once, but they
 * are listed shuffled.
 */
package com.tencent.qq.kddi;

public final class R$array
{
    /**
     * a carries the largest value in the set, 2131689528, which is the top of the range.
     */
    public static final int a = 2131689528;
    public static final int b = 2131689499;
    public static final int c = 2131689474;
    public static final int d = 2131689482;
    public static final int e = 2131689492;
    public static final int f = 2131689491;
    public static final int g = 2131689500;
    public static final int h = 2131689493;
    public static final int i = 2131689488;
    public static final int j = 2131689479;
    public static final int k = 2131689485;
    public static final int l = 2131689484;
    /**
     * m holds the smallest value, 2131689472, and n and c follow with 2131689473 and 2131689474.
     * Ids that are adjacent in value can therefore sit far apart in this list.
     */
    public static final int m = 2131689472;
    public static final int n = 2131689473;
    public static final int o = 2131689478;
    public static final int p = 2131689483;
    public static final int q = 2131689477;
    public static final int r = 2131689475;
    public static final int s = 2131689498;
    public static final int t = 2131689497;
    public static final int u = 2131689516;
    public static final int v = 2131689517;
    public static final int w = 2131689505;
    public static final int x = 2131689514;
    public static final int y = 2131689511;
    public static final int z = 2131689504;
    public static final int A = 2131689512;
    public static final int B = 2131689507;
    public static final int C = 2131689513;
    public static final int D = 2131689509;
    public static final int E = 2131689506;
    public static final int F = 2131689508;
    public static final int G = 2131689510;
    public static final int H = 2131689515;
    public static final int I = 2131689494;
    public static final int J = 2131689503;
    public static final int K = 2131689501;
    public static final int L = 2131689495;
    public static final int M = 2131689502;
    public static final int N = 2131689518;
    public static final int O = 2131689519;
    public static final int P = 2131689481;
    public static final int Q = 2131689522;
    public static final int R = 2131689523;
    public static final int S = 2131689524;
    public static final int T = 2131689521;
    public static final int U = 2131689527;
    public static final int V = 2131689526;
    public static final int W = 2131689525;
    public static final int X = 2131689476;
    public static final int Y = 2131689480;
    public static final int Z = 2131689487;
    public static final int aa = 2131689486;
    public static final int ab = 2131689520;
    public static final int ac = 2131689496;
    public static final int ad = 2131689490;
    /**
     * Because the values are unordered, a new id has to be checked against all 57 here; a
     * duplicate value would make two names resolve to the same resource.
     */
    public static final int ae = 2131689489;
}

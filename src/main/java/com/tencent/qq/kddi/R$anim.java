/*
 * Holds integer identifiers for the app's animation resources as compile-time constants, one
 * public static final int per resource, so other code can pass them to Android resource-loading
 * calls instead of looking resources up by name. The class has no methods and no state beyond
 * these constants. The Java compiler inlines each value at every use site, so changing a value
 * here without recompiling the callers leaves them holding the old number. The fields form one
 * ascending run with no gaps.
 */
package com.tencent.qq.kddi;

/**
 * Declared final with only static members, so it cannot be subclassed and acts purely as a
 * namespace for its 124 constants.
 */
public final class R$anim
{
    /**
     * The run starts here at 2130968576, and each following field is exactly one greater. A
     * field's value therefore equals 2130968576 plus its position counted from zero; for example,
     * c at position 2 is 2130968578.
     */
    public static final int a = 2130968576;
    public static final int b = 2130968577;
    public static final int c = 2130968578;
    public static final int d = 2130968579;
    public static final int e = 2130968580;
    public static final int f = 2130968581;
    public static final int g = 2130968582;
    public static final int h = 2130968583;
    public static final int i = 2130968584;
    public static final int j = 2130968585;
    public static final int k = 2130968586;
    public static final int l = 2130968587;
    public static final int m = 2130968588;
    public static final int n = 2130968589;
    public static final int o = 2130968590;
    public static final int p = 2130968591;
    public static final int q = 2130968592;
    public static final int r = 2130968593;
    public static final int s = 2130968594;
    public static final int t = 2130968595;
    public static final int u = 2130968596;
    public static final int v = 2130968597;
    public static final int w = 2130968598;
    public static final int x = 2130968599;
    public static final int y = 2130968600;
    public static final int z = 2130968601;
    /**
     * After z (2130968601) the single-letter names continue with capitals, and A takes the next
     * value, 2130968602. Letter case matters: a and A are different ids, 26 apart.
     */
    public static final int A = 2130968602;
    public static final int B = 2130968603;
    public static final int C = 2130968604;
    public static final int D = 2130968605;
    public static final int E = 2130968606;
    public static final int F = 2130968607;
    public static final int G = 2130968608;
    public static final int H = 2130968609;
    public static final int I = 2130968610;
    public static final int J = 2130968611;
    public static final int K = 2130968612;
    public static final int L = 2130968613;
    public static final int M = 2130968614;
    public static final int N = 2130968615;
    public static final int O = 2130968616;
    public static final int P = 2130968617;
    public static final int Q = 2130968618;
    public static final int R = 2130968619;
    public static final int S = 2130968620;
    public static final int T = 2130968621;
    public static final int U = 2130968622;
    public static final int V = 2130968623;
    public static final int W = 2130968624;
    public static final int X = 2130968625;
    public static final int Y = 2130968626;
    public static final int Z = 2130968627;
    /**
     * Two-letter names begin after Z. aa sits at position 52, so its value is 2130968576 plus 52,
     * which is 2130968628.
     */
    public static final int aa = 2130968628;
    public static final int ab = 2130968629;
    public static final int ac = 2130968630;
    public static final int ad = 2130968631;
    public static final int ae = 2130968632;
    public static final int af = 2130968633;
    public static final int ag = 2130968634;
    public static final int ah = 2130968635;
    public static final int ai = 2130968636;
    public static final int aj = 2130968637;
    public static final int ak = 2130968638;
    public static final int al = 2130968639;
    public static final int am = 2130968640;
    public static final int an = 2130968641;
    public static final int ao = 2130968642;
    public static final int ap = 2130968643;
    public static final int aq = 2130968644;
    public static final int ar = 2130968645;
    public static final int as = 2130968646;
    public static final int at = 2130968647;
    public static final int au = 2130968648;
    public static final int av = 2130968649;
    public static final int aw = 2130968650;
    public static final int ax = 2130968651;
    public static final int ay = 2130968652;
    public static final int az = 2130968653;
    /**
     * aA follows az at position 78 and keeps the same step of one, giving 2130968654.
     */
    public static final int aA = 2130968654;
    public static final int aB = 2130968655;
    public static final int aC = 2130968656;
    public static final int aD = 2130968657;
    public static final int aE = 2130968658;
    public static final int aF = 2130968659;
    public static final int aG = 2130968660;
    public static final int aH = 2130968661;
    public static final int aI = 2130968662;
    public static final int aJ = 2130968663;
    public static final int aK = 2130968664;
    public static final int aL = 2130968665;
    public static final int aM = 2130968666;
    public static final int aN = 2130968667;
    public static final int aO = 2130968668;
    public static final int aP = 2130968669;
    public static final int aQ = 2130968670;
    public static final int aR = 2130968671;
    public static final int aS = 2130968672;
    public static final int aT = 2130968673;
    public static final int aU = 2130968674;
    public static final int aV = 2130968675;
    public static final int aW = 2130968676;
    public static final int aX = 2130968677;
    public static final int aY = 2130968678;
    public static final int aZ = 2130968679;
    /**
     * ba starts the last group at position 104, which gives 2130968680.
     */
    public static final int ba = 2130968680;
    public static final int bb = 2130968681;
    public static final int bc = 2130968682;
    public static final int bd = 2130968683;
    public static final int be = 2130968684;
    public static final int bf = 2130968685;
    public static final int bg = 2130968686;
    public static final int bh = 2130968687;
    public static final int bi = 2130968688;
    public static final int bj = 2130968689;
    public static final int bk = 2130968690;
    public static final int bl = 2130968691;
    public static final int bm = 2130968692;
    public static final int bn = 2130968693;
    public static final int bo = 2130968694;
    public static final int bp = 2130968695;
    public static final int bq = 2130968696;
    public static final int br = 2130968697;
    public static final int bs = 2130968698;
    /**
     * bt closes the run at 2130968699, so all 124 ids fill the range 2130968576 through 2130968699
     * with no gap and no duplicate.
     */
    public static final int bt = 2130968699;
}

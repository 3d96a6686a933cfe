/*
 * Maps style resources to the integer ids that Android APIs taking a style expect, so code can
 * name a style as a compile-time constant instead of a raw number. The file has no methods and no
 * mutable state; callers read the public static final int fields directly. Because each field's
 * initializer is a literal, javac copies the number into every class that uses it, so those
 * classes do not read this class when they run. Every value has the top two bytes 0x7f0e, so the
 * values differ only in the low 16 bits, which the field name repeats in hex. Declaration order is
 * not numeric, so nothing should depend on it.
 */
package com.tencent.qq.kddi;

/** Style resource ids; each field is named after its id in hex. */
public final class R$style {
  /**
   * Each value decodes as package byte 0x7f (127) shifted left 24 bits, which is 2130706432, plus
   * type byte 0x0e (14) shifted left 16 bits, which is 917504, plus the entry index. Here the
   * entry is 0x169, which is 361, and 2130706432 + 917504 + 361 = 2131624297.
   */
  public static final int style_7f0e0169 = 2131624297;
  
  /**
   * This field follows 0x169 with 0xb7, so fields are not sorted by value; code that needs numeric
   * order must sort the values, not the declarations. The entry is 0xb7 = 183, and 2131623936 +
   * 183 = 2131624119.
   */
  public static final int style_7f0e00b7 = 2131624119;
  
  /**
   * Adjacent entries differ by exactly one in the int, so 0xb8 gives 2131624120, one more than the
   * 0xb7 field above. Arithmetic on ids therefore stays within one type only while the low 16 bits
   * do not carry.
   */
  public static final int style_7f0e00b8 = 2131624120;
  
  /**
   * Because the initializer is a literal, the field is a compile-time constant. A class that
   * referenced it keeps the old number until that class is recompiled, so changing only this value
   * does not reach callers.
   */
  public static final int style_7f0e0186 = 2131624326;
  
  public static final int style_7f0e0187 = 2131624327;
  
  public static final int style_7f0e018a = 2131624330;
  
  public static final int style_7f0e018c = 2131624332;
  
  /**
   * The entry part can be recovered as value & 0xFFFF or as value - 2131623936. For 2131624319
   * both give 383, which is 0x17f and matches the name.
   */
  public static final int style_7f0e017f = 2131624319;
  
  public static final int style_7f0e0180 = 2131624320;
  
  /**
   * The type byte can be read back as (value >>> 16) & 0xFF. For 2131624094 that is 32526 & 0xFF =
   * 14 (0x0e), the type byte shared by every field here.
   */
  public static final int style_7f0e009e = 2131624094;
  
  public static final int style_7f0e009f = 2131624095;
  
  /**
   * The package byte is value >>> 24. For 2131624084 that is 127 (0x7f); the id stays positive
   * because the top bit of 0x7f is clear. The entry is 0x94 = 148.
   */
  public static final int style_7f0e0094 = 2131624084;
  
  public static final int style_7f0e0095 = 2131624085;
  
  public static final int style_7f0e0096 = 2131624086;
  
  public static final int style_7f0e0097 = 2131624087;
  
  public static final int style_7f0e0098 = 2131624088;
  
  public static final int style_7f0e0099 = 2131624089;
  
  public static final int style_7f0e009a = 2131624090;
  
  public static final int style_7f0e009b = 2131624091;
  
  public static final int style_7f0e009c = 2131624092;
  
  public static final int style_7f0e009d = 2131624093;
  
  /**
   * The entry is 0x208 = 520, so the value is 2131623936 + 520 = 2131624456. Entries above 0xff
   * still use only the low 16 bits and do not touch the type byte.
   */
  public static final int style_7f0e0208 = 2131624456;
  
  public static final int style_7f0e0207 = 2131624455;
  
  public static final int style_7f0e0206 = 2131624454;
  
  /**
   * The entry is 0x1e9 = 489, which gives 2131624425. The neighbouring field 0x1ea below is one
   * higher, at 2131624426.
   */
  public static final int style_7f0e01e9 = 2131624425;
  
  public static final int style_7f0e01ea = 2131624426;
  
  public static final int style_7f0e00e8 = 2131624168;
  
  public static final int style_7f0e01c5 = 2131624389;
  
  /**
   * Ids that are close together are not linked in any way. 0x1ca = 458 lies five entries after
   * 0x1c5 above (2131624389), giving 2131624394, and nothing in the code requires the gap to be
   * filled.
   */
  public static final int style_7f0e01ca = 2131624394;
  
  public static final int style_7f0e0204 = 2131624452;
  
  public static final int style_7f0e0205 = 2131624453;
  
  public static final int style_7f0e020a = 2131624458;
  
  public static final int style_7f0e0209 = 2131624457;
  
  /**
   * A compile-time int constant can serve as a switch case label, so callers may switch on this
   * value. The entry is 0xab = 171, giving 2131624107.
   */
  public static final int style_7f0e00ab = 2131624107;
  
  public static final int style_7f0e00ac = 2131624108;
  
  /**
   * The entry is 0x22a = 554, so the value is 2131624490. An entry as high as 0xffff would still
   * fit in an int: 0x7f0effff is 2131689471, below Integer.MAX_VALUE of 2147483647.
   */
  public static final int style_7f0e022a = 2131624490;
  
  public static final int style_7f0e021c = 2131624476;
  
  public static final int style_7f0e01ba = 2131624378;
  
  public static final int style_7f0e0244 = 2131624516;
  
  public static final int style_7f0e01b0 = 2131624368;
  
  public static final int style_7f0e00ad = 2131624109;
  
  public static final int style_7f0e00ae = 2131624110;
  
  /**
   * The entry is 0x24c = 588, so the value is 2131623936 + 588 = 2131624524. The next field,
   * 0x24d, is 2131624525.
   */
  public static final int style_7f0e024c = 2131624524;
  
  public static final int style_7f0e024d = 2131624525;
  
  public static final int style_7f0e00da = 2131624154;
  
  public static final int style_7f0e0185 = 2131624325;
  
  /**
   * Platform lookups match the integer, not the field name. Renaming this field changes nothing at
   * run time, but changing the number makes it point at a different entry. The entry is 0xa5 =
   * 165, giving 2131624101.
   */
  public static final int style_7f0e00a5 = 2131624101;
  
  public static final int style_7f0e021b = 2131624475;
  
  public static final int style_7f0e021a = 2131624474;
  
  public static final int style_7f0e0202 = 2131624450;
  
  public static final int style_7f0e020b = 2131624459;
  
  public static final int style_7f0e0203 = 2131624451;
  
  /**
   * The entry is 0x26c = 620, giving 2131624556, which is one of the largest values declared here.
   */
  public static final int style_7f0e026c = 2131624556;
  
  public static final int style_7f0e024b = 2131624523;
  
  public static final int style_7f0e024a = 2131624522;
  
  public static final int style_7f0e01b5 = 2131624373;
  
  public static final int style_7f0e00a1 = 2131624097;
  
  public static final int style_7f0e00a2 = 2131624098;
  
  public static final int style_7f0e00a3 = 2131624099;
  
  public static final int style_7f0e00a4 = 2131624100;
  
  public static final int style_7f0e00a7 = 2131624103;
  
  public static final int style_7f0e00a6 = 2131624102;
  
  public static final int style_7f0e00a8 = 2131624104;
  
  public static final int style_7f0e00a9 = 2131624105;
  
  public static final int style_7f0e00aa = 2131624106;
  
  /**
   * The entry is 0x251 = 593, so the value is 2131624529. It sits between the 0x24c to 0x24f group
   * above and the 0x257 to 0x25b group below.
   */
  public static final int style_7f0e0251 = 2131624529;
  
  public static final int style_7f0e025b = 2131624539;
  
  public static final int style_7f0e0257 = 2131624535;
  
  public static final int style_7f0e0258 = 2131624536;
  
  public static final int style_7f0e0259 = 2131624537;
  
  public static final int style_7f0e025a = 2131624538;
  
  public static final int style_7f0e0260 = 2131624544;
  
  public static final int style_7f0e0261 = 2131624545;
  
  public static final int style_7f0e01b9 = 2131624377;
  
  public static final int style_7f0e024e = 2131624526;
  
  public static final int style_7f0e024f = 2131624527;
  
  public static final int style_7f0e01b8 = 2131624376;
  
  public static final int style_7f0e01c4 = 2131624388;
  
  public static final int style_7f0e01c6 = 2131624390;
  
  public static final int style_7f0e00e9 = 2131624169;
  
  public static final int style_7f0e022e = 2131624494;
  
  public static final int style_7f0e022d = 2131624493;
  
  /**
   * The entry is 0x15b = 347, giving 2131624283. The run that follows starts at 0x154
   * (2131624276), seven lower, which shows again that declarations are not ordered.
   */
  public static final int style_7f0e015b = 2131624283;
  
  public static final int style_7f0e0154 = 2131624276;
  
  public static final int style_7f0e0155 = 2131624277;
  
  public static final int style_7f0e0156 = 2131624278;
  
  public static final int style_7f0e0158 = 2131624280;
  
  public static final int style_7f0e0157 = 2131624279;
  
  public static final int style_7f0e0159 = 2131624281;
  
  public static final int style_7f0e015a = 2131624282;
  
  /**
   * The entry is 0x14a = 330, giving 2131624266.
   */
  public static final int style_7f0e014a = 2131624266;
  
  public static final int style_7f0e01ef = 2131624431;
  
  public static final int style_7f0e01f3 = 2131624435;
  
  public static final int style_7f0e0221 = 2131624481;
  
  public static final int style_7f0e01ed = 2131624429;
  
  public static final int style_7f0e01ee = 2131624430;
  
  public static final int style_7f0e01f0 = 2131624432;
  
  public static final int style_7f0e01f5 = 2131624437;
  
  public static final int style_7f0e01f4 = 2131624436;
  
  public static final int style_7f0e01f1 = 2131624433;
  
  public static final int style_7f0e01f2 = 2131624434;
  
  /**
   * The entry is 0x161 = 353, giving 2131624289. 0x163 follows it, and 0x15f comes after that.
   */
  public static final int style_7f0e0161 = 2131624289;
  
  public static final int style_7f0e0163 = 2131624291;
  
  public static final int style_7f0e015f = 2131624287;
  
  public static final int style_7f0e0162 = 2131624290;
  
  /**
   * The entry is 0xfc = 252, giving 2131624188. Two hex digits are enough for this entry, but the
   * name still pads it to four.
   */
  public static final int style_7f0e00fc = 2131624188;
  
  public static final int style_7f0e026d = 2131624557;
  
  public static final int style_7f0e026b = 2131624555;
  
  public static final int style_7f0e026f = 2131624559;
  
  public static final int style_7f0e0270 = 2131624560;
  
  public static final int style_7f0e0271 = 2131624561;
  
  public static final int style_7f0e026e = 2131624558;
  
  public static final int style_7f0e0272 = 2131624562;
  
  public static final int style_7f0e01bb = 2131624379;
  
  public static final int style_7f0e0219 = 2131624473;
  
  public static final int style_7f0e00e6 = 2131624166;
  
  public static final int style_7f0e00e7 = 2131624167;
  
  /**
   * The entry is 0xaf = 175, giving 2131624111.
   */
  public static final int style_7f0e00af = 2131624111;
  
  public static final int style_7f0e0164 = 2131624292;
  
  public static final int style_7f0e01ec = 2131624428;
  
  public static final int style_7f0e00b0 = 2131624112;
  
  public static final int style_7f0e0246 = 2131624518;
  
  public static final int style_7f0e0245 = 2131624517;
  
  public static final int style_7f0e0249 = 2131624521;
  
  public static final int style_7f0e0248 = 2131624520;
  
  public static final int style_7f0e0247 = 2131624519;
  
  /**
   * The entry is 0x224 = 548, giving 2131624484. 0x222 and 0x223 appear after 0x227, so the group
   * is out of order.
   */
  public static final int style_7f0e0224 = 2131624484;
  
  public static final int style_7f0e0225 = 2131624485;
  
  public static final int style_7f0e0226 = 2131624486;
  
  public static final int style_7f0e0227 = 2131624487;
  
  public static final int style_7f0e0222 = 2131624482;
  
  public static final int style_7f0e0223 = 2131624483;
  
  public static final int style_7f0e00df = 2131624159;
  
  /**
   * Low entries still carry the full 0x7f0e prefix. 0x35 = 53 gives 2131623936 + 53 = 2131623989.
   */
  public static final int style_7f0e0035 = 2131623989;
  
  public static final int style_7f0e0031 = 2131623985;
  
  public static final int style_7f0e0032 = 2131623986;
  
  public static final int style_7f0e0034 = 2131623988;
  
  public static final int style_7f0e0033 = 2131623987;
  
  /**
   * The entry is 0x1a = 26, giving 2131623962.
   */
  public static final int style_7f0e001a = 2131623962;
  
  /**
   * The entry is 0x6, giving 2131623942. A single-digit entry is zero-padded in the name to 0006,
   * so the names always show the whole 32-bit id.
   */
  public static final int style_7f0e0006 = 2131623942;
  
  public static final int style_7f0e0008 = 2131623944;
  
  public static final int style_7f0e0005 = 2131623941;
  
  public static final int style_7f0e0007 = 2131623943;
  
  public static final int style_7f0e001f = 2131623967;
  
  public static final int style_7f0e0021 = 2131623969;
  
  public static final int style_7f0e001e = 2131623966;
  
  public static final int style_7f0e0020 = 2131623968;
  
  /**
   * The entry is 0x56 = 86, giving 2131624022. The four lines after it step through 0x58, 0x5a,
   * 0x57 and 0x59.
   */
  public static final int style_7f0e0056 = 2131624022;
  
  public static final int style_7f0e0058 = 2131624024;
  
  public static final int style_7f0e005a = 2131624026;
  
  public static final int style_7f0e0057 = 2131624023;
  
  public static final int style_7f0e0059 = 2131624025;
  
  public static final int style_7f0e0053 = 2131624019;
  
  public static final int style_7f0e0055 = 2131624021;
  
  public static final int style_7f0e0052 = 2131624018;
  
  public static final int style_7f0e0054 = 2131624020;
  
  public static final int style_7f0e0063 = 2131624035;
  
  public static final int style_7f0e0022 = 2131623970;
  
  /**
   * The entry is 0x2f = 47, giving 2131623983.
   */
  public static final int style_7f0e002f = 2131623983;
  
  public static final int style_7f0e0160 = 2131624288;
  
  public static final int style_7f0e00b1 = 2131624113;
  
  public static final int style_7f0e01eb = 2131624427;
  
  public static final int style_7f0e00b2 = 2131624114;
  
  public static final int style_7f0e0250 = 2131624528;
  
  public static final int style_7f0e0188 = 2131624328;
  
  public static final int style_7f0e0189 = 2131624329;
  
  public static final int style_7f0e018f = 2131624335;
  
  public static final int style_7f0e0183 = 2131624323;
  
  public static final int style_7f0e0184 = 2131624324;
  
  public static final int style_7f0e01b1 = 2131624369;
  
  public static final int style_7f0e0181 = 2131624321;
  
  public static final int style_7f0e0182 = 2131624322;
  
  public static final int style_7f0e00b3 = 2131624115;
  
  /**
   * The entry is 0x65 = 101, giving 2131624037.
   */
  public static final int style_7f0e0065 = 2131624037;
  
  public static final int style_7f0e006f = 2131624047;
  
  public static final int style_7f0e0071 = 2131624049;
  
  public static final int style_7f0e0070 = 2131624048;
  
  public static final int style_7f0e006b = 2131624043;
  
  public static final int style_7f0e006c = 2131624044;
  
  public static final int style_7f0e0072 = 2131624050;
  
  public static final int style_7f0e0074 = 2131624052;
  
  public static final int style_7f0e0073 = 2131624051;
  
  public static final int style_7f0e006d = 2131624045;
  
  public static final int style_7f0e006e = 2131624046;
  
  /**
   * The entry is 0x36 = 54, giving 2131623990, one above the 0x35 field declared earlier.
   */
  public static final int style_7f0e0036 = 2131623990;
  
  public static final int style_7f0e01b4 = 2131624372;
  
  public static final int style_7f0e0263 = 2131624547;
  
  public static final int style_7f0e0269 = 2131624553;
  
  public static final int style_7f0e0268 = 2131624552;
  
  public static final int style_7f0e0267 = 2131624551;
  
  public static final int style_7f0e0265 = 2131624549;
  
  public static final int style_7f0e0266 = 2131624550;
  
  /**
   * The entry is 0x80 = 128, giving 2131624064. Here the sign bit of the low byte is set, but the
   * value is still positive, because only the top bit of the whole int decides the sign.
   */
  public static final int style_7f0e0080 = 2131624064;
  
  public static final int style_7f0e0082 = 2131624066;
  
  public static final int style_7f0e0089 = 2131624073;
  
  public static final int style_7f0e008a = 2131624074;
  
  public static final int style_7f0e0087 = 2131624071;
  
  public static final int style_7f0e0273 = 2131624563;
  
  public static final int style_7f0e0083 = 2131624067;
  
  public static final int style_7f0e0084 = 2131624068;
  
  public static final int style_7f0e0088 = 2131624072;
  
  public static final int style_7f0e0274 = 2131624564;
  
  public static final int style_7f0e0081 = 2131624065;
  
  /**
   * The entry is 0x142 = 322, giving 2131624258.
   */
  public static final int style_7f0e0142 = 2131624258;
  
  public static final int style_7f0e00ef = 2131624175;
  
  public static final int style_7f0e00d3 = 2131624147;
  
  public static final int style_7f0e01cc = 2131624396;
  
  public static final int style_7f0e01cd = 2131624397;
  
  public static final int style_7f0e025d = 2131624541;
  
  public static final int style_7f0e025e = 2131624542;
  
  public static final int style_7f0e025f = 2131624543;
  
  public static final int style_7f0e01ac = 2131624364;
  
  /**
   * The entry is 0x30 = 48, giving 2131623984.
   */
  public static final int style_7f0e0030 = 2131623984;
  
  public static final int style_7f0e00d4 = 2131624148;
  
  public static final int style_7f0e00d5 = 2131624149;
  
  public static final int style_7f0e00d6 = 2131624150;
  
  public static final int style_7f0e00d7 = 2131624151;
  
  public static final int style_7f0e0064 = 2131624036;
  
  public static final int style_7f0e0029 = 2131623977;
  
  public static final int style_7f0e0178 = 2131624312;
  
  public static final int style_7f0e00a0 = 2131624096;
  
  public static final int style_7f0e01c3 = 2131624387;
  
  public static final int style_7f0e01af = 2131624367;
  
  public static final int style_7f0e01ae = 2131624366;
  
  public static final int style_7f0e01ad = 2131624365;
  
  public static final int style_7f0e01cb = 2131624395;
  
  public static final int style_7f0e0079 = 2131624057;
  
  public static final int style_7f0e0085 = 2131624069;
  
  public static final int style_7f0e0086 = 2131624070;
  
  public static final int style_7f0e007e = 2131624062;
  
  public static final int style_7f0e007f = 2131624063;
  
  public static final int style_7f0e007c = 2131624060;
  
  public static final int style_7f0e007a = 2131624058;
  
  public static final int style_7f0e026a = 2131624554;
  
  public static final int style_7f0e007b = 2131624059;
  
  public static final int style_7f0e0262 = 2131624546;
  
  public static final int style_7f0e007d = 2131624061;
  
  public static final int style_7f0e0264 = 2131624548;
  
  public static final int style_7f0e01b2 = 2131624370;
  
  public static final int style_7f0e0230 = 2131624496;
  
  public static final int style_7f0e0231 = 2131624497;
  
  public static final int style_7f0e0232 = 2131624498;
  
  public static final int style_7f0e022f = 2131624495;
  
  public static final int style_7f0e0240 = 2131624512;
  
  public static final int style_7f0e018e = 2131624334;
  
  public static final int style_7f0e018d = 2131624333;
  
  public static final int style_7f0e0229 = 2131624489;
  
  public static final int style_7f0e00db = 2131624155;
  
  public static final int style_7f0e00dc = 2131624156;
  
  public static final int style_7f0e00dd = 2131624157;
  
  public static final int style_7f0e00de = 2131624158;
  
  /**
   * The entry is 0x275 = 629, giving 2131624565, the largest value declared here.
   */
  public static final int style_7f0e0275 = 2131624565;
  
  public static final int style_7f0e018b = 2131624331;
  
  /**
   * The entry is zero, so the value is exactly the 0x7f0e0000 base, 2131623936. Every other value
   * here is this base plus its entry.
   */
  public static final int style_7f0e0000 = 2131623936;
  
  public static final int style_7f0e0002 = 2131623938;
  
  public static final int style_7f0e0011 = 2131623953;
  
  public static final int style_7f0e0017 = 2131623959;
  
  public static final int style_7f0e0014 = 2131623956;
  
  public static final int style_7f0e000b = 2131623947;
  
  public static final int style_7f0e000d = 2131623949;
  
  public static final int style_7f0e000f = 2131623951;
  
  public static final int style_7f0e001b = 2131623963;
  
  public static final int style_7f0e0039 = 2131623993;
  
  public static final int style_7f0e0037 = 2131623991;
  
  public static final int style_7f0e003b = 2131623995;
  
  /**
   * The entry is 0x16b = 363, giving 2131624299.
   */
  public static final int style_7f0e016b = 2131624299;
  
  public static final int style_7f0e0168 = 2131624296;
  
  public static final int style_7f0e016a = 2131624298;
  
  public static final int style_7f0e0165 = 2131624293;
  
  public static final int style_7f0e0167 = 2131624295;
  
  public static final int style_7f0e0243 = 2131624515;
  
  public static final int style_7f0e01e6 = 2131624422;
  
  public static final int style_7f0e00f2 = 2131624178;
  
  public static final int style_7f0e00f1 = 2131624177;
  
  public static final int style_7f0e015c = 2131624284;
  
  public static final int style_7f0e015d = 2131624285;
  
  public static final int style_7f0e0233 = 2131624499;
  
  public static final int style_7f0e0234 = 2131624500;
  
  public static final int style_7f0e0235 = 2131624501;
  
  public static final int style_7f0e0237 = 2131624503;
  
  public static final int style_7f0e0239 = 2131624505;
  
  public static final int style_7f0e023a = 2131624506;
  
  public static final int style_7f0e023b = 2131624507;
  
  public static final int style_7f0e0238 = 2131624504;
  
  public static final int style_7f0e0236 = 2131624502;
  
  public static final int style_7f0e023f = 2131624511;
  
  public static final int style_7f0e023c = 2131624508;
  
  public static final int style_7f0e023d = 2131624509;
  
  public static final int style_7f0e023e = 2131624510;
  
  public static final int style_7f0e0241 = 2131624513;
  
  public static final int style_7f0e0242 = 2131624514;
  
  public static final int style_7f0e01b3 = 2131624371;
  
  /**
   * The entry is 0x15 = 21, giving 2131623957.
   */
  public static final int style_7f0e0015 = 2131623957;
  
  public static final int style_7f0e0016 = 2131623958;
  
  public static final int style_7f0e000c = 2131623948;
  
  public static final int style_7f0e000e = 2131623950;
  
  public static final int style_7f0e0010 = 2131623952;
  
  public static final int style_7f0e001c = 2131623964;
  
  public static final int style_7f0e001d = 2131623965;
  
  public static final int style_7f0e003a = 2131623994;
  
  public static final int style_7f0e0038 = 2131623992;
  
  public static final int style_7f0e003c = 2131623996;
  
  public static final int style_7f0e003e = 2131623998;
  
  public static final int style_7f0e003f = 2131623999;
  
  /**
   * The entry is 0x47 = 71, giving 2131624007.
   */
  public static final int style_7f0e0047 = 2131624007;
  
  public static final int style_7f0e0048 = 2131624008;
  
  public static final int style_7f0e004d = 2131624013;
  
  public static final int style_7f0e004e = 2131624014;
  
  public static final int style_7f0e004a = 2131624010;
  
  public static final int style_7f0e004b = 2131624011;
  
  public static final int style_7f0e0041 = 2131624001;
  
  public static final int style_7f0e0043 = 2131624003;
  
  public static final int style_7f0e0045 = 2131624005;
  
  public static final int style_7f0e0050 = 2131624016;
  
  public static final int style_7f0e0051 = 2131624017;
  
  public static final int style_7f0e0078 = 2131624056;
  
  public static final int style_7f0e0076 = 2131624054;
  
  public static final int style_7f0e0060 = 2131624032;
  
  /**
   * The entry is 0x3d = 61, giving 2131623997.
   */
  public static final int style_7f0e003d = 2131623997;
  
  public static final int style_7f0e0046 = 2131624006;
  
  public static final int style_7f0e004c = 2131624012;
  
  public static final int style_7f0e0049 = 2131624009;
  
  public static final int style_7f0e0040 = 2131624000;
  
  public static final int style_7f0e0042 = 2131624002;
  
  public static final int style_7f0e0044 = 2131624004;
  
  public static final int style_7f0e004f = 2131624015;
  
  public static final int style_7f0e0077 = 2131624055;
  
  public static final int style_7f0e0075 = 2131624053;
  
  public static final int style_7f0e005f = 2131624031;
  
  public static final int style_7f0e0067 = 2131624039;
  
  public static final int style_7f0e0061 = 2131624033;
  
  public static final int style_7f0e0066 = 2131624038;
  
  public static final int style_7f0e0069 = 2131624041;
  
  public static final int style_7f0e005c = 2131624028;
  
  public static final int style_7f0e005b = 2131624027;
  
  public static final int style_7f0e005d = 2131624029;
  
  public static final int style_7f0e0025 = 2131623973;
  
  /**
   * The entry is 0x1, giving 2131623937, one above the zero-entry base field.
   */
  public static final int style_7f0e0001 = 2131623937;
  
  public static final int style_7f0e0003 = 2131623939;
  
  public static final int style_7f0e0004 = 2131623940;
  
  public static final int style_7f0e0012 = 2131623954;
  
  public static final int style_7f0e0013 = 2131623955;
  
  public static final int style_7f0e0018 = 2131623960;
  
  public static final int style_7f0e0019 = 2131623961;
  
  public static final int style_7f0e01f8 = 2131624440;
  
  public static final int style_7f0e0170 = 2131624304;
  
  public static final int style_7f0e016d = 2131624301;
  
  public static final int style_7f0e016f = 2131624303;
  
  public static final int style_7f0e0172 = 2131624306;
  
  public static final int style_7f0e01a1 = 2131624353;
  
  public static final int style_7f0e01a9 = 2131624361;
  
  public static final int style_7f0e019d = 2131624349;
  
  public static final int style_7f0e01ab = 2131624363;
  
  public static final int style_7f0e019f = 2131624351;
  
  public static final int style_7f0e01a0 = 2131624352;
  
  public static final int style_7f0e01a2 = 2131624354;
  
  public static final int style_7f0e01a3 = 2131624355;
  
  public static final int style_7f0e01a5 = 2131624357;
  
  public static final int style_7f0e01a7 = 2131624359;
  
  public static final int style_7f0e01a8 = 2131624360;
  
  public static final int style_7f0e01a6 = 2131624358;
  
  public static final int style_7f0e01aa = 2131624362;
  
  public static final int style_7f0e019e = 2131624350;
  
  public static final int style_7f0e01a4 = 2131624356;
  
  /**
   * The entry is 0x125 = 293, giving 2131624229.
   */
  public static final int style_7f0e0125 = 2131624229;
  
  public static final int style_7f0e01e3 = 2131624419;
  
  public static final int style_7f0e00ff = 2131624191;
  
  public static final int style_7f0e00fe = 2131624190;
  
  public static final int style_7f0e013e = 2131624254;
  
  public static final int style_7f0e010d = 2131624205;
  
  public static final int style_7f0e0110 = 2131624208;
  
  public static final int style_7f0e0068 = 2131624040;
  
  public static final int style_7f0e0062 = 2131624034;
  
  public static final int style_7f0e006a = 2131624042;
  
  public static final int style_7f0e005e = 2131624030;
  
  public static final int style_7f0e0026 = 2131623974;
  
  public static final int style_7f0e002b = 2131623979;
  
  public static final int style_7f0e0028 = 2131623976;
  
  public static final int style_7f0e002d = 2131623981;
  
  public static final int style_7f0e0024 = 2131623972;
  
  public static final int style_7f0e002a = 2131623978;
  
  public static final int style_7f0e0027 = 2131623975;
  
  public static final int style_7f0e002e = 2131623982;
  
  public static final int style_7f0e002c = 2131623980;
  
  /**
   * The entry is 0xa = 10, giving 2131623946. The next field holds 0x9, one lower.
   */
  public static final int style_7f0e000a = 2131623946;
  
  public static final int style_7f0e0009 = 2131623945;
  
  public static final int style_7f0e0023 = 2131623971;
  
  public static final int style_7f0e01da = 2131624410;
  
  public static final int style_7f0e00b9 = 2131624121;
  
  public static final int style_7f0e0254 = 2131624532;
  
  public static final int style_7f0e0171 = 2131624305;
  
  public static final int style_7f0e0176 = 2131624310;
  
  public static final int style_7f0e016e = 2131624302;
  
  public static final int style_7f0e0174 = 2131624308;
  
  public static final int style_7f0e0173 = 2131624307;
  
  public static final int style_7f0e016c = 2131624300;
  
  public static final int style_7f0e0175 = 2131624309;
  
  public static final int style_7f0e01f9 = 2131624441;
  
  public static final int style_7f0e0213 = 2131624467;
  
  public static final int style_7f0e0217 = 2131624471;
  
  public static final int style_7f0e0216 = 2131624470;
  
  /**
   * The entry is 0xce = 206, giving 2131624142.
   */
  public static final int style_7f0e00ce = 2131624142;
  
  public static final int style_7f0e00d0 = 2131624144;
  
  public static final int style_7f0e00cf = 2131624143;
  
  public static final int style_7f0e00f9 = 2131624185;
  
  public static final int style_7f0e01be = 2131624382;
  
  public static final int style_7f0e01b6 = 2131624374;
  
  public static final int style_7f0e00fa = 2131624186;
  
  public static final int style_7f0e0133 = 2131624243;
  
  public static final int style_7f0e01bd = 2131624381;
  
  public static final int style_7f0e01bf = 2131624383;
  
  public static final int style_7f0e01bc = 2131624380;
  
  public static final int style_7f0e00f8 = 2131624184;
  
  public static final int style_7f0e01c0 = 2131624384;
  
  public static final int style_7f0e01c1 = 2131624385;
  
  public static final int style_7f0e01b7 = 2131624375;
  
  public static final int style_7f0e013d = 2131624253;
  
  /**
   * The entry is 0x1fc = 508, giving 2131624444.
   */
  public static final int style_7f0e01fc = 2131624444;
  
  public static final int style_7f0e0201 = 2131624449;
  
  public static final int style_7f0e01ff = 2131624447;
  
  public static final int style_7f0e01fb = 2131624443;
  
  public static final int style_7f0e01fd = 2131624445;
  
  public static final int style_7f0e0200 = 2131624448;
  
  public static final int style_7f0e01fe = 2131624446;
  
  public static final int style_7f0e019b = 2131624347;
  
  public static final int style_7f0e019c = 2131624348;
  
  public static final int style_7f0e01e2 = 2131624418;
  
  /**
   * The entry is 0x11a = 282, giving 2131624218.
   */
  public static final int style_7f0e011a = 2131624218;
  
  public static final int style_7f0e011c = 2131624220;
  
  public static final int style_7f0e011b = 2131624219;
  
  public static final int style_7f0e011d = 2131624221;
  
  public static final int style_7f0e0179 = 2131624313;
  
  public static final int style_7f0e0126 = 2131624230;
  
  public static final int style_7f0e0129 = 2131624233;
  
  public static final int style_7f0e0127 = 2131624231;
  
  public static final int style_7f0e0128 = 2131624232;
  
  public static final int style_7f0e0132 = 2131624242;
  
  public static final int style_7f0e017a = 2131624314;
  
  public static final int style_7f0e017e = 2131624318;
  
  public static final int style_7f0e017c = 2131624316;
  
  public static final int style_7f0e017d = 2131624317;
  
  public static final int style_7f0e017b = 2131624315;
  
  public static final int style_7f0e0210 = 2131624464;
  
  public static final int style_7f0e0212 = 2131624466;
  
  public static final int style_7f0e020f = 2131624463;
  
  public static final int style_7f0e0214 = 2131624468;
  
  public static final int style_7f0e020d = 2131624461;
  
  public static final int style_7f0e0215 = 2131624469;
  
  public static final int style_7f0e020e = 2131624462;
  
  public static final int style_7f0e0211 = 2131624465;
  
  public static final int style_7f0e01fa = 2131624442;
  
  public static final int style_7f0e0195 = 2131624341;
  
  public static final int style_7f0e0196 = 2131624342;
  
  public static final int style_7f0e0122 = 2131624226;
  
  public static final int style_7f0e0148 = 2131624264;
  
  /**
   * The entry is 0xb5 = 181, giving 2131624117. 0xb4 and 0xb6 sit on either side of it.
   */
  public static final int style_7f0e00b5 = 2131624117;
  
  public static final int style_7f0e00b4 = 2131624116;
  
  public static final int style_7f0e00b6 = 2131624118;
  
  public static final int style_7f0e0218 = 2131624472;
  
  public static final int style_7f0e01dd = 2131624413;
  
  public static final int style_7f0e01e0 = 2131624416;
  
  public static final int style_7f0e011f = 2131624223;
  
  public static final int style_7f0e01e4 = 2131624420;
  
  public static final int style_7f0e0117 = 2131624215;
  
  public static final int style_7f0e01d3 = 2131624403;
  
  public static final int style_7f0e01c2 = 2131624386;
  
  public static final int style_7f0e021e = 2131624478;
  
  public static final int style_7f0e020c = 2131624460;
  
  public static final int style_7f0e00ed = 2131624173;
  
  public static final int style_7f0e014e = 2131624270;
  
  public static final int style_7f0e022c = 2131624492;
  
  public static final int style_7f0e013a = 2131624250;
  
  public static final int style_7f0e00d9 = 2131624153;
  
  public static final int style_7f0e0256 = 2131624534;
  
  public static final int style_7f0e00f0 = 2131624176;
  
  public static final int style_7f0e00fd = 2131624189;
  
  public static final int style_7f0e01d6 = 2131624406;
  
  public static final int style_7f0e0140 = 2131624256;
  
  public static final int style_7f0e012c = 2131624236;
  
  public static final int style_7f0e00ec = 2131624172;
  
  public static final int style_7f0e0253 = 2131624531;
  
  public static final int style_7f0e0252 = 2131624530;
  
  /**
   * The entry is 0x152 = 338, giving 2131624274.
   */
  public static final int style_7f0e0152 = 2131624274;
  
  public static final int style_7f0e0143 = 2131624259;
  
  public static final int style_7f0e012f = 2131624239;
  
  public static final int style_7f0e0130 = 2131624240;
  
  public static final int style_7f0e0131 = 2131624241;
  
  public static final int style_7f0e0144 = 2131624260;
  
  public static final int style_7f0e0146 = 2131624262;
  
  public static final int style_7f0e0145 = 2131624261;
  
  public static final int style_7f0e0124 = 2131624228;
  
  public static final int style_7f0e00cb = 2131624139;
  
  public static final int style_7f0e00cc = 2131624140;
  
  public static final int style_7f0e00d8 = 2131624152;
  
  public static final int style_7f0e0228 = 2131624488;
  
  public static final int style_7f0e0134 = 2131624244;
  
  public static final int style_7f0e012d = 2131624237;
  
  public static final int style_7f0e0120 = 2131624224;
  
  public static final int style_7f0e0121 = 2131624225;
  
  public static final int style_7f0e01df = 2131624415;
  
  public static final int style_7f0e011e = 2131624222;
  
  public static final int style_7f0e0123 = 2131624227;
  
  public static final int style_7f0e012a = 2131624234;
  
  public static final int style_7f0e0149 = 2131624265;
  
  public static final int style_7f0e014d = 2131624269;
  
  public static final int style_7f0e00f6 = 2131624182;
  
  public static final int style_7f0e00f5 = 2131624181;
  
  public static final int style_7f0e0141 = 2131624257;
  
  public static final int style_7f0e0137 = 2131624247;
  
  /**
   * The entry is 0x100 = 256, giving 2131624192. This is the first entry that needs a third hex
   * digit; it adds 1 to the second-lowest byte without changing the 0x0e type byte.
   */
  public static final int style_7f0e0100 = 2131624192;
  
  public static final int style_7f0e025c = 2131624540;
  
  public static final int style_7f0e01f6 = 2131624438;
  
  public static final int style_7f0e01e8 = 2131624424;
  
  public static final int style_7f0e01ce = 2131624398;
  
  public static final int style_7f0e013b = 2131624251;
  
  public static final int style_7f0e021f = 2131624479;
  
  public static final int style_7f0e0197 = 2131624343;
  
  public static final int style_7f0e019a = 2131624346;
  
  public static final int style_7f0e0199 = 2131624345;
  
  public static final int style_7f0e0198 = 2131624344;
  
  public static final int style_7f0e0147 = 2131624263;
  
  public static final int style_7f0e013c = 2131624252;
  
  public static final int style_7f0e01db = 2131624411;
  
  public static final int style_7f0e0177 = 2131624311;
  
  /**
   * The entry is 0xc2 = 194, giving 2131624130.
   */
  public static final int style_7f0e00c2 = 2131624130;
  
  public static final int style_7f0e00c1 = 2131624129;
  
  public static final int style_7f0e00bd = 2131624125;
  
  public static final int style_7f0e00bc = 2131624124;
  
  public static final int style_7f0e00c0 = 2131624128;
  
  public static final int style_7f0e00be = 2131624126;
  
  public static final int style_7f0e01d0 = 2131624400;
  
  public static final int style_7f0e01d5 = 2131624405;
  
  public static final int style_7f0e01d4 = 2131624404;
  
  public static final int style_7f0e01cf = 2131624399;
  
  public static final int style_7f0e01d1 = 2131624401;
  
  public static final int style_7f0e01d2 = 2131624402;
  
  public static final int style_7f0e01d7 = 2131624407;
  
  public static final int style_7f0e00fb = 2131624187;
  
  public static final int style_7f0e00ee = 2131624174;
  
  public static final int style_7f0e00e3 = 2131624163;
  
  public static final int style_7f0e00e4 = 2131624164;
  
  public static final int style_7f0e00e5 = 2131624165;
  
  public static final int style_7f0e00cd = 2131624141;
  
  public static final int style_7f0e0255 = 2131624533;
  
  public static final int style_7f0e01c9 = 2131624393;
  
  public static final int style_7f0e00eb = 2131624171;
  
  public static final int style_7f0e00ea = 2131624170;
  
  public static final int style_7f0e015e = 2131624286;
  
  public static final int style_7f0e00f3 = 2131624179;
  
  public static final int style_7f0e014b = 2131624267;
  
  public static final int style_7f0e00f7 = 2131624183;
  
  public static final int style_7f0e014f = 2131624271;
  
  public static final int style_7f0e0150 = 2131624272;
  
  public static final int style_7f0e0151 = 2131624273;
  
  public static final int style_7f0e00f4 = 2131624180;
  
  public static final int style_7f0e014c = 2131624268;
  
  public static final int style_7f0e00e2 = 2131624162;
  
  /**
   * The entry is 0x106 = 262, giving 2131624198.
   */
  public static final int style_7f0e0106 = 2131624198;
  
  public static final int style_7f0e0108 = 2131624200;
  
  public static final int style_7f0e0109 = 2131624201;
  
  public static final int style_7f0e010a = 2131624202;
  
  public static final int style_7f0e0107 = 2131624199;
  
  public static final int style_7f0e0116 = 2131624214;
  
  public static final int style_7f0e0118 = 2131624216;
  
  public static final int style_7f0e0102 = 2131624194;
  
  public static final int style_7f0e0113 = 2131624211;
  
  public static final int style_7f0e0114 = 2131624212;
  
  public static final int style_7f0e0105 = 2131624197;
  
  public static final int style_7f0e0115 = 2131624213;
  
  public static final int style_7f0e01d9 = 2131624409;
  
  public static final int style_7f0e01d8 = 2131624408;
  
  public static final int style_7f0e01dc = 2131624412;
  
  public static final int style_7f0e013f = 2131624255;
  
  /**
   * The entry is 0x190 = 400, giving 2131624336.
   */
  public static final int style_7f0e0190 = 2131624336;
  
  public static final int style_7f0e0192 = 2131624338;
  
  public static final int style_7f0e0191 = 2131624337;
  
  public static final int style_7f0e0193 = 2131624339;
  
  public static final int style_7f0e0194 = 2131624340;
  
  public static final int style_7f0e01e7 = 2131624423;
  
  public static final int style_7f0e01de = 2131624414;
  
  public static final int style_7f0e0153 = 2131624275;
  
  public static final int style_7f0e01e5 = 2131624421;
  
  public static final int style_7f0e01f7 = 2131624439;
  
  public static final int style_7f0e00bf = 2131624127;
  
  public static final int style_7f0e00bb = 2131624123;
  
  public static final int style_7f0e00ba = 2131624122;
  
  public static final int style_7f0e01e1 = 2131624417;
  
  public static final int style_7f0e012e = 2131624238;
  
  public static final int style_7f0e0139 = 2131624249;
  
  /**
   * The entry is 0xc7 = 199, giving 2131624135.
   */
  public static final int style_7f0e00c7 = 2131624135;
  
  public static final int style_7f0e00c8 = 2131624136;
  
  public static final int style_7f0e00c6 = 2131624134;
  
  public static final int style_7f0e00c4 = 2131624132;
  
  public static final int style_7f0e00c5 = 2131624133;
  
  public static final int style_7f0e00c3 = 2131624131;
  
  public static final int style_7f0e00c9 = 2131624137;
  
  public static final int style_7f0e00ca = 2131624138;
  
  public static final int style_7f0e0103 = 2131624195;
  
  public static final int style_7f0e0104 = 2131624196;
  
  public static final int style_7f0e012b = 2131624235;
  
  public static final int style_7f0e010c = 2131624204;
  
  public static final int style_7f0e0119 = 2131624217;
  
  public static final int style_7f0e0111 = 2131624209;
  
  public static final int style_7f0e0112 = 2131624210;
  
  public static final int style_7f0e010e = 2131624206;
  
  public static final int style_7f0e010f = 2131624207;
  
  /**
   * The entry is 0x101 = 257, giving 2131624193, one above the 0x100 field.
   */
  public static final int style_7f0e0101 = 2131624193;
  
  public static final int style_7f0e010b = 2131624203;
  
  public static final int style_7f0e0220 = 2131624480;
  
  public static final int style_7f0e00e0 = 2131624160;
  
  public static final int style_7f0e01c8 = 2131624392;
  
  public static final int style_7f0e01c7 = 2131624391;
  
  public static final int style_7f0e0138 = 2131624248;
  
  public static final int style_7f0e0136 = 2131624246;
  
  public static final int style_7f0e0135 = 2131624245;
  
  public static final int style_7f0e021d = 2131624477;
  
  public static final int style_7f0e00d1 = 2131624145;
  
  public static final int style_7f0e00d2 = 2131624146;
  
  public static final int style_7f0e00e1 = 2131624161;
  
  public static final int style_7f0e008b = 2131624075;
  
  public static final int style_7f0e008c = 2131624076;
  
  public static final int style_7f0e008d = 2131624077;
  
  public static final int style_7f0e008e = 2131624078;
  
  public static final int style_7f0e008f = 2131624079;
  
  public static final int style_7f0e0090 = 2131624080;
  
  public static final int style_7f0e0091 = 2131624081;
  
  public static final int style_7f0e0092 = 2131624082;
  
  public static final int style_7f0e0093 = 2131624083;
  
  public static final int style_7f0e022b = 2131624491;
  
  /**
   * The entry is 0x166 = 358, giving 2131624294. Like every field here, it is a compile-time
   * constant, so callers keep this number until they are recompiled.
   */
  public static final int style_7f0e0166 = 2131624294;
}

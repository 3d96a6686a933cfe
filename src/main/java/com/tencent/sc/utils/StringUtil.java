/*
 * Static text helpers: filterText collapses line breaks and runs of spaces, getGender and
 * getAstroString turn profile bytes into localized strings, and getSummeryForHtml strips img, a
 * and br markup so a message reads as a plain summary. The emoticon expressions are kept as
 * strings, string buffers and precompiled case-insensitive patterns. getUrls and getUrls2 run
 * pattern and pattern2 over a message and return each matched token with its offset.
 */
package com.tencent.sc.utils;

import com.tencent.sc.R;

import com.tencent.qphone.base.util.BaseApplication;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil
{
  /**
   * Source for pattern: an [em]e tag with three digits, or with one or more digits, closed by
   * [/em], or either of two fixed bracketed names. The second alternative accepts any digit count,
   * so [em]e7[/em] and [em]e12345[/em] both match.
   */
  public static final StringBuffer req = new StringBuffer("\\[em\\]e\\d{3}\\[/em\\]|\\[em\\]e\\d{1,}\\[/em\\]|\\[/\u7f8e\u5973\\]|\\[/\u94b1\\]");
  /**
   * Source for pattern2: the em tag form accepts only three or four digits, so [em]e7[/em] is not
   * matched, followed by a long list of literal [/name] tokens with escaped brackets.
   */
  public static final StringBuffer req2 = new StringBuffer("\\[em\\]e\\d{3}\\[/em\\]|\\[em\\]e\\d{4}\\[/em\\]|\\[/\u5472\u7259\\]|\\[/\u8c03\u76ae\\]|\\[/\u6d41\u6c57\\]|\\[/\u5077\u7b11\\]|\\[/\u518d\u89c1\\]|\\[/\u6572\u6253\\]|\\[/\u64e6\u6c57\\]|\\[/\u732a\u5934\\]|\\[/\u73ab\u7470\\]|\\[/\u6d41\u6cea\\]|\\[/\u5927\u54ed\\]|\\[/\u5618\\]|\\[/\u9177\\]|\\[/\u6293\u72c2\\]|\\[/\u59d4\u5c48\\]|\\[/\u4fbf\u4fbf\\]|\\[/\u70b8\u5f39\\]|\\[/\u83dc\u5200\\]|\\[/\u53ef\u7231\\]|\\[/\u8272\\]|\\[/\u5bb3\u7f9e\\]|\\[/\u5f97\u610f\\]|\\[/\u5410\\]|\\[/\u5fae\u7b11\\]|\\[/\u53d1\u6012\\]|\\[/\u5c34\u5c2c\\]|\\[/\u60ca\u6050\\]|\\[/\u51b7\u6c57\\]|\\[/\u7231\u5fc3\\]|\\[/\u793a\u7231\\]|\\[/\u767d\u773c\\]|\\[/\u50b2\u6162\\]|\\[/\u96be\u8fc7\\]|\\[/\u60ca\u8bb6\\]|\\[/\u7591\u95ee\\]|\\[/\u7761\\]|\\[/\u4eb2\u4eb2\\]|\\[/\u61a8\u7b11\\]|\\[/\u7231\u60c5\\]|\\[/\u8870\\]|\\[/\u6487\u5634\\]|\\[/\u9634\u9669\\]|\\[/\u594b\u6597\\]|\\[/\u53d1\u5446\\]|\\[/\u53f3\u54fc\u54fc\\]|\\[/\u62e5\u62b1\\]|\\[/\u574f\u7b11\\]|\\[/\u98de\u543b\\]|\\[/\u9119\u89c6\\]|\\[/\u6655\\]|\\[/\u5927\u5175\\]|\\[/\u53ef\u601c\\]|\\[/\u5f3a\\]|\\[/\u5f31\\]|\\[/\u63e1\u624b\\]|\\[/\u80dc\u5229\\]|\\[/\u62b1\u62f3\\]|\\[/\u51cb\u8c22\\]|\\[/\u996d\\]|\\[/\u86cb\u7cd5\\]|\\[/\u897f\u74dc\\]|\\[/\u5564\u9152\\]|\\[/\u74e2\u866b\\]|\\[/\u52fe\u5f15\\]|\\[/OK\\]|\\[/\u7231\u4f60\\]|\\[/\u5496\u5561\\]|\\[/\u94b1\\]|\\[/\u6708\u4eae\\]|\\[/\u7f8e\u5973\\]|\\[/\u5200\\]|\\[/\u53d1\u6296\\]|\\[/\u5dee\u52b2\\]|\\[/\u62f3\u5934\\]|\\[/\u5fc3\u788e\\]|\\[/\u592a\u9633\\]|\\[/\u793c\u7269\\]|\\[/\u8db3\u7403\\]|\\[/\u9ab7\u9ac5\\]|\\[/\u6325\u624b\\]|\\[/\u95ea\u7535\\]|\\[/\u9965\u997f\\]|\\[/\u56f0\\]|\\[/\u5492\u9a82\\]|\\[/\u6298\u78e8\\]|\\[/\u9f13\u638c\\]|\\[/\u62a0\u9f3b\\]|\\[/\u7cd7\u5927\u4e86\\]|\\[/\u5de6\u54fc\u54fc\\]|\\[/\u54c8\u6b20\\]|\\[/\u5feb\u54ed\u4e86\\]|\\[/\u5413\\]|\\[/\u7bee\u7403\\]|\\[/\u4e52\u4e53\\]|\\[/NO\\]|\\[/\u8df3\u8df3\\]|\\[/\u6004\u706b\\]|\\[/\u8f6c\u5708\\]|\\[/\u78d5\u5934\\]|\\[/\u56de\u5934\\]|\\[/\u8df3\u7ef3\\]|\\[/\u6fc0\u52a8\\]|\\[/\u8857\u821e\\]|\\[/\u732e\u543b\\]|\\[/\u5de6\u592a\u6781\\]|\\[/\u53f3\u592a\u6781\\]|\\[/\u95ed\u5634\\]");
  /**
   * Same expression as req, compiled with flag 2, which is Pattern.CASE_INSENSITIVE.
   */
  public static final Pattern patternEmo = Pattern.compile("\\[em\\]e\\d{3}\\[/em\\]|\\[em\\]e\\d{1,}\\[/em\\]|\\[/\u7f8e\u5973\\]|\\[/\u94b1\\]", 2);
  /**
   * Same expression as req2, with the same case-insensitive flag as pattern2.
   */
  public static final Pattern patternEmo2 = Pattern.compile("\\[em\\]e\\d{3}\\[/em\\]|\\[em\\]e\\d{4}\\[/em\\]|\\[/\u5472\u7259\\]|\\[/\u8c03\u76ae\\]|\\[/\u6d41\u6c57\\]|\\[/\u5077\u7b11\\]|\\[/\u518d\u89c1\\]|\\[/\u6572\u6253\\]|\\[/\u64e6\u6c57\\]|\\[/\u732a\u5934\\]|\\[/\u73ab\u7470\\]|\\[/\u6d41\u6cea\\]|\\[/\u5927\u54ed\\]|\\[/\u5618\\]|\\[/\u9177\\]|\\[/\u6293\u72c2\\]|\\[/\u59d4\u5c48\\]|\\[/\u4fbf\u4fbf\\]|\\[/\u70b8\u5f39\\]|\\[/\u83dc\u5200\\]|\\[/\u53ef\u7231\\]|\\[/\u8272\\]|\\[/\u5bb3\u7f9e\\]|\\[/\u5f97\u610f\\]|\\[/\u5410\\]|\\[/\u5fae\u7b11\\]|\\[/\u53d1\u6012\\]|\\[/\u5c34\u5c2c\\]|\\[/\u60ca\u6050\\]|\\[/\u51b7\u6c57\\]|\\[/\u7231\u5fc3\\]|\\[/\u793a\u7231\\]|\\[/\u767d\u773c\\]|\\[/\u50b2\u6162\\]|\\[/\u96be\u8fc7\\]|\\[/\u60ca\u8bb6\\]|\\[/\u7591\u95ee\\]|\\[/\u7761\\]|\\[/\u4eb2\u4eb2\\]|\\[/\u61a8\u7b11\\]|\\[/\u7231\u60c5\\]|\\[/\u8870\\]|\\[/\u6487\u5634\\]|\\[/\u9634\u9669\\]|\\[/\u594b\u6597\\]|\\[/\u53d1\u5446\\]|\\[/\u53f3\u54fc\u54fc\\]|\\[/\u62e5\u62b1\\]|\\[/\u574f\u7b11\\]|\\[/\u98de\u543b\\]|\\[/\u9119\u89c6\\]|\\[/\u6655\\]|\\[/\u5927\u5175\\]|\\[/\u53ef\u601c\\]|\\[/\u5f3a\\]|\\[/\u5f31\\]|\\[/\u63e1\u624b\\]|\\[/\u80dc\u5229\\]|\\[/\u62b1\u62f3\\]|\\[/\u51cb\u8c22\\]|\\[/\u996d\\]|\\[/\u86cb\u7cd5\\]|\\[/\u897f\u74dc\\]|\\[/\u5564\u9152\\]|\\[/\u74e2\u866b\\]|\\[/\u52fe\u5f15\\]|\\[/OK\\]|\\[/\u7231\u4f60\\]|\\[/\u5496\u5561\\]|\\[/\u94b1\\]|\\[/\u6708\u4eae\\]|\\[/\u7f8e\u5973\\]|\\[/\u5200\\]|\\[/\u53d1\u6296\\]|\\[/\u5dee\u52b2\\]|\\[/\u62f3\u5934\\]|\\[/\u5fc3\u788e\\]|\\[/\u592a\u9633\\]|\\[/\u793c\u7269\\]|\\[/\u8db3\u7403\\]|\\[/\u9ab7\u9ac5\\]|\\[/\u6325\u624b\\]|\\[/\u95ea\u7535\\]|\\[/\u9965\u997f\\]|\\[/\u56f0\\]|\\[/\u5492\u9a82\\]|\\[/\u6298\u78e8\\]|\\[/\u9f13\u638c\\]|\\[/\u62a0\u9f3b\\]|\\[/\u7cd7\u5927\u4e86\\]|\\[/\u5de6\u54fc\u54fc\\]|\\[/\u54c8\u6b20\\]|\\[/\u5feb\u54ed\u4e86\\]|\\[/\u5413\\]|\\[/\u7bee\u7403\\]|\\[/\u4e52\u4e53\\]|\\[/NO\\]|\\[/\u8df3\u8df3\\]|\\[/\u6004\u706b\\]|\\[/\u8f6c\u5708\\]|\\[/\u78d5\u5934\\]|\\[/\u56de\u5934\\]|\\[/\u8df3\u7ef3\\]|\\[/\u6fc0\u52a8\\]|\\[/\u8857\u821e\\]|\\[/\u732e\u543b\\]|\\[/\u5de6\u592a\u6781\\]|\\[/\u53f3\u592a\u6781\\]|\\[/\u95ed\u5634\\]", 2);
  /**
   * Matches a mailto: prefix, a local part of word characters joined by -, + or ., an @, and a
   * domain with at least one dot.
   */
  public static final String regEmail = "mailto:\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
  public static final String regEmo = "\\[em\\]e\\d{3}\\[/em\\]|\\[em\\]e\\d{1,}\\[/em\\]|\\[/\u7f8e\u5973\\]|\\[/\u94b1\\]";
  public static final String regEmo2 = "\\[em\\]e\\d{3}\\[/em\\]|\\[em\\]e\\d{4}\\[/em\\]|\\[/\u5472\u7259\\]|\\[/\u8c03\u76ae\\]|\\[/\u6d41\u6c57\\]|\\[/\u5077\u7b11\\]|\\[/\u518d\u89c1\\]|\\[/\u6572\u6253\\]|\\[/\u64e6\u6c57\\]|\\[/\u732a\u5934\\]|\\[/\u73ab\u7470\\]|\\[/\u6d41\u6cea\\]|\\[/\u5927\u54ed\\]|\\[/\u5618\\]|\\[/\u9177\\]|\\[/\u6293\u72c2\\]|\\[/\u59d4\u5c48\\]|\\[/\u4fbf\u4fbf\\]|\\[/\u70b8\u5f39\\]|\\[/\u83dc\u5200\\]|\\[/\u53ef\u7231\\]|\\[/\u8272\\]|\\[/\u5bb3\u7f9e\\]|\\[/\u5f97\u610f\\]|\\[/\u5410\\]|\\[/\u5fae\u7b11\\]|\\[/\u53d1\u6012\\]|\\[/\u5c34\u5c2c\\]|\\[/\u60ca\u6050\\]|\\[/\u51b7\u6c57\\]|\\[/\u7231\u5fc3\\]|\\[/\u793a\u7231\\]|\\[/\u767d\u773c\\]|\\[/\u50b2\u6162\\]|\\[/\u96be\u8fc7\\]|\\[/\u60ca\u8bb6\\]|\\[/\u7591\u95ee\\]|\\[/\u7761\\]|\\[/\u4eb2\u4eb2\\]|\\[/\u61a8\u7b11\\]|\\[/\u7231\u60c5\\]|\\[/\u8870\\]|\\[/\u6487\u5634\\]|\\[/\u9634\u9669\\]|\\[/\u594b\u6597\\]|\\[/\u53d1\u5446\\]|\\[/\u53f3\u54fc\u54fc\\]|\\[/\u62e5\u62b1\\]|\\[/\u574f\u7b11\\]|\\[/\u98de\u543b\\]|\\[/\u9119\u89c6\\]|\\[/\u6655\\]|\\[/\u5927\u5175\\]|\\[/\u53ef\u601c\\]|\\[/\u5f3a\\]|\\[/\u5f31\\]|\\[/\u63e1\u624b\\]|\\[/\u80dc\u5229\\]|\\[/\u62b1\u62f3\\]|\\[/\u51cb\u8c22\\]|\\[/\u996d\\]|\\[/\u86cb\u7cd5\\]|\\[/\u897f\u74dc\\]|\\[/\u5564\u9152\\]|\\[/\u74e2\u866b\\]|\\[/\u52fe\u5f15\\]|\\[/OK\\]|\\[/\u7231\u4f60\\]|\\[/\u5496\u5561\\]|\\[/\u94b1\\]|\\[/\u6708\u4eae\\]|\\[/\u7f8e\u5973\\]|\\[/\u5200\\]|\\[/\u53d1\u6296\\]|\\[/\u5dee\u52b2\\]|\\[/\u62f3\u5934\\]|\\[/\u5fc3\u788e\\]|\\[/\u592a\u9633\\]|\\[/\u793c\u7269\\]|\\[/\u8db3\u7403\\]|\\[/\u9ab7\u9ac5\\]|\\[/\u6325\u624b\\]|\\[/\u95ea\u7535\\]|\\[/\u9965\u997f\\]|\\[/\u56f0\\]|\\[/\u5492\u9a82\\]|\\[/\u6298\u78e8\\]|\\[/\u9f13\u638c\\]|\\[/\u62a0\u9f3b\\]|\\[/\u7cd7\u5927\u4e86\\]|\\[/\u5de6\u54fc\u54fc\\]|\\[/\u54c8\u6b20\\]|\\[/\u5feb\u54ed\u4e86\\]|\\[/\u5413\\]|\\[/\u7bee\u7403\\]|\\[/\u4e52\u4e53\\]|\\[/NO\\]|\\[/\u8df3\u8df3\\]|\\[/\u6004\u706b\\]|\\[/\u8f6c\u5708\\]|\\[/\u78d5\u5934\\]|\\[/\u56de\u5934\\]|\\[/\u8df3\u7ef3\\]|\\[/\u6fc0\u52a8\\]|\\[/\u8857\u821e\\]|\\[/\u732e\u543b\\]|\\[/\u5de6\u592a\u6781\\]|\\[/\u53f3\u592a\u6781\\]|\\[/\u95ed\u5634\\]";
  /**
   * tel: followed by digits up to the end of input; since the digits use *, a bare tel: also
   * matches.
   */
  public static final String regTel = "tel:[0-9]*$";
  public static final String regUrl = "http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w-./?%&=]*)?";

  /**
   * Compiled once at class load from the contents req holds then, so later appends to the public
   * buffer do not change this pattern.
   */
  public static final Pattern pattern = Pattern.compile(req.toString(), Pattern.CASE_INSENSITIVE);
  public static final Pattern pattern2 = Pattern.compile(req2.toString(), Pattern.CASE_INSENSITIVE);

  /**
   * Null input throws NullPointerException at toString; empty or all-space input returns an empty
   * string.
   */
  public static String filterText(String sourceStr)
  {
    // CRLF is replaced before a lone LF so each Windows line break becomes one space; in the other
    // order the \r would stay inside a token, because only the space character is a delimiter.
    // Tabs are left as they are.
    String str = sourceStr.toString().replace("\r\n", " ").replace("\n", " ");
    StringTokenizer localStringTokenizer = new StringTokenizer(str, " ");
    // The array is used only for its length, which sets the loop to run once per token.
    String[] arrayOfString = new String[localStringTokenizer.countTokens()];
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < arrayOfString.length; i++) {
      // Tokens never contain spaces, so joining them with one space each collapses runs: "a \r\n
      // b" gives tokens a and b, then "a b " before the trim.
      buffer.append(localStringTokenizer.nextToken() + " ");
    }
    return buffer.toString().trim();
  }

  /**
   * Only the value 1 yields common_boy; 0, 2 or any other byte falls to the else branch and yields
   * common_girl.
   */
  public static String getGender(byte gender){
    String genderStr = null;
    if(gender == 1) {
      genderStr = BaseApplication.getContext().getString(R.string.common_boy);
    } else {
      genderStr = BaseApplication.getContext().getString(R.string.common_girl);
    }
    return genderStr;
  }
  
  
  /**
   * Maps 0 to 11 onto the twelve signs from capricornus to sagittarius, so 7 gives leo. Any other
   * value, negative bytes included, returns the literal "--" without a resource lookup.
   */
  public static String getAstroString(byte Astro){
    String astro = null;
    switch (Astro) {
    case 0:
      astro = BaseApplication.getContext().getString(R.string.capricornus);
      break;
    case 1:
      astro = BaseApplication.getContext().getString(R.string.aquarius);
      break;
    case 2:
      astro = BaseApplication.getContext().getString(R.string.pisces);
      break;
    case 3:
      astro = BaseApplication.getContext().getString(R.string.aries);
      break;
    case 4:
      astro = BaseApplication.getContext().getString(R.string.taurus);
      break;
    case 5:
      astro = BaseApplication.getContext().getString(R.string.gemini);
      break;
    case 6:
      astro = BaseApplication.getContext().getString(R.string.cancer);
      break;
    case 7:
      astro = BaseApplication.getContext().getString(R.string.leo);
      break;
    case 8:
      astro = BaseApplication.getContext().getString(R.string.virgo);
      break;
    case 9:
      astro = BaseApplication.getContext().getString(R.string.libra);
      break;
    case 10:
      astro = BaseApplication.getContext().getString(R.string.scorpio);
      break;
    case 11:
      astro = BaseApplication.getContext().getString(R.string.sagittarius);
      break;
    default:
      astro = "--";
    }
    return astro;
    
  }
  /**
   * Opening img tags become a bracketed placeholder, opening a tags are dropped, then self-closing
   * br and closing a tags are removed; link text is kept, so <a href="x">go</a><br/> becomes go.
   * An <a> with no attributes is not matched and stays. Null input throws from the matcher.
   */
  public static String getSummeryForHtml(String message) {
    String result = message;

    result = fiterHtmlTag(result, "img", "[\u56fe\u7247]");
    result = fiterHtmlTag(result, "a", "");
    // The slash is required: <BR /> is removed, a plain <br> is not.
    result = Pattern.compile("<\\s*br\\s*/>", 2).matcher(result)
      .replaceAll("");
    result = Pattern.compile("<\\s*/a\\s*>", 2).matcher(result)
      .replaceAll("");

    return result;
  }

  /**
   * Replaces each opening tag of that name followed by at least one whitespace character, so with
   * tag a the text <abbr> is left alone while <a href=x> is replaced. tag is read as regex syntax,
   * and appendReplacement treats $ and backslash in replacement as group references and escapes.
   */
  private static String fiterHtmlTag(String message, String tag, String replacement)
  {
    String result = message;
    Matcher matcher = Pattern.compile("<\\s*" + tag + "\\s+([^>]*)\\s*>", 
      2).matcher(result);

    boolean found = matcher.find();

    StringBuffer text = new StringBuffer();

    while (found) {
      // Copies the text between the previous match and this one, then the replacement; appendTail
      // adds what follows the last match, or the whole message when nothing matched.
      matcher.appendReplacement(text, replacement);

      found = matcher.find();
    }

    matcher.appendTail(text);

    result = text.toString();

    return result;
  }

  /**
   * Returns null, not an empty list, both for null or empty input and when nothing matches, so
   * callers must null-check. Each MatcherRet holds the matched token and its offset: for "hi
   * [em]e100[/em]" the list has one entry with start 3.
   */
  public static ArrayList getUrls(String message)
  {
    ArrayList urls = null;

    if ((message != null) && (message.length() != 0)) {
      urls = new ArrayList();

      Matcher matcher = pattern.matcher(message);

      int start = 0;

      while (matcher.find()) {
        MatcherRet ret = new MatcherRet();

        ret.text = matcher.group();
        // Searching from the end of the previous match keeps repeated identical tokens at their
        // own offsets; from 0 each time, a second [em]e100[/em] would report the first one's
        // position.
        ret.start = message.indexOf(ret.text, start);
        start = ret.start + ret.text.length();

        urls.add(ret);
      }

      if (urls.size() == 0)
        urls = null;
    }

    return urls;
  }

  /**
   * Like getUrls but with pattern2, whose em form needs exactly three or four digits:
   * "[em]e12345[/em]" yields null here while getUrls returns it.
   */
  public static ArrayList getUrls2(String message) {
    ArrayList urls = null;

    if ((message != null) && (message.length() != 0)) {
      urls = new ArrayList();

      Matcher matcher = pattern2.matcher(message);

      int start = 0;

      while (matcher.find()) {
        MatcherRet ret = new MatcherRet();

        ret.text = matcher.group();
        ret.start = message.indexOf(ret.text, start);
        start = ret.start + ret.text.length();

        urls.add(ret);
      }

      if (urls.size() == 0)
        urls = null;
    }

    return urls;
  }
}

/*
 * Persisted profile of one uin, whose public fields EntityManager maps to columns. The album and
 * the tags stay in their stored encodings and are decoded only when asked for. The album count
 * comes from splitting the joined key string through LbsPortraitUtil. The tags come from reading a
 * JCE list and labelling each tag from a supplied map.
 */
package com.tencent.qq.kddi.data;

import QQService.TagInfo;

import com.qq.taf.jce.JceInputStream;
import com.tencent.qq.kddi.persistence.Entity;
import com.tencent.qq.kddi.persistence.Unique;
import com.tencent.qq.kddi.service.lbs.LbsPortraitUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The profile card of a uin (own or another's), keyed by uin. The album is kept as the joined hex
 * file keys (LbsPortraitUtil's format); the tags as a JCE list of TagInfo (tag 0), whose texts come
 * from the tag table of the app. shType 1 marks vContent as the UTF-8 self introduction.
 */
public class Card extends Entity
{
  @Unique
  public String uin;
  public String strNick;
  public String strReMark;
  public short shGender;
  public int age;
  public short shAge;
  public String location;
  public String pyFaceUrl;
  public int nFaceID;
  public long lVoteCount;
  public long lVisitCount;
  public int iVoteIncrement;
  public byte bVoted;
  public byte bSingle;
  public byte bWeiboInfo;
  public byte bQzoneInfo;
  public short shType;
  public byte[] vContent;
  public byte[] vBackground;
  public String strJoinHexAlbumFileKey;
  public byte[] vTagInfo;

  public String getStrJoinHexAlbumFileKey()
  {
    return this.strJoinHexAlbumFileKey;
  }

  public int getPicCountInAlbum()
  {
    // A null result from the split counts as an empty album, so noAlbumPics is then true.
    List keys = LbsPortraitUtil.getFileKeysHexStr(this.strJoinHexAlbumFileKey);
    return keys != null ? keys.size() : 0;
  }

  public boolean noAlbumPics()
  {
    return getPicCountInAlbum() == 0;
  }

  /**
   * The card's tags, each with its text from tagNames (tag id to text) when the table has it;
   * empty when the card has none.
   */
  public ArrayList getTagInfoArray(Map tagNames)
  {
    ArrayList tags = new ArrayList();
    if ((this.vTagInfo == null) || (this.vTagInfo.length == 0)) {
      return tags;
    }
    ArrayList proto = new ArrayList();
    // JCE reads a list by example: the single TagInfo tells the stream which element type to
    // build.
    proto.add(new TagInfo());
    JceInputStream in = new JceInputStream(this.vTagInfo);
    in.setServerEncoding("utf-8");
    // Tag 0 is read as not required, so a blob without it yields null and the method returns the
    // empty list.
    List stored = (List)in.read(proto, 0, false);
    if (stored != null)
    {
      for (int i = 0; i < stored.size(); i++)
      {
        TagInfo tag = (TagInfo)stored.get(i);
        // The map must be keyed by Long tag ids. With any other key type nothing matches, and
        // every tag keeps its stored text.
        if ((tagNames != null) && (tagNames.containsKey(Long.valueOf(tag.iTagId)))) {
          tag.strContent = (String)tagNames.get(Long.valueOf(tag.iTagId));
        }
        tags.add(tag);
      }
    }
    return tags;
  }
}

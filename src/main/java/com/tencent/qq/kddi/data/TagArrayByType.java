/*
 * Plain grouping of one tag kind's texts and its tag list, set only through the constructor.
 */
package com.tencent.qq.kddi.data;

import java.util.ArrayList;

/**
 * One kind of profile tags from the tag table: its key text, its title and its TagInfo list.
 */
public class TagArrayByType
{
  public String mTypeText;
  public String mInfo;
  public ArrayList mTags;

  public TagArrayByType(String typeText, String info, ArrayList tags)
  {
    this.mTypeText = typeText;
    this.mInfo = info;
    this.mTags = tags;
  }
}

/*
 * Plain holder, filled through setters, for local search results. It does not extend Entity, so
 * EntityManager cannot store it.
 */
package com.tencent.qq.kddi.data;

/**
 * A friend as the local search lists it: name, uin, the name's spelling codes (all letters and
 * initials), online status and alias ("" when none).
 */
public class FriendDetail
{
  private String name;
  private String uin;
  private String pyFirst;
  private String pyAll;
  private int status;
  /**
   * Starts as an empty string, so getAlias gives null only after setAlias(null).
   */
  private String alias = "";

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getUin()
  {
    return this.uin;
  }

  public void setUin(String uin)
  {
    this.uin = uin;
  }

  public String getPyFirst()
  {
    return this.pyFirst;
  }

  public void setPyFirst(String pyFirst)
  {
    this.pyFirst = pyFirst;
  }

  public String getPyAll()
  {
    return this.pyAll;
  }

  public void setPyAll(String pyAll)
  {
    this.pyAll = pyAll;
  }

  public void setStatus(int status)
  {
    this.status = status;
  }

  public String getAlias()
  {
    return this.alias;
  }

  public void setAlias(String alias)
  {
    this.alias = alias;
  }
}

/*
 * A plain data holder: public fields, no behaviour or validation.
 */
package com.tencent.qq.kddi.service.profile;

/**
 * The short profile of a uin: nickname, face id, sex and age.
 */
public class UserSimpleInfo
{
  public String uin;
  public String name;
  public short faceId;
  public int sex;
  public int age;
}

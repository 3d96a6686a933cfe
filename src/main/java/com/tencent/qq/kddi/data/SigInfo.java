/*
 * Plain holder that is never stored, carrying only the signature text.
 */
package com.tencent.qq.kddi.data;

/**
 * The current account's signature as last read.
 */
public class SigInfo
{
  public String signature;
}

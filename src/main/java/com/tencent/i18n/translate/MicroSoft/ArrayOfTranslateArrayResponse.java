/*
 * Maps an XML list of per-text translation results into a Java list, ignoring any undeclared
 * elements.
 */
package com.tencent.i18n.translate.MicroSoft;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ArrayOfTranslateArrayResponse
{
  @ElementList(inline=true)
  private List<TranslateArrayResponse> list;
  
  public List<TranslateArrayResponse> getTransResultList()
  {
    return list;
  }
}
